/*
 * IP lookup outcomes: success passes the address as a String, and error passes nothing.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface IpfinderListener extends BaseUIListener{
	void onIpFindSuccess(String ipAddress);
	void onIpFindError();

}
