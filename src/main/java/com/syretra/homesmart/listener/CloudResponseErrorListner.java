/*
 * One callback that carries an error message to the implementer as a String.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface CloudResponseErrorListner extends BaseUIListener {
	void onErrorMassage(String errorMassage);
}
