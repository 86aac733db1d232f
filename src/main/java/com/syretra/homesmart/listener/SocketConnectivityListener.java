/*
 * Two no-argument callbacks, one for a socket connecting and one for it disconnecting.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface SocketConnectivityListener extends BaseUIListener{
	void onConnected();
	void onDisConnected();
}
