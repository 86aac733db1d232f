/*
 * Two no-argument outcomes of an FTP upload: error or success.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface FTPUploadListner extends BaseUIListener {
	void onErrorFTPUpload();
	void onSuccessFTPUpload();

}
