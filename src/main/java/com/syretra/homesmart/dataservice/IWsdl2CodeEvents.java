/*
 * Callbacks through which WebService reports the start, end, result or failure of an asynchronous
 * request.
 */
package com.syretra.homesmart.dataservice;

public interface IWsdl2CodeEvents
{
	void Wsdl2CodeStartedRequest();
	void Wsdl2CodeFinished(String methodName, Object Data);
	void Wsdl2CodeEndedRequest();
	void Wsdl2CodeFinishedWithException(Exception ex);
}
