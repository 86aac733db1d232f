/*
 * Handles connectivity broadcasts: on each one it reads a status value from NetworkUtil and writes
 * an error-level log line recording that the event arrived.
 */
package com.syretra.homesmart.recivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		int status = NetworkUtil.getConnectivityStatusString(context);
		
		Logger.e("NetworkChangeReceiver", "Internet connection racivers event recived");
		if (!"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && status == 0) {
		}
	}

}
