/*
 * Upload outcomes: success gives an identification String, and error gives its code as a String.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface FtpFirmwareFileUploadListner extends BaseUIListener{
	void onSuccessUplodingFile(String uploadIdentification);
	void onErrorUploadingFile(String errorCode);
}
