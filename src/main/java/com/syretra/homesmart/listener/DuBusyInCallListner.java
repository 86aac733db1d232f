package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

/**
 * The busy unit is known only by its packet, as a String.
 */
public interface DuBusyInCallListner extends BaseUIListener{
	void onBusyDu(String busyPacket);
}
