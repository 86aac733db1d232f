/*
 * One no-argument callback that asks a view pager fragment to refresh.
 */
package com.syretra.homesmart.listener;

public interface ViewpagerFragmentRefreshListener {
	void onRefreshFragmentListener();
	
}
