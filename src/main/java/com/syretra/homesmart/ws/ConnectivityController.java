package com.syretra.homesmart.ws;

import android.content.Context;

import com.syretra.homesmart.utility.ConstantUtil;

/**
 * Network state check for the requesters.
 */
public class ConnectivityController {

    /**
     * True when Wi-Fi or mobile data is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        return ConstantUtil.getConnectedWifiOrDatacard(context);
    }
}
