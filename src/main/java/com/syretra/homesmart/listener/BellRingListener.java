package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

/**
 * Each callback identifies its device only by a String id.
 */
public interface BellRingListener extends BaseUIListener {
	void onPreviewStopAckListener(String deviceId);
	void onPreviewStartedAckListener(String deviceId);
	void onBellRingListener(String deviceId);

}
