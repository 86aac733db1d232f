/*
 * Parsing outcomes: success gives the parsed file's name and failure gives a message, both as
 * Strings.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface ParseProvisioningListener extends BaseUIListener{
	void onSuccessParseProvisioning(String fileName);
	void onFailedParseProvisioning(String message);

}
