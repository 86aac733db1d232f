/*
 * One no-argument callback reporting a successful logout.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface LogoutTimeListener extends BaseUIListener{
	void onLogoutSuccess();

}
