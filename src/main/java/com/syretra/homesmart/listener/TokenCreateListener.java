package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

/**
 * Success passes the reply json and the access token; failure passes the HTTP status.
 */
public interface TokenCreateListener extends BaseUIListener {
	void onSuccessTokenCreation(String json,String token);
	void onErrorTokenCreation(int status);

}
