/*
 * Holds process-wide app state: the provisioned device list and maps derived from it, a table from
 * device-type id to display name, digital-input devices with their feedback settings, and the
 * known users. Several getters fill an empty cache on first use from DataController or
 * HomeSmartPreference, so what they return depends on what those hold at call time. The instance
 * is created when the class loads, and its constructor reads string resources through
 * HomeSmartApplication, so that application instance must already exist. clearSinglton drops the
 * instance, and the next getInstance builds a new one with every field reset.
 */
package com.syretra.homesmart.singleton;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.model.DeviceGadgetList;
import com.syretra.homesmart.model.Profiles.Action;
import com.syretra.homesmart.model.Status;
import com.syretra.homesmart.model.User;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.utils.HomeSmartPreference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Singleton {
    /**
     * Created when the class loads; getInstance recreates it only after clearSinglton has set it
     * to null.
     */
    private static Singleton _instance = new Singleton();
    private DeviceGadgetList deviceGadgetList = new DeviceGadgetList();
    private static final String TAG = "Singleton";
    private ArrayList<Device> deviceList = new ArrayList<>();
    /**
     * Devices grouped by keys from DataController.setterDeviceRoomWise, built lazily by
     * getDeviceRoomWise.
     */
    private HashMap<String, ArrayList<Device>> deviceRoomWise = new HashMap<>();
    /**
     * Slave keys mapped to strings from DataController.initSlaveWise. SingltonLoadingRequester
     * builds slave status requests from these keys.
     */
    private HashMap<String, String> slaveList = new HashMap<>();
    private HashMap<String, String> roomList = new HashMap<>();
    /**
     * Three-character device-type ids, plus "rfu", mapped to localized display names; the
     * constructor fills it once per instance.
     */
    private HashMap<String, String> deviceNameMap = new HashMap<>();
    private HashMap<String, ArrayList<Action>> slaveGadgetMapping = new HashMap<>();
    private ArrayList<Device> diDeviceList = new ArrayList<>();
    /**
     * Per-device notification toggles, mirrored as JSON in HomeSmartPreference by
     * setDIFeedBackStatus.
     */
    private ArrayList<Status> diNotificationStatus = new ArrayList<>();
    /**
     * Action feedback entries, mirrored as JSON in HomeSmartPreference by
     * setDIActionFeedBackStatus.
     */
    private ArrayList<Status> diActionStatus = new ArrayList<>();
    private ArrayList<User> users = new ArrayList<>();
    private User currentUser;
    private User guestUser;


    private String provisionFilename;

    public String getProvision_filename() {
        return provisionFilename;
    }

    public void setProvision_filename(String provision_filename) {
        this.provisionFilename = provision_filename;
    }

    private Singleton() {
        getDeviceNameById();
    }

    public static Singleton getInstance() {
        if (_instance == null) {
            _instance = new Singleton();
        }

        return _instance;
    }

    public static void clearSinglton() {
        _instance = null;
    }


    /**
     * Names are read from the app's resources when this runs. Calling it again overwrites the same
     * keys rather than adding entries.
     */
    public void getDeviceNameById() {

        deviceNameMap.put("001", HomeSmartApplication.getInstance().getResources().getString(R.string.geyser));
        deviceNameMap.put("002", HomeSmartApplication.getInstance().getResources().getString(R.string.entertainment));
        deviceNameMap.put("003", HomeSmartApplication.getInstance().getResources().getString(R.string.one_min));
        deviceNameMap.put("052", HomeSmartApplication.getInstance().getResources().getString(R.string.door_latch));
        deviceNameMap.put("004", HomeSmartApplication.getInstance().getResources().getString(R.string.ac));
        deviceNameMap.put("005", HomeSmartApplication.getInstance().getResources().getString(R.string.digital_tigger));
        deviceNameMap.put("050", HomeSmartApplication.getInstance().getResources().getString(R.string.curtain));
        deviceNameMap.put("051", HomeSmartApplication.getInstance().getResources().getString(R.string.hybrid_light));

        deviceNameMap.put("101", HomeSmartApplication.getInstance().getResources().getString(R.string.lutron_light));
        deviceNameMap.put("151", HomeSmartApplication.getInstance().getResources().getString(R.string.toshiba_hvac));
        deviceNameMap.put("152", HomeSmartApplication.getInstance().getResources().getString(R.string.lg_hvac));

        deviceNameMap.put("501", HomeSmartApplication.getInstance().getResources().getString(R.string.smokeinput));
        deviceNameMap.put("502", HomeSmartApplication.getInstance().getResources().getString(R.string.alarm_input));
        deviceNameMap.put("503", HomeSmartApplication.getInstance().getResources().getString(R.string.gas_input));
        deviceNameMap.put("504", HomeSmartApplication.getInstance().getResources().getString(R.string.door_bell));
        deviceNameMap.put("505", HomeSmartApplication.getInstance().getResources().getString(R.string.fire_input));
        deviceNameMap.put("506", HomeSmartApplication.getInstance().getResources().getString(R.string.panic_switch));
        deviceNameMap.put("507", HomeSmartApplication.getInstance().getResources().getString(R.string.pin_input));

        deviceNameMap.put("006", HomeSmartApplication.getInstance().getResources().getString(R.string.set_top_box));
        deviceNameMap.put("007", HomeSmartApplication.getInstance().getResources().getString(R.string.show_case));
        deviceNameMap.put("008", HomeSmartApplication.getInstance().getResources().getString(R.string.alarm));
        deviceNameMap.put("508", HomeSmartApplication.getInstance().getResources().getString(R.string.magnatic_contact));
        deviceNameMap.put("rfu", HomeSmartApplication.getInstance().getResources().getString(R.string.reserved));
        deviceNameMap.put("009", HomeSmartApplication.getInstance().getResources().getString(R.string.fan));
        deviceNameMap.put("010", HomeSmartApplication.getInstance().getResources().getString(R.string.washing_machine));

        deviceNameMap.put("011", HomeSmartApplication.getInstance().getResources().getString(R.string.multipurpose));
    }

    /**
     * When the list is empty, DataController.setAllDevice is asked to populate it, and the field
     * is read after that call. A list installed during the call is therefore the one returned, and
     * if it stays empty the next call tries again.
     */
    public ArrayList<Device> getDeviceList() {
        if (deviceList.size() == 0) {
            DataController.getInstance().setAllDevice();
        }
        return deviceList;
    }

    public void setDeviceList(ArrayList<Device> deviceList) {
        this.deviceList = deviceList;
    }


    public HashMap<String, String> getDeviceNameMap() {
        return deviceNameMap;
    }

    /**
     * Same lazy pattern: an empty map triggers a rebuild on every call until a rebuild yields
     * entries.
     */
    public HashMap<String, ArrayList<Device>> getDeviceRoomWise() {
        if (deviceRoomWise.size() == 0) {
            deviceRoomWise = DataController.setterDeviceRoomWise();
        }
        return deviceRoomWise;
    }

    /**
     * Same lazy rebuild, from DataController.initSlaveWise. Callers receive the cached map itself,
     * so one caller's changes are seen by every later caller.
     */
    public HashMap<String, String> getSlaveList() {
        if (slaveList.size() == 0) {
            slaveList = DataController.getInstance().initSlaveWise();
        }
        return slaveList;
    }

    public HashMap<String, String> getRoomList() {
        return roomList;

    }

    public void setRoomList(HashMap<String, String> roomList) {
        this.roomList = roomList;
    }

    public HashMap<String, ArrayList<Action>> getSlaveGadgetMapping() {
        if (slaveGadgetMapping.size() == 0) {
        }
        return slaveGadgetMapping;
    }

    public void setSlaveGadgetMapping(HashMap<String, ArrayList<Action>> slaveGadgetMapping) {
        this.slaveGadgetMapping = slaveGadgetMapping;
    }

    /**
     * The DI list is filtered from the device list only while it is empty. Both feedback setters
     * run on every call, each loading its state from preferences or seeding it.
     */
    public ArrayList<Device> getDiDeviceList() {
        if (diDeviceList.isEmpty()) {
            getDiGadgetList();
        }
        setDIFeedBackStatus();
        setDIActionFeedBackStatus(HomeSmartApplication.getInstance());

        return diDeviceList;
    }

    public void setDiDeviceList(ArrayList<Device> diDeviceList) {
        this.diDeviceList = diDeviceList;
    }

    /**
     * Keeps devices whose port1 method is digitalInput, ignoring case; each device must have a
     * non-null port1 method or this throws. The stored DI list is the same object being filled, so
     * after the loop it holds every match. With no devices, nothing is stored.
     */
    private ArrayList<Device> getDiGadgetList() {
        ArrayList<Device> list = new ArrayList<>();

        for (Device s : getInstance().getDeviceList()) {
            if (s.getPort1Method().equalsIgnoreCase("digitalInput")) {
              list.add(s);
            }
            getInstance().setDiDeviceList(list);
        }

        return list;
    }

    public void setDIFeedBackStatus() {



        // A stored value shorter than three characters counts as absent, so "" or an empty JSON
        // array "[]" (length 2) leads to a rebuild. One entry per DI device is appended to the
        // current list, with id "deviceId_deviceNumber" (e.g. "501_2") and both flags false. The
        // whole list is then saved back.
        if (HomeSmartPreference.getInstance().getNotificationFeedback().length() < 3) {
            for (Device device : diDeviceList) {
                diNotificationStatus.add(new Status(device.getDeviceName(), device.getDeviceId() + "_" + device.getDeviceNumber(), false, false));
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<Status>>() {
            }.getType();

            String json = gson.toJson(diNotificationStatus, type);
            HomeSmartPreference.getInstance().setNotificationFeedback(json);

        } else {
            // Otherwise the stored JSON replaces the in-memory list, so preference changes take
            // effect on the next call.
            Gson gson = new Gson();
            Type type = new TypeToken<List<Status>>() {
            }.getType();
            diNotificationStatus = gson.fromJson(HomeSmartPreference.getInstance().getNotificationFeedback(), type);
        }



    }

    public void setDIActionFeedBackStatus(Context context) {
        // Same three-character rule. The two string arrays are paired by index, so the description
        // array must be at least as long as the titles array.
        if (HomeSmartPreference.getInstance().getActionFeedback().length() < 3) {
            String[] titles = context.getResources().getStringArray(R.array.action_feedback_title_list);
            String[] titlesDescription = context.getResources().getStringArray(R.array.action_feedback_title_description_list);
            for (int j = 0; j < titles.length; j++) {
                diActionStatus.add(new Status(titles[j], titlesDescription[j], false));
            }

            Gson gson = new Gson();
            Type type = new TypeToken<List<Status>>() {
            }.getType();

            String json = gson.toJson(diActionStatus, type);
            HomeSmartPreference.getInstance().setActionFeedback(json);
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Status>>() {
            }.getType();
            diActionStatus = gson.fromJson(HomeSmartPreference.getInstance().getActionFeedback(), type);
        }

    }

    public ArrayList<Status> getDiNotiFeedback() {
        return diNotificationStatus;
    }

    public List<Map.Entry<String, ArrayList<Device>>> getGudgetTypeList(String id) {


        return null;
    }


    public ArrayList<Status> getDiActionFeedback() {
        return diActionStatus;
    }

    public DeviceGadgetList getDeviceGadgetList() {
        return deviceGadgetList;
    }

    public void setDeviceGadgetList(DeviceGadgetList deviceGadgetList) {
        this.deviceGadgetList = deviceGadgetList;
    }

    public void setUsers(ArrayList<User> u) {
        users = u;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public User getGuestUser() {
        return guestUser;
    }

    public void setGuestUser(User guestUser) {
        this.guestUser = guestUser;
    }


}
