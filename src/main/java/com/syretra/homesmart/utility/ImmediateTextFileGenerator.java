/*
 * Builds the text payload for a profile's Immediate sub profile. convertIntoTxt sorts each
 * device's actions into three address-keyed groups, closes each entry's text and stores each
 * group's joined body in deviceDetails; generateHeader then prefixes a header of counts, lengths
 * and offsets. The three maps, deviceDetails and the startIndex/endIndex fields are shared state
 * that convertIntoTxt fills and generateHeader reads, and none of them is ever reset, so a second
 * call on the same object adds to what the first left. Header offsets match the body because both
 * walk the same maps in the same order: UC, then Lutron, then AC.
 */
package com.syretra.homesmart.utility;

import android.content.Context;
import android.util.Log;

import com.syretra.homesmart.model.Profiles.AC;
import com.syretra.homesmart.model.Profiles.Action;
import com.syretra.homesmart.model.Profiles.Device;
import com.syretra.homesmart.model.Profiles.DeviceDetails;
import com.syretra.homesmart.model.Profiles.Lutron;
import com.syretra.homesmart.model.Profiles.Profile;
import com.syretra.homesmart.model.Profiles.SubProfile;
import com.syretra.homesmart.model.Profiles.TextData;
import com.syretra.homesmart.model.Profiles.UC;
import com.syretra.homesmart.utils.ProfileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Generates the text data for the Immediate sub profile.
 */

public class ImmediateTextFileGenerator {
    /**
     * Start offset of the last segment measured by countStartingIndex, kept as an eight-digit
     * string; it advances through the UC, Lutron and AC segments in turn.
     */
    String startIndex="00000000";
    /**
     * Length of the last measured segment; the next segment starts at startIndex plus this value.
     */
    String endIndex="00000000";
    HashMap<String,TextData> hcMap=new HashMap<>();

    /**
     * A TreeMap, so UC entries come out in sorted address order; the HashMap groups follow hash
     * order, which stays the same between the body loop and the header loop as long as the maps
     * are not changed in between.
     */
    Map<String,TextData> ucMap=new TreeMap<>();
    HashMap<String,TextData> acMap=new HashMap<>();
    HashMap<String,TextData> lutronMap=new HashMap<>();

    /**
     * Holds the three joined group bodies that generateHeader appends after the header.
     */
    DeviceDetails deviceDetails=new DeviceDetails();

    private Context mContext=null;

    /**
     * For converting profile to TXT(String) format.
     * @param profile
     * @return
     */
    public String convertIntoTxt(Profile profile) {
        String portvalue="";
        String finalString="";
        try
        {
            // DB, DC and DD addresses are ACs, DA addresses are Lutron, the rest (except profiles) are UCs
            for (SubProfile subProfile : profile.getSubProfiles())
            {
                // Only sub profiles named Immediate, in any letter case, contribute; devices in
                // other sub profiles are ignored.
                if (subProfile.getSubProfileName().equalsIgnoreCase("Immediate"))
                {
                    for(Device device:subProfile.getDevices())
                    {
                        // Matching is by substring anywhere in the address, and the checks run in
                        // this order, so an address containing both DB and DA is treated as AC.
                        if(device.getAddr().contains("DB")||device.getAddr().contains("DC")||device.getAddr().contains("DD"))
                        {
                            // Devices sharing an address merge into one entry: later actions are
                            // appended to the existing open text rather than starting a new entry.
                            if(acMap.containsKey(device.getAddr()))
                            {
                                TextData textData=acMap.get(device.getAddr());
                                String portData=textData.getPortData();
                                portData=portData+getTextDataData(device.getAction(),device.getAddr());
                                textData.setPortData(portData);
                                acMap.put(device.getAddr(),textData);
                            }else
                            {
                                TextData textData=new TextData();
                                // A new entry starts with the address and an opening parenthesis;
                                // the trailing & from getTextDataData is replaced when the entry
                                // is closed below.
                                textData.setPortData(device.getAddr()+":("+getTextDataData(device.getAction(),device.getAddr()));
                                acMap.put(device.getAddr(),textData);
                            }
                        }else if(device.getAddr().contains("DA"))
                        {
                            if(lutronMap.containsKey(device.getAddr()))
                            {
                                TextData textData=lutronMap.get(device.getAddr());
                                String portData=textData.getPortData();
                                portData=portData+getTextDataData(device.getAction(),device.getAddr());
                                textData.setPortData(portData);
                                lutronMap.put(device.getAddr(),textData);
                            }else
                            {
                                TextData textData=new TextData();
                                textData.setPortData(device.getAddr()+":("+getTextDataData(device.getAction(),device.getAddr()));
                                lutronMap.put(device.getAddr(),textData);
                            }
                        }else if(!device.getAddr().contains("Profile"))
                        {
                            if(ucMap.containsKey(device.getAddr()))
                            {
                                TextData textData=ucMap.get(device.getAddr());
                                String portData=textData.getPortData();
                                portData=portData+getTextDataData(device.getAction(),device.getAddr());
                                textData.setPortData(portData);
                                ucMap.put(device.getAddr(),textData);
                            }else
                            {
                                TextData textData=new TextData();
                                // UC entries, unlike AC and Lutron ones, carry a leading u before
                                // the address.
                                textData.setPortData("u"+device.getAddr()+":("+getTextDataData(device.getAction(),device.getAddr()));
                                ucMap.put(device.getAddr(),textData);
                            }
                        }

                    }
                }
            }
            for (Map.Entry<String, TextData> entry : ucMap.entrySet()) {
                TextData textData=entry.getValue();
                String portData=textData.getPortData();
                // Drops the last character, normally the trailing & from getTextDataData, and
                // closes the entry, e.g. X:(s1=1&s2=0& becomes X:(s1=1&s2=0);.
                portData=portData.substring(0,portData.length()-1)+");";
                portvalue=portvalue+portData;
                // The stored length is that of the closed text, the same text countStartingIndex
                // later measures through getPortData.
                textData.setLength(portData.length());
                textData.setPortData(portData);
            }
            // The joined UC text becomes the first part of the footer built in generateHeader.
            deviceDetails.setUc(new UC(portvalue));

            // Cleared so each group's body holds only its own entries.
            portvalue="";
            for (Map.Entry<String, TextData> entry : lutronMap.entrySet()) {
                TextData textData=entry.getValue();
                String portData=textData.getPortData();
                portData=portData.substring(0,portData.length()-1)+");";
                portvalue=portvalue+portData;
                textData.setLength(portData.length());
                textData.setPortData(portData);
            }
            deviceDetails.setLutron(new Lutron(portvalue));

            portvalue="";
            for (Map.Entry<String, TextData> entry : acMap.entrySet()) {
                TextData textData=entry.getValue();
                String portData=textData.getPortData();
                portData=portData.substring(0,portData.length()-1)+");";
                portvalue=portvalue+portData;
                textData.setLength(portData.length());
                textData.setPortData(portData);
            }
            deviceDetails.setAc(new AC(portvalue));

            finalString = generateHeader();
        }catch (Exception ex)
        {
            // Any exception, including one thrown inside generateHeader, is only logged, and the
            // method then returns the empty string.
            Log.d("ex",ex.toString());
            Log.d("FINAL Result",portvalue);
        }
        return finalString;
    }


    /**
     * Must run after convertIntoTxt has filled and closed the map entries and set the three
     * deviceDetails parts, since offsets and footer come from them. Example: one UC entry keyed K
     * with a 20-character body and no Lutron or AC entries gives the UC part 001K-0000000000000020
     * (21 characters, so ucsCount is 21), then sixteen zeros for the two empty groups, 37 in all;
     * the leading length is 37+8=45, so the result starts 0000004500000021.
     */
    public String generateHeader() {
        String immediateTextValue="";
        int ucsCount=0;
        String strIndex;
        String strFinal="";
        String uCHeader="";
        String lutronHeader="";
        String acHeader="";

        String headerLength="";

        // adding uc header
        if(ucMap.size()==0)
        {
            // An empty UC group is written as sixteen zeros, and ucsCount below then records 16.
            strFinal=strFinal+"0000000000000000";
        }else
        {
            // The three-digit entry count, then per entry its address key, a dash and a 16-digit
            // start-and-length pair; unlike the other groups it gets no length prefix, its length
            // goes into ucsCount instead.
            uCHeader=strFinal+String.format("%03d", ucMap.size());
            for (Map.Entry<String, TextData> entry : ucMap.entrySet()) {
                strIndex=countStartingIndex(entry.getValue().getPortData());
                uCHeader=uCHeader+entry.getKey()+"-"+strIndex;
            }
            strFinal=uCHeader;
        }
        // Length of the UC part, written as the second eight-digit field of the result.
        ucsCount=strFinal.length();


        if(lutronMap.size()==0)
        {
            strFinal=strFinal+"00000000";
        }else
        {
            lutronHeader=String.format("%03d", lutronMap.size());
            for (Map.Entry<String, TextData> entry : lutronMap.entrySet()) {
                strIndex=countStartingIndex(entry.getValue().getPortData());
                // Each Lutron entry is tagged with the group size minus one in three digits rather
                // than its key; its offsets continue from where the UC offsets stopped.
                lutronHeader=lutronHeader+String.format("%03d", lutronMap.size()-1)+"-"+strIndex;
            }
            // The Lutron part is prefixed with its own length in eight digits; an empty group is
            // just eight zeros.
            headerLength=String.format("%08d", lutronHeader.length());
            strFinal=strFinal+headerLength+lutronHeader;
        }

        if(acMap.size()==0)
        {
            strFinal=strFinal+"00000000";
        }else
        {
            // Same layout as the Lutron part, with offsets continuing after the last Lutron
            // segment.
            acHeader=acHeader+String.format("%03d", acMap.size());
            for (Map.Entry<String, TextData> entry : acMap.entrySet()) {
                strIndex=countStartingIndex(entry.getValue().getPortData());
                acHeader=acHeader+String.format("%03d", acMap.size()-1)+"-"+strIndex;
            }
            headerLength=String.format("%08d", acHeader.length());

            strFinal=strFinal+headerLength+acHeader;
        }

        // adding UC, lutron, ac data to string
        String strFinalFooter=deviceDetails.getUc().getInfo()+deviceDetails.getLutron().getInfo()+deviceDetails.getAc().getInfo();
        // A final period terminates the body.
        strFinalFooter=strFinalFooter+".";
        // This leading length counts strFinal plus the eight-digit ucsCount field, but not its own
        // eight digits.
        headerLength=String.format("%08d", strFinal.length()+8);
        immediateTextValue=headerLength + String.format("%08d", ucsCount)+strFinal+strFinalFooter;
        Log.d("result",immediateTextValue);
        return immediateTextValue;
    }

    /**
     * Returns a 16-digit string: the segment's start (previous start plus previous length) and its
     * length, eight digits each, and advances the shared fields. Segments of lengths 20, 15 and 30
     * get starts 0, 20 and 35. Since the fields are never reset, offsets continue across groups
     * and across calls to convertIntoTxt.
     */
    public String countStartingIndex(String ucsInfo)
    {
        int i=Integer.parseInt(startIndex);
        int j=Integer.parseInt(endIndex);
        String start=String.format("%08d", i+j);
        String end=String.format("%08d", ucsInfo.length());
        startIndex=start;
        endIndex=end;
        String index=start+end;
        return index;
    }


    //<editor-fold desc="public static String getTextDataData(ArrayList<Action> action,String addr)">
    public static String getTextDataData(ArrayList<Action> action,String addr)
    {
        String deviceDetails="";
        // Each action becomes the symbol ProfileUtil gives for its type, its port, an equals sign
        // and its state, followed by &; an empty list yields an empty string.
        for (Action action1 : action)
        {
            deviceDetails=deviceDetails+ ProfileUtil.getSymbol(action1.getType())+action1.getPort()+"="+action1.getState()+"&";

        }
        return deviceDetails;
    }
    //</editor-fold>
}
