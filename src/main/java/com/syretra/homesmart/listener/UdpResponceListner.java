/*
 * UDP outcomes: success passes the message as a String, and error passes nothing.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface UdpResponceListner extends BaseUIListener{
	void onSuccessGetUdp(String udpMessage);
	void onErrorGetUdp();

}
