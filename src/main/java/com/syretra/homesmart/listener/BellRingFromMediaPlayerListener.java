/*
 * Two no-argument callbacks: a missed bell ring from the media player, and stopping that player.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface BellRingFromMediaPlayerListener  extends BaseUIListener{
	void onMissedBellRingFromMediaPlayerListener();
	void onStopMediaPlayerListener();

}
