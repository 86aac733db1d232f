package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;
import com.syretra.homesmart.model.dulog.KeypadModel;

/**
 * Delete and change of pin pass only the user's name, while enable/disable passes the whole
 * KeypadModel.
 */
public interface KeypadListener extends BaseUIListener{
	void onDeleteUser(String userName);
	void onEnableDisableUser(KeypadModel keypadModel);
	void onChangePin(String userName);

}
