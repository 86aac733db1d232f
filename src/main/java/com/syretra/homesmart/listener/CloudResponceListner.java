/*
 * Two outcomes of a cloud reply: an int error code, or the response as a String.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface CloudResponceListner extends BaseUIListener{
	void onCloudResponceError(int errorCode);
	void onCloudResponceSuccess(String response);
}
