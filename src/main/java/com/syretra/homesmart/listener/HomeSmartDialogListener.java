/*
 * Three button callbacks; only the third carries a String message.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface HomeSmartDialogListener extends BaseUIListener{
	void onButtonOneClick();
	void onButtonTwoClick();
	void onButtonThreeClick(String message);

}
