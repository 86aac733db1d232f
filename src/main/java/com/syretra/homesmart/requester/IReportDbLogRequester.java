/*
 * Uploads a batch of stored iReport entries. run() wraps jsonArray in an envelope of device and
 * user details read from HomeSmartPreference and the Android ID, then posts it with
 * postFromDbForIReportLog. Once the server accepts the batch, the iReport table is cleared.
 */
package com.syretra.homesmart.requester;

import android.provider.Settings;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.HttpUrlConnectionUtil;
import com.syretra.homesmart.ws.JsonResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IReportDbLogRequester implements Runnable {

    private JSONArray jsonArray;

    public IReportDbLogRequester(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    private void sendIreportLogFromDbToServer(JSONArray jsonArray) {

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
            // If a put fails, the partly filled object is still sent.
            e.printStackTrace();
        }
        JsonResponse response = HttpUrlConnectionUtil.postFromDbForIReportLog(SocketUrl.getIReportLogUrl(), requestJson.toString());
        // Only a reply body equal to "success", in any letter case, clears the table, and the
        // delete covers every row rather than only the entries in jsonArray. No reply, or any
        // other body, leaves the rows in place.
        if (response != null && response.getResponseString().equalsIgnoreCase("success")) {
            MyHomeSmartDao.getInstance().deleteAllRowsFromIReportTable();
            Logger.d("Ireport Service Start", "DeleteIreportTable");
        }
    }


    @Override
    public void run() {
        sendIreportLogFromDbToServer(jsonArray);
    }
}
