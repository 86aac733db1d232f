/*
 * Parses a line-based provisioning text file into Device objects and hands them to ProvisionDao
 * for storage. getStringFromTxtFile reads the file and passes each raw line to removeLastComma,
 * which calls parsers that fill shared instance fields: bus and slave ids, the current room id,
 * and per-device ids, ports and names. A Device is appended for each device line with no ";" port
 * token. Room names and "$" device names go into two maps, and only after the last line does
 * insertRoomName attach them, derive category, status and unique id, and persist the list. Lines
 * must be handled in file order because parsers read fields set by earlier lines.
 */
package com.syretra.homesmart.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syretra.homesmart.R;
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

public class ReadProvisionFileTest {

    String deviceIconName;
    private SQLiteDatabase database;
    SQLiteHelper dbhelper = null;


    /**
     * Asset name read only by getStringFromTxtFilee.
     */
    private String provisionFilePath = "Port_prov_old.txt";

    Device device = new Device();

    /**
     * Devices built by getDeviceId in file order; insertRoomName completes these same objects in
     * place. Nothing here clears the list, so a second parse on the shared instance still holds
     * earlier entries.
     */
    ArrayList<Device> devices = new ArrayList<>();


    private String TAG = ReadProvisionFileTest.class.getName();

    ArrayList<Device> deviceArrayList = new ArrayList<>();

    /**
     * Passed to each new Device and incremented afterwards, so the first device gets 1 and the
     * second 2.
     */
    private int deviceIdentifier = 1;

    public ReadProvisionFileTest() {
        if (dbhelper == null)
            dbhelper = SQLiteHelper.getInstance();
    }

    static ReadProvisionFileTest _instance = null;

    /**
     * Creates the shared instance on the first call and returns it on every later one.
     */
    public static ReadProvisionFileTest getInstance() {
        if (_instance == null)
            _instance = new ReadProvisionFileTest();

        return _instance;
    }


    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    /**
     * Obtains the writable database only when a helper already exists; when dbhelper is null it
     * just fetches the helper, and a second call is needed before isOpen can report true.
     */
    public void open() {
        if (dbhelper == null)
            dbhelper = SQLiteHelper.getInstance();
        else
            database = dbhelper.getWritableDatabase();
    }


    /**
     * Closes the helper but keeps the database reference, so isOpen then depends on that object's
     * own isOpen.
     */
    public void close() {
        if (dbhelper != null)
            dbhelper.close();
    }


    /**
     * Joins the asset's lines without separators and only logs the result; nothing is parsed or
     * stored.
     */
    public void getStringFromTxtFilee(Context context) throws IOException {
        StringBuilder buf = new StringBuilder();
        InputStream json = context.getAssets().open(provisionFilePath);
        BufferedReader in =
                new BufferedReader(new InputStreamReader(json, "UTF-8"));
        String str;

        while ((str = in.readLine()) != null) {
            buf.append(str);
        }

        Log.v(TAG, "" + buf);

        in.close();

    }

    /**
     * Returns false when any parsing step throws. A missing file raises an IOException from the
     * FileInputStream constructor before the try block, so it reaches the caller instead.
     * Synchronized so two parses on the shared instance cannot interleave their field updates.
     */
    public synchronized boolean getStringFromTxtFile(Context context) throws IOException {
        StringBuilder buf = new StringBuilder();

        File dir = new File(ConstantUtil.EXTERNAL_PATH + context.getString(R.string.provision_file_directory));

        File pro_file = new File(dir, Singleton.getInstance().getProvision_filename());
        InputStream file = new FileInputStream(pro_file);
        BufferedReader in =
                new BufferedReader(new InputStreamReader(file, "UTF-8"));
        try {
            String str;
            while ((str = in.readLine()) != null) {
                // Each line must be parsed before the next one is read, since parsers use busId,
                // slaveId and roomId left by earlier lines.
                removeLastComma(str);
                buf.append(str);
            }

            Log.v(TAG, "" + buf);
            in.close();
            // Runs once after the last line, so room and "$" names defined anywhere in the file
            // are known before they are attached.
            insertRoomName(devices);
        } catch (Exception e) {
            Logger.d(TAG, "getStringFromTxtFile Provisioning parsing Problem : " + e.toString());
            in.close();
            return false;
        }

        return true;
    }


    private String trimmedLine;

    // Strips the trailing delimiter and parses the line
    private void removeLastComma(String str) {

        // The last character is dropped whatever it is. A one-character line leaves an empty
        // string, which makes getBusSlave throw and ends the parse with false.
        if (str.contains(",") || str.contains(";") || str.contains(".") || str.contains(">")) {
            trimmedLine = str.substring(0, str.length() - 1);

            getBusSlave(trimmedLine);
            getRoomsId(trimmedLine);

        }
        // Runs on every raw, untrimmed line, because room and "$" lines remove their own final
        // character.
        getRoomNames2(str);


    }

    /**
     * The values stay in effect for every later device until another matching line replaces them.
     */
    private void getBusSlave(String str) {
        if (str.substring(0, 1).equals("B")) {
            if (str.length() == 8) {
                busId = str.substring(0, 8);
            }
        }

        if (str.contains("-")) {
            if (str.length() == 6) {
                slaveId = str.substring(0, 6);
            }

        }

    }

    private void getRoomsId(String str) {
        // Only lines with both "<" and ">" in the first four characters carry a device, and a
        // shorter line makes substring throw. Example: "<01>A-B-[xyz" gives roomId "01" and passes
        // "A-B-[xyz" to getDeviceId.
        if ((str.substring(0, 4).contains("<"))) {

            if ((str.substring(0, 4).contains(">"))) {

                StringTokenizer tokens = new StringTokenizer(str, ">");


                roomId = tokens.nextToken().substring(1);
                // This local shadows the field: the field keeps the room part, the local holds the
                // device part, or "test" when there is none.
                String roomId = tokens.hasMoreTokens() ? tokens.nextToken() : "test";
                getDeviceId(roomId);
            }

        }
    }


    /**
     * For "A-B-[xyz<Lamp,bulb" the text after "<" is "Lamp,bulb", giving deviceName "Lamp" and
     * deviceIconName "bulb". Without a comma the whole text is the name; without "<" the name is
     * "".
     */
    private void getGudgetname(String str) {
        StringTokenizer token1 = new StringTokenizer(str, "<");
        String s1, s2;
        s1 = token1.hasMoreTokens() ? token1.nextToken() : "";
        s2 = token1.hasMoreTokens() ? token1.nextToken() : "";
        if (s2.contains(",")) {
            StringTokenizer token2 = new StringTokenizer(s2, ",");
            deviceName = token2.hasMoreTokens() ? token2.nextToken() : "";
            // Assigned only on this branch, so a name without a comma leaves the icon from an
            // earlier line in place.
            deviceIconName = token2.hasMoreTokens() ? token2.nextToken() : "";

        } else {
            deviceName = s2;
        }
    }

    private void getDeviceId(String str) {

        // Device id and number must both be present; a missing one makes nextToken throw
        // NoSuchElementException, ending the parse with false.
        StringTokenizer tokens = new StringTokenizer(str, "-");

        deviceId = tokens.nextToken();
        deviceNumber = tokens.nextToken();
        String tempport1 = tokens.hasMoreTokens() ? tokens.nextToken() : "";
        String tempport2 = tokens.hasMoreTokens() ? tokens.nextToken() : "";
        String tempport3 = tokens.hasMoreTokens() ? tokens.nextToken() : "";
        String tempport4 = tokens.hasMoreTokens() ? tokens.nextToken() : "";
        // Each port is the three characters after its one-character method prefix, so "[xyz<Lamp"
        // gives "xyz"; a non-empty token shorter than four characters throws.
        port1 = !tempport1.isEmpty() ? tempport1.substring(1, 4) : "";
        port2 = !tempport2.isEmpty() ? tempport2.substring(1, 4) : "";
        port3 = !tempport3.isEmpty() ? tempport3.substring(1, 4) : "";
        port4 = !tempport4.isEmpty() ? tempport4.substring(1, 4) : "";

        // port1Method is set only on a recognised prefix and is "" otherwise. port2Method is reset
        // to "" when absent, and port3Method and port4Method are "" when absent or unrecognised.
        port1Method = "";
        if (!tempport1.isEmpty()) {
            if (tempport1.substring(0, 1).equals("[")) {
                port1Method = "digitalInput";
            }
            if (tempport1.substring(0, 1).equals("]")) {
                port1Method = "digitalOutput";
            }
            if (tempport1.substring(0, 1).equals("@")) {
                port1Method = "analogeOutput";
            }
            if (tempport1.substring(0, 1).equalsIgnoreCase("\"")) {
                port1Method = "softOutput";
            }

        }
        if (!tempport2.isEmpty()) {
            if (tempport2.substring(0, 1).equals("[")) {
                port2Method = "digitalInput";
            } else if (tempport2.substring(0, 1).equals("]")) {
                port2Method = "digitalOutput";
            } else if (tempport2.substring(0, 1).equals("@")) {
                port2Method = "analogeOutput";
            } else if (tempport2.substring(0, 1).equals("\"")) {
                port2Method = "softOutput";
            }
        } else {
            port2Method = "";

        }
        port3Method = ReadProvisionFile.getPortMethod(tempport3);
        port4Method = ReadProvisionFile.getPortMethod(tempport4);
        // Lines with a ";" port token add no device but still overwrite the id, port and method
        // fields.
        if (!((tempport1.contains(";")) || (tempport2.contains(";")) || (tempport3.contains(";")) || (tempport4.contains(";")))) {
            getGudgetname(str);
            // No parser here assigns roomName, category, deviceStatus or deviceIntensity, so they
            // are "" at this point; insertRoomName later sets room name, category and status.
            devices.add(new Device(deviceName, deviceId, roomName, roomId, busId, slaveId, deviceNumber, category, port1, port2, port3, port4, port1Method, port2Method, port3Method, port4Method, deviceStatus, deviceIntensity, "0", deviceIdentifier++));
            Log.i(TAG, "" + devices);

        }


    }

    private String deviceName = "";
    private String deviceId = "";
    private String deviceNo = "";
    private String roomName = "";
    private String roomId = "";
    private String busId = "";
    private String slaveId = "";
    private String deviceNumber = "";
    private String category = "";
    private String port1 = "";
    private String port2 = "";
    private String port3 = "";
    private String port4 = "";
    private String port1Method = "";
    private String port2Method = "";
    private String port3Method = "";
    private String port4Method = "";
    private String deviceStatus = "";
    private String deviceIntensity = "";

    /**
     * Room id to room name, filled by getRoomNames2; a repeated id keeps the last name.
     */
    HashMap<String, String> map = new HashMap<>();

    private void getRoomNames2(String str) {

        if (str.length() > 3) {
            // Example: "<01-Kitchen," splits into "<01" and "Kitchen,", storing "01" to "Kitchen".
            // A missing second token defaults to "room", stored as "roo".
            if (str.substring(0, 4).contains("<")) {// room name
                if (str.substring(0, 4).contains("-")) {

                    StringTokenizer stringTokenizer = new StringTokenizer(str, "-");

                    String roomid = stringTokenizer.hasMoreTokens() ? stringTokenizer.nextToken().substring(1, 3) : "00";
                    String s = stringTokenizer.hasMoreTokens() ? stringTokenizer.nextToken() : "room";
                    String roomname = s.substring(0, s.length() - 1);
                    map.put(roomid, roomname);
                    Log.i(TAG, "" + map);
                }
            }
        }
        // The key is characters 1 to 7 before the first "$", matching the deviceId-deviceNumber
        // key insertRoomName builds: "#AAA-BBB$Lamp," stores "AAA-BBB" to "Lamp". Fewer than eight
        // characters before "$" throws.
        if (str.contains("$")) {
            StringTokenizer stringTokenizer = new StringTokenizer(str, "$");

            String objElemId = stringTokenizer.hasMoreTokens() ? stringTokenizer.nextToken().substring(1, 8) : "000-000";
            String s = stringTokenizer.hasMoreTokens() ? stringTokenizer.nextToken() : "device name";
            String deviceName = s.substring(0, s.length() - 1);
            deviceNameMap.put(objElemId, deviceName);
            Log.i(TAG, "" + deviceNameMap);

        }

    }

    HashMap<String, String> deviceNameMap = new HashMap<>();

    private void insertRoomName(ArrayList<Device> devices) {


        for (Device device : devices) {

            // A room id with no room line yields a null room name.
            String s = map.get(device.getRoomId());
            device.setRoomName(s);

            // A non-empty "$" name replaces the name parsed from the device line.
            if (deviceNameMap.containsKey(device.getDeviceId() + "-" + device.getDeviceNumber())) {
                if (deviceNameMap.get(device.getDeviceId() + "-" + device.getDeviceNumber()) != null && !deviceNameMap.get(device.getDeviceId() + "-" + device.getDeviceNumber()).equalsIgnoreCase("")) {
                    device.setDeviceName(deviceNameMap.get(device.getDeviceId() + "-" + device.getDeviceNumber()));
                }
            }
            if (device.getDeviceName().isEmpty()) {

                // Uses the shared name for the device id plus the number as an integer, so "07"
                // becomes "7"; a non-numeric number throws and the parse returns false.
                device.setDeviceName(Singleton.getInstance().getDeviceNameMap().get(device.getDeviceId()) + " " + Integer.parseInt(device.getDeviceNumber()));

            }
            // Needs port1 to hold at least three characters; a device line with no port tokens
            // leaves it "", and substring throws.
            device.setPort1(device.getPort1().substring(0, 3).trim());
            device.setCategory(device.getPort2().isEmpty() ? "Normal" : "Hybrid");
            if (device.getDeviceId().equalsIgnoreCase("050")) {
                device.setDeviceStatus("1");
            } else {
                device.setDeviceStatus("0");
            }
            device.setDeviceIsBlock("0");
            //insert unique id
            device.setDeviceUniqueId(device.getDeviceId() + device.getRoomId() + device.getDeviceNumber());
            deviceArrayList.add(device);

        }


        // Skips the DAO call when no device was built.
        if (deviceArrayList != null && deviceArrayList.size() > 0) {
            ProvisionDao.getInstance().addProvisionFileInDB(deviceArrayList);
            Logger.d(TAG, " read provision file data" + deviceArrayList.toString());
        }

    }


}
