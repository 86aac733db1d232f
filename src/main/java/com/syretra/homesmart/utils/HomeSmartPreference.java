/*
 * Stores the app's settings in one private SharedPreferences file named home_smart_sp, reached
 * through a single lazily created instance. Each public method ties one fixed key string to one
 * typed read or write on the inherited SharedPreferenceUtil helpers, so callers never handle key
 * names. Getters either take a fallback from the caller or supply a fixed one, returned when the
 * key has never been written. Keys come from two sources, the private constants in the class body
 * and the nested Keys interface, and both write into the same file, so a string repeated in both
 * addresses one entry. getInstance must not be called before HomeSmartApplication can hand out its
 * instance.
 */
package com.syretra.homesmart.utils;

import android.content.Context;

import com.syretra.homesmart.HomeSmartApplication;

public class HomeSmartPreference extends SharedPreferenceUtil {

    /**
     * Null until the first getInstance call creates it; nothing in this class resets it
     * afterwards, so every later caller receives this same object and the same preferences file.
     */
    private static HomeSmartPreference mInstance;

    /**
     * Private so that instances come only from getInstance. It opens home_smart_sp in MODE_PRIVATE
     * and passes it to the parent, whose typed helpers do all reads and writes. It dereferences
     * HomeSmartApplication.getInstance() directly, so the application object must already exist
     * when the singleton is first built.
     */
    private HomeSmartPreference() {
        super(HomeSmartApplication.getInstance().getSharedPreferences("home_smart_sp", Context.MODE_PRIVATE));
    }

    /**
     * Only delegates to the parent, so what gets removed is whatever SharedPreferenceUtil.clear
     * does; mInstance is left in place, so the singleton stays usable after clearing.
     */
    @Override
    public void clear() {
        super.clear();
    }

    /**
     * The outer null check skips the lock once the instance exists, and the second check inside
     * the synchronized block stops two threads racing on the first call from both constructing it.
     */
    public static HomeSmartPreference getInstance() {
        if (null == mInstance) {
            synchronized (HomeSmartPreference.class) {
                if (null == mInstance) {
                    mInstance = new HomeSmartPreference();
                }
            }
        }
        return mInstance;
    }

    public void setCurrentUser(String value) {
        setString(CURRENT_USER, value);
    }

    public String getCurrentUser() {
        // Returns an empty string, not null, when no current user has been stored, so callers test
        // for emptiness.
        return getString(CURRENT_USER, "");
    }

    public void setIReportsClientDetailSentStatus(boolean value) {
        setBoolean(IS_IREOPORTS_CLIENT_DETAIL_SENT, value);
    }

    /**
     * Unlike the no-argument getters further down, the boolean getters in this block take their
     * fallback from the caller and return it only when the key is absent.
     */
    public boolean getIReportsClientDetailSentStatus(boolean defaultvalue) {
        return getBoolean(IS_IREOPORTS_CLIENT_DETAIL_SENT, defaultvalue);
    }

    public void setIReportsDeviceDetailSentStatus(boolean value) {
        setBoolean(IS_IREOPORTS_DEVICE_DETAIL_SENT, value);
    }

    public boolean getIReportsDeviceDetailSentStatus(boolean defaultvalue) {
        return getBoolean(IS_IREOPORTS_DEVICE_DETAIL_SENT, defaultvalue);
    }

    public void setServerActivationStatus(boolean value) {
        setBoolean(IS_SERVER_ACTIVE, value);
    }

    public boolean getServerActivationStatus(boolean defaultvalue) {
        return getBoolean(IS_SERVER_ACTIVE, defaultvalue);
    }

    /**
     * Reads the same push_to_talk entry as the no-argument getIsPushToTalk below; it differs only
     * in letting the caller choose the fallback instead of false.
     */
    public boolean getIsPushToTalk(boolean defaultvalue) {
        return getBoolean(Keys.IS_PUSH_TO_TALK, defaultvalue);
    }

    public int getTheme(int defaultValue) {
        return getInt(THEME_NUMBER, defaultValue);
    }

    public void setTheme(int value) {
        setInt(THEME_NUMBER, value);
    }

    /**
     * USER_NAME holds the string user_name, the same as Keys.USER_NAME, so this overload and the
     * no-argument getUserName read one entry, which setUserName writes; here the fallback is the
     * caller's, there it is an empty string.
     */
    public String getUserName(String defaultValue) {
        return getString(USER_NAME, defaultValue);
    }

    public void setLoggedinuser(String loggedinuser) {
        setString(LOGGEDINUSER, loggedinuser);
    }

    /**
     * Stores the given string under is_guest as text, not a boolean; getUser reads it back with a
     * caller-chosen fallback.
     */
    public void setUser(String isGuest) {
        setString(ISGUEST, isGuest);
    }

    /**
     * Writes under the key string isAppInstalledFirstTime held in IS_ALREADY_UPLOADED;
     * isAppInstalledFirstTime reads that same key.
     */
    public void setAppInstalledFirstTime(boolean value) {
        setBoolean(IS_ALREADY_UPLOADED, value);
    }

    public boolean isAppInstalledFirstTime(boolean defaultvalue) {
        return getBoolean(IS_ALREADY_UPLOADED, defaultvalue);
    }

    public void setNotificationFeedback(String notificationFeedback) {
        setString(NOTIFICATION_FEEDBACK, notificationFeedback);
    }

    public String getNotificationFeedback() {
        return getString(NOTIFICATION_FEEDBACK, "");
    }

    public void setActionFeedback(String actionFeedback) {
        setString(ACTION_FEEDBACK, actionFeedback);
    }

    public String getUser(String defaultValue) {
        return getString(ISGUEST, defaultValue);
    }

    public String getActionFeedback() {
        return getString(ACTION_FEEDBACK, "");
    }

    /**
     * Latest and current firmware versions live under separate keys, written by
     * setLatestFirmwareVersion and setCurrentFirmwareVersion; this class does not compare them.
     */
    public String getLatestFirmwareVersion(String defaultValue) {
        return getString(LATEST_FIRMWARE_VERSION, defaultValue);
    }

    public String getBoxIp(String defaultValue) {
        return getString(BOX_IP, defaultValue);
    }

    public void setBoxIp(String value) {
        setString(BOX_IP, value);
    }

    public String getCloudIpAndPort(String defaultValue) {
        return getString(CLOUD_SERVER_IP, defaultValue);
    }

    public void setCloudIpAndPort(String value) {
        setString(CLOUD_SERVER_IP, value);
    }

    public String getLoggedinuser(String defaultValue) {
        return getString(LOGGEDINUSER, defaultValue);
    }

    public String getHwVersion(String defaultValue) {
        return getString(HW_VERSION, defaultValue);
    }

    public void setHwVersion(String value) {
        setString(HW_VERSION, value);
    }

    /**
     * Buyer and client location and time values are each saved as a single opaque string; no
     * format is parsed or checked here.
     */
    public String getBuyerLatlong(String defaultValue) {
        return getString(BUYER_LATLONG, defaultValue);
    }

    public void setBuyerLatlong(String value) {
        setString(BUYER_LATLONG, value);
    }

    public String getClientLatlong(String defaultValue) {
        return getString(CLIENT_LATLONG, defaultValue);
    }

    public void setClientLatlong(String value) {
        setString(CLIENT_LATLONG, value);
    }

    public String getBuyerDateTime(String defaultValue) {
        return getString(BUYER_DATE_TIME, defaultValue);
    }

    public void setBuyerDateTime(String value) {
        setString(BUYER_DATE_TIME, value);
    }

    public String getClientDateTime(String defaultValue) {
        return getString(CLIENT_DATE_TIME, defaultValue);
    }

    public void setClientDateTime(String value) {
        setString(CLIENT_DATE_TIME, value);
    }

    /**
     * These address and identifier pairs also store raw strings and return the caller's fallback
     * when the key is missing.
     */
    public String getDuIp(String defaultValue) {
        return getString(Du_IP, defaultValue);
    }

    public void setDuIp(String value) {
        setString(Du_IP, value);
    }

    public String getSerialNo(String defaultValue) {
        return getString(Serial_No, defaultValue);
    }

    public void setSerialNo(String value) {
        setString(Serial_No, value);
    }

    public String getLicenseNo(String defaultValue) {
        return getString(License_No, defaultValue);
    }

    public void setLicenseNo(String value) {
        setString(License_No, value);
    }

    public String getLocalIp(String defaultValue) {
        return getString(Local_IP, defaultValue);
    }

    public void setLocalIp(String value) {
        setString(Local_IP, value);
    }

    public void setLatestFirmwareVersion(String value) {
        setString(LATEST_FIRMWARE_VERSION, value);
    }

    public void setLatestApplicationVersion(String version) {
        setString(LATEST_APPLICATIION_VERSION, version);
    }

    /**
     * Reads latest_application_version, the same key setLatestApplicationVersion writes.
     */
    public String getLatesApplicationVersion(String defaultValue) {
        return getString(LATEST_APPLICATIION_VERSION, defaultValue);
    }

    public void setCurrentFirmwareVersion(String version) {
        setString(CURRENT_FIRMWARE_VERSION, version);
    }

    public String getCurrentFirmwareVersion(String defaultValue) {
        return getString(CURRENT_FIRMWARE_VERSION, defaultValue);
    }

    /**
     * Renaming any key string here orphans values already saved under the old string, since reads
     * look only for the new name.
     */
    private static final String THEME_NUMBER = "theme_number";
    private static final String CURRENT_USER = "current_user";
    private static final String USER_NAME = "user_name";
    private static final String LOGGEDINUSER = "logged_in_user";
    private static final String ISGUEST = "is_guest";
    private static final String NOTIFICATION_FEEDBACK = "noti_feedback";
    private static final String ACTION_FEEDBACK = "action_feedback";
    private static final String IS_ALREADY_UPLOADED = "isAppInstalledFirstTime";
    private static final String LATEST_FIRMWARE_VERSION = "latest_firmware_version";
    private static final String CURRENT_FIRMWARE_VERSION = "current_firmware_version";
    private static final String LATEST_APPLICATIION_VERSION = "latest_application_version";
    private static final String CLOUD_SERVER_IP = "cloud_ip";
    private static final String BOX_IP = "box_ip";
    private static final String HW_VERSION = "hw_version";
    private static final String BUYER_LATLONG = "buyer_lat_long";
    private static final String CLIENT_LATLONG = "client_lat_long";
    private static final String BUYER_DATE_TIME = "buyer_date_time";
    private static final String CLIENT_DATE_TIME = "client_time";
    private static final String Serial_No = "serial_no";
    private static final String License_No = "license_no";
    private static final String Local_IP = "local_ip";
    private static final String Du_IP = "du_ip";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String IS_IREOPORTS_CLIENT_DETAIL_SENT = "is_ireports_client_detail_sent";
    private static final String IS_IREOPORTS_DEVICE_DETAIL_SENT = "is_ireports_device_detail_sent";
    private static final String IS_SERVER_ACTIVE = "is_server_active";


    /**
     * Returns the caller's fallback until setDeviceToken has saved a token.
     */
    public String getDeviceToken(String defaultValue) {
        return getString(DEVICE_TOKEN, defaultValue);
    }

    public void setDeviceToken(String value) {
        setString(DEVICE_TOKEN, value);
    }

    /**
     * Second set of key strings, visible only inside this class; interface fields are implicitly
     * public, static and final. They share the file with the constants above, so a new key must
     * avoid any string already used in either set unless it is meant to alias that entry, as
     * user_name does.
     */
    private interface Keys {
        public static final String RINGTONE = "ringtone";
        public static final String USER_TYPE = "user_type";
        public static final String IS_PROVISION_UPLOAD = "is_provision_file_upload";
        public static final String IS_ROOMINDB = "is_room_in_db";

        public static final String IS_PUSH_TO_TALK = "push_to_talk";
        public static final String PROVISIONING_PATH = "provisioning_path";

        public static final String PROFILE_LIST_JSON = "profile_json_list";
        public static final String ACTIVATED_PROFILE = "active_profile";
        public static final String PROFILE_PHONE = "user_phone";
        public static final String PROFILE_ADDRESS = "profile_address";
        public static final String PROFILE_NAME = "profile_name";
        public static final String PROFILE_PREVIEW = "profile_preview";
        public static final String PANIC_STATUS = "panic_status";
        public static final String USER_EMAIL = "user_email";
        public static final String USER_NAME = "user_name";
        public static final String ACTIVE_USER = "active_user";
        public static final String LOGOUT_TIME = "logout_time";
        public static final String LANGUAGE = "language";
        public static final String IS_LANGUAGE = "is_language";
        public static final String ISREGISTERED = "is_registered";
        public static final String IS_PROVISION_EXIST = "is_provision_exist";
        public static final String RESPONSE = "response";
        public static final String ISCONNECTEDBLACKBOX = "is_connected_blackbox";
        public static final String ISLOGGEDIN = "is_loggedin";

        public static final String MAC_ID_REG = "mac_reg";
        public static final String UUID = "uuid";
        public static final String URL = "url";
        public static final String CMD = "cmd";
        public static final String SAD = "sad";
        public static final String SID = "sid";
        public static final String BAD = "bad";
        public static final String DATA = "data";
        public static final String SHOULD_KILL = "should_kill";
        public static final String PROVISION_VERSION = "provision_version";

    }

    public void setRoomInDB(boolean flag) {
        setBoolean(Keys.IS_ROOMINDB, flag);
    }

    /**
     * The no-argument boolean getters from here on fix their fallback to false, so a key never
     * written reads as false.
     */
    public boolean isRoomInDB() {
        return getBoolean(Keys.IS_ROOMINDB, false);
    }

    public void setIsProvisionUpload(boolean flag) {
        setBoolean(Keys.IS_PROVISION_UPLOAD, flag);
    }

    public boolean isProvisionUpload() {
        return getBoolean(Keys.IS_PROVISION_UPLOAD, false);
    }

    public String getRingtone() {
        return getString(Keys.RINGTONE, "");
    }

    public void setRingtone(String res) {
        setString(Keys.RINGTONE, res);
    }

    public boolean getIsPushToTalk() {
        return getBoolean(Keys.IS_PUSH_TO_TALK, false);
    }

    public void setIsPushToTalk(boolean isPTT) {
        setBoolean(Keys.IS_PUSH_TO_TALK, isPTT);
    }

    public String getSelectedProvisionPath() {
        return getString(Keys.PROVISIONING_PATH, "");
    }

    public void setSelectedProvisionPath(String res) {
        setString(Keys.PROVISIONING_PATH, res);
    }

    /**
     * The profile list is kept verbatim as one JSON string and never parsed here; the empty-string
     * fallback is not valid JSON, so callers check for emptiness before parsing.
     */
    public String getProfile_list_json() {
        return getString(Keys.PROFILE_LIST_JSON, "");
    }

    public void setProfile_list_json(String res) {
        setString(Keys.PROFILE_LIST_JSON, res);
    }

    public void setProfileNo(int res) {
        setInt(Keys.ACTIVATED_PROFILE, res);
    }

    /**
     * Falls back to 1, not 0, so with nothing stored the first profile counts as active.
     */
    public int getProfileNo() {
        return getInt(Keys.ACTIVATED_PROFILE, 1);
    }

    public void setUserPhone(String res) {
        setString(Keys.PROFILE_PHONE, res);
    }

    public String getUserPhone() {
        return getString(Keys.PROFILE_PHONE, "");
    }

    public void setUserProfileAddress(String res) {
        setString(Keys.PROFILE_ADDRESS, res);
    }

    public void setUserType(String userType) {
        setString(Keys.USER_TYPE, userType);
    }

    public String getUserType() {
        return getString(Keys.USER_TYPE, "");
    }

    public String getUserProfileAddress() {
        return getString(Keys.PROFILE_ADDRESS, "");
    }

    public void setUserProfileName(String res) {
        setString(Keys.PROFILE_NAME, res);
    }


    public String getUserProfileName() {
        return getString(Keys.PROFILE_NAME, "");
    }

    public void setProfilePreviewPath(String res) {
        setString(Keys.PROFILE_PREVIEW, res);
    }

    public String getProfilePreviewPath() {
        return getString(Keys.PROFILE_PREVIEW, "");
    }

    public void setPanicStatus(int res) {
        setInt(Keys.PANIC_STATUS, res);
    }


    public int getPanicStatus() {
        // Falls back to 0 when no panic status has been saved.
        return getInt(Keys.PANIC_STATUS, 0);
    }

    public void setUserEmail(String res) {
        setString(Keys.USER_EMAIL, res);
    }


    public String getUserEmail() {
        return getString(Keys.USER_EMAIL, "");
    }

    public void setUserName(String res) {
        setString(Keys.USER_NAME, res);
    }


    public String getUserName() {
        return getString(Keys.USER_NAME, "");
    }


    public void setActiveUser(int u_id) {
        setInt(Keys.ACTIVE_USER, u_id);
    }


    public int getActiveUser() {
        // Falls back to 0, so a stored id of 0 cannot be told apart from no active user at all.
        return getInt(Keys.ACTIVE_USER, 0);
    }

    public void setLanguage(String flag) {
        setString(Keys.LANGUAGE, flag);
    }

    public String getLanguage() {
        // Falls back to the literal English, so with nothing saved callers get a language name
        // rather than an empty string.
        return getString(Keys.LANGUAGE, "English");
    }

    public void setLanguageChange(boolean flag) {
        setBoolean(Keys.IS_LANGUAGE, flag);
    }

    /**
     * Independent of the language string; setLanguage leaves this flag unchanged.
     */
    public boolean isLanguageChange() {
        return getBoolean(Keys.IS_LANGUAGE, false);
    }


    public void setLogoutTime(long time) {
        setLong(Keys.LOGOUT_TIME, time);
    }

    public long getLogoutTime() {
        // Stored as a long; with nothing saved it returns 5 * 60000, which is 300000.
        return getLong(Keys.LOGOUT_TIME, 5 * 60000);
    }

    public void setRegistered(boolean flag) {
        setBoolean(Keys.ISREGISTERED, flag);
    }

    public boolean getRegistered() {
        return getBoolean(Keys.ISREGISTERED, false);
    }

    public void setProvisionExist(boolean flag) {
        setBoolean(Keys.IS_PROVISION_EXIST, flag);
    }

    public boolean getProvisionExist() {
        return getBoolean(Keys.IS_PROVISION_EXIST, false);
    }

    public void setResponse(String res) {
        setString(Keys.RESPONSE, res);
    }

    public String getResponse() {
        return getString(Keys.RESPONSE, "");
    }

    public void setConnnectedBlackBox(boolean flag) {
        setBoolean(Keys.ISCONNECTEDBLACKBOX, flag);
    }

    public boolean getConnnectedBlackBox() {
        return getBoolean(Keys.ISCONNECTEDBLACKBOX, false);
    }

    public void saveMacRegistrationJson(String uuid) {
        setString(Keys.MAC_ID_REG, uuid);
    }

    /**
     * Returns the string saved by saveMacRegistrationJson exactly as stored, or an empty string.
     */
    public String getMacRegistrationJson() {
        return getString(Keys.MAC_ID_REG, "");
    }

    /**
     * Each save/get pair from here to getDATA maps one Keys string to a text value with an
     * empty-string fallback, except getSID.
     */
    public void saveUUID(String uuid) {
        setString(Keys.UUID, uuid);
    }

    public String getUUID() {
        return getString(Keys.UUID, "");
    }

    public void saveUrl(String uuid) {
        setString(Keys.URL, uuid);
    }

    public String getUrl() {
        return getString(Keys.URL, "");
    }

    public void saveCMD(String uuid) {
        setString(Keys.CMD, uuid);
    }

    public String getCMD() {
        return getString(Keys.CMD, "");
    }

    public void saveSAD(String uuid) {
        setString(Keys.SAD, uuid);
    }

    public String getSAD() {
        return getString(Keys.SAD, "");
    }

    public void saveSID(String uuid) {
        setString(Keys.SID, uuid);
    }

    public String getSID() {
        // Falls back to the string 9000 rather than an empty string when no SID has been saved.
        return getString(Keys.SID, "9000");
    }

    public void saveBAD(String uuid) {
        setString(Keys.BAD, uuid);
    }

    public String getBAD() {
        return getString(Keys.BAD, "");
    }

    public void saveDATA(String uuid) {
        setString(Keys.DATA, uuid);
    }

    public String getDATA() {
        return getString(Keys.DATA, "");
    }

    public void setKillApp(boolean userType) {
        setBoolean(Keys.SHOULD_KILL, userType);
    }

    public boolean getKillApp() {
        // Reads false until setKillApp has stored a value.
        return getBoolean(Keys.SHOULD_KILL, false);
    }

    public void setProvisionVersion(String provisionVersion) {
        setString(Keys.PROVISION_VERSION, provisionVersion);
    }

    public String getProvisionVersion() {
        // Falls back to the three-character string 000; as a string it comes back exactly as
        // stored, leading zeros included.
        return getString(Keys.PROVISION_VERSION, "000");
    }


}
