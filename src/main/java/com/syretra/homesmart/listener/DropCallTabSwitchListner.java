/*
 * One no-argument callback that asks the implementer to drop a call.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface DropCallTabSwitchListner extends BaseUIListener {
	void onDropCall();

}
