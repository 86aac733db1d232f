/*
 * One callback that passes, as a String, the request that got no response.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface RequestNotRespondingListener extends BaseUIListener{
	void onRequestNotResponding(String request);
}
