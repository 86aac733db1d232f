package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;
import com.syretra.homesmart.model.dulog.KeypadModel;

/**
 * Delete passes only an id, while enable/disable passes the whole KeypadModel.
 */
public interface KeypadListener extends BaseUIListener{
	void onDeleteUser(String deleteUserId);
	void onEnableDisableUser(KeypadModel keypadModel);
	void onChangePin(String pin);

}
