package com.syretra.homesmart.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.model.GudgetsModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Shared helpers: packet fields, user permissions, input checks, icons by theme and a few UI
 * actions. "theme" arguments are ThemesUtils indexes: THEME_BLACK uses the ic_selected_* /
 * ic_unselected_* drawables, THEME_BLUE the blue_active_* / blue_deactive_* ones.
 */
public class Util {

    private static final String TAG = "Util";

    /**
     * Lengths of a serial number and of a licence number, as in the sample values that the
     * registration screens prefill (HCVerficationFragment, RestoreRegistrationFragment).
     */
    private static final int SERIAL_NO_LENGTH = 12;
    private static final int LICENSE_NO_LENGTH = 24;
    /**
     * Passwords are sent right-padded to 12 characters and names to 30.
     */
    private static final int PASSWORD_MAX_LENGTH = 12;
    private static final int NAME_MAX_LENGTH = 30;

    /**
     * Admin session timer: started when the admin becomes the current user, restarted on every
     * user interaction, and logs the admin out when it runs out.
     */
    public static android.os.CountDownTimer countdownTimer;

    //region packets

    /**
     * The value of a top-level field as text, objects and arrays as their JSON text (so an object
     * "data" contains "{"). "" when the field is missing or json does not parse.
     */
    public static String getJsonDataByField(String field, String json) {
        try {
            Object value = new JSONObject(json).opt(field);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Splits concatenated packets "{…}{…}" into the top-level JSON objects, counting brace depth
     * outside string literals. Text outside objects and an unfinished last object are dropped.
     */
    public static String[] splitStringWithBraces(String text) {
        ArrayList<String> objects = new ArrayList<>();
        int depth = 0;
        int start = -1;
        boolean inString = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = depth > 0;
            } else if (c == '{') {
                if (depth++ == 0) {
                    start = i;
                }
            } else if (c == '}' && depth > 0) {
                if (--depth == 0) {
                    objects.add(text.substring(start, i + 1));
                }
            }
        }
        return objects.toArray(new String[objects.size()]);
    }

    /**
     * Keeps a registration reply: the whole packet and its sid, bad, sad, cmd and data fields.
     */
    public static void saveJsonInSharedPreference(String json, Context context) {
        HomeSmartPreference preference = HomeSmartPreference.getInstance();
        preference.saveMacRegistrationJson(json);
        preference.saveSID(getJsonDataByField("sid", json));
        preference.saveBAD(getJsonDataByField("bad", json));
        preference.saveSAD(getJsonDataByField("sad", json));
        preference.saveCMD(getJsonDataByField("cmd", json));
        preference.saveDATA(getJsonDataByField("data", json));
    }

    /**
     * Java-style array text, e.g. [1, 2, 3]; read back by toIntArray.
     */
    public static String toStringArray(int[] values) {
        return java.util.Arrays.toString(values);
    }

    /**
     * Parses the text written by toStringArray.
     */
    public static int[] toIntArray(String text) {
        String list = text.replace("[", "").replace("]", "").trim();
        if (list.isEmpty()) {
            return new int[0];
        }
        String[] items = list.split(",");
        int[] values = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            values[i] = Integer.parseInt(items[i].trim());
        }
        return values;
    }

    /**
     * Same as ConstantUtil.splitStringEvery.
     */
    public static String[] splitEqualLength(String text, int length) {
        return ConstantUtil.splitStringEvery(text, length);
    }

    //endregion

    //region user permissions

    /**
     * The permission list of a user as a JSON array of strings: the device flag, the setting flag
     * and then the device identifiers the user may see, e.g. ["1","0","3","7"].
     */
    public static String getdevicesId(String deviceFlag, String settingFlag, ArrayList<String> deviceIdentifiers) {
        ArrayList<String> list = new ArrayList<>();
        list.add(deviceFlag);
        list.add(settingFlag);
        list.addAll(deviceIdentifiers);
        return new Gson().toJson(list);
    }

    /**
     * The strings of a JSON array such as getdevicesId builds; empty when json does not parse.
     */
    public static ArrayList<String> convertJsonToModel(String json) {
        ArrayList<String> list = null;
        try {
            list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(TAG, "convertJsonToModel " + e.toString());
        }
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * Splits a getdevicesId list: key 1 holds the device identifiers, key 2 the two flags (device,
     * setting). A list without the flags has neither key.
     */
    public static HashMap<Integer, ArrayList<Integer>> getDeviceAndSettingSeperated(ArrayList<String> list) {
        HashMap<Integer, ArrayList<Integer>> map = new HashMap<>();
        if (list.size() < 2) {
            return map;
        }
        ArrayList<Integer> settings = new ArrayList<>();
        settings.add(Integer.parseInt(list.get(0).trim()));
        settings.add(Integer.parseInt(list.get(1).trim()));
        ArrayList<Integer> devices = new ArrayList<>();
        for (String identifier : list.subList(2, list.size())) {
            devices.add(Integer.parseInt(identifier.trim()));
        }
        map.put(1, devices);
        map.put(2, settings);
        return map;
    }

    /**
     * The ConstantUtil.DefaultUserType value of a (space padded) user name, e.g. "guest      "
     * gives "1"; "" for any other name.
     */
    public static String getUserType(String userName) {
        for (ConstantUtil.DefaultUserType type : ConstantUtil.DefaultUserType.values()) {
            if (type.name().equalsIgnoreCase(userName.trim())) {
                return String.valueOf(type.getValue());
            }
        }
        return "";
    }

    /**
     * The room's gadgets with the digital input (sensor) gadgets after the others, each group by
     * device name.
     */
    public static ArrayList<GudgetsModel> isDeviceTypeDI(ArrayList<GudgetsModel> gadgets) {
        ArrayList<GudgetsModel> outputs = new ArrayList<>();
        ArrayList<GudgetsModel> inputs = new ArrayList<>();
        for (GudgetsModel gadget : gadgets) {
            if (ConstantUtil.DIGITALINPUT.equalsIgnoreCase(gadget.getPort1Method())) {
                inputs.add(gadget);
            } else {
                outputs.add(gadget);
            }
        }
        Collections.sort(outputs, GudgetsModel.ThreeItemModelComparator);
        Collections.sort(inputs, GudgetsModel.ThreeItemModelComparator);
        outputs.addAll(inputs);
        return outputs;
    }

    /**
     * Days Monday..Sunday selected by a repeat type: WEEKDAYS Monday to Friday, WEEKENDS Saturday
     * and Sunday, DAILY all, WEEKLY none (the user picks them).
     */
    public static boolean[] getSelectableDaysByRepeatType(int repeatType) {
        boolean[] days = new boolean[7];
        for (int i = 0; i < days.length; i++) {
            switch (repeatType) {
                case ConstantUtil.WEEKDAYS:
                    days[i] = i < 5;
                    break;
                case ConstantUtil.WEEKENDS:
                    days[i] = i >= 5;
                    break;
                case ConstantUtil.DAILY:
                    days[i] = true;
                    break;
                default:
                    days[i] = false;
                    break;
            }
        }
        return days;
    }

    //endregion

    //region input checks

    /**
     * ConstantUtil.VALID for a serial number of SERIAL_NO_LENGTH capital letters and digits,
     * otherwise the message to show.
     */
    public static String serialNumberValidityCheck(String serialNo) {
        if (serialNo.length() != SERIAL_NO_LENGTH) {
            return "Invalid Length";
        }
        if (!serialNo.equals(serialNo.toUpperCase())) {
            return "Letters Should be Capital in Serial Number";
        }
        if (!serialNo.matches("[A-Z0-9]+")) {
            return "Invalid Serial Number";
        }
        return ConstantUtil.VALID;
    }

    public static boolean isValidateSerialNo(String serialNo) {
        return serialNo.length() == SERIAL_NO_LENGTH;
    }

    public static boolean isValidateLicenseNo(String licenseNo) {
        return licenseNo.length() == LICENSE_NO_LENGTH;
    }

    /**
     * Not blank and no longer than the 30 characters a name is sent in.
     */
    public static boolean isValidateName(String name) {
        return !name.trim().isEmpty() && name.length() <= NAME_MAX_LENGTH;
    }

    /**
     * Ten digits, the number without the "+91" prefix.
     */
    public static boolean isValidatePhoneNo(String phone) {
        return phone.matches("\\d{10}");
    }

    /**
     * One to 12 characters, the length a password is sent in.
     */
    public static boolean isValidatePassword(String password) {
        return !password.isEmpty() && password.length() <= PASSWORD_MAX_LENGTH;
    }

    public static boolean isValidEmaillId(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A dotted IPv4 address.
     */
    public static boolean isValidIP(String ip) {
        return Patterns.IP_ADDRESS.matcher(ip).matches();
    }

    //endregion

    //region icons

    /**
     * Bottom tab icon: 0 home, 1 profile, 2 privacy (security), 3 setting, 4 alert.
     */
    public static int getTabIconIdByCode(int code, boolean isSelected, int theme) {
        boolean blue = theme == ThemesUtils.THEME_BLUE;
        switch (code) {
            case 0:
                return blue ? (isSelected ? R.drawable.blue_active_home : R.drawable.blue_deactive_home)
                        : (isSelected ? R.drawable.ic_selected_home : R.drawable.ic_unselected_home);
            case 1:
                return blue ? (isSelected ? R.drawable.blue_active_profile : R.drawable.blue_deactive_profile)
                        : (isSelected ? R.drawable.ic_selected_profile : R.drawable.ic_unselected_profile);
            case 2:
                return blue ? (isSelected ? R.drawable.blue_active_privacy : R.drawable.blue_deactive_privacy)
                        : (isSelected ? R.drawable.ic_selected_privacy : R.drawable.ic_unselected_privacy);
            case 3:
                return blue ? (isSelected ? R.drawable.blue_active_setting : R.drawable.blue_deactive_setting)
                        : (isSelected ? R.drawable.ic_selected_setting : R.drawable.ic_unselected_setting);
            default:
                return blue ? (isSelected ? R.drawable.blue_active_alert : R.drawable.blue_deactive_alert)
                        : (isSelected ? R.drawable.ic_selected_alert : R.drawable.ic_unselected_alert);
        }
    }

    /**
     * Alert tab icon marking unseen notifications.
     */
    public static int getNotificationTabIconIdByCode(int theme) {
        return theme == ThemesUtils.THEME_BLUE ? R.drawable.blue_noti_notification : R.drawable.ic_noti_notification;
    }

    /**
     * Icon of a room (two-digit room id) or of a gadget (three-digit device id): 050 curtain, 051
     * and 101 light, 052 door latch, 151 and 152 air conditioner, 503 gas, 506 panic, any other a
     * switch.
     */
    public static int getIconIdByCode(String code, boolean isSelected, int theme) {
        boolean blue = theme == ThemesUtils.THEME_BLUE;
        if (code.length() <= 2) {
            return blue ? (isSelected ? R.drawable.blue_active_room : R.drawable.blue_deactive_room)
                    : (isSelected ? R.drawable.ic_selected_room : R.drawable.ic_unselected_room);
        }
        switch (code) {
            case ConstantUtil.CURTAIN_ID:
                return blue ? (isSelected ? R.drawable.blue_active_curtain : R.drawable.blue_deactive_curtain)
                        : (isSelected ? R.drawable.ic_selected_curtain : R.drawable.ic_unselected_curtain);
            case "051":
            case ConstantUtil.LUTRON_LIGHT_ID:
                return blue ? (isSelected ? R.drawable.blue_active_light : R.drawable.blue_deactive_light)
                        : (isSelected ? R.drawable.ic_selected_light : R.drawable.ic_unselected_light);
            case ConstantUtil.DOOR_LATCH:
                return blue ? (isSelected ? R.drawable.blue_active_door_latch : R.drawable.blue_deactive_door_latch)
                        : (isSelected ? R.drawable.ic_selected_door_latch : R.drawable.ic_unselected_door_latch);
            case "151":
            case ConstantUtil.LG_HVAC_ID:
                return blue ? (isSelected ? R.drawable.blue_active_ac : R.drawable.blue_deactive_ac)
                        : (isSelected ? R.drawable.ic_selected_ac : R.drawable.ic_unselected_ac);
            case ConstantUtil.GAS:
                return blue ? (isSelected ? R.drawable.blue_active_gas : R.drawable.blue_deactive_gas)
                        : (isSelected ? R.drawable.ic_selected_gas : R.drawable.ic_unselected_gas);
            case "506":
                return blue ? (isSelected ? R.drawable.blue_active_panic : R.drawable.blue_deactive_panic)
                        : (isSelected ? R.drawable.ic_selected_panic : R.drawable.ic_unselected_panic);
            default:
                return blue ? (isSelected ? R.drawable.blue_active_switch : R.drawable.blue_deactive_switch)
                        : (isSelected ? R.drawable.ic_selected_switch : R.drawable.ic_unselected_switch);
        }
    }

    /**
     * Icon of a home profile: 1 reaching home, 2 leaving home, 3 house keeping (morning), 4
     * night time, any other the profile tab icon.
     */
    public static int getHomeProfileIconIdByCode(int profileId, boolean isActive, int theme) {
        boolean blue = theme == ThemesUtils.THEME_BLUE;
        switch (profileId) {
            case 1:
                return blue ? (isActive ? R.drawable.blue_active_arriving : R.drawable.blue_deactive_arriving)
                        : (isActive ? R.drawable.ic_selected_arriving : R.drawable.ic_unselected_arriving);
            case 2:
                return blue ? (isActive ? R.drawable.blue_active_leaving : R.drawable.blue_deactive_leaving)
                        : (isActive ? R.drawable.ic_selected_leaving : R.drawable.ic_unselected_leaving);
            case 3:
                return blue ? (isActive ? R.drawable.blue_active_morning : R.drawable.blue_deactive_morning)
                        : (isActive ? R.drawable.ic_selected_morning : R.drawable.ic_unselected_morning);
            case 4:
                return blue ? (isActive ? R.drawable.blue_active_night : R.drawable.blue_deactive_night)
                        : (isActive ? R.drawable.ic_selected_night : R.drawable.ic_unselected_night);
            default:
                return getTabIconIdByCode(1, isActive, theme);
        }
    }

    /**
     * Toolbar icon telling whether the HC is reached on the local network or through the cloud.
     */
    public static int getSocketConnectivityIcon(boolean isConnectedToLocalNetwork, int theme) {
        if (theme == ThemesUtils.THEME_BLUE) {
            return isConnectedToLocalNetwork ? R.drawable.blue_local_network : R.drawable.blue_cloud_network;
        }
        return isConnectedToLocalNetwork ? R.drawable.ic_local_network : R.drawable.ic_cloud_network;
    }

    /**
     * The drawable of the applied theme for an icon key string (R.string.icon_*); 0 for an
     * unknown key.
     */
    public static int getIconByIdViaTheme(int iconKey) {
        boolean blue = ThemesUtils.getAppliedTheme() == ThemesUtils.THEME_BLUE;
        if (iconKey == R.string.icon_back_navigation) {
            return blue ? R.drawable.blue_back_navigation : R.drawable.ic_back_navigation;
        }
        return 0;
    }

    /**
     * AC mode icon: 1 cool, 2 dry, 3 fan, 4 auto, 5 heat; 0 (no icon) for any other mode.
     */
    public static int getAcModeIcon(int mode) {
        switch (mode) {
            case 1:
                return R.drawable.ic_ac_mode_cool;
            case 2:
                return R.drawable.ic_ac_mode_dry;
            case 3:
                return R.drawable.ic_ac_mode_fan;
            case 4:
                return R.drawable.ic_ac_mode_auto;
            case 5:
                return R.drawable.ic_ac_mode_heat;
            default:
                return 0;
        }
    }

    /**
     * Icon of a door unit log event by its description: a missed call, a call or bell, a door
     * opening, or any other event.
     */
    public static int getDuIconByName(String name) {
        String event = name.toLowerCase();
        if (event.contains("miss")) {
            return R.drawable.miscall;
        } else if (event.contains("call") || event.contains("bell") || event.contains("ring")) {
            return R.drawable.ic_du_call;
        } else if (event.contains("door") || event.contains("unlock") || event.contains("latch")) {
            return R.drawable.ic_du_door;
        }
        return R.drawable.ic_du_log;
    }

    //endregion

    //region UI actions

    /**
     * Hides the soft keyboard of the activity.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Closes the activity's task and ends the process.
     */
    public static void onKillApp(Activity activity) {
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }

    /**
     * (Re)starts the admin session timer for the logout time setting; when it runs out the admin
     * is logged out (switch-user logout request).
     */
    public static void countdownTimerOperation(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                endTimer();
                countdownTimer = new android.os.CountDownTimer(HomeSmartPreference.getInstance().getLogoutTime(), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        Logger.wrtOnFil(TAG, "Admin session over, sending logout");
                        countdownTimer = null;
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getSwitchUserLogoutData()));
                    }
                };
                countdownTimer.start();
            }
        });
    }

    /**
     * Stops the admin session timer.
     */
    public static void endTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * On a background thread, uploads the file fileName of the directory dirPath by anonymous FTP
     * to the root of the door unit (isDoorUnit) or of the HC. The result reaches the
     * FtpFirmwareFileUploadListner listeners.
     */
    public static void uploadFileViaFTP(String fileName, String dirPath, final boolean isDoorUnit) {
        final File file = new File(dirPath, fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String server = isDoorUnit ? HomeSmartPreference.getInstance().getDuIp("")
                        : HomeSmartPreference.getInstance().getBoxIp("");
                try {
                    new FTPFileUpload(HomeSmartApplication.getInstance()).uploadSingleFile(server, 21, "anonymous", "", "/", file);
                } catch (Exception e) {
                    Logger.e(TAG, "uploadFileViaFTP " + e.toString());
                }
            }
        }).start();
    }

    //endregion
}
