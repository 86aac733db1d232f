/*
 * Adds new-system and mismatch callbacks, each with a status and a url, to the three
 * HttpResponseListener callbacks.
 */
package com.syretra.homesmart.listener;

public interface ClientMacIdRegistrationListener extends HttpResponseListener{
	void onRegistrationNewSystem(String status,String url);
	void onRegistrationMismatch(String status, String url);



}
