package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;
import com.syretra.homesmart.model.MultiJsonModel;

/**
 * Every callback carries the macId; only success also returns a MultiJsonModel.
 */
public interface HttpResponseListener extends BaseUIListener {
	void onHTTPMacIdRegistrationSuccess(MultiJsonModel multiModel,String macId);
	void onHTTPMacIdRegistrationFailed(String macId, String message);
	void onHTTPMacidUnAuthorization(String macId, String message);

}
