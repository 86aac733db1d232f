/*
 * Parses a line-based provision file from external storage into provision Device records and saves
 * them through ProvisionDao. getStringFromTxtFile feeds each line to removeLastComma, which routes
 * it to the bus/slave, room-and-device and room-name parsers. These set fields that later device
 * lines inherit, so line order matters: a bus or slave line applies to each device line after it.
 * Devices collect in devices and room names in map, then insertRoomName joins them by room id and
 * stores the result.
 */
package com.syretra.homesmart.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.syretra.homesmart.dao.ProvisionDao;
import com.syretra.homesmart.dao.SQLiteHelper;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.singleton.Singleton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Reads the provision file and stores its devices in the database.
 */
public class ReadProvisionFile{

    public static final String TAG = ReadProvisionFile.class.getName();
    private String provisionFilePath="Port_prov_old.txt";
    private SQLiteDatabase database;
    SQLiteHelper dbhelper=null;
    /**
     * getInstance hands out one shared object, so parser fields carry over
     * from one read to the next.
     */
    static ReadProvisionFile _instance;
    private String ss1;
    Device device = new Device();
    private String deviceName ="";
    private String deviceId ="";
    private String deviceNo ="";
    private String roomName="" ;
    private String roomId ="";
    private String busId ="";
    private String slaveId = "";
    private String deviceNumber="";
    private String category = "";
    private String port1 ="" ;
    private String port2="" ;
    private String port3="" ;
    private String port4="";
    private String port1Method="" ;
    private String port2Method="" ;
    private String port3Method="" ;
    private String port4Method="";
    private String deviceStatus ="";
    private String deviceIntensity ="";
    ArrayList<Device> devices= new ArrayList<>();
    ArrayList<Device> deviceArrayList= new ArrayList<>();
    /**
     * Incremented for each device added and never reset, so identifiers keep counting up across
     * reads.
     */
    private int deviceIdentifier=1;

    /**
     * Room id to room name, filled by getRoomNames2 and read in insertRoomName; it is not cleared
     * between reads.
     */
    HashMap<String,String> map= new HashMap<>();

    public ReadProvisionFile()
    {
        if(dbhelper==null)
        {
            dbhelper=SQLiteHelper.getInstance();
        }
    }

    public static ReadProvisionFile getInstance()
    {
        if(_instance==null)
        {
            _instance=new ReadProvisionFile();
        }
        return  _instance;
    }

    /**
     * Reports false until open has obtained a database.
     */
    public boolean isOpen()
    {
        if(database!=null)
        {
            return database.isOpen();
        }else
            return false;
    }

    /**
     * Only gets the writable database when a helper already exists; if the helper was missing,
     * this call just fetches it and database stays as it was.
     */
    public void open()
    {
        if(dbhelper==null)
        {
            dbhelper=SQLiteHelper.getInstance();
        }else
        {
            database=dbhelper.getWritableDatabase();
        }
    }

    public void close()
    {
        // Closes the helper; the database field keeps its old reference.
        if(dbhelper!=null)
        {
            dbhelper.close();
        }
    }

    /**
     * Reads the provision file bundled in the assets and logs its content.
     * @param context
     * @throws IOException
     */
    public void getStringFromTxtFilee(Context context) throws IOException {
        // Lines are joined without separators and only logged; nothing is parsed or stored.
        StringBuilder buf = new StringBuilder();
        InputStream json = context.getAssets().open(provisionFilePath); //provision file path
        BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
        String str;

        while ((str = in.readLine()) != null) {
            buf.append(str);
             }
        Log.v(TAG,""+buf);
        in.close();
    }


    public boolean getStringFromTxtFile(Context context) throws IOException{
        StringBuilder buf = new StringBuilder();
        // The file name comes from the app-wide Singleton, under Provision_Files in external
        // storage; a missing file makes the FileInputStream below throw FileNotFoundException.
        File dir = new File(Environment.getExternalStorageDirectory() + "/Provision_Files");
        File pro_file = new File(dir, Singleton.getInstance().getProvision_filename());
        // Only the device list is cleared; room names in map and the bus, slave and room fields
        // persist from earlier reads.
        devices.clear();
        InputStream file = new FileInputStream(pro_file);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(file, "UTF-8"));
            String str;

            while ((str = in.readLine()) != null) {
                // Each line is parsed as soon as it is read; buf only feeds the log below.
                removeLastComma(str);
                buf.append(str);
            }
            Log.v(TAG,""+buf);
            in.close();
        } finally {
            file.close();
        }
        // Runs after the whole file is read, so room-name lines anywhere in the file are known
        // before names are assigned.
        insertRoomName(devices);
        return true;
    }


    private void removeLastComma(String jsonString)
    {
        // Lines containing a comma, semicolon or period lose their last character before bus,
        // slave and device parsing; room names are parsed from the raw line, and getRoomNames2
        // drops its last character itself.
        if(jsonString.contains(",")||jsonString.contains(";")||jsonString.contains("."))
        {
            ss1 = jsonString.substring(0, jsonString.length() - 1);
            getBusSlave(ss1);
            getRoomsId(ss1);
        }
        //this is for rooms names
        getRoomNames2(jsonString);

    }

    private void getBusSlave(String busid)
    {
        // An 8-character line starting with B sets busId, and a 6-character line with a dash sets
        // slaveId; each stays in effect for following device lines until replaced.
        if(busid.substring(0,1).equals("B")&&busid.length()==8)
        {
            busId =busid.substring(0,8);
        }
        if(busid.contains("-")&&busid.length()==6)
        {
            slaveId = busid.substring(0,6);
        }
    }

    /**
     * Device lines have both < and > within their first four characters: <01>050-00-[036 gives
     * roomId 01 and device text 050-00-[036. Room-name lines such as <01-Kitchen have no > there
     * and are skipped.
     */
    private void getRoomsId(String roomId) {
        //checking rooms information and in which rooms what device present.
        if(roomId.length()>3&&roomId.substring(0,4).contains("<")&&roomId.substring(0,4).contains(">"))
        {
            StringTokenizer t = new StringTokenizer(roomId, ">");
            this.roomId= t.nextToken().substring(1);
            String time = t.nextToken();
            getDeviceId(time);
        }
    }

    /**
     * Splits on dashes into device id, device number and up to four port tokens; 050-00-[036 gives
     * deviceId 050, deviceNumber 00 and port1 036 with method digitalInput. Each port value is
     * characters one to three of its token, after the one-character method prefix.
     */
    private void getDeviceId(String deviceInfo)//setting device information 050019-00-[036;
    {
        StringTokenizer t = new StringTokenizer(deviceInfo, "-");
        deviceId = t.nextToken();
        deviceNumber = t.nextToken();

        String tempport1 = (t.hasMoreTokens()) ? t.nextToken() : "";
        String tempport2 = (t.hasMoreTokens()) ? t.nextToken() : "";
        String tempport3 = (t.hasMoreTokens()) ? t.nextToken() : "";
        String tempport4 = (t.hasMoreTokens()) ? t.nextToken() : "";

        port1= (!tempport1.isEmpty()?tempport1.substring(1, 4) : "");
        port2 = (!tempport2.isEmpty()?tempport2.substring(1, 4) : "");
        port3 = (!tempport3.isEmpty()?tempport3.substring(1, 4) : "");
        port4 = (!tempport4.isEmpty()?tempport4.substring(1, 4) : "");

        port1Method = "";
        if (!tempport1.isEmpty()) {
            if (tempport1.substring(0, 1).equals("["))
                port1Method = "digitalInput";
            if (tempport1.substring(0, 1).equals("]"))
                port1Method = "digitalOutput";
            if (tempport1.substring(0, 1).equals("@"))
                port1Method = "analogeOutput";
            if (tempport1.substring(0, 1).equalsIgnoreCase("\""))
                port1Method = "softOutput";
        }
        if (!tempport2.isEmpty()) {
            if (tempport2.substring(0, 1).equals("["))
                port2Method = "digitalInput";
            else if (tempport2.substring(0, 1).equals("]"))
                port2Method = "digitalOutput";
            else if (tempport2.substring(0, 1).equals("@"))
                port2Method = "analogeOutput";
            else if (tempport2.substring(0, 1).equals("\""))
                port2Method = "softOutput";
        } else {
            port2Method = "";
        }
        port3Method = getPortMethod(tempport3);
        port4Method = getPortMethod(tempport4);

        // A device is recorded only when none of its port tokens contains a semicolon; roomName,
        // category and deviceStatus passed here are overwritten later by insertRoomName.
        if(!tempport1.contains(";") && !tempport2.contains(";")&& !tempport3.contains(";")&& !tempport4.contains(";"))
        {
            devices.add(new Device(deviceName,deviceId,roomName,roomId,busId,slaveId,deviceNumber,category,port1,port2,port3,port4,
                    port1Method,port2Method,port3Method,port4Method,deviceStatus,deviceIntensity, "0",deviceIdentifier++ ));
            Log.i(TAG,""+devices);
        }

    }

    /**
     * Maps a token's first character to a method name: [ digitalInput, ] digitalOutput, @
     * analogeOutput, double quote softOutput; an empty token or any other prefix gives an empty
     * string.
     */
    static String getPortMethod(String tempport)
    {
        if (tempport.isEmpty())
            return "";
        String prefix = tempport.substring(0, 1);
        if (prefix.equals("["))
            return "digitalInput";
        if (prefix.equals("]"))
            return "digitalOutput";
        if (prefix.equals("@"))
            return "analogeOutput";
        if (prefix.equals("\""))
            return "softOutput";
        return "";
    }

    /**This is for rooms names
     * A function to get room id and room names from provision file.
     * Sample room names in the provision file look like.
     * <01-Kitchen
     * <02-Hall
     * @param jsonString
     */
    private void getRoomNames2(String jsonString)
    {
        // Room-name lines have < and - in their first four characters; <01-Kitchen; stores 01 with
        // Kitchen, since the id is characters one and two of the first token and the name loses
        // its last character.
        if(jsonString.length()>3&&jsonString.substring(0,4).contains("<")&&jsonString.substring(0,4).contains("-"))
        {
            StringTokenizer t = new StringTokenizer(jsonString, "-");
            String roomid = t.nextToken().substring(1,3);
            String rooms = t.nextToken();
            String roomname = rooms.substring(0, rooms.length()-1);
                map.put(roomid,roomname);
            Log.i(TAG,""+map);
        }
    }

    /** This is for room names
     * A function to insert into updated Device Array and then in DB
     * @param devices
     */
    private void insertRoomName(ArrayList<Device> devices)
    {
        deviceArrayList.clear();
        for(Device each:devices)
        {
            // A room id with no matching room-name line gets a null room name.
            each.setRoomName(map.get(each.getRoomId()));
            each.setPort1(each.getPort1().substring(0,3).trim());
            // A device with a second port is classed Hybrid, otherwise Normal.
            each.setCategory(each.getPort2().isEmpty()?"Normal":"Hybrid");
            // Device id 050 starts with status 1, all others with 0.
            each.setDeviceStatus(each.getDeviceId().equalsIgnoreCase("050")?"1":"0");
            each.setDeviceIsBlock("0");
            // The unique id is device id, room id and device number joined directly, e.g. 050 + 01
            // + 00 gives 0500100.
            each.setDeviceUniqueId(each.getDeviceId()+each.getRoomId()+each.getDeviceNumber());
            deviceArrayList.add(each);
        }
        // The list holds the same Device objects as devices, now completed, and is stored in one
        // DAO call.
        ProvisionDao.getInstance().addProvisionFileInDB(deviceArrayList);
        Logger.d(TAG," read provision file data"+deviceArrayList);
        }
}
