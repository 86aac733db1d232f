/*
 * Posts a server-activation request with serial-number and license headers to the URL from
 * SocketUrl and reports the HTTP status to the first registered ServerActivationResponceListner. A
 * 200 counts as success and any other code as an error. A null response or an exception sends no
 * callback at all. A static flag makes a run that finds a request in progress return without
 * sending.
 */
package com.syretra.homesmart.requester;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.listener.ServerActivationResponceListner;
import com.syretra.homesmart.model.CustomHttpParams;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.utils.WebservicesUtil;
import com.syretra.homesmart.ws.HttpUrlConnectionUtil;
import com.syretra.homesmart.ws.JsonResponse;

import java.util.ArrayList;
import java.util.Iterator;

public class ServerActivationRequester implements Runnable {


    /**
     * Shared by all instances and set while a request is in progress; a run that finds it set
     * returns at once.
     */
    static boolean isRuuning = false;

    @Override
    public synchronized void run() {
        if (!isRuuning) {
            isRuuning = true;

            try {
                String url = SocketUrl.getServerActivationUrl();
                ArrayList<CustomHttpParams> headerReq = WebservicesUtil.getHeaderCustomParamsWithSnoAndLicenseNo();
                Logger.d("ServerActivationRequester", "Request send for ServerActivation   ");
                Logger.d("ServerActivationRequester", "URL :  " + url);
                for (CustomHttpParams params : headerReq) {
                    Logger.d("ServerActivationRequester", "Headers :  " + params.toString());
                }
                // The three string arguments are empty; the serial and license data travel only in
                // the headers.
                JsonResponse response = HttpUrlConnectionUtil.post(url, "", "", "", headerReq);
                Logger.d("ServerActivationRequester", "Response :  " + (response == null ? "Response null " : response.toString()));

                if (response != null) {
                    int status = response.getResponseCode();
                    callServerActivationListner(status);

                }

            } catch (Exception e) {
                Logger.e("", "ServerActivationRequester " + e.toString());
            }
            // Placed after the catch, so an exception still clears the flag for later runs.
            isRuuning = false;
        }
    }

    private void callServerActivationListner(int status) {
        // Only the first registered listener is notified
        Iterator<ServerActivationResponceListner> iterator = HomeSmartApplication.getInstance().getUIListeners(ServerActivationResponceListner.class).iterator();
        // With no listeners registered, the status is dropped.
        if (iterator.hasNext()) {
            ServerActivationResponceListner listener = iterator.next();
            if (status == 200) {
                listener.onSuccessServerResponce();
            } else {
                listener.onErrorServerResponce();
            }
        }
    }


}
