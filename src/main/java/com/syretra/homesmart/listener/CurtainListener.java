/*
 * One callback that delivers a CurtainCalibrationModel, with no parent interface.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.model.CurtainCalibrationModel;

public interface CurtainListener {
	void curtainCalibrationValue(CurtainCalibrationModel calibrationModel);

}
