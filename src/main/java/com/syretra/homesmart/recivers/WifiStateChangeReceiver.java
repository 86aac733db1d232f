/*
 * On every broadcast it receives, without checking the action or connectivity, it logs that
 * internet is available. It then asks the BackgroundService singleton to send the iReport logs
 * stored in the database.
 */
package com.syretra.homesmart.recivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.utility.Logger;

public class WifiStateChangeReceiver extends BroadcastReceiver {
    public static String TAG = WifiStateChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("WifiStateChange", "Internet Connection Available");
        BackgroundService.getInstance().sendIreportLogFromDatabase();
    }
}
