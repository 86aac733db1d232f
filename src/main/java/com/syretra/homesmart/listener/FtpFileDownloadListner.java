/*
 * Two download outcomes: success carries nothing, while failure carries a reason String.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface FtpFileDownloadListner extends BaseUIListener {
	void onSuccess();
	void onFailure(String reason);
	
}
