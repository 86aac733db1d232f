/*
 * One no-argument callback that asks the implementer to start the ringtone.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface StartRingtoneListener extends BaseUIListener{
	void onStartRingtoneListener();

}
