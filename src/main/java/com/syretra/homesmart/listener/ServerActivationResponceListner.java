/*
 * Two no-argument outcomes of a server activation reply: error or success.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface ServerActivationResponceListner extends BaseUIListener{
	void onErrorServerResponce();
	void onSuccessServerResponce();

}
