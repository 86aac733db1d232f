/*
 * Two no-argument outcomes, onSuccess or failure, for a QOS file.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface QOSFileListner extends BaseUIListener {
	void onSuccess();
	void failure();

}
