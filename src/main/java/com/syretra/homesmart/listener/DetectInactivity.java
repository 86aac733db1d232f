/*
 * A pair of no-argument callbacks that start and end an inactivity timer.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface DetectInactivity extends BaseUIListener{
	void startTimer();

	void endTimer();

}
