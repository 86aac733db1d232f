/*
 * Sends a MAC-ID registration request and routes the reply to the ClientMacIdRegistrationListener
 * instances registered with the application. For a null response, a non-200 code other than 401,
 * or a 200 whose data is not an object, only the first listener is called because the loop breaks.
 * A 401, or a 200 whose data is an object, reaches every listener. On 200 the "data" field picks
 * the outcome: an object is parsed into a MultiJsonModel for success, text containing "1" is
 * reported as a mismatch, and anything else as a new system.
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

import java.util.Collection;

public class MacIdRegistrationRequester implements Runnable {
    private SingleJsonModel requestMacSIgnup;
    private String url;
    Context context;

    public MacIdRegistrationRequester(SingleJsonModel requestMacSIgnup, String url, Context context) {
        this.requestMacSIgnup = requestMacSIgnup;
        this.url = url;
        this.context = context;

    }

    @Override
    public void run() {
        JsonResponse res = HTTPOperationController.getInstance().requestMacIdRegistration(requestMacSIgnup, url);
        Collection<ClientMacIdRegistrationListener> macIdRegistrationListener = HomeSmartApplication.getInstance().getUIListeners(ClientMacIdRegistrationListener.class);
        for (ClientMacIdRegistrationListener listener : macIdRegistrationListener) {


            // A null response is reported with the no-internet message text.
            if (res == null) {
                listener.onHTTPMacIdRegistrationFailed(context.getResources().getString(R.string.no_internet), url);
                break;
            } else if (res.getResponseCode() == 401) {
                listener.onHTTPMacidUnAuthorization(context.getResources().getString(R.string.unauthorized), url);

            } else if (res.getResponseCode() != 200) {
                String msg = context.getResources().getString(R.string.unknown_error);
                // Example: a 500 reply gives the unknown-error text, a newline and "STATUS CODE=
                // 500".
                msg = msg + "\n STATUS CODE= " + res.getResponseCode();
                listener.onHTTPMacIdRegistrationFailed(msg, url);
                break;

            } else {
                String status = Util.getJsonDataByField("data", res.getResponseString());
                // Runs inside the loop before branching, so the whole response is stored in shared
                // preferences once for each listener reached.
                Util.saveJsonInSharedPreference(res.getResponseString(), context);

                // A brace anywhere in the field marks a nested object. The "1" test matches any
                // value containing that digit, so "10" counts as a mismatch too.
                if (status.contains("{")) {
                    MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil.toModel(res.getResponseString(), MultiJsonModel.class);

                    Util.saveJsonInSharedPreference(res.getResponseString(), context);
                    listener.onHTTPMacIdRegistrationSuccess(responseMulti, url);
                } else if (status.contains("1")) {
                    listener.onRegistrationMismatch(status, url);
                    break;
                } else {
                    listener.onRegistrationNewSystem(status, url);
                    break;
                }
            }
        }




    }


}
