package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;
import com.syretra.homesmart.model.MultiJsonModel;

/**
 * Every callback carries the request url; only success also returns a MultiJsonModel.
 */
public interface HttpResponseListener extends BaseUIListener {
	void onHTTPMacIdRegistrationSuccess(MultiJsonModel multiModel,String url);
	void onHTTPMacIdRegistrationFailed(String message, String url);
	void onHTTPMacidUnAuthorization(String message, String url);

}
