/*
 * Hide and show callbacks, plus one that reports the scroll position as int x and y.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface HideShowScrollingListener extends BaseUIListener{
	void onHideListener();
	void onShowListener();
	void onScrollListenerXY(int x,int y);

}
