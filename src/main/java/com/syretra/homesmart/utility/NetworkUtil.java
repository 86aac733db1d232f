/*
 * Reports the phone's active network as an int code: Wi-Fi, mobile or not connected.
 */
package com.syretra.homesmart.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current connectivity of the phone.
 */
public class NetworkUtil {

    /**
     * These codes are this class's own; they are not the ConnectivityManager type values.
     */
    private static final int TYPE_NOT_CONNECTED = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 2;

    /**
     * TYPE_WIFI or TYPE_MOBILE for the active connected network, TYPE_NOT_CONNECTED otherwise.
     */
    public static int getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as not connected.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            }
        }
        // A connected network of any type other than Wi-Fi or mobile also ends here and returns 0.
        return TYPE_NOT_CONNECTED;
    }
}
