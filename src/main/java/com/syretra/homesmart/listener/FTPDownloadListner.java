/*
 * Three no-argument outcomes: FTP success, SFTP success, and one error callback for download
 * failure.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface FTPDownloadListner extends BaseUIListener {
	void onSuccessFTPDownload();
	void onSuccessSFTPDownload();
	void onErrorFTPDownload();
}
