package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

/**
 * Devices are identified by a String ID only.
 */
public interface RemoveDeviceListener extends BaseUIListener{
	 void onRemoveDevice(String deviceID);

}
