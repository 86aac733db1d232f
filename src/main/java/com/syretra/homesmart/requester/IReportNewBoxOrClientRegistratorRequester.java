/*
 * Sends one iReport registration POST for either a box or a client, picking the header set from
 * isDeviceRegistration, and records the outcome in HomeSmartPreference. A static flag shared by
 * every instance makes a run that starts while another is in progress return without sending. On
 * HTTP 200 the matching "detail sent status" is set to false. On any other code, or a null
 * response, that status is set to true and this attempt's date-time and lat-long are stored under
 * buyer keys for a box or client keys otherwise. An exception is only logged and leaves the
 * preferences as they were.
 */
package com.syretra.homesmart.requester;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.syretra.homesmart.model.AccessTokenModel;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.WebservicesUtil;
import com.syretra.homesmart.ws.HttpUrlConnectionUtil;
import com.syretra.homesmart.ws.JsonResponse;

public class IReportNewBoxOrClientRegistratorRequester implements Runnable {
    private String url;
    private Context context;
    private AccessTokenModel accessTokenMode;
    private boolean isDeviceRegistration;
    private String latLong, dateTime;
    private GoogleApiClient mGoogleApiClient;
    private String latitude;
    private String longitude;


    /**
     * Shared across all instances and changed only inside the static synchronized helpers below,
     * which lock the class rather than the instance.
     */
    private static boolean isRuuning = false;

    /**
     * latLong and dateTime are sent as headers and, on failure, saved to preferences; a null value
     * is saved as the text "null" because of the string concatenation there.
     */
    public IReportNewBoxOrClientRegistratorRequester(Context context, String url, boolean isDeviceRegistration, String latLong, String dateTime) {
        this.url = url;
        this.context = context;
        this.isDeviceRegistration = isDeviceRegistration;
        this.latLong = latLong;
        this.dateTime = dateTime;
    }


    @Override
    public synchronized void run() {
        // The check and the set happen together under the class lock, so two instances cannot both
        // pass; run's own synchronized only serializes calls on the same object.
        if (tryStartRunning()) {
            int status = 0;

            try {

                // The three string arguments are empty; all the request data travels in the
                // headers built from latLong and dateTime.
                JsonResponse response = HttpUrlConnectionUtil.postBodyData(url, "", "", "", isDeviceRegistration ? WebservicesUtil.getHeaderCustomParamsForIReportBoxRegistration(latLong, dateTime) : WebservicesUtil.getHeaderCustomParamsForIReportClientRegistration(latLong, dateTime));

                if (response != null) {
                    status = response.getResponseCode();


                    if (status == 200) {
                        detDataSentFlag(isDeviceRegistration);
                    } else {
                        setOfflineFlag(isDeviceRegistration);
                    }
                } else {
                    setOfflineFlag(isDeviceRegistration);
                }
                // status is still 0 here when the response was null, so the log shows 0 in that
                // case.
                Logger.e("Box Registration", "Status code is " + status);
            } catch (Exception e) {
                Logger.e("Box Registration", "Status code is " + status);
                Logger.e("", "Token Requester " + e.toString());
            }
            // Placed after the catch, so an Exception from the request still releases the flag for
            // the next run.
            finishRunning();
        }
    }

    private static synchronized boolean tryStartRunning() {
        if (isRuuning) {
            return false;
        }
        isRuuning = true;
        return true;
    }

    private static synchronized void finishRunning() {
        isRuuning = false;
    }

    /**
     * Success path: only the sent-status flag changes; any date-time and lat-long saved by an
     * earlier failure are left in place.
     */
    private void detDataSentFlag(Boolean isDeviceRegistration) {
        if (isDeviceRegistration) {
            HomeSmartPreference.getInstance().setIReportsDeviceDetailSentStatus(false);
        } else {
            HomeSmartPreference.getInstance().setIReportsClientDetailSentStatus(false);
        }
    }

    /**
     * Failure path for the chosen kind: sets the status flag to true and overwrites the stored
     * date-time and lat-long with this attempt's values.
     */
    private void setOfflineFlag(Boolean isDeviceRegistration) {
        if (isDeviceRegistration) {
            HomeSmartPreference.getInstance().setIReportsDeviceDetailSentStatus(true);
            HomeSmartPreference.getInstance().setBuyerDateTime(dateTime + "");
            HomeSmartPreference.getInstance().setBuyerLatlong(latLong + "");
        } else {
            HomeSmartPreference.getInstance().setIReportsClientDetailSentStatus(true);
            HomeSmartPreference.getInstance().setClientDateTime(dateTime + "");
            HomeSmartPreference.getInstance().setClientLatlong(latLong + "");
        }
    }


}
