/*
 * Show and hide callbacks for a progress bar, each with a message String.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface ProgressBarShowHideListener extends BaseUIListener{
	void onShowProgress(String message);
	void onHideProgress(String message);
	
}
