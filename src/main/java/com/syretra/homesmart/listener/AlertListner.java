/*
 * Two no-argument callbacks: start a media player on an alert, or stop it.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface AlertListner extends BaseUIListener{
	void onAlertReceiveStartMediaPlayer();
	void onStopMediaPlayer();

}
