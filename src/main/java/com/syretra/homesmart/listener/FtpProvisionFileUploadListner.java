/*
 * Upload outcomes: success and error each pass back an int request code.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface FtpProvisionFileUploadListner extends BaseUIListener{
	void onSuccessUplodingFile(int requestCode);
	void onErrorUploadingFile(int requestCode);
}
