/*
 * Keeps the app's shared home state in one lazily created instance and writes it through to
 * MyHomeSmartDao: per-profile slave port status, DI notification entries, door latch devices, and
 * the lghvacMap and lutronMap caches. Each slave message enters through setResponse, which first
 * updates DI notifications in setNotificationByPort and then stores the DO, DI, AO and AI strings
 * under the active profile through setPortStatus and setResponseModel. setNotificationByPort needs
 * uniqueDiList, which setNotificationData builds from the singleton's DI device list, and for each
 * DI bit read as 1 it raises sound, vibration and a bar alert through setNotification. The
 * remaining methods load devices from the DB into Singleton, order them by a fixed room sequence,
 * and build the slave-to-port action mapping. clear drops the instance, so the next getInstance
 * starts with empty state.
 */
package com.syretra.homesmart.controller;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.LutronResponseModel;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.NotificationModel;
import com.syretra.homesmart.model.ProfileResponseModel;
import com.syretra.homesmart.model.Profiles.Action;
import com.syretra.homesmart.model.ResponseModel;
import com.syretra.homesmart.model.Status;
import com.syretra.homesmart.model.gudget.ProfileModel;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.notification.NotificationAlerts;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.ProfileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Main Controller Class.
 */
public class DataController implements SocketConnectionListener {
    private static final String TAG = "DataController";
    public static Timer timer;
    public static final int START_AI_PORT = 128;
    public static final int START_AO_PORT = 152;
    public static final int START_DI_PORT = 1;
    public static final int START_DO_PORT = 64;

    private static DataController _instance;
    /**
     * Profile models indexed by activeprofile; setResponseModel and setPortStatusInDB read the
     * entry at that index, so the index must be below the list size.
     */
    private ArrayList<ProfileModel> profileModels = new ArrayList<>();
    private ArrayList<ProfileResponseModel> profileResponseModels = new ArrayList<>();
    private ArrayList<String> profile = new ArrayList<>();
    /**
     * Defaults to 0, so the first profile is used until setActiveprofile is called.
     */
    private int activeprofile = 0;
    private Context context;

    private HashMap<String, LutronResponseModel> lutronMap = new HashMap<String, LutronResponseModel>();
    private HashMap<String, MultiJsonModel> lghvacMap = new HashMap<String, MultiJsonModel>();
    /**
     * DI notification entries keyed "deviceId_deviceNumber"; devices sharing that key share one
     * entry, whose room map holds the unique ids of those devices currently reading 1.
     */
    private HashMap<String, NotificationModel> uniqueDiList = new HashMap<>();
    /**
     * Door latch devices keyed by device unique id, filled by setNotificationData.
     */
    private HashMap<String, Device> doorLatchList = new HashMap<String, Device>();

    private DataController() {
    }

    public ArrayList<ProfileResponseModel> getResponseModels() {
        return profileResponseModels;
    }

    /**
     * Replacing the list also rebuilds the DI notification map, so the notification state stays in
     * step with the new profiles.
     */
    public void setResponseModels(ArrayList<ProfileResponseModel> responseModels) {
        this.profileResponseModels = responseModels;
        getInstance().setNotificationData();
    }

    public HashMap<String, NotificationModel> getUniqueDiList() {
        return uniqueDiList;
    }

    /**
     * The profile goes to the DB first and into the in-memory list last; the return value is the
     * ArrayList add result.
     */
    public boolean addUserProfile(ProfileResponseModel profile) {
        Logger.d(TAG, "addUserProfile" + profile.toString());
        addUserProfileModelInDB(profile);
        setNotificationData();
        return profileResponseModels.add(profile);
    }

    public boolean addProfileModelInDB(ProfileModel profileModel) {
        boolean result = false;
        if (profileModel != null) {
            MyHomeSmartDao.getInstance().addProfileInDB(profileModel);
            result = true;
        }
        return result;
    }

    /**
     * Returns false for a null model; otherwise the result of the response-model insert, after the
     * user profile itself is written.
     */
    public boolean addUserProfileModelInDB(ProfileResponseModel profileModel) {
        boolean result = false;
        if (profileModel != null) {
            Logger.d(TAG, "addUserProfileModelInDB" + profile.toString());
            MyHomeSmartDao.getInstance().addUserProfileInDB(profileModel);
            result = MyHomeSmartDao.getInstance().insertProfileResponseModelInDB(profileModel);
        }
        return result;
    }

    public HashMap<String, Device> getDoorLatchList() {
        return doorLatchList;
    }

    public void setDoorLatchList(HashMap<String, Device> doorLatchList) {
        this.doorLatchList = doorLatchList;
    }

    public HashMap<String, LutronResponseModel> getLutronMap() {
        return lutronMap;
    }

    public void setLutronMap(HashMap<String, LutronResponseModel> lutronMap) {
        this.lutronMap = lutronMap;
    }

    /**
     * Loads from the DB only when the cached map is empty; a null map is returned as is, and if
     * the DB returns null, later calls skip the reload and keep returning null.
     */
    public HashMap<String, MultiJsonModel> getLghvacMap() {
        if (lghvacMap != null) {
            if (lghvacMap.size() == 0) {
                this.lghvacMap = MyHomeSmartDao.getInstance().getLghvacMap();
            }
        }
        return lghvacMap;
    }

    public void setLghvacMap(HashMap<String, MultiJsonModel> lghvacMap) {
        this.lghvacMap = lghvacMap;
    }

    /**
     * Returns the profile names.
     *
     * @return
     */
    public ArrayList<String> getProfile() {
        return profile;
    }

    /**
     * Notifications are updated before port status is stored; the DI string "03" is reversed so
     * that index 0 is the raw string's last character, which setNotificationByPort reads as port
     * 1.
     */
    public synchronized void setResponse(final MultiJsonModel multiJsonModel, Context context) {
        this.context = context;
        setNotificationByPort(multiJsonModel.getBad(), multiJsonModel.getSad(), new StringBuffer((String) multiJsonModel.getData().get("03")).reverse().toString());
        // setPortStatus parses its argument with JsonUtil.toModel, so this passes the model's
        // string form and relies on it being readable back as a MultiJsonModel.
        setPortStatus(multiJsonModel.toString());
    }

    public void setProfile(ArrayList<String> profile) {
        this.profile = profile;
    }

    /**
     * Lazily creates the shared instance on first call; after clear, a new instance with empty
     * maps and lists is made.
     */
    public static DataController getInstance() {
        if (_instance == null) {
            _instance = new DataController();
        }
        return _instance;
    }

    public static void clear() {

        _instance = null;
    }


    public int getActiveprofile() {
        return activeprofile;
    }

    /**
     * Also stored as the active user in HomeSmartPreference; the value is used as an index into
     * profileResponseModels.
     */
    public void setActiveprofile(int activeprofile) {
        this.activeprofile = activeprofile;
        HomeSmartPreference.getInstance().setActiveUser(activeprofile);
    }

    @Override
    public void onSocketSuccess(String jsonRes) {
    }


    /**
     * Reads data keys "02" DO and "03" DI reversed, and "04" AO and "05" AI in their given order,
     * then saves them for the slave named by bad and sad. For example, a raw DO value "0001" is
     * stored as "1000". The returned 256-entry array is created here and not filled.
     */
    public synchronized int[] setPortStatus(String res) {

        int[] port = new int[256];
        MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil.toModel(res, MultiJsonModel.class);
        assert responseMulti != null;
        String doResponse = new StringBuffer((String) responseMulti.getData().get("02")).reverse().toString();
        String diResponse = new StringBuffer((String) responseMulti.getData().get("03")).reverse().toString();
        String aoResponse = new StringBuffer((String) responseMulti.getData().get("04")).toString();
        String aiResponse = new StringBuffer((String) responseMulti.getData().get("05")).toString();
        setResponseModel(responseMulti.getBad(), responseMulti.getSad(), doResponse, diResponse, aoResponse, aiResponse);

        return port;
    }



    /**
     * Saves the slave port status in the active profile's map and in the DB.
     */
    private void setResponseModel(String bad, String sad, String doResponse, String diResponse, String aoResponse, String aiResponse) {

        try {
            // With no profiles loaded, a profile with code 0 and an empty map is made, so status
            // can be stored under the default active profile 0.
            if (profileResponseModels.size() == 0) {
                ProfileResponseModel model = new ProfileResponseModel();
                model.setProfileCode(0);
                HashMap<String, ResponseModel> map = new HashMap<String, ResponseModel>();
                model.setMapModels(map);
                profileResponseModels.add(model);
            }
            profileResponseModels.get(getInstance().getActiveprofile()).setProfileCode(getInstance().getActiveprofile());
            ResponseModel responseModel = new ResponseModel();
            responseModel.setPid(getInstance().getActiveprofile() + "");
            responseModel.setSad(sad);
            responseModel.setBad(bad);
            responseModel.setDostatus(doResponse);
            responseModel.setDiStatus(diResponse);
            responseModel.setAoStatus(aoResponse);
            responseModel.setAiStatus(aiResponse);

            // One entry per profile, bus and slave, such as "0:0001:001", so a later message from
            // the same slave replaces the earlier status.
            String key = getInstance().getActiveprofile() + ":" + bad + ":" + sad;
            HashMap<String, ResponseModel> mapModel = profileResponseModels.get(getInstance().getActiveprofile()).getMapModels();
            mapModel.put(key, responseModel);
            Logger.d(TAG, "Insert in DB");
            // If activeprofile is not a valid index, the get calls throw; the exception is logged
            // below and nothing is stored or saved.
            MyHomeSmartDao.getInstance().insertStatusDoDIAoAIInDB(bad, sad, profileResponseModels.get(getInstance().getActiveprofile()));
        } catch (Exception e) {
            Logger.d("Exception ", e.toString());
        }
    }

    public void setPortStatusInDB() {

        try {
            Logger.d(TAG, " setPortStatusInDB");
            // Only the active profile's model is saved, and nothing happens when the list is
            // empty.
            if (profileResponseModels.size() > 0) {
                MyHomeSmartDao.getInstance().insertProfileResponseModelInDB(profileResponseModels.get(getInstance().getActiveprofile()));
            }
        } catch (Exception e) {
            Logger.e(TAG + " setPortStatusInDB", e.toString());
        }
    }

    /**
     * Builds the map of notifiable DI devices, keyed by device id and device number.
     */
    public synchronized void setNotificationData() {

        final ArrayList<Device> list = Singleton.getInstance().getDiDeviceList();
        // An empty DI list leaves uniqueDiList and doorLatchList unchanged.
        if (list.size() == 0) {
            Logger.d(TAG, "Singleton.getInstance().getDiGadgetList() zero : ");
            return;
        } else {
            // Sorts the list returned by the singleton in place with Device.deviceComparator
            // before grouping.
            Collections.sort(list, Device.deviceComparator);
            for (Device device : list) {
                if (device.getDeviceId().equalsIgnoreCase(ConstantUtil.Door_latch_id)) {
                    doorLatchList.put(device.getDeviceUniqueId(), device);
                }
                // The entry's room map starts empty, so the device that creates an entry is not
                // listed in it here; later devices with the same key add their unique id and room
                // name. Existing entries are never removed, so repeated calls add to the same
                // maps.
                HashMap<String, String> roomList = new HashMap<String, String>();
                if (uniqueDiList.containsKey(device.getDeviceId() + "_" + device.getDeviceNumber())) {
                    uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).getRoomNameMap().put(device.getDeviceUniqueId(), device.getRoomName());
                } else {
                    NotificationModel notificationModel = new NotificationModel(device.getDeviceId(), device.getDeviceName(), "", false, roomList);
                    uniqueDiList.put(device.getDeviceId() + "_" + device.getDeviceNumber(), notificationModel);
                }
            }
        }
    }

    /**
     * Updates the DI notification state from the port status of a slave.
     *
     * @param bad
     * @param sad
     * @param diStatus
     */
    private void setNotificationByPort(String bad, String sad, String diStatus) {

        try {
            final ArrayList<Device> listDi = Singleton.getInstance().getDiDeviceList();
            Logger.d(TAG, "DI status : " + diStatus);
            // The map is built lazily on the first message when it is empty.
            if (uniqueDiList == null) {
                setNotificationData();
            } else if (uniqueDiList.size() <= 0) {
                setNotificationData();
            }

            try {
                // Every message resets the entries of the devices on this bus and slave only; they
                // are set again below. Devices on other slaves keep theirs, also under a shared key.
                for (Device device : listDi) {
                    // A device belongs to this message when bad equals the last 4 characters of
                    // its bus id and sad the last 3 of its slave id, ignoring case. Because one
                    // try wraps the whole loop, the first failure, such as a missing key or an id
                    // shorter than the suffix, stops resetting the remaining devices.
                    if (bad.equalsIgnoreCase(device.getBusId().substring(device.getBusId().length() - 4)) && sad.equalsIgnoreCase(device.getSlaveId().substring(device.getSlaveId().length() - 3))) {
                        uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).setActive(false);
                        uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).getRoomNameMap().remove(device.getDeviceUniqueId());
                    }
                }
            } catch (Exception e) {
                Logger.e("", e.toString());
            }

            // Each device has its own try, so one device with a bad port or a missing key is
            // logged and the others are still handled.
            for (Device device : listDi) {
                try {
                    if (bad.equalsIgnoreCase(device.getBusId().substring(device.getBusId().length() - 4)) && sad.equalsIgnoreCase(device.getSlaveId().substring(device.getSlaveId().length() - 3)) && device.getDeviceId().equalsIgnoreCase(ConstantUtil.Door_latch_id)) {
                        // Port numbers start at 1 and the DI string was reversed, so port1 "3"
                        // reads index 2: raw "00000100" becomes "00100000", and index 2 is '1'.
                        int port = Integer.parseInt(device.getPort1().trim()) - 1;
                        Logger.d(TAG, "Port : " + port);
                        // Only '0' and '1' change state; any other character leaves the device's
                        // room map as the reset left it.
                        if (String.valueOf(diStatus.charAt(port)).equalsIgnoreCase("0")) {
                            //close Door
                            uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).getRoomNameMap().remove(device.getDeviceUniqueId());
                            Logger.d(TAG, device.getDeviceName() + " of Room " + device.getRoomName() + " Door latch is closed");
                        } else if (String.valueOf(diStatus.charAt(port)).equalsIgnoreCase("1")) {
                            // The reset above has just removed the device, so sound, vibration and
                            // the bar alert run on every message that reads 1, not only when the
                            // value changes.
                            setNotification(device.getDeviceId() + "_" + device.getDeviceNumber(), device);
                            uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).getRoomNameMap().put(device.getDeviceUniqueId(), device.getRoomName());
                            uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).setSensorNotificationTime(ConstantUtil.notificationDateTimeFormate());
                            //open Door
                            Logger.d(TAG, device.getDeviceName() + " of Room " + device.getRoomName() + " Door latch is open");
                        }

                        // The entry is set active only when some device under the key is listed;
                        // otherwise it stays false from the reset.
                        if (uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).getRoomNameMap().size() > 0) {
                            if (uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).getRoomNameMap().size() > 0) {
                                uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).setActive(true);
                            } else {
                                uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).setActive(false);
                            }
                        }
                    } else if (bad.equalsIgnoreCase(device.getBusId().substring(device.getBusId().length() - 4)) && sad.equalsIgnoreCase(device.getSlaveId().substring(device.getSlaveId().length() - 3))) {
                        int port = Integer.parseInt(device.getPort1().trim()) - 1;
                        Logger.d(TAG, "Port : " + port);
                        if (String.valueOf(diStatus.charAt(port)).equalsIgnoreCase("0")) {
                            //turn off
                            uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).getRoomNameMap().remove(device.getDeviceUniqueId());
                            Logger.d(TAG, device.getDeviceName() + " of Room " + device.getRoomName() + " sensor is off");
                        } else if (String.valueOf(diStatus.charAt(port)).equalsIgnoreCase("1")) {
                            //turn on
                            setNotification(device.getDeviceId() + "_" + device.getDeviceNumber(), device);
                            uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).getRoomNameMap().put(device.getDeviceUniqueId(), device.getRoomName());
                            uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).setSensorNotificationTime(ConstantUtil.notificationDateTimeFormate());
                            Logger.d(TAG, device.getDeviceName() + " of Room " + device.getRoomName() + " sensor is on");
                        }

                        // The entry is active while any device sharing the key reads 1 on this or
                        // another slave.
                        if (uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).getRoomNameMap().size() > 0) {
                            uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).setActive(true);
                        } else {
                            uniqueDiList.get(device.getDeviceId() + "_" + device.getDeviceNumber()).setActive(false);
                        }
                    }
                } catch (
                        Exception e) {
                    Logger.e("DataController", "setNotificationByPort() " + e.toString());
                }
            }
            // Runs after each message, even when no device matched, and writes the whole map.
            saveAlertInDB();
        } catch (Exception e) {
            Logger.e("DataController", TAG + e.toString());
        }
    }

    /**
     * Saves the current alert notifications in the DB.
     */
    private void saveAlertInDB() {

        Logger.d(TAG, "saveAlertInDB from DataController");
        MyHomeSmartDao.getInstance().addAlertNotificationResponceInDB(uniqueDiList);
    }

    /**
     * Loads the device list from the DB into the singleton if it is empty.
     */
    public void setSingltonInit() {
        //Singleton Object.
        if (Singleton.getInstance().getDeviceList().size() == 0) {
            // Only fills an empty device list, so devices already loaded are kept.
            Singleton.getInstance().setDeviceList(MyHomeSmartDao.getInstance().getList());
        }
    }


    /**
     * Rebuilds the map from scratch on each call and replaces the singleton's mapping, keyed by
     * the short slave id from getOnlySlaveId.
     */
    public void setSlaveGadgetMapping() {
        HashMap<String, ArrayList<Action>> slaveGadgetMapping = new HashMap<>();
        for (Device device : Singleton.getInstance().getDeviceList()) {
            String slaveId;
            String status;

            slaveId = getOnlySlaveId(device.getSlaveId());
            // Digital ports and the slave "DD-000" get a one-character default status; all other
            // ports get three characters.
            if (device.getPort1Method().equalsIgnoreCase("digitalInput") || device.getPort1Method().equalsIgnoreCase("digitalOutput") || device.getSlaveId().equalsIgnoreCase("DD-000"))
                status = "0";
            else
                status = "000";
            if (slaveGadgetMapping.containsKey(slaveId)) {
                ArrayList<Action> deviceInfos = slaveGadgetMapping.get(slaveId);
                Log.d("jas", device.getPort1().substring(1, device.getPort1().length()));
                // The port number is port1 without its first character, for example "x12" gives
                // "12"; the list is re-sorted after each add.
                deviceInfos.add(new Action(device.getPort1().substring(1, device.getPort1().length()), status, device.getPort1Method(), device.getDeviceId(), "0"));
                deviceInfos = ProfileUtil.getSortedActions(deviceInfos);
                slaveGadgetMapping.put(slaveId, deviceInfos);
            } else {

                ArrayList<Action> deviceInfos = new ArrayList<>();
                Log.d("jas", device.getPort1().substring(1, device.getPort1().length()));
                deviceInfos.add(new Action(device.getPort1().substring(1, device.getPort1().length()), status, device.getPort1Method(), device.getDeviceId(), "0"));
                deviceInfos = ProfileUtil.getSortedActions(deviceInfos);
                slaveGadgetMapping.put(slaveId, deviceInfos);
            }
        }
        Singleton.getInstance().setSlaveGadgetMapping(slaveGadgetMapping);
        Log.d("singleton", slaveGadgetMapping.toString());
    }

    /**
     * Any id containing "DA" becomes "DA000", "DD-000" becomes "DD000", and others keep the text
     * after the first hyphen, for example "AB-012" gives "012". With no hyphen, indexOf gives -1,
     * so the whole id is kept.
     */
    private String getOnlySlaveId(String slave) {
        String slaveId;
        if (slave.contains("DA")) {
            slaveId = "DA000";
        } else if (slave.contains("DD-000")) {
            slaveId = "DD000";
        } else {
            slaveId = slave.substring(slave.indexOf("-") + 1, slave.length());
        }
        return slaveId;
    }


    /**
     * Returns a map of all slaves from the DB, keyed by bus id and slave id.
     *
     * @return
     */
    public HashMap<String, String> initSlaveWise() {

        final HashMap<String, String> list = new HashMap<>();
        for (Device device2 : MyHomeSmartDao.getInstance().getSlaveOnlyFromDb()) {
            // Key is busId + ":" + slaveId, as SocketUrl.getSlaveStatusRequest splits it. Duplicate
            // keys keep the last device read.
            list.put(device2.getBusId() + ":" + device2.getSlaveId(), device2.getBusId());
        }
        return list;
    }

    /**
     * Returns the devices from the DB grouped by room, in room order.
     *
     * @return
     */
    public static HashMap<String, ArrayList<Device>> setterDeviceRoomWise() {
        // Groups come from the DB keyed by room id and are reordered by sortList.
        HashMap<String, ArrayList<Device>> list = MyHomeSmartDao.getInstance().getDeviceRoomWiseFromDb();
        return sortList(list);
    }

    /**
     * Loads all devices from the DB, sorted by room, into the singleton.
     *
     * @return
     */
    public ArrayList<Device> setAllDevice() {
        ArrayList<Device> list = MyHomeSmartDao.getInstance().getList();
        // A null or empty list is returned unchanged and the singleton's device list is left as it
        // was.
        if (list != null && list.size() > 0) {
            list = sortRoomAccordingManualRequirement(list);
            Singleton.getInstance().setDeviceList(list);
            Logger.d(TAG, "getDeviceList : " + list);
        }
        return list;
    }

    /**
     * ROOM SORT and DEVICE WISE
     *
     * @return
     */
    private static HashMap<String, ArrayList<Device>> sortList(HashMap<String, ArrayList<Device>> list) {
        HashMap<String, ArrayList<Device>> sortedRoom = new LinkedHashMap<>();

        //Room id 1
        for (Map.Entry<String, ArrayList<Device>> room : list.entrySet()) {
            if (room.getKey().equalsIgnoreCase("01"))
                sortedRoom.put(room.getKey(), room.getValue());
        }
        //Room id 2
        for (Map.Entry<String, ArrayList<Device>> room : list.entrySet()) {
            if (room.getKey().equalsIgnoreCase("02"))
                sortedRoom.put(room.getKey(), room.getValue());
        }
        //Room id 7
        for (Map.Entry<String, ArrayList<Device>> room : list.entrySet()) {
            if (room.getKey().equalsIgnoreCase("07"))
                sortedRoom.put(room.getKey(), room.getValue());
        }

        //Room id 6
        for (Map.Entry<String, ArrayList<Device>> room : list.entrySet()) {
            if (room.getKey().equalsIgnoreCase("06"))
                sortedRoom.put(room.getKey(), room.getValue());
        }
        //Room id 3
        for (Map.Entry<String, ArrayList<Device>> room : list.entrySet()) {
            if (room.getKey().equalsIgnoreCase("03"))
                sortedRoom.put(room.getKey(), room.getValue());
        }
        //Room id 4
        for (Map.Entry<String, ArrayList<Device>> room : list.entrySet()) {
            if (room.getKey().equalsIgnoreCase("04"))
                sortedRoom.put(room.getKey(), room.getValue());
        }
        //Room id 5
        for (Map.Entry<String, ArrayList<Device>> room : list.entrySet()) {
            if (room.getKey().equalsIgnoreCase("05"))
                sortedRoom.put(room.getKey(), room.getValue());
        }
        //Remaining rooms at the end
        for (Map.Entry<String, ArrayList<Device>> room : list.entrySet()) {
            // Keys already placed by the passes above are skipped, so each room appears once.
            if (!sortedRoom.containsKey(room.getKey()))
                sortedRoom.put(room.getKey(), room.getValue());
        }

        return sortedRoom;
    }

    /**
     * Returns devices in the room order 01, 02, 07, 06, 03, 04, 05 and then the rest in their
     * given order; for example room ids [03, 09, 01] give [01, 03, 09]. The caller's list is
     * changed: matched devices are removed from it.
     */
    private ArrayList<Device> sortRoomAccordingManualRequirement(final ArrayList<Device> roomList) {

        final ArrayList<Device> sortedRoomList = new ArrayList<>();

        Thread t = new Thread(new Runnable() {
            public void run() {
                //Room id 1
                for (Device device : roomList) {
                    if (device.getRoomId().equalsIgnoreCase("01"))
                        sortedRoomList.add(device);
                }

                //Room id 2
                for (Device device : roomList) {
                    if (device.getRoomId().equalsIgnoreCase("02"))
                        sortedRoomList.add(device);
                }

                //Room id 7
                for (Device device : roomList) {
                    if (device.getRoomId().equalsIgnoreCase("07"))
                        sortedRoomList.add(device);
                }

                //Room id 6
                for (Device device : roomList) {
                    if (device.getRoomId().equalsIgnoreCase("06"))
                        sortedRoomList.add(device);
                }

                //Room id 3
                for (Device device : roomList) {
                    if (device.getRoomId().equalsIgnoreCase("03"))
                        sortedRoomList.add(device);
                }

                //Room id 4
                for (Device device : roomList) {
                    if (device.getRoomId().equalsIgnoreCase("04"))
                        sortedRoomList.add(device);
                }

                //Room id 5
                for (Device device : roomList) {
                    if (device.getRoomId().equalsIgnoreCase("05"))
                        sortedRoomList.add(device);
                }
                //Remaining rooms at the end
                roomList.removeAll(sortedRoomList);
                sortedRoomList.addAll(roomList);
            }
        });
        t.start();
        // Wait for the sort so the returned list is complete
        try {
            // The caller blocks until the worker finishes; if interrupted, the list may be
            // partial, and the thread's interrupt flag is set again.
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        return sortedRoomList;
    }

    /**
     * Plays sound or vibrates if enabled for the device, then shows the notification.
     *
     * @param deviceTypeId
     * @param device
     */
    private void setNotification(String deviceTypeId, Device device) {

        try {
            // Check Audible or Vibration is checked or not
            ArrayList<Status> notification = Singleton.getInstance().getDiNotiFeedback();
            // Each feedback setting matching the key can play the default notification sound,
            // vibrate for 1000 ms, or both.
            for (Status status : notification) {
                if (status.equals(deviceTypeId)) {

                    if (status.isAudiable()) {
                        try {
                            Uri notification1 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            Ringtone r = RingtoneManager.getRingtone(HomeSmartApplication.getInstance(), notification1);
                            r.play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (status.isVibrantORisChecked()) {
                        final Vibrator vibe = (Vibrator) HomeSmartApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(1000L);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("DataController", TAG + e.toString());
        }

        // Runs even when the feedback loop failed, so the bar alert does not depend on sound or
        // vibration settings.
        setNotificatioInNotificationBar(device);
    }

    /**
     * Shows an alert in the notification bar when no UI listener is registered.
     *
     * @param device
     */
    private void setNotificatioInNotificationBar(Device device) {

        Iterator<?> iterator = HomeSmartApplication.getInstance().getUIListeners(SocketConnectionListener.class).iterator();
        // The bar alert is shown only when no SocketConnectionListener UI listener is registered.
        if (!iterator.hasNext()) {
            try {
                NotificationAlerts notificationAlerts = new NotificationAlerts();
                notificationAlerts.showNotificationAlert(HomeSmartApplication.getInstance(), " Alert from HomeController", "DeviceName : " + device.getDeviceName(), R.drawable.ic_selected_alert,R.drawable.ic_selected_notification);
            } catch (Exception e) {
                Logger.e("", "setNotificatioInNotificationBar : " + e.toString());
            }
        }
    }
}
