/*
 * Converts home-automation profiles between model objects, an XML text form and compact text
 * scripts, and manages the profile files on external storage. xmlBuilder serialises a Profile to
 * XML and parseXML rebuilds one from such XML, using setSchedule for schedule attributes.
 * convertIntoTxt and the schedule and delay generators turn sub-profiles into text, while
 * writeFile, createTxtFile and the delete helpers handle files whose names are built from the
 * profiles directory resource. The three static counters are shared state: xmlBuilder zeroes them
 * and fills them through countSubProfiles before it reads them. The remaining helpers convert time
 * formats, port numbers and action lists.
 */
package com.syretra.homesmart.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.controller.ProfileController;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.Profiles.Action;
import com.syretra.homesmart.model.Profiles.Delay;
import com.syretra.homesmart.model.Profiles.Device;
import com.syretra.homesmart.model.Profiles.Immediate;
import com.syretra.homesmart.model.Profiles.Profile;
import com.syretra.homesmart.model.Profiles.ProfileActivation;
import com.syretra.homesmart.model.Profiles.Schedule;
import com.syretra.homesmart.model.Profiles.SubProfile;
import com.syretra.homesmart.model.Profiles.TextData;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.DelayTextFileGenerator;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ScheduledTextFileGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Every member is static, so the class is used without instances; its only state is the three
 * counters below.
 */
public class ProfileUtil {

    /**
     * Totals of Immediate, Schedule and Delay sub-profiles in the profile being serialised;
     * xmlBuilder compares its running counts against these to decide when a SubProfile element
     * ends.
     */
    private static int scCount = 0, deCount = 0, imCount = 0;

    //comparator for sorting Actions according to Port number(ASC)
    private static Comparator<Action> portComparator = new Comparator<Action>() {
        @Override
        public int compare(Action lhs, Action rhs) {
            // Ports are compared as strings, so the order is numeric only when ports have equal
            // width: "09" sorts before "10", but "9" would sort after "10".
            return lhs.getPort().compareTo(rhs.getPort());
        }
    };


    /**
     * Writes a ProfileInfo root carrying the profile name, then SubProfile elements whose Type is
     * the sub-profile name. Schedule and Delay sub-profiles add an inner element holding their
     * timing attributes, and each device becomes a SlaveInfo with one Action per action. Returns
     * the XML string, or null when serialising throws.
     */
    public static String xmlBuilder(Profile profil) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        //type:1=immediate,2=schedule,3=delay
        int type = 0;
        // Running counts per kind since the last SubProfile was closed; a kind absent from the
        // profile starts at -1 so it can never equal its total of zero.
        int im, sc, de;
        // True means the next sub-profile opens a new SubProfile element; false means it is
        // written inside the one still open.
        boolean flag = true;
        scCount = 0;
        deCount = 0;
        imCount = 0;
        // The counters are static and only added to by countSubProfiles, so they are zeroed just
        // above to get counts for this profile alone.
        countSubProfiles(profil.getSubProfiles());
        im = 0;
        sc = 0;
        de = 0;
        if (imCount == 0) {
            im = -1;
        }
        if (scCount == 0) {
            sc = -1;
        }
        if (deCount == 0) {
            de = -1;
        }

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            // XmlPull's indent-output feature makes the serializer put each element on its own
            // indented line.
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag("", "ProfileInfo");
            serializer.attribute("", "Name", profil.getProfileName());
            for (SubProfile sp : profil.getSubProfiles()) {
                if (flag) {
                    serializer.startTag("", "SubProfile");
                    Log.d("builder", "SubProfile");
                    serializer.attribute("", "Type", sp.getSubProfileName());
                }


                // The kind is chosen by name, case-insensitively; an Immediate sub-profile has no
                // inner element, so its SlaveInfo elements sit directly in SubProfile.
                if (sp.getSubProfileName().equalsIgnoreCase("Immediate")) {
                    type = 1;
                    im++;
                    Log.d("builder", "Immediate");
                } else if (sp.getSubProfileName().equalsIgnoreCase("Schedule")) {
                    // The cast requires that a sub-profile named "Schedule" is a Schedule object;
                    // otherwise the ClassCastException is caught below and the method returns
                    // null.
                    Schedule schedule = (Schedule) sp;
                    type = 2;
                    sc++;
                    serializer.startTag("", "Schedule");
                    Log.d("builder", "Scdule");

                    serializer.attribute("", "Start", schedule.getStart());
                    serializer.attribute("", "Stop", schedule.getStop());
                    serializer.attribute("", "Days", schedule.getDays());
                    serializer.attribute("", "Sid", schedule.getSid());
                    // Day is written only for non-daily schedules; setSchedule applies the same
                    // test when reading.
                    if (!schedule.getDays().equalsIgnoreCase("Daily")) {
                        serializer.attribute("", "Day", schedule.getDay());
                    }
                } else if (sp.getSubProfileName().equalsIgnoreCase("Delay")) {
                    Delay delay = (Delay) sp;
                    type = 3;
                    de++;
                    serializer.startTag("", "Delay");
                    Log.d("builder", "Delay");
                    serializer.attribute("", "Time", delay.getTime());
                }


                for (Device d : sp.getDevices()) {
                    Log.d("inside device", d.getAddr());

                    serializer.startTag("", "SlaveInfo");
                    serializer.attribute("", "Addr", d.getAddr());

                    for (Action ac : d.getAction()) {
                        serializer.startTag("", "Action");
                        Log.d("builder", "Action" + ac);
                        // An action with no port is written as a reference holding only its
                        // Profile attribute; parseXML recognises this form by the missing Port
                        // attribute.
                        if (ac.getPort() == null) {
                            serializer.attribute("", "Profile", ac.getProfile());
                        } else {
                            serializer.attribute("", "Port", ac.getPort());
                            serializer.attribute("", "isActive", ac.getIsActive());
                            serializer.attribute("", "ObjectType", ac.getObjectType());
                            serializer.attribute("", "Type", ac.getType());
                            // Schedule actions carry StartState and EndState, other kinds a single
                            // State; parseXML picks the Action constructor by whether State is
                            // present.
                            if (type == 2) {
                                serializer.attribute("", "StartState", ac.getStartState());
                                serializer.attribute("", "EndState", ac.getEndState());
                            } else {
                                serializer.attribute("", "State", ac.getState());
                            }
                        }
                        serializer.text("");
                        serializer.endTag("", "Action");
                        Log.d("builder", "End Action");
                    }

                    serializer.endTag("", "SlaveInfo");
                    Log.d("builder", "End Device");
                }
                // The inner Schedule or Delay element is closed before deciding whether the
                // enclosing SubProfile ends, keeping the nesting balanced.
                if (type == 2) {
                    Log.d("builder", "End Scedhule");
                    serializer.endTag("", "Schedule");
                } else if (type == 3) {
                    Log.d("builder", "End Delay");
                    serializer.endTag("", "Delay");
                }
                Log.d("builder", "End Subprfile");
                // SubProfile closes when any kind's running count reaches its total. For
                // [Schedule, Schedule, Delay], totals are sc 2, de 1, im 0 (so im is -1): after
                // the first schedule sc is 1, nothing matches and the element stays open; after
                // the second sc equals 2, so it closes; the delay then opens a new one and closes
                // it at de 1.
                if (sc == scCount || de == deCount || im == imCount) {
                    serializer.endTag("", "SubProfile");
                    im = 0;
                    sc = 0;
                    de = 0;
                    if (imCount == 0) {
                        im = -1;
                    }
                    if (scCount == 0) {
                        sc = -1;
                    }
                    if (deCount == 0) {
                        de = -1;
                    }
                    // Counts are reset as at the start so the next group of sub-profiles is
                    // counted from zero.
                    flag = true;
                } else {
                    flag = false;
                }

                Log.d("serwrite", writer.toString());
            }
            Log.d("builder", "Endprofile");

            serializer.endTag("", "ProfileInfo");
            serializer.endDocument();
        } catch (IllegalStateException e) {
            Log.d("except", e.toString());
            return null;
        } catch (IOException e) {
            Logger.e("", "" + e.toString());
            return null;
        } catch (Exception e) {
            Log.d("except", e.toString());
            return null;
        }
        return writer.toString();
    }

    /**
     * Counts by runtime class rather than by name, and only adds to the static fields without
     * resetting them; sub-profiles of any other class are not counted.
     */
    public static void countSubProfiles(ArrayList<SubProfile> subProfileArrayList) {
        for (SubProfile subProfile : subProfileArrayList) {
            if (subProfile instanceof Immediate) {
                ++imCount;
            } else if (subProfile instanceof Schedule) {
                ++scCount;
            } else if (subProfile instanceof Delay) {
                ++deCount;
            }
        }
    }

    /**
     * Walks pull-parser events and keeps the current sub-profile, device and lists in locals
     * between events, so an Action is attached to the SlaveInfo that encloses it. Exceptions are
     * logged, not thrown, and whatever profile was built so far is returned.
     */
    public static Profile parseXML(InputStream in_s) {

        Profile profile = null;
        ArrayList<SubProfile> subprofileList = null;
        int eventType;
        ArrayList<Action> actionList = null;
        SubProfile subprofile = null;
        ArrayList<Device> deviceList = null;
        Device device = null;

        try {
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory
                    .newInstance();
            XmlPullParser myParser = xmlFactoryObject.newPullParser();
            // With namespace processing off, getAttributeValue(null, name) matches plain attribute
            // names such as "Port".
            myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream or the XML
            // declaration.
            myParser.setInput(in_s, null);
            eventType = myParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        profile = new Profile();
                        break;

                    case XmlPullParser.START_TAG:
                        name = myParser.getName();
                        // The sub-profile list exists only after a ProfileInfo element has been
                        // seen.
                        if (name.equalsIgnoreCase("ProfileInfo")) {
                            subprofileList = new ArrayList<SubProfile>();
                            profile.setProfileName(myParser.getAttributeValue(null,
                                    "Name"));
                            Log.d("inside ProfileName", profile.getProfileName());
                        } else if (profile != null) {
                            if (name.equalsIgnoreCase("SubProfile")) {
                                String profileName= myParser.getAttributeValue(null, "Type");
                                if (profileName.equalsIgnoreCase("Immediate")) {
                                    subprofile = new Immediate();
                                    Log.d("inside ImmedProfile", profileName);
                                }else if (profileName.equalsIgnoreCase("Schedule")) {
                                    subprofile = new Schedule();

                                }
                                else if (profileName.equalsIgnoreCase("Delay")) {
                                    subprofile = new Delay();
                                }
                                
                                // The object is named Immediate here; for Schedule and Delay
                                // groups the nested Schedule or Delay element replaces it with a
                                // new object named after that element.
                                subprofile.setSubProfileName("Immediate");
                                // Fresh lists per group keep devices and actions from leaking into
                                // the next sub-profile.
                                actionList = new ArrayList<Action>();
                                deviceList = new ArrayList<Device>();
                            } else if (name.equalsIgnoreCase("Schedule")) {
                                subprofile = new Schedule();
                                subprofile.setSubProfileName(name);
                                actionList = new ArrayList<Action>();
                                deviceList = new ArrayList<Device>();
                                setSchedule((Schedule) subprofile, myParser);
                            }else if (name.equalsIgnoreCase("Delay")) {
                                subprofile = new Delay();
                                subprofile.setSubProfileName(name);
                                actionList = new ArrayList<Action>();
                                deviceList = new ArrayList<Device>();
                                ((Delay)subprofile).setTime(myParser.getAttributeValue(null, "Time"));
                                Log.d("inside DelayedProfile", myParser.getAttributeValue(null, "Time"));
                            }
                            else if (name.equalsIgnoreCase("Action")) {

                                // The slave id comes from the enclosing SlaveInfo, so an Action
                                // must appear inside one or device is null and the exception ends
                                // parsing.
                                if (myParser.getAttributeValue(null, "Port") == null) {
                                    Action action = new Action(myParser.getAttributeValue(null, "Profile"));
                                    action.setSlaveId(getOnlySlaveId(device.getAddr()));
                                    actionList.add(action);
                                } else {
                                    // No State attribute means the schedule form, which is read
                                    // from StartState and EndState.
                                    if (myParser.getAttributeValue(null, "State") == null) {
                                        Action action = new Action(myParser.getAttributeValue(null, "Port"),
                                                myParser.getAttributeValue(null, "StartState"),
                                                myParser.getAttributeValue(null, "EndState"),
                                                myParser.getAttributeValue(null, "Type"),
                                                myParser.getAttributeValue(null, "ObjectType"),
                                                myParser.getAttributeValue(null, "isActive"));
                                        action.setSlaveId(getOnlySlaveId(device.getAddr()));
                                        actionList.add(action);
                                    } else {
                                        Action action = new Action(myParser.getAttributeValue(null, "Port"),
                                                myParser.getAttributeValue(null, "State"),
                                                myParser.getAttributeValue(null, "Type"),
                                                myParser.getAttributeValue(null, "ObjectType"),
                                                myParser.getAttributeValue(null, "isActive"));
                                        action.setSlaveId(getOnlySlaveId(device.getAddr()));
                                        actionList.add(action);
                                        Log.d("inside actions", actionList.toString());
                                    }
                                }
                            } else if (name.equalsIgnoreCase("SlaveInfo")) {
                                // Actions read until this SlaveInfo ends are collected into
                                // actionList and attached at its end tag.
                                device = new Device();
                                device.setAddr(myParser.getAttributeValue(null, "Addr"));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = myParser.getName();
                        // Only Immediate objects are added at a SubProfile end; Schedule and Delay
                        // objects are added at their own end tags, so each sub-profile is added
                        // once.
                        if (name.equalsIgnoreCase("SubProfile") && subprofileList != null) {
                            if (subprofile instanceof Immediate) {
                                subprofileList.add(subprofile);
                                subprofile.setDevices(deviceList);
                            }
                        } else if (name.equalsIgnoreCase("Schedule") && subprofile != null) {
                            subprofileList.add(subprofile);
                            subprofile.setDevices(deviceList);
                        }else if (name.equalsIgnoreCase("Delay") && subprofile != null) {
                            subprofileList.add(subprofile);
                            subprofile.setDevices(deviceList);
                        } else if (name.equalsIgnoreCase("SlaveInfo") && subprofile != null) {
                            // The device keeps the current action list and a new list is started,
                            // so the next device's actions are not mixed in.
                            device.setAction(actionList);
                            deviceList.add(device);
                            actionList = new ArrayList<Action>();
                        }
                        break;
                }
                eventType = myParser.next();
            }
            // subprofileList is still null when no ProfileInfo element appeared.
            profile.setSubProfiles(subprofileList);
            // Reads the first sub-profile, so an empty list throws here; the exception is caught,
            // and the profile is returned with its empty list already set.
            Log.d("result", profile.getProfileName() + profile.getSubProfiles().get(0).getSubProfileName() + profile.getSubProfiles().get(0).getDevices());

        } catch (XmlPullParserException e) {
            Log.d("except", e.toString());

        } catch (Exception e) {
            Log.d("except", e.toString());
        }
        return profile;
    }

    /**
     * Copies Days, Start, Stop and Sid from the current Schedule element's attributes, and Day
     * only when Days is not "daily" in any letter case, matching what xmlBuilder writes.
     */
    public static void setSchedule(Schedule schedule, XmlPullParser parser) {
        schedule.setSubProfileName("Schedule");
        schedule.setDays(parser.getAttributeValue(null, "Days"));
        schedule.setStart(parser.getAttributeValue(null, "Start"));
        schedule.setStop(parser.getAttributeValue(null, "Stop"));
        schedule.setSid(parser.getAttributeValue(null, "Sid"));
        if (!schedule.getDays().equalsIgnoreCase("daily"))
            schedule.setDay(parser.getAttributeValue(null, "Day"));
        Log.d("inside ScheduleProfile", "Day Days " + schedule.getDays()
                + "Start " + schedule.getStart()
                + "Stop " + schedule.getStop() + "Sid" + schedule.getSid());
    }


    /**
     * Groups each sub-profile's device actions into three maps keyed by address, then joins each
     * map's entries into one string per group stored in deviceDetails under "UC", "L" and "AC".
     */
    public static void convertIntoTxt(Profile profile) {
        new HashMap<String, ArrayList<TextData>>();
        HashMap<String, TextData> ucs = new HashMap<String, TextData>();
        HashMap<String, TextData> acs = new HashMap<String, TextData>();
        HashMap<String, TextData> lutron = new HashMap<String, TextData>();
        HashMap<String, String> deviceDetails = new HashMap<String, String>();
        String finalResult = "";
        new StringBuilder();


        try {

            for (SubProfile subProfile : profile.getSubProfiles()) {
                for (Device device : subProfile.getDevices()) {
                    // The DB/DC/DD test runs first, so an address containing both DA and DB goes
                    // into acs.
                    if (device.getAddr().contains("DB") || device.getAddr().contains("DC") || device.getAddr().contains("DD")) {

                        // An address repeated across sub-profiles keeps one entry, with later
                        // actions appended to its earlier text.
                        if (acs.containsKey(device.getAddr())) {
                            TextData textData = acs.get(device.getAddr());

                            String previousScriptData = textData.getPortData();
                            //append current script data to the previous script data
                            textData.setPortData(previousScriptData + getTextDataData(device.getAction()));
                            acs.put(device.getAddr(), textData);

                        } else {
                            TextData textData = new TextData();
                            // acs and lutron entries start with the bare address and ":(", while
                            // ucs entries below get a "u" prefix.
                            textData.setPortData(device.getAddr() + ":(" + getTextDataData(device.getAction()));
                            acs.put(device.getAddr(), textData);
                        }

                    } else if (device.getAddr().contains("DA")) {
                        if (lutron.containsKey(device.getAddr())) {
                            TextData textData = lutron.get(device.getAddr());
                            String previousScriptData = textData.getPortData();
                            //append current script data to the previous script data
                            textData.setPortData(previousScriptData + getTextDataData(device.getAction()));
                            lutron.put(device.getAddr(), textData);
                        } else {
                            TextData textData = new TextData();
                            textData.setPortData(device.getAddr() + ":(" + getTextDataData(device.getAction()));
                            lutron.put(device.getAddr(), textData);
                        }
                    } else {
                        // Addresses containing "Profile" go into none of the maps.
                        if (!device.getAddr().contains("Profile")) {
                            if (ucs.containsKey(device.getAddr())) {
                                TextData textData = ucs.get(device.getAddr());
                                String previousScriptData = textData.getPortData();
                                //append current script data to the previous script data
                                textData.setPortData(previousScriptData + getTextDataData(device.getAction()));
                                ucs.put(device.getAddr(), textData);
                            } else {
                                TextData textData = new TextData();
                                textData.setPortData("u" + device.getAddr() + ":(" + getTextDataData(device.getAction()));
                                ucs.put(device.getAddr(), textData);
                            }
                        }
                    }
                }
            }

            // the last character of each port data (the trailing "&") is replaced by ");"
            for (Map.Entry<String, TextData> entry : ucs.entrySet()) {
                TextData textData = entry.getValue();
                String portData = textData.getPortData();
                // Dropping the last character turns "u05:(]80=0&]83=1&" into "u05:(]80=0&]83=1);";
                // for a device with no actions the dropped character is "(", so "u05:(" becomes
                // "u05:);". HashMap iteration order is unspecified, so the order of devices in the
                // joined string is not fixed.
                portData = portData.substring(0, portData.length() - 1) + ");";
                finalResult = finalResult + portData;
                textData.setLength(portData.length());
            }
            deviceDetails.put("UC", finalResult);
            finalResult = "";
            for (Map.Entry<String, TextData> entry : lutron.entrySet()) {
                TextData textData = entry.getValue();
                String portData = textData.getPortData();
                portData = portData.substring(0, portData.length() - 1) + ");";
                finalResult = finalResult + portData;
                textData.setLength(portData.length());
            }
            deviceDetails.put("L", finalResult);
            finalResult = "";
            for (Map.Entry<String, TextData> entry : acs.entrySet()) {
                TextData textData = entry.getValue();
                String portData = textData.getPortData();
                portData = portData.substring(0, portData.length() - 1) + ");";
                finalResult = finalResult + portData;
                textData.setLength(portData.length());
            }
            // Only the AC string gets a trailing "." after its last entry.
            finalResult = finalResult + ".";
            deviceDetails.put("AC", finalResult);
            finalResult = "";
            appendCount(ucs);
        } catch (Exception e) {
            Log.d("ex", e.toString());
        }
        Log.d("FINAL Result", finalResult);
    }

    public static void generateHeader(HashMap<String, TextData> ucs, HashMap<String, TextData> acs, HashMap<String, TextData> lutron) {
    }

    /**
     * Returns the map size as at least three digits: 0 gives "000", 7 gives "007", 42 gives "042",
     * 99 gives "099" and 150 gives "150".
     */
    public static String appendCount(HashMap<String, TextData> ucs) {
        if (ucs.isEmpty()) {
            return "000";
        } else if (ucs.size() < 10) {
            return "00" + ucs.size();
        } else if (ucs.size() > 99) {
            return "" + ucs.size();
        } else {
            return "0" + ucs.size();
        }
    }

    /**
     * The new start is the previous start plus the previous length; the data length is then
     * right-aligned in a field of 8 minus its digit count. For start "10", length "25" and a
     * 123-character ucData, j is 3 and k is 5, so the result is "35" plus "  123", i.e. "35  123".
     */
    public static String countStartingIndex(String previousStartingIndex, String previousLastIndex, String ucData) {
        String currentStartingIndex = String.valueOf(Integer.parseInt(previousStartingIndex) + Integer.parseInt(previousLastIndex));
        int lenOfUcData = ucData.length();
        int j = (int) Math.floor(Math.log10(lenOfUcData) + 1);
        int k = 8 - j;
        String lastStartingIndex = String.format("%" + k + "d", lenOfUcData);
        return currentStartingIndex + lastStartingIndex;
    }

    /* This method generates "]port=state&" for every action, e.g.
    *   - ]80=0&]83=1&]12=0&*/
    public static String getTextDataData(ArrayList<Action> actions) {
        // An empty action list gives an empty string, so a device without actions adds only its
        // address and ":(" in convertIntoTxt.
        String deviceDetails = "";
        for (Action ac : actions) {
            deviceDetails = deviceDetails + "]" + ac.getPort() + "=" + ac.getState() + "&";
        }
        return deviceDetails;
    }

    /**
     * Writes under the profiles directory. With isRenameable, an existing file is first moved to
     * "Old"+path. Otherwise it is overwritten, because FileOutputStream truncates. Returns 1 on
     * success, and 0 without data or on any exception.
     */
    public static int writeFile(String data, boolean isRenameable, String path) {
        if (data == null) {
            return 0;
        }
        String filename = ConstantUtil.EXTERNAL_PATH
                + HomeSmartApplication.getInstance()
                .getString(R.string.profiles_directory) + "/" + path
                + ".txt";
        try {
            File profileFile = new File(filename);
            if (profileFile.exists()) {
                if (isRenameable) {
                    // The boolean from renameTo is not checked; when it returns false the existing
                    // file is truncated and overwritten below.
                    profileFile.renameTo(new File(ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance().getString(R.string.profiles_directory) + "/Old" + path + ".txt"));
                }
            }
            // createNewFile does nothing for an existing file, and it throws when the profiles
            // directory does not exist, which makes the method return 0.
            profileFile.createNewFile();
            OutputStream fo = new FileOutputStream(profileFile);
            try {
                // getBytes uses the platform default charset.
                fo.write(data.getBytes());
            } finally {
                fo.close();
            }
            Logger.d("ProfileUtil", data);
            System.out.println("file created: " + profileFile);
        } catch (Exception ex) {
            Log.d("ex", String.valueOf(ex.getMessage()));
            return 0;
        }

        return 1;
    }

    /**
     * Writes at the root of external storage rather than in the profiles directory, yet an
     * existing file is renamed into the profiles directory with an "Old" prefix. Null data throws
     * inside the try, so the method returns 0.
     */
    public static int writeDiffFile(String data, boolean isRenameable, String path) {
        String filename = Environment.getExternalStorageDirectory()
                + File.separator + path
                + ".txt";
        try {
            File profileFile = new File(filename);
            if (profileFile.exists()) {
                if (isRenameable) {
                    profileFile.renameTo(new File(ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance().getString(R.string.profiles_directory) + "/Old" + path + ".txt"));
                }
            }
            profileFile.createNewFile();
            OutputStream fo = new FileOutputStream(profileFile);
            try {
                fo.write(data.getBytes());
            } finally {
                fo.close();
            }
            Logger.d("ProfileUtil", data);
            System.out.println("file created: " + profileFile);
        } catch (Exception ex) {
            Log.d("ex", String.valueOf(ex.getMessage()));
            return 0;
        }

        return 1;
    }

    /**
     * In all-profile mode, each name in the default_profiles array is deleted along with its
     * numbered text files, where the number is the 1-based array position; the third entry, for
     * example, uses "3ImmedProfData.txt" and "3SchedProfData.txt". Otherwise the given name and id
     * are used.
     */
    public static void deleteFiles(Context context, boolean isAllProfile, String profileName, int id) {
        if (isAllProfile) {
            String[] profiles = context.getResources().getStringArray(R.array.default_profiles);
            for (int i = 0; i < profiles.length; i++) {
                String filePath = ConstantUtil.EXTERNAL_PATH
                        + HomeSmartApplication.getInstance()
                        .getString(R.string.profiles_directory) + "/" + profiles[i]
                        + ".txt";
                deleteXML(filePath);
                String filePathImmedTxt = ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance()
                        .getString(R.string.profiles_directory) + "/" + (i + 1) + "ImmedProfData.txt";
                String filePathSchedTxt = ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance()
                        .getString(R.string.profiles_directory) + "/" + (i + 1) + "SchedProfData.txt";
                deleteTXT(filePathImmedTxt);
                deleteTXT(filePathSchedTxt);
            }
        } else {
            String filePath = ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance()
                    .getString(R.string.profiles_directory) + "/" + profileName
                    + ".txt";
            deleteXML(filePath);
            String filePathImmedTxt = ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance()
                    .getString(R.string.profiles_directory) + "/" + id + "ImmedProfData.txt";
            String filePathSchedTxt = ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance()
                    .getString(R.string.profiles_directory) + "/" + id + "SchedProfData.txt";
            deleteTXT(filePathImmedTxt);
            deleteTXT(filePathSchedTxt);
        }
    }

    /**
     * File.delete returns false for a missing file; the result is only logged and never reported
     * to the caller.
     */
    public static void deleteXML(String xmlPath) {
        File profileFile = new File(xmlPath);
        boolean isDeleted = profileFile.delete();
        Logger.d("ProfileUtil =" + xmlPath, isDeleted + "");
    }

    public static void deleteTXT(String txtPath) {
        File immedProfile = new File(txtPath);
        boolean isDeleted = immedProfile.delete();
        Logger.d("ProfileUtil =" + txtPath, isDeleted + "");
    }

    /**
     * Creates the directory tree first, then writes the file. Write failures are caught and logged
     * in the inner block, so the method still returns 1; only failures in creating the directory
     * or file give 0.
     */
    public static int writeFileByDir(String data, String dir, String path) {
        String filename = dir + File.separator + path
                + ".txt";
        try {
            File f = new File(dir);
            if (!f.exists()) f.mkdirs();

            File profileFile = new File(filename);
            profileFile.createNewFile();

            OutputStream fo = null;
            try {
                fo = new FileOutputStream(profileFile);
                fo.write(data.getBytes());
                fo.close();
                Logger.d("ProfileUtil", data);
                System.out.println("file created: " + profileFile);
            } catch (Exception ex) {
                Logger.e("", ex.toString());
            } finally {
                if (fo != null) fo.close();
            }
        } catch (Exception ex) {
            Log.d("ex", String.valueOf(ex.getMessage()));
            return 0;
        }

        return 1;
    }

    /**
     * i picks the file kind: 0 gives ImmedProfData, 1 gives SchedProfData and any other value
     * gives DelayProfData. For profId 4 and i 1 the file is "4SchedProfData.txt", with backup
     * "4OLD_SchedProfData.txt". renameTo is called without an existence check and returns false
     * for a missing file. Returns false on any exception, including null data.
     */
    public static boolean createTxtFile(String data, boolean isRenameable, int i, int profId) {
        try {
            String str;
            if (i == 0) {
                str = "ImmedProfData.txt";
            } else if (i == 1) {
                str = "SchedProfData.txt";
            } else {
                str = "DelayProfData.txt";
            }
            String filename = ConstantUtil.EXTERNAL_PATH
                    + HomeSmartApplication.getInstance()
                    .getString(R.string.profiles_directory) + "/" + profId + str;
            File profileFile = new File(filename);

            if (isRenameable) {
                profileFile.renameTo(new File(
                        ConstantUtil.EXTERNAL_PATH
                                + HomeSmartApplication.getInstance()
                                .getString(R.string.profiles_directory) + "/" + profId + "OLD_" + str));
            }
            profileFile.createNewFile();
            OutputStream fo = new FileOutputStream(profileFile);
            try {
                fo.write(data.getBytes());
            } finally {
                fo.close();
            }
            System.out.println("file created: " + profileFile);
            System.out.println("file created: " + profileFile);
        } catch (Exception ex) {
            Log.d("ex", String.valueOf(ex.getMessage()));
            return false;
        }
        return true;

    }

    /**
     * Returns three names per profile, for example "Night.txt", "2ImmedProfData.txt" and
     * "2SchedProfData.txt" for id 2 named Night, and always ends the list with "Profile_info.txt".
     */
    public static ArrayList<String> getProfileFiles(ArrayList<ProfileActivation> profileList) {
        ArrayList<String> list = new ArrayList<>();
        for (ProfileActivation profileActivation : profileList) {
            list.add(profileActivation.getpName() + ".txt");
            list.add(profileActivation.getId() + "ImmedProfData.txt");
            list.add(profileActivation.getId() + "SchedProfData.txt");

        }
        list.add("Profile_info.txt");
        return list;
    }


    /**
     * Creates an empty file at the root of external storage and leaves an existing file unchanged;
     * failures are only logged.
     */
    public static void createFile(String filename) {
        filename = Environment.getExternalStorageDirectory() + File.separator + filename
                + ".txt";
        try {
            File profileFile = new File(filename);
            profileFile.createNewFile();
            System.out.println("file created: " + profileFile);
        } catch (Exception ex) {
            Log.d("ex", String.valueOf(ex.getMessage()));
        }

    }

    /**
     * Reads line by line and appends "\n" after each line, so CRLF endings become LF and a final
     * newline is added even if the input had none; an empty stream gives "". Closing the reader
     * also closes the stream.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Builds the path exactly as writeFile does, so a name written there reads back here. A
     * missing file makes FileInputStream throw to the caller.
     */
    public static String getStringFromFile(String filePath) throws Exception {
        filePath = ConstantUtil.EXTERNAL_PATH
                + HomeSmartApplication.getInstance()
                .getString(R.string.profiles_directory) + "/" + filePath
                + ".txt";
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret;
        try {
            ret = convertStreamToString(fin);
        } finally {
            //Make sure you close all streams.
            fin.close();
        }
        return ret;
    }

    /**
     * The caller owns the returned stream and must close it; parseXML does not close its input.
     */
    public static InputStream getInputStream(String filePath) throws Exception {
        filePath = ConstantUtil.EXTERNAL_PATH
                + HomeSmartApplication.getInstance()
                .getString(R.string.profiles_directory) + "/" + filePath
                + ".txt";
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        return fin;
    }

    /**
     * Gathers Schedule sub-profiles that have at least one device, sorts them with
     * Schedule.scheduleComparator and returns the text built by ScheduledTextFileGenerator. When
     * there are none, it changes the caller's profile: the profile is renamed "Schedule" and gets
     * an added Schedule sub-profile holding one action-less device per slave from the singleton
     * mapping, and the text is built from that instead.
     */
    public static String scheduleTxtGenerator(Profile profile) {
        ArrayList<Schedule> schedules = new ArrayList<>();
        for (SubProfile subProfile : profile.getSubProfiles()) {
            if (subProfile.getSubProfileName().equalsIgnoreCase("Schedule")) {
                // Schedules without devices are left out of the generator's input.
                if (subProfile.getDevices() != null && subProfile.getDevices().size() > 0) {
                    schedules.add((Schedule) subProfile);
                }
            }
        }
        String ss;
        if (schedules.size() > 0) {
            Collections.sort(schedules, Schedule.scheduleComparator);
            ScheduledTextFileGenerator stg = new ScheduledTextFileGenerator();
            stg.GenerateTimeSchedular(schedules);
            ss = stg.completeFinalString();
            Log.d("tag", schedules.toString());

        } else {
            profile.setProfileName("Schedule");
            SubProfile subProfile = new Schedule();
            subProfile.setSubProfileName("Schedule");
            ArrayList<Device> devices = new ArrayList<Device>();
            HashMap<String, ArrayList<Action>> slaveGadgetMap = Singleton.getInstance().getSlaveGadgetMapping();
            for (Map.Entry<String, ArrayList<Action>> entry : slaveGadgetMap.entrySet()) {
                devices.add(new Device(entry.getKey(), new ArrayList<Action>()));
            }
            Collections.sort(devices, Device.slaveComparator);
            subProfile.setDevices(devices);
            // The profile's own list is changed in place; setSubProfiles then stores that same
            // list again.
            ArrayList<SubProfile> subProfiles = profile.getSubProfiles();
            subProfiles.add(subProfile);
            profile.setSubProfiles(subProfiles);
            ArrayList<Schedule> schedules1 = new ArrayList<>();
            // The earlier scan found no schedule with devices, so only the added schedule can
            // qualify here, and only when the slave mapping is not empty.
            for (SubProfile sb : profile.getSubProfiles()) {
                if (sb.getSubProfileName().equalsIgnoreCase("Schedule")) {
                    if (sb.getDevices() != null && sb.getDevices().size() > 0) {
                        schedules1.add((Schedule) sb);
                    }
                }
            }
            Collections.sort(schedules1, Schedule.scheduleComparator);
            ScheduledTextFileGenerator stg = new ScheduledTextFileGenerator();
            stg.GenerateTimeSchedular(schedules1);
            ss = stg.completeFinalString();
            Log.d("tag", schedules1.toString());

        }
        return ss;
    }

    /**
     * Selects sub-profiles named "delay" in any case, including those without devices, sorts them
     * with Delay.delayComparator and returns the text from DelayTextFileGenerator; unlike
     * scheduleTxtGenerator it has no fallback when the list is empty.
     */
    public static String delayTxtGenerator(Profile profile) {
        ArrayList<Delay> schedules = new ArrayList<>();
        for (SubProfile subProfile : profile.getSubProfiles()) {
            if (subProfile.getSubProfileName().equalsIgnoreCase("delay")) {
                schedules.add((Delay) subProfile);
            }
        }
        Collections.sort(schedules, Delay.delayComparator);
        DelayTextFileGenerator stg = new DelayTextFileGenerator();
        stg.GenerateTnimeSchedular(schedules);
        String ss = stg.completeFinalString();
        Log.d("tag", schedules.toString());
        return ss;
    }

    /**
     * Unknown types fall back to "]", and softOutput maps to the double-quote character (code 34);
     * a null actionType makes the String switch throw NullPointerException.
     */
    public static String getSymbol(String actionType) {
        String symbol = "]";
        switch (actionType) {
            case "digitalOutput":
                symbol = "]";
                break;
            case "analogeOutput":
                symbol = "@";
                break;
            case "softOutput":
                symbol = "" + (char) 34;
                break;
        }
        return symbol;
    }

    /**
     * Builds 72 default actions: digital ports "00" to "63" with state "0", then analogue ports
     * "01" to "08" with state "000". Port strings repeat across the two types, so lookups by port
     * alone, such as getAction or getStatus, find the digital entry first.
     */
    public static ArrayList<Action> getActions() {
        ArrayList<Action> actionState = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            actionState.add(new Action(String.format("%02d", i), "0", "digitalOutput", "FFF", "0"));
        }
        for (int i = 1; i <= 8; i++) {
            actionState.add(new Action(String.format("%02d", i), "000", "analogeOutput", "FFF", "0"));
        }
        return actionState;
    }

    /**
     * Digital ports are shifted down by 64, analogue ports by 151, and other types are left as
     * they are, each padded to two digits: (70, digitalOutput) gives "06", (152, analogeOutput)
     * gives "01" and (5, softOutput) gives "05".
     */
    public static String getPortForProfile(int port, String actionType) {
        String portNumbersForProfiles;
        if (actionType.equalsIgnoreCase("digitalOutput")) {
            portNumbersForProfiles = String.format("%02d", port - 64);
        } else if (actionType.equalsIgnoreCase("analogeOutput")) {
            portNumbersForProfiles = String.format("%02d", port - 152 + 1);
        } else {
            portNumbersForProfiles = String.format("%02d", port);
        }
        return portNumbersForProfiles;
    }

    /**
     * Returns digital, then analogue, then soft actions, each group sorted by port string; actions
     * of any other type are left out of the result.
     */
    public static ArrayList<Action> getSortedActions(ArrayList<Action> actions) {
        ArrayList<Action> digitalOutputList = new ArrayList<>();
        ArrayList<Action> AnalogeOutputList = new ArrayList<>();
        ArrayList<Action> SoftInputList = new ArrayList<>();
        ArrayList<Action> sortedActions = new ArrayList<>();

        for (Action action : actions) {
            if (action.getType().equalsIgnoreCase("digitalOutput")) {
                digitalOutputList.add(action);
            } else if (action.getType().equalsIgnoreCase("analogeOutput")) {
                AnalogeOutputList.add(action);
            } else if (action.getType().equalsIgnoreCase("softOutput")) {
                SoftInputList.add(action);
            }
        }
        Collections.sort(digitalOutputList, portComparator);
        Collections.sort(AnalogeOutputList, portComparator);
        Collections.sort(SoftInputList, portComparator);
        sortedActions.addAll(digitalOutputList);
        sortedActions.addAll(AnalogeOutputList);
        sortedActions.addAll(SoftInputList);
        return sortedActions;
    }

    /**
     * Returns the state of the first action whose port matches case-insensitively, or "0" when
     * none matches.
     */
    public static String getStatus(ArrayList<Action> actions, String port) {
        String state = "0";
        for (Action action : actions) {
            if (action.getPort().equalsIgnoreCase(port)) {
                state = action.getState();
                break;
            }
        }
        return state;
    }

    /**
     * Same lookup as getStatus but returns the start state, which is the value set for schedule
     * actions.
     */
    public static String getStartStatus(ArrayList<Action> actions, String port) {
        String state = "0";
        for (Action action : actions) {
            if (action.getPort().equalsIgnoreCase(port)) {
                state = action.getStartState();
                break;
            }
        }
        return state;
    }

    /**
     * Matches both port and type, so ports shared between types are told apart; returns null when
     * nothing matches.
     */
    public static Action getSecondPortAction(ArrayList<Action> actions, String port2, String gadgetType) {
        for (Action action : actions) {
            if (action.getPort().equalsIgnoreCase(port2) && action.getType().equalsIgnoreCase(gadgetType)) {
                return action;
            }
        }
        return null;
    }

    /**
     * ("0","0") gives 1, ("1","0") gives 2, ("0","1") gives 0, and any other pair, such as
     * ("1","1"), keeps the initial 0.
     */
    public static int getStatusForCurtain(String status1, String status2) {
        int status = 0;
        if (status1.equalsIgnoreCase("0") && status2.equalsIgnoreCase("0")) {
            status = 1;
        } else if (status1.equalsIgnoreCase("1") && status2.equalsIgnoreCase("0")) {
            status = 2;
        } else if (status1.equalsIgnoreCase("0") && status2.equalsIgnoreCase("1")) {
            status = 0;
        }
        return status;
    }

    /**
     * DA and DD addresses collapse to a fixed id; otherwise the text after the first "-" is
     * returned, so "S-05" gives "05", and an address with no "-" is returned whole because indexOf
     * gives -1.
     */
    private static String getOnlySlaveId(String addr) {
        if (addr.contains("DA")) {
            return "DA000";
        } else if (addr.contains("DD")) {
            return "DD000";
        }
        return addr.substring(addr.indexOf("-") + 1, addr.length());
    }


    /**
     * Returns the first action whose port matches case-insensitively, or null.
     */
    public static Action getAction(ArrayList<Action> actions, String port) {
        for (Action curAction : actions) {
            if (curAction.getPort().equalsIgnoreCase(port)) {
                return curAction;
            }
        }
        return null;
    }

    public static String get12ConvertedTimeFrom24hrs(String time) {

        return get12hrsFormatFrom24Hrs(time);
    }

    /**
     * Reads the backup file named "old" plus the profile name and writes it back over the profile
     * without renaming, then regenerates the controller's current profile. Because both steps are
     * in one try block, a failed read skips the regeneration and is only logged.
     */
    public static void revertPreviousState(String profileName) {

        try {
            writeFile(getStringFromFile("old" + profileName), false,
                    profileName);
            ProfileController.getInstance().generateProfile(ProfileController.getInstance().getProfileName());
        }catch (Exception e){
            Logger.d("exception in reverting",profileName);
        }
    }

    /**
     * Parses the profile-list JSON kept in preferences; the assert has no effect unless assertions
     * are enabled, so a null model would throw NullPointerException on the next line.
     */
    public static ArrayList<ProfileActivation> getProfilesList(Context context) {
        MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(HomeSmartPreference.getInstance().getProfile_list_json(), MultiJsonModel.class);
        assert multiJsonModel != null;
        return getData(multiJsonModel.getData());
    }

    public static ArrayList<String> getOnlyProfilesName(ArrayList<ProfileActivation> profileList) {
        ArrayList<String> list = new ArrayList<>();
        for (ProfileActivation profileActivation : profileList) {
            list.add(profileActivation.getpName());
        }
        return list;
    }

    /**
     * Consumes entries in pairs: the first value is parsed as the id and the next value is the
     * name, and the keys are not read. If entries come in the order ("a","3"), ("b","Night"), the
     * result is ProfileActivation(3, "Night"). An odd number of entries throws
     * NoSuchElementException, and a non-numeric id throws NumberFormatException.
     */
    private static ArrayList<ProfileActivation> getData(Map<String, String> dataMap) {
        ArrayList<ProfileActivation> profileList = new ArrayList<>();
        Set set = dataMap.entrySet();
        Iterator it1 = set.iterator();
        System.out.println("HashMap Key-Value Pairs : ");
        while (it1.hasNext()) {
            Map.Entry me = (Map.Entry) it1.next();
            int id = Integer.parseInt((String) me.getValue());
            me = (Map.Entry) it1.next();
            String name = (String) me.getValue();
            ProfileActivation profileActivation = new ProfileActivation(id, name);
            profileList.add(profileActivation);
        }
        return profileList;
    }

    /**
     * Expects "HHmm"; "1430" gives "02:30 PM", "1200" gives "12:00 PM" and "0005" gives "00:05
     * AM", because hour 0 is left as 00. An empty string gives "".
     */
    public static String get12hrsFormatFrom24Hrs(String time1) {
        String result = "";
        if (!time1.equalsIgnoreCase("")) {
            int hour = Integer.parseInt(time1.substring(0, 2));
            int min = Integer.parseInt(time1.substring(2));
            if (hour == 12) {
                result = String.format("%02d", (hour)) + ":" + String.format("%02d", (min)) + " PM";
            } else if (hour > 12) {
                result = String.format("%02d", (hour - 12)) + ":" + String.format("%02d", (min)) + " PM";
            } else {
                result = String.format("%02d", (hour)) + ":" + String.format("%02d", (min)) + " AM";
            }
        }
        return result;
    }

    /**
     * Expects "hh:mm AM" or "hh:mm PM": the two-letter suffix is cut off and the rest is split on
     * ":". "02:30 PM" gives "1430", "12:15 PM" gives "1215" and "12:15 AM" gives "0015". Any
     * suffix other than PM is treated as AM.
     */
    public static String get24HrsFormat(String time) {
        String[] str = time.substring(0, time.length() - 2).trim().split(":");
        String result;
        if (time.endsWith("PM")) {
            int hour = Integer.parseInt(str[0]);
            int minute = Integer.parseInt(str[1]);

            if (hour != 12)
                hour = hour + 12;
            if (hour == 24)
                hour = 0;
            result = String.format("%02d", (hour)) + String.format("%02d", (minute));

        } else {
            int hour = Integer.parseInt(str[0]);
            int minute = Integer.parseInt(str[1]);
            if (hour == 12)
                hour = 0;
            result = String.format("%02d", (hour)) + String.format("%02d", (minute));
        }

        return result;
    }
}
