/*
 * Posts the given json to the OAuth token URL with the cloud headers. Every CloudResponceListner
 * then gets the reply body on status 200, or the status code otherwise; exceptions are only
 * logged.
 */
package com.syretra.homesmart.requester;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.listener.CloudResponceListner;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.utils.WebservicesUtil;
import com.syretra.homesmart.ws.HttpUrlConnectionUtil;
import com.syretra.homesmart.ws.JsonResponse;

import java.util.List;

public class HttpCloudRequester implements Runnable {

    private String json;
    String responcse;

    public HttpCloudRequester(String json) {
        this.json = json;
    }


    public synchronized void run() {

        try {
            JsonResponse response = HttpUrlConnectionUtil.post(SocketUrl.getOathTokenUrl(), json, "", "", WebservicesUtil.getHeaderCustomParamsForCloud());

            // Stays 0 when no reply arrives, so a missing reply reaches listeners as
            // onCloudResponceError(0).
            int status = 0;
            if (response != null)
                status = response.getResponseCode();
            List<CloudResponceListner> cloudResponceListnerList = HomeSmartApplication.getInstance().getUIListeners(CloudResponceListner.class);
            for (final CloudResponceListner listener : cloudResponceListnerList) {
                // Status can only be 200 if a reply set it, so response is non-null on this
                // branch.
                if (status == 200) {
                    listener.onCloudResponceSuccess(response.getResponseString());
                } else {
                    listener.onCloudResponceError(status);
                }
            }

        } catch (Exception e) {
            Logger.d("HttpCloudRequester", "" + e.toString());
        }
    }
}
