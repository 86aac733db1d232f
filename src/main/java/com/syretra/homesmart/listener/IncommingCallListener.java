/*
 * One no-argument callback raised for an incoming call.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface IncommingCallListener extends BaseUIListener{
	void onIncommingCallListener();

}
