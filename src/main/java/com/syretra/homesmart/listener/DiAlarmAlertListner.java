/*
 * One no-argument callback reporting that an alert was saved in the database.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface DiAlarmAlertListner extends BaseUIListener {
	void onSuccessAlertSavedInDb();

}
