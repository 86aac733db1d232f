/*
 * Callbacks for a provisioning parse: a list of files to show, a list of device ids to register,
 * an auto-chosen file from the list, or an error message.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

import java.util.ArrayList;

public interface ProvisioningParsingProcessListener extends BaseUIListener{
	void onLoadFileListOnDialogue(ArrayList<String> filesList);
	void onRequestRegisteringDevice(ArrayList<String> devidIdList);
	void onAutoSelectProvisioning(ArrayList<String> filesList,String fileName);
	void onErrorInParsingProvisioning(String message);

}
