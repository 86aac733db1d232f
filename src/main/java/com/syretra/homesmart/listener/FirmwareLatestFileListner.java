/*
 * One callback that returns the latest firmware file name as a String.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface FirmwareLatestFileListner extends BaseUIListener{
	void onSuccessGetLatestFirmwareFileName(String fileName);
	
}
