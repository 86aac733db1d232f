/*
 * One callback that passes the new title to the implementer as a String.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface ChangeTitleListener extends BaseUIListener{
	void onChangeTitleListener(String title);
}
