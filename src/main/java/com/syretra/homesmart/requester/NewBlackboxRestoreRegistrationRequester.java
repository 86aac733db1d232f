/*
 * Posts a restore registration for a new box with a MultiJsonModel through the same controller
 * call used for mismatch registration, and reports to the registered HttpResponseListener
 * instances. A null response is reported through onHTTPMacidUnAuthorization with the no-internet
 * text. A 401, or a 200 that parses to success, reaches every listener, while the other cases stop
 * after the first. Nothing from the reply is written to shared preferences here.
 */
package com.syretra.homesmart.requester;

import android.content.Context;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.HttpResponseListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.ws.HTTPOperationController;
import com.syretra.homesmart.ws.JsonResponse;

import java.util.Collection;

public class NewBlackboxRestoreRegistrationRequester implements Runnable {
    private MultiJsonModel requestMacSIgnup;
    private String url;
    private Context context;

    public NewBlackboxRestoreRegistrationRequester(MultiJsonModel requestMacSIgnup, String url, Context context) {
        this.requestMacSIgnup = requestMacSIgnup;
        this.url = url;
        this.context = context;

    }

    @Override
    public void run() {

        JsonResponse res = HTTPOperationController.getInstance().requestMacIdRegistrationMismatch(requestMacSIgnup, url);
        Collection<HttpResponseListener> macIdRegistrationListener = HomeSmartApplication.getInstance().getUIListeners(HttpResponseListener.class);
        for (HttpResponseListener listener : macIdRegistrationListener) {


            if (res == null) {
                listener.onHTTPMacidUnAuthorization(context.getResources().getString(R.string.no_internet), url);
                break;
            } else if (res.getResponseCode() == 401) {
                listener.onHTTPMacidUnAuthorization(context.getResources().getString(R.string.unauthorized), url);

            } else if (res.getResponseCode() != 200) {
                // Example: a 404 reply gives the unknown-error text followed by "STATUS CODE=
                // 404".
                String msg = HomeSmartApplication.getInstance().getResources().getString(R.string.unknown_error);
                msg = msg + "\n STATUS CODE= " + res.getResponseCode();
                listener.onHTTPMacIdRegistrationFailed(msg, url);
                break;

            } else {
                String status = Util.getJsonDataByField("data", res.getResponseString());
                // Only a non-object value containing "1" fails here, and its raw text is passed on
                // as the message.
                if (!status.contains("{") && status.contains("1")) {
                    listener.onHTTPMacIdRegistrationFailed(status, url);
                    break;
                } else if (res.getResponseString().contains("Found")) {
                    listener.onHTTPMacIdRegistrationFailed("Check your data", url);
                    break;
                } else {
                    // Any other 200 reply is parsed as a MultiJsonModel and reported as success.
                    MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil.toModel(res.getResponseString(), MultiJsonModel.class);
                    listener.onHTTPMacIdRegistrationSuccess(responseMulti, url);
                }
            }
        }


    }


}
