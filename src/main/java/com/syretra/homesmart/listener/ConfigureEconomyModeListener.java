/*
 * One setter-style callback that hands over a ConfigureEconomyModeModel, with no parent interface.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.model.ConfigureEconomyModeModel;

public interface ConfigureEconomyModeListener {
	void setConfigureEconomyModeModel(ConfigureEconomyModeModel configureEconomyModeModel);

}
