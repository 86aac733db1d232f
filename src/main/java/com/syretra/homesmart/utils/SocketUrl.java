/*
 * Builds the request text that the app sends to its controller and door units, plus the HTTP
 * addresses of the cloud endpoints. Each builder fills a SingleJsonModel (one data value) or a
 * MultiJsonModel (a map of numbered fields "01", "02", …) with sid, bad, sad, cmd and data, then
 * returns its toString() output. A few requests are written as literal JSON text instead. Most
 * command codes come from CommandCollectionUtil.getCommandByName with a string resource id, and
 * the rest are hard-coded. The class keeps no mutable state: values such as the UUID, SAD, SID,
 * local IP, latest firmware version and cloud address are read from HomeSmartPreference at each
 * call, and profile activation also checks Singleton's device list.
 */
package com.syretra.homesmart.utils;

import android.content.Context;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.SingleJsonModel;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class SocketUrl {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG ="SocketUrl" ;
    /**
     * Used as the sad value for the factory-restore request only, so that request does not take
     * its sad from a caller or from preferences.
     */
    private static final String restore_factory_sad="FF";
    /**
     * Two-character restore selectors. setRestoreFactorySetting forwards whatever whatRestore
     * string it receives without checking it against these values.
     */
    public static final String RESTORE_ALL_SETTING = "01";
    public static final String RESTORE_DEVICE_SETTING = "02";
    public  static final String RESTORE_PROFILE_SETTING = "03";
    public  static final String RESTORE_SYSTEM_SETTING = "04";

    /**
     * Prebuilt sid 8001 requests that differ only in cmd. Their data is always "0", and they need
     * no command lookup or preference read at runtime.
     */
    public static final String bellRing="{\"sid\":\"8001\",\"bad\":\"0100\",\"sad\":\"01\",\"cmd\":\"0003\",\"data\":\"0\"}";
    public static final String callAnswer="{\"sid\":\"8001\",\"bad\":\"0100\",\"sad\":\"01\",\"cmd\":\"0005\",\"data\":\"0\"}";
    public static final String doorUnlock="{\"sid\":\"8001\",\"bad\":\"0100\",\"sad\":\"01\",\"cmd\":\"0007\",\"data\":\"0\"}";
    public static final String callDecline="{\"sid\":\"8001\",\"bad\":\"0100\",\"sad\":\"01\",\"cmd\":\"0004\",\"data\":\"0\"}";
    public static final String callEnd="{\"sid\":\"8001\",\"bad\":\"0100\",\"sad\":\"01\",\"cmd\":\"0006\",\"data\":\"0\"}";
    
    public static final String RINGING_STARTED = "1";
    public static final String CALL_ANSWERED = "2";
    public static final String CALL_NOT_ANSWERED = "3";
    public static final String CALL_REJECT = "4";
    public static final String CALL_ERROR = "5";
    public static final String CALL_END = "6";

    /**
     * The data map holds "01" = "244" and "02" = the mobile value. LinkedHashMap keeps "01" ahead
     * of "02" when iterated, so the fields stay in the order they are put.
     */
    public static String setRtcUrl(String mobile) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", "244");
        stringStringMap.put("02", mobile);
        MultiJsonModel multiJsonModel = new MultiJsonModel("9000", "0200", "001", CommandCollectionUtil.getCommandByName(R.string.rtc_set_time_date), stringStringMap);
        return multiJsonModel.toString();
    }

    /**
     * Read counterpart of setRtcUrl. It uses the same sid, bad and sad, and sends only the fixed
     * "244" as its single data value.
     */
    public static String getRtcUrl() {
        SingleJsonModel singleJsonModel = new SingleJsonModel("9000", "0200", "001", CommandCollectionUtil.getCommandByName(R.string.rtc_get_time_date), "244");
        return singleJsonModel.toString();
    }

    /**
     * The caller supplies the command and BAD, and sad comes from the stored preference. The
     * system name is padded to at least 30 characters and the email to at least 40. A null
     * systemName or emailAddress throws NullPointerException inside the padding helpers.
     */
    public static String getNewSystemRegistration(Context context, String systemName, String phone
            , String emailAddress, String adminPass, String stdPass1, boolean isResgiterForce,boolean isVDPRegistration, String command, String BAD) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", "2");
        stringStringMap.put("02", adminPass);
        stringStringMap.put("03", stdPass1);
        stringStringMap.put("04", setStringForRequest(systemName));
        // The email is padded here, but phone is put under "05" before the padded email goes under
        // "06". The key order follows the put calls, not the order the values were computed in.
        String emailAdd = setStringForRequestEmail(emailAddress);
        stringStringMap.put("05", phone);
        stringStringMap.put("06", emailAdd);

        MultiJsonModel jsonModel = new MultiJsonModel();
        jsonModel.setCmd(command);
        jsonModel.setSid("9000");
        jsonModel.setSad(HomeSmartPreference.getInstance().getSAD());
        jsonModel.setBad(BAD);
        jsonModel.setData(stringStringMap);
        return jsonModel.toString();
    }

    public static String getFirmwareVersionRequestData() {
        SingleJsonModel jasonModel = new SingleJsonModel("9000", "0100", "001", CommandCollectionUtil.getCommandByName(R.string.firmware_version));
        return jasonModel.toString();
    }

    public static String getLicenceRequestData() {
        SingleJsonModel jasonModel = new SingleJsonModel("9000", "0100", "000", CommandCollectionUtil.getCommandByName(R.string.get_licences));
        return jasonModel.toString();
    }

    public static String createUser(String BAD, String SAD, String userId, String username, String password, String type) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", userId);
        // %-10s left-justifies to a minimum width of 10 and never truncates. For example, "bob"
        // becomes "bob" plus seven spaces, an 12-character name is sent unchanged, and a null
        // username becomes "null" padded to 10.
        String name = String.format("%-10s", username);
        stringStringMap.put("02", name);
        stringStringMap.put("03", password);
        stringStringMap.put("04", type);
        MultiJsonModel jsonModel = new MultiJsonModel("9000", BAD, SAD, CommandCollectionUtil.getCommandByName(R.string.cmd_create_user), stringStringMap);
        return jsonModel.toString();
    }

    /**
     * Fields "01" and "02" are fixed. Field "03" is the latest firmware version held in
     * preferences, or "" when none is stored, so the request can carry an empty version.
     */
    public static String getFirmwareUpdateRequestData() {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", "01");
        stringStringMap.put("02", "00");
        stringStringMap.put("03", HomeSmartPreference.getInstance().getLatestFirmwareVersion(""));
        MultiJsonModel jasonModel = new MultiJsonModel("9000", "0100", "001", CommandCollectionUtil.getCommandByName(R.string.firmware_update), stringStringMap);

        return jasonModel.toString();
    }

    /**
     * Sent with sad "FF". It differs from getProfileScheduleSaveRequestData only in the command
     * resource it looks up.
     */
    public static String getProfileImmidateSaveRequestData(String profileNo) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", "240");
        stringStringMap.put("02", profileNo);
        MultiJsonModel jasonModel = new MultiJsonModel("9000", "0200", "FF", CommandCollectionUtil.getCommandByName(R.string.cmd_save_immidate_profile), stringStringMap);

        return jasonModel.toString();
    }

    /**
     * Same layout as the immediate-save request: "01" = "240" and "02" = the profile number. Only
     * the command resource differs.
     */
    public static String getProfileScheduleSaveRequestData(String profileNo) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", "240");
        stringStringMap.put("02", profileNo);
        MultiJsonModel jasonModel = new MultiJsonModel("9000", "0200", "FF", CommandCollectionUtil.getCommandByName(R.string.cmd_save_schedule_profile), stringStringMap);

        return jasonModel.toString();
    }

    /**
     * Sends the app UID, user name and password unchanged, with no padding, under "01" to "03" and
     * sad "000".
     */
    public static String getSwitchUserLoginData(String appUid, String username, String password) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", appUid);
        stringStringMap.put("02", username);
        stringStringMap.put("03", password);
        MultiJsonModel jasonModel = new MultiJsonModel("9000", "0100", "000", CommandCollectionUtil.getCommandByName(R.string.cmd_switch_login_user), stringStringMap);

        return jasonModel.toString();
    }

    public static String getSwitchUserLogoutData() {

        // The UUID is inserted between quotes with no escaping. The result is valid JSON only
        // while the UUID contains no quote or backslash, and a null UUID produces the text "null"
        // inside the quotes.
        String uuid = HomeSmartPreference.getInstance().getUUID();
        String request = "{\"sid\":\"9000\",\"bad\":\"0100\",\"sad\":\"000\"," +
                "\"cmd\":\"8230\",\"data\":" + "\"" + uuid + "\"}";
        return request;
    }


    /**
     * The caller chooses the bus and slave addresses. The only data field is the application id
     * under "01".
     */
    public static String getCurrentUserInfo(String BAD, String SAD, String application_id) {

        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", application_id);

        MultiJsonModel jasonModel = new MultiJsonModel("9000", BAD, SAD, CommandCollectionUtil.getCommandByName(R.string.cmd_current_user), stringStringMap);

        return jasonModel.toString();
    }

    /**
     * Uses the hard-coded command "8217". systemIdentity is trimmed of leading and trailing
     * whitespace, so a null value throws, while sn and lic are sent as given.
     */
    public static String getDuRegistrationWithLicenseData(String sn, String lic, String systemIdentity) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", sn);
        stringStringMap.put("02", lic);
        stringStringMap.put("03", systemIdentity.trim());

        MultiJsonModel jasonModel = new MultiJsonModel("9000", "0100", "001", "8217", stringStringMap);

        return jasonModel.toString();
    }

    /**
     * Same as the licence variant but with command "8212" and no system identity field.
     */
    public static String getDuRegistrationWithoutLicenseData(String sn, String lic) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", sn);
        stringStringMap.put("02", lic);

        MultiJsonModel jasonModel = new MultiJsonModel("9000", "0100", "001", "8212", stringStringMap);

        return jasonModel.toString();
    }

    /**
     * Instance method, so it needs a SocketUrl object, unlike most builders here. The fixed
     * payload is "y".
     */
    public String getSystemHealthRequestData() {
        SingleJsonModel jasonModel = new SingleJsonModel("9000", "0100", "001", "8016", "y");
        return jasonModel.toString();
    }

    /**
     * Instance method whose cmd is the literal "9000", the same text as its sid. Its payload is
     * "246".
     */
    public String getQOSRequestData() {
        SingleJsonModel jasonModel = new SingleJsonModel("9000", "0200", "001", "9000", "246");
        return jasonModel.toString();
    }

    /**
     * Read request with an empty string as data.
     */
    public static String getPacketNetorkSettingGET() {
        SingleJsonModel jasonModel = new SingleJsonModel("9000", "0100", "001", CommandCollectionUtil.getCommandByName(R.string.cmd_get_network_setting), "");
        return jasonModel.toString();
    }

    /**
     * When DHCP is enabled, dataMap is ignored and only "01" = "1" is sent. Otherwise the caller's
     * map becomes the whole payload.
     */
    public static String getPacketNetorkSettingSET(boolean isDhcpEnable, Map<String, String> dataMap) {
        return isDhcpEnable ? getNetorkSettingSETDhcpEnable() : getNetorkSettingSETDhcpDisable(dataMap);
    }

    /**
     * The caller's map is passed as is, so the caller decides which keys are sent and in what
     * order they are iterated.
     */
    public static String getNetorkSettingSETDhcpDisable(Map<String, String> dataMap) {
        MultiJsonModel jasonModel = new MultiJsonModel("9000", "0100", "001", CommandCollectionUtil.getCommandByName(R.string.cmd_set_network_setting), dataMap);
        return jasonModel.toString();
    }

    /**
     * Fixed single-field payload: "01" = "1". It uses the same command resource as the
     * static-address variant.
     */
    public static String getNetorkSettingSETDhcpEnable() {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", "1");

        MultiJsonModel jasonModel = new MultiJsonModel("9000", "0100", "001", CommandCollectionUtil.getCommandByName(R.string.cmd_set_network_setting), stringStringMap);

        return jasonModel.toString();
    }

    /**
     * whatRestore goes under "01" and keyType under "02". The sad is the class constant rather
     * than a caller value.
     */
    public static String setRestoreFactorySetting(String whatRestore, String keyType) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", whatRestore);
        stringStringMap.put("02", keyType);
        MultiJsonModel jasonModel = new MultiJsonModel("9000", "0100", restore_factory_sad, CommandCollectionUtil.getCommandByName(R.string.cmd_restore_factory), stringStringMap);

        return jasonModel.toString();
    }

    public static String getCloudFileUploadUrl() {
        // Built from getHTTPRootPath on every call, so a changed cloud address in preferences
        // applies from the next call.
        String fileUploading_url = getHTTPRootPath() + "/uploadFiles";
        return (fileUploading_url);
    }

    public static String getServerActivationUrl() {
        // Same root as the other cloud URLs, with "/activateDevice" appended.
        return getHTTPRootPath() + "/activateDevice";
    }

    public static String getOathTokenUrl() {
        // Token endpoint: the root path plus "/oauth/token".
        String oathToken_url = getHTTPRootPath() + "/oauth/token";
        return (oathToken_url);
    }

    public static String getCloudCommunicationUrl() {
        // Mobile API endpoint: the root path plus "/api/mobile".
        String communication_url = getHTTPRootPath() + "/api/mobile";
        return (communication_url);
    }

    public static String getIReportLogUrl() {
        // Log upload endpoint under the "/buyerInfo" path, alongside the device-info and app-info
        // URLs further down.
        String logsMailUrl = getHTTPRootPath() + "/buyerInfo/addLogs";
        return (logsMailUrl);
    }

    /**
     * The system identity becomes the single data value, sent unchanged with no trimming, unlike
     * the licence registration builder.
     */
    public static String setLicenseUrl(String systemIdentity) {
        SingleJsonModel jsonModel = new SingleJsonModel("9000", "0100", "001", CommandCollectionUtil.getCommandByName(R.string.cmd_set_license), systemIdentity);
        return jsonModel.toString();
    }

    /**
     * Returns the model itself rather than its text, so the caller must call toString or send the
     * object. Unlike the other builders, sid is read from preferences instead of being fixed to
     * "9000".
     */
    public static MultiJsonModel getUrlMisnatchRegistration(Context context, String systemName
            , String phone, String blackBoxType) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", blackBoxType);
        stringStringMap.put("02", HomeSmartPreference.getInstance().getUUID());
        // The system name is padded to at least 30 characters, as in the other registration
        // requests. The UUID under "02" comes from preferences at call time.
        stringStringMap.put("03", setStringForRequest(systemName));
        stringStringMap.put("04", phone);

        MultiJsonModel jasonModel = new MultiJsonModel();
        jasonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_device_registration));
        jasonModel.setSid(HomeSmartPreference.getInstance().getSID());
        jasonModel.setSad(HomeSmartPreference.getInstance().getSAD());
        jasonModel.setBad("0100");
        jasonModel.setData(stringStringMap);
        return jasonModel;
    }

    /**
     * Pads systemName with spaces to at least 30 characters. For example, "Home" (length 4) takes
     * substring(4, 30), which is 26 spaces, giving 30 characters. A 35-character name gives
     * min(35, 30) = 30, substring(30, 30) is empty, and the name is returned unchanged, not cut.
     */
    private static String setStringForRequest(String systemName) {
        String NAME_FILL_CHAR = "                              ";// 30 spaces
        return (systemName + NAME_FILL_CHAR.substring(Math.min(systemName.length(), NAME_FILL_CHAR.length()), NAME_FILL_CHAR.length()));
    }

    /**
     * Same padding rule with a 40-space fill. An empty string becomes 40 spaces, and any input of
     * 40 or more characters is returned unchanged.
     */
    private static String setStringForRequestEmail(String systemName) {
        String NAME_FILL_CHAR = "                                        ";// 40 spaces
        return (systemName + NAME_FILL_CHAR.substring(Math.min(systemName.length(), NAME_FILL_CHAR.length()), NAME_FILL_CHAR.length()));
    }


    /**
     * Single-value request carrying the device id. It differs from the door-unit removal only in
     * the command resource.
     */
    public static String getUrlRemoveRegisteredDevice(String deviceID) {
        SingleJsonModel jsonModel = new SingleJsonModel("9000", "0100", "001", CommandCollectionUtil.getCommandByName(R.string.cmd_remove_registered_device), deviceID);
        return jsonModel.toString();
    }

    /**
     * Door-unit removal. The id is sent as given.
     */
    public static String getUrlRemoveRegisteredDoorUnit(String deviceID) {
        SingleJsonModel jsonModel = new SingleJsonModel("9000", "0100", "001", CommandCollectionUtil.getCommandByName(R.string.cmd_remove_registered_du), deviceID);
        return jsonModel.toString();
    }

    /**
     * Field "01" is the stored UUID and "02" is the caller's key. The context argument is not
     * read.
     */
    public static String getUserAuthenticationData(Context context, String key) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", HomeSmartPreference.getInstance().getUUID());
        stringStringMap.put("02", key);

        MultiJsonModel jasonModel = new MultiJsonModel("9000", "0100", "001", CommandCollectionUtil.getCommandByName(R.string.cmd_admin_authentication), stringStringMap);

        return jasonModel.toString();
    }

    /**
     * Empty data. The door-unit list request below differs in its command and uses sad "000"
     * instead of "001".
     */
    public static String getUrlViewRegisteredDevice() {
        SingleJsonModel jasonModel = new SingleJsonModel("9000", "0100", "001", CommandCollectionUtil.getCommandByName(R.string.cmd_View_registered_device), "");
        return jasonModel.toString();
    }

    /**
     * Lists registered door units, with sad "000" and empty data.
     */
    public static String getUrlRegisteredDoorUnitList() {
        SingleJsonModel jasonModel = new SingleJsonModel("9000", "0100", "000", CommandCollectionUtil.getCommandByName(R.string.cmd_View_registered_du_list), "");
        return jasonModel.toString();
    }

    /**
     * The sad is the last three characters of selectedSlave. For example, "SLAVE001" gives "001",
     * and input shorter than three characters throws StringIndexOutOfBoundsException. The "8004"
     * passed to the constructor is replaced by the looked-up command before the text is built.
     */
    public static String getSlaveStatusRequestOnlySlaveId(String selectedSlave) {
        SingleJsonModel jsonModel = new SingleJsonModel("9000", "0200",
                selectedSlave.substring(selectedSlave.length() - 3),
                "8004", "001");
        jsonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_get_slave_status));
        String pkt = jsonModel.toString();
        Logger.d(TAG, "getSlaveStatusRequestOnlySlaveId pakt : " + pkt);
        return pkt;
    }

    public static String getSlaveStatusRequest(String selectedSlave) {
        String info;
        // A null result here only means the split failed, which happens for a null selectedSlave.
        // In that case the method returns the plain message text below instead of JSON.
        String[] pidBadSad = getValueFromKey(selectedSlave);
        if (pidBadSad == null)
            info = "Not have PID+BAD+SAD";
        else {
            // These defaults stay in the output if the try block below fails partway. Bad "0200"
            // and sad/data "001" are kept unless they are overwritten first.
            SingleJsonModel jsonModel = new SingleJsonModel("9000", "0200",
                    "001", "8004", "001");
            jsonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_get_slave_status));
            try {
                // A two-part key is trimmed by position. For example, "BUS_0100:SL_005" gives bad
                // "BUS_0100".substring(4) = "0100" and sad/data "SL_005".substring(3) = "005".
                // Parts shorter than those offsets throw and are caught below.
                if (pidBadSad.length == 2)//pro id not present
                {
                    jsonModel.setBad(pidBadSad[0].substring(4));
                    jsonModel.setSad(pidBadSad[1].substring(3));
                    jsonModel.setData(pidBadSad[1].substring(3));
                } else  //product id present
                {
                    // Three or more parts are used without trimming: "P1:0100:005" gives bad
                    // "0100" and sad/data "005". A one-part key lands here too and throws
                    // ArrayIndexOutOfBoundsException on index 1.
                    jsonModel.setBad(pidBadSad[1]);
                    jsonModel.setSad(pidBadSad[2]);
                    jsonModel.setData(pidBadSad[2]);
                }
            } catch (Exception ex) {
                Logger.d(TAG, ex.toString());
            }
            info = jsonModel.toString();
            Logger.d(TAG, info);
        }
        return info;
    }

    /**
     * Splits on ':'. String.split drops trailing empty strings, so "a:b:" yields two parts. A null
     * input throws inside the try and is turned into a null return. The method is synchronized on
     * the class object.
     */
    private static synchronized String[] getValueFromKey(String selectedSlave) {
        String[] pidBadSad;
        try {
            pidBadSad = selectedSlave.split(":");
        } catch (Exception ex) {
            return null;
        }
        return pidBadSad;
    }


    /**
     * The result string from the caller becomes the single data value, under the hard-coded
     * command "8208".
     */
    public static String getUrlForDeviceAuthentication(String result) {
        SingleJsonModel jsonModel = new SingleJsonModel("9000", "0100", "001", "8208", result);
        return jsonModel.toString();
    }

    /**
     * port1 fills both the sad field and data key "01", and data goes under "02". The bad value
     * comes from the caller.
     */
    public static String getSocketUrlForLutronSoftout(String bad, String sad, String port1, String data) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", port1);
        stringStringMap.put("02", data);
        MultiJsonModel model = new MultiJsonModel();
        model.setSid("9000");
        model.setSad(port1);
        model.setBad(bad);
        model.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_lutron_light));
        model.setData(stringStringMap);

        return model.toString();

    }

    public static String getStatusLutronLight(String bad, String sadCode, String port1, String data) {
        // The data argument is placed in the cmd position, port1 in the payload position, and sad
        // is fixed to "000". The sadCode argument is not read.
        SingleJsonModel singleJsonModel = new SingleJsonModel("9000", bad, "000", data, port1);
        String sentence = singleJsonModel.toString();
        Logger.d(TAG, sentence);
        return sentence;
    }

    /**
     * Unlike the Lutron builder, the sad here comes from the sad argument. port1 goes under "01"
     * and the voltage value under "02".
     */
    public static String getSocketUrlForHybridSoftout(String bad, String sad, String port1, String voltageValue) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", port1);
        stringStringMap.put("02", voltageValue);
        MultiJsonModel model = new MultiJsonModel();
        model.setSid("9000");
        model.setSad(sad);
        model.setBad(bad);
        model.setCmd(CommandCollectionUtil.getCommandByName(R.string.ao_fix));
        model.setData(stringStringMap);
        return model.toString();

    }

    /**
     * userType, old password and new password go under "01" to "03" unchanged, with bad fixed to
     * "0100".
     */
    public static String getUrlChangeAdminPassword(String userType, String oldPassword, String newPassword) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", userType);
        stringStringMap.put("02", oldPassword);
        stringStringMap.put("03", newPassword);
        MultiJsonModel jasonModel = new MultiJsonModel();
        jasonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_change_admin_password));
        jasonModel.setSid("9000");
        jasonModel.setSad("sad");
        jasonModel.setBad("0100");
        jasonModel.setData(stringStringMap);
        return jasonModel.toString();
    }

    /**
     * Same layout as the admin-password change, with the licence number under "02" instead of the
     * old password.
     */
    public static String getUrlForgetPassword(String userType, String licenseNo, String newPassword) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", userType);
        stringStringMap.put("02", licenseNo);
        stringStringMap.put("03", newPassword);
        MultiJsonModel jasonModel = new MultiJsonModel();
        jasonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_forget_password));
        jasonModel.setSid("9000");
        jasonModel.setSad("sad");
        jasonModel.setBad("0100");
        jasonModel.setData(stringStringMap);
        return jasonModel.toString();
    }

    /**
     * Field "01" is fixed to "240", as in the profile save and activation requests. The slave code
     * is used directly as sad, with bad "0200".
     */
    public static String getUrlPreset(String slaveCode, String profileId) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", "240");
        stringStringMap.put("02", profileId);
        MultiJsonModel jasonModel = new MultiJsonModel();
        jasonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_preset));
        jasonModel.setSid("9000");
        jasonModel.setSad(slaveCode);
        jasonModel.setBad("0200");
        jasonModel.setData(stringStringMap);
        return jasonModel.toString();
    }

    public static String getUrlDODeviceOnOff(Device device, boolean isOn, String port) {
        // Takes the last four characters of the bus id as bad and the last three of the slave id
        // as sad. For example, bus "00010200" gives "0200". Shorter ids throw
        // StringIndexOutOfBoundsException, and a null device throws NullPointerException. The
        // empty cmd is filled by the next line.
        SingleJsonModel model = new SingleJsonModel("9000", device.getBusId().substring(device.getBusId().length() - 4), device.getSlaveId().substring(device.getSlaveId().length() - 3), "", port);
        // The on/off flag only chooses between the two command resources. The port stays as the
        // data value.
        model.setCmd(CommandCollectionUtil.getCommandByName(isOn ? R.string.do_on : R.string.do_off));
        return model.toString();
    }

    public static String getUrlDiDeviceOnOff(String bad, String sadCode, String value, boolean isOn) {
        // All addresses come from the caller. isOn picks the input-on or input-off command, and
        // value is sent as data.
        SingleJsonModel model = new SingleJsonModel("9000", bad, sadCode, isOn ? CommandCollectionUtil.getCommandByName(R.string.di_input_on) : CommandCollectionUtil.getCommandByName(R.string.di_input_off), value);
        return model.toString();
    }

    /**
     * Field "01" is fixed to "2", as in getNewSystemRegistration. The serial and licence are sent
     * as given, the UUID and sad come from preferences, and the system name is padded to at least
     * 30 characters.
     */
    public static String getRestoreRegistration(String serialNo, String licenseNo, String systemName
            , String phone, String command, String BAD) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", "2");
        stringStringMap.put("02", serialNo);
        stringStringMap.put("03", licenseNo);
        stringStringMap.put("04", HomeSmartPreference.getInstance().getUUID());
        stringStringMap.put("05", setStringForRequest(systemName));
        stringStringMap.put("06", phone);
        MultiJsonModel jasonModel = new MultiJsonModel();

        jasonModel.setCmd(command);
        jasonModel.setSid("9000");
        jasonModel.setSad(HomeSmartPreference.getInstance().getSAD());
        jasonModel.setBad(BAD);
        jasonModel.setData(stringStringMap);
        return jasonModel.toString();
    }

    /**
     * Applies the same last-4/last-3 trimming as getUrlDODeviceOnOff to the device's ids, and
     * sends empty data.
     */
    public static String getUrlLGVACReadStatus(Device mDevice) {
        SingleJsonModel model = new SingleJsonModel("9000"
                , mDevice.getBusId().substring(mDevice.getBusId().length() - 4)
                , mDevice.getSlaveId().substring(mDevice.getSlaveId().length() - 3)
                , CommandCollectionUtil.getCommandByName(R.string.cmd_read_lgvac), "");
        return model.toString();
    }

    public static String getUrlLGVACOnOff(String slaveId, String busId, boolean isOn) {

        // Only busId is trimmed to its last four characters. slaveId is used as given, so the
        // caller must already pass the short sad form.
        SingleJsonModel model = new SingleJsonModel("9000", busId.substring(busId.length() - 4), slaveId, isOn ? CommandCollectionUtil.getCommandByName(R.string.cmd_on_lgvac) : CommandCollectionUtil.getCommandByName(R.string.cmd_off_lgvac), "");
        return model.toString();
    }

    /**
     * The temperature text is sent as given, with no range check, and the packet is logged before
     * it is returned.
     */
    public static String getUrlLGVACSetTemperature(String slaveId, String busId, String temperature) {
        SingleJsonModel model = new SingleJsonModel("9000", busId.substring(busId.length() - 4), slaveId, CommandCollectionUtil.getCommandByName(R.string.cmd_set_temperature_lgvac), temperature);
        String pkt = model.toString();
        Logger.d(TAG, "getUrlLGVACSetTemperature" + pkt);
        return pkt;
    }


    /**
     * The fan speed is sent as given, and the packet is logged.
     */
    public static String getUrlLGVACSetFanSpeed(String slaveId, String busId, String fanSpeed) {
        SingleJsonModel model = new SingleJsonModel("9000", busId.substring(busId.length() - 4), slaveId, CommandCollectionUtil.getCommandByName(R.string.cmd_set_fan_speed_lgvac), fanSpeed);
        String pkt = model.toString();
        Logger.d(TAG, "getUrlLGVACSetFanSpeed " + pkt);
        return pkt;
    }

    /**
     * The parameter order differs from the key order: moving goes under "01" and vent under "02".
     */
    public static String getUrlLGVACSetVent(String slaveId, String busId, String vent, String moving) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", moving);
        stringStringMap.put("02", vent);
        MultiJsonModel jsonModel = new MultiJsonModel();
        jsonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_set_vent));
        jsonModel.setSid("9000");
        jsonModel.setSad(slaveId);
        jsonModel.setBad(busId.substring(busId.length() - 4));
        jsonModel.setData(stringStringMap);
        return jsonModel.toString();
    }

    /**
     * Swing value sent as the single data value, with busId trimmed to its last four characters.
     */
    public static String getUrlLGVACSetSwing(String slaveId, String busId, String swing) {
        SingleJsonModel model = new SingleJsonModel("9000", busId.substring(busId.length() - 4), slaveId, CommandCollectionUtil.getCommandByName(R.string.cmd_set_swing_lgvac), swing);
        String pkt = model.toString();
        Logger.d(TAG, pkt);
        return pkt;
    }

    /**
     * The timer value is sent as given.
     */
    public static String getUrlLGVACSetTime(String slaveId, String busId, String timer) {
        SingleJsonModel model = new SingleJsonModel("9000", busId.substring(busId.length() - 4), slaveId, CommandCollectionUtil.getCommandByName(R.string.cmd_set_time_lgvac), timer);
        String pkt = model.toString();
        Logger.d(TAG, pkt);
        return pkt;
    }

    public static String getUrlLGVACSetModeSelection(String slaveId, String busId, String modeSelection) {
        SingleJsonModel model = new SingleJsonModel("9000"
                , busId.substring(busId.length() - 4), slaveId, CommandCollectionUtil.getCommandByName(R.string.cmd_mode_selection_lgvac), "0" + modeSelection);
        String pkt = model.toString();
        Logger.d(TAG, pkt);
        return pkt;
    }


    public static String getUrlSystemDiagonosis(String value) {
        // The constructor receives an empty sad, which setSad then replaces with "x" before the
        // text is built.
        SingleJsonModel model = new SingleJsonModel("9000", "0100", "", CommandCollectionUtil.getCommandByName(R.string.cmd_system_diagonosis), value);
        model.setSad("x");
        String pkt = model.toString();
        Logger.d(TAG, pkt);
        return pkt;
    }

    public static String getUrlRestoreSetting() {
        // The four-argument constructor takes no data, and toStringWithoutData is used so that the
        // output has no data entry.
        SingleJsonModel model = new SingleJsonModel("9000", "0100", "x", CommandCollectionUtil.getCommandByName(R.string.cmd_restore_backup));
        String pkt = model.toStringWithoutData();
        Logger.d(TAG, pkt);
        return pkt;
    }

    public static String getDenyDuRegistration() {
        // Same pattern as the diagnosis request: an empty sad is replaced by "x". The fixed
        // payload is "1".
        SingleJsonModel model = new SingleJsonModel("9000", "0100", "", CommandCollectionUtil.getCommandByName(R.string.cmd_register_du_without_license), "1");
        model.setSad("x");
        String pkt = model.toString();
        Logger.d(TAG, pkt);
        return pkt;
    }

    public static String getStatusLutronLight(Device device) {
        // Overload taking a Device. bad is the last four characters of the bus id, sad is "x" and
        // the payload is the device's port1, so the device must have a bus id of at least four
        // characters.
        SingleJsonModel model = new SingleJsonModel("9000", device.getBusId().substring(device.getBusId().length() - 4), "x", CommandCollectionUtil.getCommandByName(R.string.cmd_read_lutron_status), device.getPort1());
        String pkt = model.toString();
        Logger.d(TAG, pkt);
        return pkt;
    }


    /**
     * Door-unit request with sid "9001", sad "001" and bad "0100". The other user-management
     * builders that follow use the same three values.
     */
    public static String getUrlVDPUserList() {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", "G");
        MultiJsonModel jsonModel = new MultiJsonModel();
        jsonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_get_vdp_user_list));
        jsonModel.setSid("9001");
        jsonModel.setSad("001");
        jsonModel.setBad("0100");
        jsonModel.setData(stringStringMap);
        return jsonModel.toString();
    }

    /**
     * Field "03" is always "0" on creation. The change-password builder lets the caller set that
     * field through its status argument.
     */
    public static String getUrlCreateVDPUser(String userName, String password) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", userName);
        stringStringMap.put("02", password);
        stringStringMap.put("03", "0");
        MultiJsonModel jsonModel = new MultiJsonModel();
        jsonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_get_vdp_new_user_password));
        jsonModel.setSid("9001");
        jsonModel.setSad("001");
        jsonModel.setBad("0100");
        jsonModel.setData(stringStringMap);
        return jsonModel.toString();
    }

    /**
     * Field "02" is fixed to "D" alongside the user name.
     */
    public static String getUrlDeletePasswordOfVDPUser(String userName) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", userName);
        stringStringMap.put("02", "D");
        MultiJsonModel jsonModel = new MultiJsonModel();
        jsonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_get_vdp_delete_user_list));
        jsonModel.setSid("9001");
        jsonModel.setSad("001");
        jsonModel.setBad("0100");
        jsonModel.setData(stringStringMap);
        return jsonModel.toString();
    }

    public static String getUrlChangePasswordOfVDPUser(String userName, String password, int status) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", userName);
        stringStringMap.put("02", password);
        // The int status is converted by string concatenation. For example, 1 becomes "1" and -1
        // becomes "-1".
        stringStringMap.put("03", status + "");
        MultiJsonModel jsonModel = new MultiJsonModel();
        jsonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_get_vdp_change_password_of_user));
        jsonModel.setSid("9001");
        jsonModel.setSad("001");
        jsonModel.setBad("0100");
        jsonModel.setData(stringStringMap);
        return jsonModel.toString();
    }

    public static String getUrlProfileActivation(String position) {
        MultiJsonModel jsonModel = null;
        try {
            Map<String, String> map = new HashMap<>();
            // An empty device list returns "" without building a request, so callers must handle
            // an empty string.
            if (Singleton.getInstance().getDeviceList().size() == 0)
                return "";
            else {
                map.put("01", "240");
                map.put("02", "" + position);
                // The TreeMap sorts the keys, so "01" always comes before "02" regardless of
                // HashMap iteration order.
                Map<String, String> treeMap = new TreeMap<String, String>(map);
                jsonModel = new MultiJsonModel("9000"
                        , "0200", "FF"
                        , CommandCollectionUtil.getCommandByName(R.string.ACTIVATE_PROFILE)
                        , treeMap);
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex.toString());
        }
        return jsonModel.toString();
    }

    public static String getUrlDoorLatchON(Device device) {
        // A null device yields "". Otherwise the door latch is switched on through the device's
        // port2, and this method never sends an off command.
        if (device == null)
            return "";
        else
            return getUrlDODeviceOnOff(device, true, device.getPort2());

    }

    /**
     * Field "01" is fixed to "1", followed by the serial and licence numbers, with sad "000".
     */
    public static String getUrlHcVerification(String serialNumber, String licenceNumber) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", "1");
        stringStringMap.put("02", serialNumber);
        stringStringMap.put("03", licenceNumber);
        MultiJsonModel jsonModel = new MultiJsonModel();
        jsonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_hc_verification_device));
        jsonModel.setSid("9000");
        jsonModel.setSad("000");
        jsonModel.setBad("0100");
        jsonModel.setData(stringStringMap);
        return jsonModel.toString();
    }

    public static String getUrlDumpProvisioning() {
        // Fixed payload "01". The packet is logged before it is returned.
        SingleJsonModel singleJsonModel = new SingleJsonModel("9000", "0100", "000", CommandCollectionUtil.getCommandByName(R.string.cmd_get_dump_provisioning), "01");
        String pkt = singleJsonModel.toString();
        Logger.d(TAG, pkt);
        return pkt;
    }

    /**
     * Field "01" is "0" and "02" is the stored local IP, or "" when none is stored. DUStopPreview
     * has the same layout and differs only in its command.
     */
    public static String DuStartPreview() {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", "0");
        stringStringMap.put("02", HomeSmartPreference.getInstance().getLocalIp(""));
        MultiJsonModel jsonModel = new MultiJsonModel();
        jsonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_du_start_preview));
        jsonModel.setSid("9001");
        jsonModel.setSad("001");
        jsonModel.setBad("0100");
        jsonModel.setData(stringStringMap);
        return jsonModel.toString();
    }

    /**
     * Mirror of DuStartPreview with the stop-preview command.
     */
    public static String DUStopPreview() {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", "0");
        stringStringMap.put("02", HomeSmartPreference.getInstance().getLocalIp(""));
        MultiJsonModel jsonModel = new MultiJsonModel();
        jsonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_du_stop_preview));
        jsonModel.setSid("9001");
        jsonModel.setSad("001");
        jsonModel.setBad("0100");
        jsonModel.setData(stringStringMap);
        return jsonModel.toString();
    }

    /**
     * Same command as pingDU. The status goes under "01" and the local IP under "02", with sad
     * "001".
     */
    public static String duCommunicationPkt(String communicationStatus) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", communicationStatus);
        stringStringMap.put("02", HomeSmartPreference.getInstance().getLocalIp(""));
        MultiJsonModel jsonModel = new MultiJsonModel();
        jsonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_du_bellring));
        jsonModel.setSid("9001");
        jsonModel.setSad("001");
        jsonModel.setBad("0100");
        jsonModel.setData(stringStringMap);
        return jsonModel.toString();
    }

    public static String getProfileList() {
        // Literal JSON with no data entry at all, under command "7001".
        String jsonString = "{\"sid\":\"9000\",\"bad\":\"0100\",\"sad\":\"000\"," +
                "\"cmd\":\"7001\"}";
        return jsonString;
    }

    public static String duRestartNow() {
        // Door-unit restart with sid "9001" and empty data. The packet is logged.
        SingleJsonModel jasonModel = new SingleJsonModel("9001", "0100", "001", CommandCollectionUtil.getCommandByName(R.string.cmd_du_restart), "");
        String pkt = jasonModel.toString();
        Logger.d(TAG, pkt);
        return pkt;
    }

    /**
     * The passcode is sent as given under "01", with sad "000".
     */
    public static String getUrlCreateRestartPasscode(String passcode) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", passcode);
        MultiJsonModel model = new MultiJsonModel();
        model.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_create_restart_passcode));
        model.setSid("9001");
        model.setSad("000");
        model.setBad("0100");
        model.setData(stringStringMap);
        return model.toString();
    }

    /**
     * dataMap is sent as the whole payload. The isDhcpEnable argument does not change the request.
     */
    public static String setPacketDuNetorkSettingSET(boolean isDhcpEnable, Map<String, String> dataMap) {
        MultiJsonModel jasonModel = new MultiJsonModel("9000", "0100", "001", CommandCollectionUtil.getCommandByName(R.string.cmd_set_du_network_setting), dataMap);
        return jasonModel.toString();
    }

    /**
     * Single-value read with the fixed payload "02".
     */
    public static String getPacketDuNetorkSettingGET() {
        SingleJsonModel jasonModel = new SingleJsonModel("9000", "0100", "001", CommandCollectionUtil.getCommandByName(R.string.cmd_get_du_network_setting), "02");
        return jasonModel.toString();
    }

    private static String getHTTPRootPath() {
        return "http://" + HomeSmartPreference.getInstance().getCloudIpAndPort("203.0.113.10:8080") + "/app";
    }

    public static String getUserList() {

        // Literal JSON with no data entry, under command "8206".
        String jsonString = "{\"sid\":\"9000\",\"bad\":\"0100\",\"sad\":\"000\"," +
                "\"cmd\":\"8206\"}";
        return jsonString;

    }

    public static String getUrlAdminPasswordVerification(String adminPassword) {
        // The password is passed through ConstantUtil.autoFillCharactor with 12 before it is used
        // as the single data value.
        String modifyAdminPassword = ConstantUtil.autoFillCharactor(12, adminPassword);
        SingleJsonModel jasonModel = new SingleJsonModel("9000", "0100", "000", CommandCollectionUtil.getCommandByName(R.string.cmd_get_admin_password_verification), modifyAdminPassword);
        return jasonModel.toString();
    }

    public static String getUrl_Name_Phome_SerialNo() {
        // The stored UUID is the payload.
        SingleJsonModel jasonModel = new SingleJsonModel("9000", "0100", "000", CommandCollectionUtil.getCommandByName(R.string.cmd_get_name_phone_serialno), HomeSmartPreference.getInstance().getUUID());
        return jasonModel.toString();
    }

    public static String getUrlForIreportDevideInfo() {
        // Device-info endpoint under "/buyerInfo".
        return getHTTPRootPath() + "/buyerInfo/addDeviceInfo";
    }

    public static String getUrlForIreportAppInfo() {
        // App-info endpoint under "/buyerInfo".
        return getHTTPRootPath() + "/buyerInfo/addAppInfo";
    }

    public static String pingDU() {
        // Uses the same command as duCommunicationPkt. The only differences are "01" fixed to "8"
        // and sad "000" instead of "001".
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", "8");
        stringStringMap.put("02", HomeSmartPreference.getInstance().getLocalIp(""));
        MultiJsonModel jsonModel = new MultiJsonModel();
        jsonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_du_bellring));
        jsonModel.setSid("9001");
        jsonModel.setSad("000");
        jsonModel.setBad("0100");
        jsonModel.setData(stringStringMap);
        return jsonModel.toString();
    }

    public static String getAllCurtainCalibrationTime() {
        // Four-argument constructor, so no data value is given, but toString is still used.
        SingleJsonModel singleJsonModel = new SingleJsonModel("9000", "0100", "000", CommandCollectionUtil.getCommandByName(R.string.cmd_get_all_curtain_calibration_time));
        return singleJsonModel.toString();
    }

    public static String setCurtainCalibrationTime(String sad, String portNumberOne, String timeValue) {
        // Field "01" is the port number and "02" is the time value. The sad comes from the caller,
        // with bad "0200".
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", portNumberOne);
        stringStringMap.put("02", timeValue);
        MultiJsonModel jasonModel = new MultiJsonModel();
        jasonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_set_curtain_calibration_time));
        jasonModel.setSid("9000");
        jasonModel.setSad(sad);
        jasonModel.setBad("0200");
        jasonModel.setData(stringStringMap);
        return jasonModel.toString();
    }

    public static String getProvisionVersion() {
        // No data value, with sad "000".
        SingleJsonModel singleJsonModel = new SingleJsonModel("9000", "0100", "000", CommandCollectionUtil.getCommandByName(R.string.cmd_get_provision_version));
        return singleJsonModel.toString();
    }

    public static String setProvisionVersion(String newProvsionVersion) {
        // The new version string is sent as given.
        SingleJsonModel singleJsonModel = new SingleJsonModel("9000", "0100", "000", CommandCollectionUtil.getCommandByName(R.string.cmd_set_provision_version), newProvsionVersion);
        return singleJsonModel.toString();
    }

    public static String getEconomyProfileTemperatureValue() {
        // No data value, with sad "001".
        SingleJsonModel singleJsonModel = new SingleJsonModel("9000", "0100", "001", CommandCollectionUtil.getCommandByName(R.string.cmd_get_economy_profile_temperature_value));
        return singleJsonModel.toString();
    }


    /**
     * Field "01" is the room id and "02" is the temperature value, both sent unchanged.
     */
    public static String setEconomyProfileTemperatureValue(String RoomID, String temperatureValue) {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("01", RoomID);
        stringStringMap.put("02", temperatureValue);
        MultiJsonModel jasonModel = new MultiJsonModel();
        jasonModel.setCmd(CommandCollectionUtil.getCommandByName(R.string.cmd_set_economy_profile_temperature_value));
        jasonModel.setSid("9000");
        jasonModel.setSad("001");
        jasonModel.setBad("0100");
        jasonModel.setData(stringStringMap);
        return jasonModel.toString();
    }
}
