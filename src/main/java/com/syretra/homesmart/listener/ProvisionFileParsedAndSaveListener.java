/*
 * Two no-argument outcomes, success or error, for parsing and saving a provision file.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface ProvisionFileParsedAndSaveListener extends BaseUIListener{
	void onProvisionFileParsedAndSaveListenerSuccess();
	void onProvisionFileParsedAndSaveListenerError();
}
