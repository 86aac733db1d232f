package com.syretra.homesmart.requester;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.listener.TokenCreateListener;
import com.syretra.homesmart.model.AccessTokenModel;
import com.syretra.homesmart.model.CustomHttpParams;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.utils.WebservicesUtil;
import com.syretra.homesmart.ws.BackgroundExecutor;
import com.syretra.homesmart.ws.HttpUrlConnectionUtil;
import com.syretra.homesmart.ws.JsonResponse;

import java.util.ArrayList;

/************************************************************************************************
 * Description : Background Runnable that requests a cloud access token.
 * Steps :
 *      1. Clears the stored device token and posts to the token url with the cloud header params.
 *      2. On status 200 the access token is stored.
 *      3. If a json request is pending it is sent over the socket, otherwise the listeners are notified.
 *************************************************************************************************/
public class TokenRequester implements Runnable {


    private  AccessTokenModel accessTokenMode;
    String json;

    /**
     * The flag is static, so it spans all instances. run itself is synchronized only on its own
     * instance.
     */
    static boolean isRuuning = false;

    public TokenRequester(String json) {

        this.json = json;


    }


    @Override
    public synchronized void run() {

      // A run that starts while another is in progress returns immediately. The request is not
      // queued or retried.
      if(tryStartRun()) {
          try {
              // The old token is cleared before posting. Any failure below therefore leaves the
              // stored token empty.
              HomeSmartPreference.getInstance().setDeviceToken("");
              String oath = SocketUrl.getOathTokenUrl();
              ArrayList<CustomHttpParams> parameters;
              parameters = WebservicesUtil.getHeaderCustomParamsForCloud();
              for (CustomHttpParams parem : parameters) {
                  // Only parameter keys are logged, never their values.
                  Logger.e("Token Requester", "parameters : Key " + parem.getKey());

              }
              Logger.e("Token Requester", "oath " + oath);




              JsonResponse response = HttpUrlConnectionUtil.post(oath, "", "", "", parameters);
              Logger.d("Token Requester", "Request send for token   ");

              // A null response or any status other than 200 is reported to the listeners as an error.
              if (response != null) {
                  int status = response.getResponseCode();
                  if (status == 200) {
                      String res = response.getResponseString();
                      accessTokenMode = (AccessTokenModel) JsonUtil.toModel(res, AccessTokenModel.class);

                      // If the model's access token is null, this stores the text "null".
                      HomeSmartPreference.getInstance().setDeviceToken("" + accessTokenMode.getAccess_token());
                      // When a json request is pending, it is resent over the socket and the token
                      // listeners are not notified. A null json throws here and is caught below.
                      if (!json.isEmpty()) {

                          BackgroundExecutor.getInstance().execute(new HCSocketRequester(json));
                      } else {
                          callTokenListner(status);
                      }
                  } else {
                      callTokenListner(status);
                  }

              } else {
                  callTokenListner(-1);
              }

          } catch (Exception e) {
              Logger.e("", "Token Requester " + e.toString());
          }
          // The flag is reset after the catch, so an exception does not block later runs.
          finishRun();
      }

    }

    private static synchronized boolean tryStartRun() {
        if (isRuuning) {
            return false;
        }
        isRuuning = true;
        return true;
    }

    private static synchronized void finishRun() {
        isRuuning = false;
    }

    /**
     * --------------------------------------------------------------------------------------------------------------------------------------------------------------
     * Method Name : callTokenListner
     * Purpose  : Notify the registered token listeners.
     * Parameters : Status code of the token request
     * --------------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    private void callTokenListner(int statusCode) {

        ArrayList<TokenCreateListener> listeners = HomeSmartApplication.getInstance().getUIListeners(TokenCreateListener.class);
        for (TokenCreateListener listener : listeners) {
            if (statusCode == 200) {

                listener.onSuccessTokenCreation(json, accessTokenMode.getAccess_token());
            } else {
                listener.onErrorTokenCreation(statusCode);
            }
        }
    }
}
