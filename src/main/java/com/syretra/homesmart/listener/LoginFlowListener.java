package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

/**
 * Three separate status callbacks, each driven by a single boolean.
 */
public interface LoginFlowListener extends BaseUIListener{
	void onCreateProfileStatus(boolean isVisible);
	void onUploadProvisioningStatus(boolean isVisible);
	void onUploadProfileStatus(boolean isVisible);

}
