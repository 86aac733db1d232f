/*
 * Positive and negative button callbacks, each receiving the android.app.Dialog whose button was
 * pressed.
 */
package com.syretra.homesmart.listener;

import android.app.Dialog;

import com.syretra.homesmart.listners.BaseUIListener;

public interface DialogListener extends BaseUIListener {

	void onButtonPositiveClick(Dialog dialog);

	void onButtonNegativeClick(Dialog dialog);
}
