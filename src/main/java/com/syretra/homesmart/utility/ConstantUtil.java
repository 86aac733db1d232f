/*
 * Gathers app-wide constants (protocol codes, storage paths, preference and bundle keys, status
 * enums) together with static helpers for dates, connectivity, device identifiers, resources and
 * one small UI behaviour. Several fields are mutable statics that act as process-wide flags, read
 * and written by other code. Most helpers only compute a return value from their arguments or from
 * system services. getDeviceUuid also writes its result to HomeSmartPreference, and
 * setShowHidePassword attaches listeners to the views it receives. The two diff helpers share one
 * packing convention, closed by ENDINT.
 */
package com.syretra.homesmart.utility;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.utils.HomeSmartPreference;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ConstantUtil {

	/**
	 * Mutable process-wide flag with no initializer, so it reads false until other code sets it.
	 */
	public static boolean isProvisionFileParsedAndSaved;
    private static final int UUID_SIZE = 16;

    public static final String KEY_STATUS = "status_result";
    public static final String KEY_TYPE = "type";
    public static final String KEY_REASON = "reason";
    public static final String KEY_REQUEST = "request";
    public static final String KEY_DATA = "data";
    public static final String KEY_DATE = "date";

    public static final String KEY_NAME = "name";
    public static final String KEY_IMEI_NUMBER = "imei_no";
    public static final String KEY_SERIAL_NUMBER = "serial_no";
    public static final String KEY_MOBILE_NUMBER = "mobile_no";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_PRODUCT_NAME = "product_name";

    public static final String TYPE_REQUEST = "Request";
    public static final String TYPE_RESPONSE = "Response";

    /**
     * Holds the same value as SPLITER_STR below, so the two are interchangeable as separators.
     */
    public static final String splitKey = ":";
    public static final String BELL_RINGING = "900000190000000001000087021";

    public static final String authorization = "Basic Og==";
    public static final String URL_COMMAN = "";
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
    public static final String GET = "GET";
    public static final String PUT = "PUT";
    public static final String ACCESS_TOKEN = "test";
    public static final String SPLITER_STR = ":";
    /**
     * Holds the single Unicode character U+2103, the degree-Celsius sign, rather than a degree
     * symbol followed by a C.
     */
    public static final String CELCIUS_STRING="\u2103";

    /**
     * Built once, when the class loads, from the external storage directory at that moment.
     * DU_FTP_PATH and APP_FILE_PATH end up with the same value, and neither has a trailing
     * separator.
     */
    public static final String DU_FTP_PATH = Environment.getExternalStorageDirectory() +
            "/ftp";
    public static final String APP_FILE_PATH = Environment.getExternalStorageDirectory() + "/ftp";
    public static final String APP_LOGS = "Logs";


    /**
     * Ends with a separator, so callers can append a file name directly without adding one.
     */
    public static final String EXTERNAL_PATH1 = Environment
            .getExternalStorageDirectory() + File.separator;

    public static final String EXTERNAL_PATH = Environment
            .getExternalStorageDirectory() + File.separator + "Home Smart/";

    /**
     * Has no trailing separator, which is why EXTERNAL_PATH_BACKUP inserts File.separator before
     * its folder name; the backup path itself does end in a slash.
     */
    public static final String EXTERNAL_PATH_ROOT = Environment
            .getExternalStorageDirectory() + File.separator + "sam";
    public static final String EXTERNAL_PATH_BACKUP = EXTERNAL_PATH_ROOT
            + File.separator + "DefaultProfile/";

    public static final String SOFTOUTPUT = "softOutput";
    public static final String ANALOGINPUT = "analogInput";
    public static final String ANALOGOUTPUT = "analogeOutput";
    public static final String DIGITALINPUT = "digitalInput";
    public static final String DIGITALOUTPUT = "digitalOutput";

    public static final String NORMAL = "Normal";
    public static final String HYBRID = "Hybrid";

    public static final int SURFACE_HEIGHT = 290;
    /**
     * Here Defining Default Position of Room and sub List. Offline
     */
    public static final int DEFAULT_POSITION_OF_ROOM_LAYOUT = 10;
    /**
     * Here Defining Default Profile Path Of Remote purpose
     */
    public static final String REMOTE_DEFAULT_PROFILE_PATH = "DefaultProfile";
    /**
     * Enable/Disable profile
     */
    public static final int ENABLE = 1;
    public static final int DISABLE = 0;
    /**
     * Connected Network Type
     */
    public static boolean isConnectedToLocalNetwork = false;
    public static final int CURRENT_USER_REQUEST_CODE = 10;
    public static final String PROVISION="provision";
    public static final String GENERICPWD="1234#a      ";

    // Tag which used for Provision file parsing.
    public static final String ID = "id";
    public static final String TITLE = "Title";
    public static final String DEVICE = "device";
    /**
     * Provision Profile Types
     */
    public static final int IMMEDIATE = 0;
    public static final int SCHEDULE = 1;
    public static final int DELAY = 2;
    public static final int USER_LENGTH = 21;
    /**
     * Bundle Key
     */
    public static final String SELECTED_PROFILE = "SELECTED_PROFILE";
    public static final String SELECTED_PROFILE_NAME = "SELECTED_PROFILE_NAME";
    public static final String SELECTED_PROFILE_TIME = "SELECTED_PROFILE_TIME";
    /**
     * These codes are Strings so that their leading zeros survive: "00" and "0000" would both
     * collapse to 0 as ints.
     */
    public static final String SEQUENCE_NUMBER_STRING = "00";
    public static final String RFU_STRING = "0000";
    public static final String ACK_STRING = "0";
    public static final String SAD_TODO = "FF";
    public static final String PORT_240 = "240";
    public static final String PORT_244 = "244";
    /**
     * FOUR to SEVEN and ONE to THREE are zero-padded two-character strings, not numbers, so "05"
     * and "5" do not match when compared as text.
     */
    public static final String FIVE = "05";
    public static final String FOUR = "04";
    public static final String SEVEN = "07";
    public static final String SIX = "06";

    public static final String ONE = "01";
    public static final String TWO = "02";
    public static final String THREE = "03";
    public static final String LUTRON = "LUTRON";
    public static final String UCS = "UCS";
    public static final String LGHVAC = "LGHVAC";
    public static final String EXIT = "exit";


    public static final String OLD = "OLD_";

    /**
     * 60 * 1000 gives 60000, which is one minute when read as milliseconds.
     */
    public static final long REFRESH_TIME = 60 * 1000;
    public static final String G = "G";
    public static final String DIFF = "DiffFile";
    public static final String SCH_DIFF = "SchDiffFile";
    public static final String IMMED_DIFF = "ImmDiffFile";
    public static final String PROF_DATA = "ProfData";
    /**
     * LGHVAC_DO to LGHVAC_VENT are consecutive indexes 0 to 5, so code that reads these controls
     * by position depends on this order staying the same.
     */
    public static final int LGHVAC_DO = 0;
    public static final int LGHVAC_TEMP = 1;
    public static final int LGHVAC_FAN_SPEED = 2;
    public static final int LGHVAC_MODE = 3;
    public static final int LGHVAC_SWING = 4;
    public static final int LGHVAC_VENT = 5;
    /**
     * The gadget type codes (TYPE_SIMPLE_GUDGET, TYPE_THIRDPARTY, TYPE_CURTAIN_GUDGET,
     * TYPE_AC_GUDGET) take 0 to 3. GUDGET_ADAPTER and ROOM_ADAPTER reuse 1 and 0 as a separate
     * set, so values from the two sets must not be mixed.
     */
    public static final int TYPE_SIMPLE_GUDGET = 0;
    public static final int TYPE_THIRDPARTY = 1;
    public static final int GUDGET_ADAPTER = 1;
    public static final int ROOM_ADAPTER = 0;

    public static final int TYPE_CURTAIN_GUDGET = 2;
    public static final int TYPE_AC_GUDGET = 3;


    public static final String RES_DO_DI_AO_AI = "8004";

    public static final String KEYPAD_SAD = "00";

    public static final String SID = "9000";

    /**
     * SID_DU_USING_HC and SID_DU hold the same value, so a received value cannot tell these two
     * cases apart.
     */
    public static final String SID_DU_USING_HC = "9001";
    public static final String SID_DU = "9001";
    /**
     * Kept as a four-character string with a leading zero, unlike GET_KEYPAD_USER_COMMON_RESPONSE
     * below, which is an int.
     */
    public static final String GET_KEYPAD_USERS_MSG_LENGTH = "0027";
    public static final int GET_KEYPAD_USER_COMMON_RESPONSE = 26;
    public static final String LUTRON_LIGHT_ID = "101";


    /**
     * These ids are three-digit strings that keep their leading zeros. Door_latch_id further down
     * starts with the same value as DOOR_LATCH but can be reassigned.
     */
    public static final String DOOR_LATCH = "052";
    public static final String CURTAIN_ID = "050";
    public static final String GAS = "503";
    public static final String LG_HVAC_ID = "152";

    public static final String GUEST_CONFIG = "guest_config";
    public static final String BACKUP_RESTORE="Back Up For HC";
    public static final String KEYPAD_ACTION = "KEYPAD_ACTION";

    /**
     * Not valid JSON as a whole. A "data:" prefix comes before a JSON object whose keys "01" to
     * "08" alternate between an id ("01" to "04") and the profile name that goes with it, so a
     * parser must strip the prefix first.
     */
    public static final String FIX_FIRST_FOUR_PROFILE_STRING ="data:{\"01\":\"01\",\"02\":\"Arrivig\",\"03\":\"02\",\"04\":\"Leaving\",\"05\":\"03\",\"06\":\"Morning\",\"07\":\"04\",\"08\":\"Night\"}";

    /**
     * IMMED_TXT and SCHED_TXT are DOWNLOAD_IMMED_TXT and DOWNLOAD_SCHED_TEXT with ".txt" appended;
     * DELAY_TXT has no counterpart without the extension.
     */
    public static final String IMMED_TXT = "ImmedProfData.txt";
    public static final String SCHED_TXT = "SchedProfData.txt";
    public static final String DELAY_TXT = "DelayProfData.txt";
    public static final String DOWNLOAD_IMMED_TXT = "ImmedProfData";
    public static final String DOWNLOAD_SCHED_TEXT = "SchedProfData";
    public static final String PORT_PROV = "Port_prov.txt";
    
	/**
	 * port number
	 */
	public static final int UDP_PORT = 2001;

    public static final String DHCP_ENABLE = "1";

    /**
     * If profile is immediate profile .
     */
    public static final String IMMEDIATE_SUB_PROFILE = "Immediate";
    /**
     * 1000 * 60 * 5 gives 300000, which is five minutes when read as milliseconds.
     */
    public static final long ADMIN_LOGOUT_TIME = 1000 * 60 * 5;

    /**
     * 1000 * 30 gives 30000, which is thirty seconds when read as milliseconds.
     */
    public static final long DEFAULT_RINGTONE_DURATION = 1000 * 30;
    /** Message passing constant */
    public static final String MESSAGE_PASSING = "MESSAGE_PASSING";
    public static final String MESSAGE_PASSING1 = "MESSAGE_PASSING1";

    /**
     * These hold fully qualified class names as plain strings, so the compiler will not flag them
     * if those activities are renamed or moved.
     */
    public static final String ALARM_ALERT_INCOMING_ACTIVITY_PACKAGENAME = "com.syretra.homesmart.activity.AlarmAlertDiActivity";
    public static final String BELL_INCOMIN_GACTIVITY_PACKAGENAME = "com.syretra.homesmart.activity.BellIncomingCallActivity";
    public static final String FULL_SCREEN_GACTIVITY_PACKAGENAME = "com.syretra.homesmart.activity.VideoFullScreenActivity";

    public static final String APPLICATION_PACKAGE = "com.syretra.homesmart";


    public static final String LOADING_ACTIVITY_PACKAGENAME = "com.syretra.homesmart.activity.LoadingActivity";

    /**
     * Non-final static: it starts equal to DOOR_LATCH, but any code can reassign it for the rest
     * of the process.
     */
    public static String Door_latch_id = "052";

    public static final int PANIC_TIMER_COUNT=5000;


    public static final String INNER_PATH = "/Provision_Files/";
    public static final long BELL_RING_TIME_PUSHING = 20000;

    /** End marker of the index arrays returned by the diff helpers. */
    public static final int ENDINT = 999999;

    /**
     * The codes do not follow declaration order: "1" is new, "2" is new and restored, and "3" is
     * not new.
     */
    public static final String BLACKBOX_IS_NEW = "1";
    public static final String BLACKBOX_NOT_NEW = "3";
    public static final String BLACKBOX__NEW_AND_RESTORED = "2";

    public static final String DEFAULT_PROFILE_NAME = "Profile_info";
    public static final String IS_EDITABLE = "isEditable";
    public static final String ARG_PARCABLE = "parcable";
    public static final String ARG_POSITION = "argument";

    /**
     * Four int constants in one declaration, numbered 0 to 3 in the order written.
     */
    public static final int WEEKDAYS = 0, WEEKENDS = 1, DAILY = 2, WEEKLY = 3;
    /**
     * Mutable static that starts as the empty string; any code can read or replace it, and so can
     * VALID below.
     */
    public static String S_NO = "";

    /**
     * BAD and BAD_DU hold the same value.
     */
    public static final String BAD = "0100";
    public static final String BAD_DU = "0100";
    public static final String DU_MSG="DU_MSG";

    /**
     * isAEC, IS_ADMIN_RESET and isHomeActivityAlive are mutable process-wide flags that start
     * false; nothing in this class synchronizes access to them.
     */
    public static boolean isAEC = false;

    public static  String VALID = "VALID";
    public static boolean IS_ADMIN_RESET = false;
    public static boolean isHomeActivityAlive = false;

    /**
     * Each constant carries a one-character code from "0" to "3", and getValue returns that code
     * rather than the name or the ordinal.
     */
    public enum SwitchLoginStatus {
        Success("0"),Admin("1"),WrongPassword("2"),UserNameMismatch("3");

        private String value;

        SwitchLoginStatus(String value){
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    /**
     * Success maps to "0" and Failure to "1"; callers compare getValue(), not the ordinal.
     */
    public enum LogoutStatus {
        Success("0"),Failure("1");

        private String value;

        LogoutStatus(String value){
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    /**
     * Codes start at 1 rather than following the ordinal: guest.getValue() is 1 while
     * guest.ordinal() is 0, so store and compare getValue().
     */
    public enum DefaultUserType{
        guest( 1), admin( 2), standard( 3), technical( 4);
        private int value;
        DefaultUserType(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
    }
    /**
     * Snaps an intensity to one of five steps by band: 0 to 5 gives 0, 6 to 34 gives 25, 35 to 55
     * gives 50, 56 to 85 gives 75, and anything above 85 gives 100. The bands are not centred on
     * their steps, so 40 gives 50 while 34 still gives 25.
     */
    public static int getIntensityFromCustomRange(int intensity) {
        return (intensity >= 0 && intensity <= 5) ? 0 :
                (intensity >= 6 && intensity <= 34) ? 25 :
                        (intensity >= 35 && intensity <= 55) ? 50 :
                                (intensity >= 56 && intensity <= 85) ? 75 : 100;
    }

    /**
     * Left-justifies msg and pads it with spaces up to maxSize characters; a longer msg comes back
     * whole, not truncated. For example, (5, "ab") gives "ab   ".
     */
    public static String autoFillCharactor(int maxSize, String msg) {
        return String.format("%-" + maxSize + "s", msg);
    }

    /**
     * Collects the positions where the strings differ, comparing only up to the shorter length.
     * The positions are packed from slot 0 and end at ENDINT, so readers must stop at ENDINT. For
     * example, "abc" vs "abd" gives [2, ENDINT, 999, 0].
     */
    public static int[] findDiffIndexesString(String str1, String str2) {
        // Sized one past str1 so the ENDINT marker still fits when every compared position
        // differs.
        int[] index = new int[str1.length() + 1];
        int k = 0;
        for (int i = 0; i < str1.length() && i < str2.length(); i++) {
            // Each 999 write lands on slot i, and k never exceeds i, so it cannot overwrite a
            // position already packed below k.
            index[i] = 999;
            if (str1.charAt(i) != str2.charAt(i))
                index[k++] = i;
        }

        // ENDINT goes right after the last packed index; with no differences k is still 0, so slot
        // 0 holds the marker.
        index[k] = ENDINT;
        return index;
    }

    /**
     * Same packing as findDiffIndexesString, but over a.length. b must be at least as long as a.
     * For example, {1,2,3} vs {1,5,3} gives [1, ENDINT, 999, 0].
     */
    public static int[] getIndexOfDifferentIntArray(int[] a, int[] b) {
        // Uses the same one-extra-slot sizing as above, taken from a.length; b is read only up to
        // index a.length - 1.
        int[] index = new int[a.length + 1];
        int k = 0;
        for (int i = 0; i < a.length; i++) {
            index[i] = 999;
            if (a[i] != b[i])
                index[k++] = i;
        }

        index[k] = ENDINT;
        return index;
    }

    /**
     * Formats the current moment with the given pattern, using the default time zone and locale;
     * the stdout line is printed whatever pattern is passed.
     */
    public static String getDateByFormat(String dateFormate) {
        Date now = new Date();
        DateFormat sdf = new SimpleDateFormat(dateFormate);
        String strDate = sdf.format(now);
        System.out.println("Formatted date in mm/dd/yy is: " + strDate);
        return strDate;
    }

    /**
     * Uses the fixed pattern "yyyy-MM-dd HH:mm:ss" with a 24-hour clock. Any exception during
     * formatting is printed, and the empty string is returned instead.
     */
    public static String iReportDateFormat(Date jsonDateString) {
        String targetDateStr ="";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            targetDateStr = formatter.format(jsonDateString);
        } catch (Exception e){
            e.printStackTrace();
        }
        return targetDateStr;
    }

    /**
     * Works like getDateByFormat but for a given instant in epoch milliseconds instead of now, so
     * 0 gives the epoch start shown in the default zone.
     */
    public static String setDateByFormat(String dateFormate, long time) {
        Date now = new Date(time);
        DateFormat sdf = new SimpleDateFormat(dateFormate);
        String strDate = sdf.format(now);
        System.out.println("Formatted date in mm/dd/yy is: " + strDate);
        return strDate;
    }

    /**
     * Returns true when the mobile network is connected or connecting, and otherwise when Wi-Fi is
     * connected or connecting; a link still in CONNECTING already counts as connected.
     */
    public static boolean getConnectedWifiOrDatacard(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager conMan = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = conMan.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            // The mobile info can be null on devices that do not support that network type, hence
            // the guard; a null state simply fails both state checks.
            NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
            NetworkInfo.State wifi = conMan.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();
            if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
                isConnected = true;
            } else {
                if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                    isConnected = true;
                } else {
                    isConnected = false;
                }
            }
        } catch (Exception e) {
            Logger.d("ConstantUtil getConnectedWifiOrDatacard()", "" + e.toString());
        }

        return isConnected;
    }

    /**
     * Turns an array resource into plain resource ids, one per entry; an entry that is not a
     * resource reference becomes 0, the default passed to getResourceId.
     */
    public static int[] getIntegerArrayResorceId(int id, Context context) {
        TypedArray tArray = context.getResources().obtainTypedArray(id);
        int count = tArray.length();
        int[] ids = new int[count];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = tArray.getResourceId(i, 0);
        }
        // A TypedArray must be recycled once read; the ids have already been copied out, so
        // nothing uses it afterwards.
        tArray.recycle();
        return ids;
    }

    /**
     * On API 21 and above the context theme is passed so that themed attributes resolve; older
     * levels fall back to the overload without a theme.
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 21) {
            return context.getResources().getDrawable(id, context.getTheme());
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * From API 23 the lookup goes through ContextCompat; below that it uses Resources.getColor,
     * which does not take a theme.
     */
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return  context.getResources().getColor(id);
        }
    }

    /**
     * Android id right-padded with zeros to 16 characters; also saved in preferences.
     */
    public static String getDeviceUuid(Context context) {
        // The id is padded with zeros to 16 characters: a 14-character id gets two zeros appended,
        // and one of exactly 16 gets none. The substring call needs the id to be no longer than 16
        // characters.
        String uuid = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        Log.d("UUID id",uuid);

        String space="0000000000000000";
        String added=uuid+space.substring(uuid.length(), space.length());

        // Every call overwrites the stored UUID with the padded id before returning it.
        HomeSmartPreference.getInstance().saveUUID(added);
        return added;
    }

    public static String getMacId(Context context) {

        String wlanMacAdd;

        //initialize the WifiManager object
        WifiManager m_wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // Reads the MAC address from the current Wi-Fi connection info and returns it unchanged,
        // whatever value the platform reports.
        wlanMacAdd = m_wm.getConnectionInfo().getMacAddress();
        Log.d("Mac Id id",wlanMacAdd);
        return wlanMacAdd;
    }

    /**
     * Returns null when the device has no Bluetooth adapter, and otherwise the address that the
     * adapter reports.
     */
    public static String getBlutoothId(Context context) {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return null;
        }
        String bluetoothAdd=bluetoothAdapter.getAddress();
        Log.d("Blutooth id",bluetoothAdd);
        return  bluetoothAdd;
    }

    /**
     * Formats the current instant in the given zone, falling back to "GMT+5:30" when zone is null.
     * For example, at 12:00 UTC with both arguments null the result is "05:30 PM".
     */
    public static String getTimeByZoneAndFormate(String zone, String fotmate) {
        String defaultZone;
        if (zone != null)
            defaultZone = zone;
        else
            defaultZone = "GMT+5:30";

        // With no format given, uses "hh:mm a", a 12-hour clock with an AM/PM marker.
        String s = (fotmate != null) ? fotmate : "hh:mm a";
        // The Calendar's zone does not change the instant that getTime returns; the zone set on
        // the formatter is what shifts the displayed time.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(defaultZone));
        Date currentLocalTime = cal.getTime();
        DateFormat date = new SimpleDateFormat(s);
        // you can get seconds by adding "...:ss" to it
        date.setTimeZone(TimeZone.getTimeZone(defaultZone));
        String localTime = date.format(currentLocalTime);
        return localTime;
    }

    /**
     * Return formated date
     *
     * @return current date and time as "dd MMM yyyy, HH:mm:ss"
     */
    public static String notificationDateTimeFormate() {
        // Starts as the empty string, so a formatting failure returns "" rather than null. The
        // month abbreviation follows the default locale, and the hours use a 24-hour clock.
        String fotmatedDate = "";
        try {
            // this date represents the current instant, or "now".
            java.util.Date now = new java.util.Date();
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, HH:mm:ss");
            fotmatedDate= sdf.format(now);
        } catch (Exception e) {
            Log.i("NotificationDateTime", "formatDateString error date is" + e.getLocalizedMessage());
        }
        return fotmatedDate;
    }

    /**
     * Maps 1 to 12 onto three-letter upper-case names, so 1 gives "JAN" (January is 1 here, unlike
     * Calendar.MONTH). 0, 13 and any other value match no case and return null.
     */
    public static String getMonthByNumber(int month) {
        String monthName = null;
        switch (month) {
            case 1:
                monthName = "JAN";
                break;
            case 2:
                monthName = "FEB";
                break;
            case 3:
                monthName = "MAR";
                break;
            case 4:
                monthName = "APR";
                break;
            case 5:
                monthName = "MAY";
                break;
            case 6:
                monthName = "JUN";
                break;
            case 7:
                monthName = "JUL";
                break;
            case 8:
                monthName = "AUG";
                break;
            case 9:
                monthName = "SEP";
                break;
            case 10:
                monthName = "OCT";
                break;
            case 11:
                monthName = "NOV";
                break;
            case 12:
                monthName = "DEC";
                break;

        }
        return monthName;
    }


    /**
     * Cuts s into pieces of interval characters, with any remainder in the last slot. For example,
     * "abcdefg" with 3 gives ceil(7/3) = 3 slots: "abc", "def" and "g".
     */
    public static String[] splitStringEvery(String s, int interval) {
        int arrayLength = (int) Math.ceil(((s.length() / (double) interval)));
        String[] result = new String[arrayLength];

        // For an empty string the array has length 0 and the length test skips the fill, so
        // lastIndex (-1) is never used as an index.
        if ((s != null || !s.equalsIgnoreCase("")) && s.length() != 0) {
            int j = 0;
            int lastIndex = result.length - 1;
            // Stops before the last slot because that slot takes substring(j), the possibly
            // shorter remainder, instead of a fixed-size piece.
            for (int i = 0; i < lastIndex; i++) {
                result[i] = s.substring(j, j + interval);
                j += interval;
            }
            result[lastIndex] = s.substring(j);
        }

        return result;
    }

    /*
    * Get the width and height of mobile display
    * @param : 'Context'
    * return type : 'height'*'width'
    * */

    public static String getDisplayDimension(Context context) {
        // Returns pixel counts from the current display metrics with height first, so a 1080 by
        // 1920 portrait screen gives "1920*1080"; the values follow the current orientation.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return height + "*" + width;
    }

    /*
    * Get the Ringtone Mode.
    * ex : RINGER_MODE_SILENT ,RINGER_MODE_NORMAL ,RINGER_MODE_VIBRATE
    * @param: 'Context'
    * @return : Ringtone Mode in Integer type
    * */
    public static int getRingtoneMode(Context context) {
        AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return myAudioManager.getRingerMode();
    }


    /**
     * Use to return key from device which uses in lghvac.
     *
     * @param d device, may be null
     * @return last four characters of the bus id followed by the trimmed port, or "" for null
     */
    public static String makeKeyForLghvac(Device d) {
        // For example, bus id "AB001234" with port " 7 " gives "12347". The bus id needs at least
        // four characters for the substring to succeed.
        return d != null ? d.getBusId().substring(d.getBusId().length() - 4) + d.getPort1().trim() : "";
    }

    /*
     * Show hide password
     */
    public static void setShowHidePassword(final EditText editText, ImageView text) {

        // All three watcher callbacks are empty, so typing never changes the masking; only the
        // touch listener below does.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int st, int bf, int ct) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int st, int ct, int af) {

            }

            @Override
            public void afterTextChanged(Editable ed) {

            }
        });

        text.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isOutsideView = false;
                // The pointer counts as outside once its coordinates leave the icon's own bounds,
                // 0 to width and 0 to height.
                if (event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0 || event.getY() > v.getHeight()) {
                    isOutsideView = true;
                }
                // The caret position is saved first and restored after the swap, because changing
                // the transformation method resets the selection.
                int cursor = editText.getSelectionStart();
                // Plain text shows only while the finger is down on the icon; lifting it or
                // dragging off the icon masks the field again.
                if (isOutsideView || MotionEvent.ACTION_UP == event.getAction()) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                editText.setSelection(cursor);
                // Returning true consumes the event, so this listener keeps receiving the rest of
                // the gesture, including the ACTION_UP that re-masks the field.
                return true;

            }
        });
    }

    /**
     * Pairs a server-side log file location, DuServerDirPath plus DuServerFileName, with a local
     * file name and folder, reached through port 22, the standard SSH port, and the USERNAME
     * account.
     */
    public static class DUConstant {

        public final static String PASSWORD = "DU_PASSWORD_PLACEHOLDER";
        public final static int PORT = 22;
        public final static String DuLocalFileName = "Logs.txt";
        /**
         * Reuses APP_FILE_PATH, so changing that path also moves the local log location.
         */
        public final static String DuLocalDirPath = ConstantUtil.APP_FILE_PATH;
        public final static String DuServerDirPath = "/opt/du/logs";
        public final static String DuServerFileName = "log.dat";
        public final static String USERNAME = "maint";
    }
}
