package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

/**
 * Success passes a file name and dduId; failure passes an int connectionId.
 */
public interface TokenCreateListener extends BaseUIListener {
	void onSuccessTokenCreation(String fileName,String dduId);
	void onErrorTokenCreation(int connectionId);

}
