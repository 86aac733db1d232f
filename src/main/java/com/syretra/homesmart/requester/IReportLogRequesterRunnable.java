/*
 * Runnable form of the single-entry iReport upload. run() passes the three constructor values to
 * sendIreportLogToServer. That method builds the same envelope as IReportLogRequester, except that
 * the entry's reason field carries the current user's role from getUserType.
 */
package com.syretra.homesmart.requester;

import android.provider.Settings;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.HttpUrlConnectionUtil;
import com.syretra.homesmart.ws.JsonResponse;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IReportLogRequesterRunnable implements Runnable {

    private String json, from, requestType;

    /**
     * Argument order is json, requestType, from. HCSocketRequester passes "Request" and
     * "HCSocketRequesterLocal", which become the entry's type and the logged source.
     */
    public IReportLogRequesterRunnable(String json, String requestType, String from) {
        this.json = json;
        this.from = from;
        this.requestType = requestType;
    }

    @Override
    public void run() {

        sendIreportLogToServer(json, requestType, from);
    }

    public void sendIreportLogToServer(String request, String requestType, String from) {


        JSONObject requestIreportJson = new JSONObject();
        try {
            requestIreportJson.put("type", requestType);
            requestIreportJson.put("request", request);
            requestIreportJson.put("date", ConstantUtil.iReportDateFormat(new Date()));
            // A null put removes the key, so status_result is left out of the entry.
            requestIreportJson.put("status_result", null);
            // getUserType runs inside the try, but the catch takes only JSONException, so any
            // other exception from it ends run().
            requestIreportJson.put("reason", getUserType());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONArray jsonArray = new JSONArray();
        jsonArray.put(requestIreportJson);

        JSONObject jsonObject = getIreportJsonRequest(jsonArray);


        JsonResponse res = HttpUrlConnectionUtil.postForIReportLog(SocketUrl.getIReportLogUrl(), jsonObject.toString(), requestIreportJson);

        Logger.d("SendIreportLog", requestType + " From " + from + " => " + jsonObject.toString());
        Logger.d("SendIreportLog", "RecieveIreportLog - " + (res == null ? "Response null " : res.getResponseString() + "\n" + res.getResponseCode()));
    }

    /**
     * Returns null if any put throws JSONException; otherwise the envelope holds device and user
     * details with the array under "data".
     */
    public JSONObject getIreportJsonRequest(JSONArray jsonArray) {
        String android_id = Settings.Secure.getString(HomeSmartApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("serial_no", HomeSmartPreference.getInstance().getSerialNo(""));
            requestJson.put("imei_no", android_id);
            requestJson.put("name", HomeSmartPreference.getInstance().getUserName(""));
            requestJson.put("mobile_no", HomeSmartPreference.getInstance().getUserPhone());
            requestJson.put("product_name", "Home Smart");
            requestJson.put("app_version", "1.3.0");
            requestJson.put("data", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }

        return requestJson;
    }


    /**
     * Maps the stored user code to a role name: "01" Admin, "02" Standard, "03" Guest, "04"
     * Technical. Any other code, such as "05", also gives Guest. The current user must not be
     * null, because a switch on a null String throws NullPointerException.
     */
    private String getUserType() {
        String userType;
        switch (HomeSmartPreference.getInstance().getCurrentUser()) {
            case "01":
                userType = "Admin";
                break;
            case "02":
                userType = "Standard";
                break;
            case "03":
                userType = "Guest";
                break;
            case "04":
                userType = "Technical";
                break;
            default:
                userType = "Guest";
                break;
        }
        return userType;
    }


}
