/*
 * Tests for internet access by resolving a fixed host name on a separate thread and reporting true
 * only if an address came back within one second.
 */
package com.syretra.homesmart.utility;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CheckInternetConnectivity {

	Context context;

	public CheckInternetConnectivity(Context context) {
		this.context = context;
	}

	public boolean isInternetAvailablee() {

		boolean status = false;
		try {
			// Checking if the device has the access of the internet or not...
			DNSResolver dnsRes = new DNSResolver("www.google.com");
			Thread t = new Thread(dnsRes);
			t.start();
			// join waits at most 1000 ms; a slower lookup leaves get() returning null, so the
			// result is false while the resolver thread keeps running.
			t.join(1000);
			InetAddress inetAddr = dnsRes.get();
			if (inetAddr != null) {
				status = true;
			}
			return status;
		}

		catch (Exception e) {

			Logger.d("CheckInternetConnectivity", e.toString());

			return status;
		}

		

	}
	private static class DNSResolver implements Runnable {
		private String domain;
		private InetAddress inetAddr;

		public DNSResolver(String domain) {
			this.domain = domain;
		}

		public void run() {
			try {
				InetAddress addr = InetAddress.getByName(domain);
				set(addr);
			} catch (UnknownHostException e) {
				Logger.e("", "" + e.toString());
			}
		}

		/**
		 * set and get are synchronized so an address written by the resolver thread is visible to
		 * the caller's thread.
		 */
		public synchronized void set(InetAddress inetAddr) {
			this.inetAddr = inetAddr;
		}

		public synchronized InetAddress get() {
			return inetAddr;
		}
	}
	
	

}
