/*
 * A single no-argument callback that asks the implementer to stop a call timer.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface CallTimerListener extends BaseUIListener{
	void onStopTimer();
}
