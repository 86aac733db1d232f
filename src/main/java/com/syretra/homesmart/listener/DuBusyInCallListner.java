package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

/**
 * The busy unit is identified only by its String deviceId.
 */
public interface DuBusyInCallListner extends BaseUIListener{
	void onBusyDu(String deviceId);
}
