/*
 * Two no-argument outcomes of parsing a provisioning file: success or error.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface ProvisionFileListner extends BaseUIListener{
	void onParsingCompleteSuccess();
	void onParsingCompleteError();
}
