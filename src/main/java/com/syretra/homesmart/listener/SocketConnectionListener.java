package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

/**
 * Only success is declared; the UDP message arrives as a String.
 */
public interface SocketConnectionListener extends BaseUIListener{
	void onSocketSuccess(String udpMessage);

}
