/*
 * Runs one HTTP GET against the configured url on an AsyncTask and reports its progress through an
 * IWsdl2CodeEvents handler. downloadFirmWareFile first checks that a handler is set.
 * downloadFirmWareFileAsync then signals the start on the UI thread and fetches in the background
 * through HttpUrlConnectionUtil. Back on the UI thread it signals the end and, for a non-null
 * response, delivers the result. The handler and url must be set before the call starts.
 */
package com.syretra.homesmart.dataservice;

import android.os.AsyncTask;

import com.syretra.homesmart.ws.HttpUrlConnectionUtil;
import com.syretra.homesmart.ws.JsonResponse;

public class WebService
{
	public IWsdl2CodeEvents eventHandler;
	public String NAMESPACE = "http://tempuri.org/";
	public String url = "";
	/**
	 * Held in milliseconds: the default is 120000 ms, and setTimeOut converts from seconds.
	 */
	public int timeOut = 120000;

	public WebService()
	{
	}

	public WebService(IWsdl2CodeEvents eventHandler)
	{
		this.eventHandler = eventHandler;
	}

	public WebService(IWsdl2CodeEvents eventHandler, int timeOutInSeconds)
	{
		this.eventHandler = eventHandler;
		this.setTimeOut(timeOutInSeconds);
	}

	public WebService(IWsdl2CodeEvents eventHandler,String url)
	{
		this.eventHandler = eventHandler;
		this.url += url.trim();
	}

	public WebService(IWsdl2CodeEvents eventHandler,String url,int timeOutInSeconds)
	{
		this.eventHandler = eventHandler;
		this.url += url;
		this.setTimeOut(timeOutInSeconds);
	}

	/**
	 * Multiplies by 1000, so setTimeOut(30) stores 30000.
	 */
	public void setTimeOut(int seconds)
	{
		this.timeOut = seconds * 1000;
	}

	public void setUrl(String tempUrl){
		this.url = tempUrl;
	}

	/**
	 * The null check matters because the async method calls eventHandler without checking it.
	 */
	public void downloadFirmWareFile(String userName,String password) throws Exception
	{
		if (eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		downloadFirmWareFileAsync();
	}
	public void downloadFirmWareFileAsync() throws Exception
	{
		new AsyncTask<Void, Void, JsonResponse>() {
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			protected JsonResponse doInBackground(Void... unused) {
				return downloadFirmWare();
			}

			@Override
			protected void onPostExecute(JsonResponse _jsonResponse) {
				// The ended callback fires for every completed request, before the finished one. A
				// null response gets only the ended callback and no result.
				eventHandler.Wsdl2CodeEndedRequest();
				if (_jsonResponse != null)
					eventHandler.Wsdl2CodeFinished("downloadFirmWareFileAsync", _jsonResponse);
			}

		}.execute();
	}

	/**
	 * Runs on the AsyncTask worker thread, so the blocking GET stays off the UI thread.
	 */
	private JsonResponse downloadFirmWare (){
		JsonResponse res = HttpUrlConnectionUtil.get(url,"Application/Text");
		return res;
	}
}
