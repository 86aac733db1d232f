/*
 * Three steps each report a boolean result: profile creation, provisioning upload and profile
 * upload.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface LoginFlowListener extends BaseUIListener{
	void onCreateProfileStatus(boolean isSuccess);
	void onUploadProvisioningStatus(boolean isSuccess);
	void onUploadProfileStatus(boolean isSuccess);

}
