package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

/**
 * Each callback gets the door unit's packet as received, as a String.
 */
public interface BellRingListener extends BaseUIListener {
	void onPreviewStopAckListener(String packet);
	void onPreviewStartedAckListener(String packet);
	void onBellRingListener(String packet);

}
