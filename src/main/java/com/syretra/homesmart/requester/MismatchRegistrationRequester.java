/*
 * Sends a registration request for a mismatched MAC ID and reports the reply to the registered
 * ClientMacIdRegistrationListener instances. A null response is reported through
 * onHTTPMacidUnAuthorization with the no-internet text. A 401, or a 200 whose data is an object,
 * reaches every listener; the other cases stop after the first. On 200 the response is saved to
 * shared preferences when its text contains "sid". The "data" field then decides between a parsed
 * MultiJsonModel for success and one of two fixed failure messages.
 */
package com.syretra.homesmart.requester;

import android.content.Context;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.ClientMacIdRegistrationListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.ws.HTTPOperationController;
import com.syretra.homesmart.ws.JsonResponse;

import java.util.Collection;

public class MismatchRegistrationRequester implements Runnable {
    private MultiJsonModel requestMacSIgnup;
    private String url;
    private Context context;

    public MismatchRegistrationRequester(MultiJsonModel requestMacSIgnup, String url, Context context) {
        this.requestMacSIgnup = requestMacSIgnup;
        this.url = url;
        this.context = context;

    }

    @Override
    public void run() {
        JsonResponse res = HTTPOperationController.getInstance().requestMacIdRegistrationMismatch(requestMacSIgnup, url);
        Collection<ClientMacIdRegistrationListener> macIdRegistrationListener = HomeSmartApplication.getInstance().getUIListeners(ClientMacIdRegistrationListener.class);
        for (ClientMacIdRegistrationListener listener : macIdRegistrationListener) {


            if (res == null) {
                listener.onHTTPMacidUnAuthorization(context.getResources().getString(R.string.no_internet), url);
                break;
            } else if (res.getResponseCode() == 401) {
                listener.onHTTPMacidUnAuthorization(context.getResources().getString(R.string.unauthorized), url);

            } else if (res.getResponseCode() != 200) {
                // Uses the application's resources here, not the context passed to the
                // constructor.
                String msg = HomeSmartApplication.getInstance().getResources().getString(R.string.unknown_error);
                msg = msg + "\n STATUS CODE= " + res.getResponseCode();
                listener.onHTTPMacIdRegistrationFailed(msg, url);
                break;

            } else {
                String status = Util.getJsonDataByField("data", res.getResponseString());
                // A plain substring test on the whole response text, so "sid" appearing anywhere
                // triggers the save.
                if (res.getResponseString().contains("sid")) {
                    Util.saveJsonInSharedPreference(res.getResponseString(), context);
                }
                if (status.contains("{")) {
                    MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil.toModel(res.getResponseString(), MultiJsonModel.class);
                    // Saves the response again, so with "sid" present it is written twice for this
                    // listener.
                    Util.saveJsonInSharedPreference(res.getResponseString(), context);
                    listener.onHTTPMacIdRegistrationSuccess(responseMulti, url);
                } else if (status.contains("1")) {
                    listener.onHTTPMacIdRegistrationFailed("Please Enter right information", url);
                    break;
                } else {
                    listener.onHTTPMacIdRegistrationFailed("Not Found", url);
                    break;
                }
            }
        }


    }


}
