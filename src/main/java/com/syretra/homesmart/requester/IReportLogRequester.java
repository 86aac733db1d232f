/*
 * Sends a single iReport log entry to the iReport log URL through one lazily created shared
 * instance. sendIreportLogToServer builds the entry and wraps it in a one-element array inside the
 * device-and-user envelope from getIreportJsonRequest. It posts the envelope and logs both the
 * sent JSON and the reply. The post is called directly, so the method returns only after it does.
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

public class IReportLogRequester {
    private static IReportLogRequester mInstance;


    /**
     * Declared synchronized so that threads calling at the same moment cannot each create an
     * instance.
     */
    public static synchronized IReportLogRequester getInstance() {
        if (mInstance == null) {
            mInstance = new IReportLogRequester();
        }
        return mInstance;
    }

    public void sendIreportLogToServer(String request, String requestType, String from) {


        JSONObject requestIreportJson = new JSONObject();
        try {
            requestIreportJson.put("type", requestType);
            requestIreportJson.put("request", request);
            requestIreportJson.put("date", ConstantUtil.iReportDateFormat(new Date()));
            // JSONObject.put with a null value removes the key, so status_result and reason are
            // left out of the entry rather than sent as JSON null.
            requestIreportJson.put("status_result", null);
            requestIreportJson.put("reason", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONArray jsonArray = new JSONArray();
        jsonArray.put(requestIreportJson);

        JSONObject jsonObject = getIreportJsonRequest(jsonArray);


        JsonResponse res = HttpUrlConnectionUtil.postForIReportLog(SocketUrl.getIReportLogUrl(), jsonObject.toString(), requestIreportJson);

        Logger.d("SendIreportLog", requestType + " From " + from + " => " + jsonObject.toString());
        Logger.d("RecieveIreportLog", res == null ? "No response" : (res.getResponseString() + "\n" + res.getResponseCode()));
    }


    /**
     * Returns the envelope with serial number, Android ID, user name, phone, product name, app
     * version, and the array under "data". Returns null if any put throws JSONException.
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

}
