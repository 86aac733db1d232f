package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

/**
 * Only success is declared; the controller's reply arrives as a String.
 */
public interface SocketConnectionListener extends BaseUIListener{
	void onSocketSuccess(String response);

}
