package com.syretra.homesmart.recivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.Logger;

/**
 * Handles the "bell_packet" broadcast that BackgroundService and SettingActivity send for a door
 * bell no screen of the app is showing: opens the incoming call screen over the lock screen.
 */
public class BellPacketReceiver extends BroadcastReceiver {
    public static String TAG = BellPacketReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "Door bell while in background");
        context.startActivity(new Intent().setClassName(context, ConstantUtil.BELL_INCOMIN_GACTIVITY_PACKAGENAME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
