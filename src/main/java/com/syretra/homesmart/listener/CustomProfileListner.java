/*
 * One no-argument callback; the implementer gets no profile data with it.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface CustomProfileListner extends BaseUIListener{
	void newProfile();
}
