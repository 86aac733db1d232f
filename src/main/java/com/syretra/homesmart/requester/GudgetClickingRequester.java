/*
 * Runnable that posts a registration model to a given URL through HTTPOperationController and
 * reports the outcome to the registered ClientMacIdRegistrationListener instances. Failures become
 * messages taken from the app's string resources. The context is used only to read those strings
 * and to save a successful reply in shared preferences.
 */
package com.syretra.homesmart.requester;

import android.content.Context;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.ClientMacIdRegistrationListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.SingleJsonModel;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.ws.HTTPOperationController;
import com.syretra.homesmart.ws.JsonResponse;

import java.util.List;

public class GudgetClickingRequester implements Runnable {

    private SingleJsonModel requestMacSIgnup;
    private String url;
    Context context;

    public GudgetClickingRequester(SingleJsonModel requestMacSIgnup, String url, Context context) {
        this.requestMacSIgnup = requestMacSIgnup;
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        JsonResponse res = HTTPOperationController.getInstance().requestMacIdRegistration(requestMacSIgnup, url);

        List<ClientMacIdRegistrationListener> clientMacIdRegistrationListener = HomeSmartApplication.getInstance().getUIListeners(ClientMacIdRegistrationListener.class);
        // Only a 401, or a 200 whose data holds an object, reaches every listener. A missing
        // reply, any other code, or a 200 with a plain status notifies the first listener and
        // breaks out. With no listeners registered, nothing is saved.
        for (ClientMacIdRegistrationListener listener : clientMacIdRegistrationListener) {
            if (res == null) {
                //Server Not Responndig
                listener.onHTTPMacIdRegistrationFailed(context.getResources().getString(R.string.no_internet), url);
                break;

            } else if (res.getResponseCode() == 401) {
                listener.onHTTPMacidUnAuthorization(context.getResources().getString(R.string.unauthorized), url);
            } else if (res.getResponseCode() == 200) {
                // The data field decides the path. A value containing "{" is parsed as a
                // MultiJsonModel success. Otherwise it is a plain status: "1", or any value
                // containing a 1 such as "10", is a mismatch, and anything else, such as "0", is a
                // new system.
                String status = Util.getJsonDataByField("data", res.getResponseString());
                Util.saveJsonInSharedPreference(res.getResponseString(), context);
                if (status.contains("{")) {
                    MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil.toModel(res.getResponseString(), MultiJsonModel.class);
                    Util.saveJsonInSharedPreference(res.getResponseString(), context);
                    listener.onHTTPMacIdRegistrationSuccess(responseMulti, url);
                } else {
                    if (status.contains("1")) {
                        listener.onRegistrationMismatch(status, url);
                    } else {
                        listener.onRegistrationNewSystem(status, url);
                    }
                    break;
                }
            } else {
                String msg = context.getResources().getString(R.string.unknown_error);
                msg += "\n STATUS CODE= " + res.getResponseCode();
                listener.onHTTPMacIdRegistrationFailed(msg, url);
                break;
            }
        }
    }
}
