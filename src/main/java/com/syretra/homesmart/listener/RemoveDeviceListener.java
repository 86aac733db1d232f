package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

/**
 * Devices are identified by their shown name only.
 */
public interface RemoveDeviceListener extends BaseUIListener{
	 void onRemoveDevice(String name);

}
