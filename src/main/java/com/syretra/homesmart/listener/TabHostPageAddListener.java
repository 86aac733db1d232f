/*
 * One no-argument callback for adding a tab host page, with no parent interface.
 */
package com.syretra.homesmart.listener;

public interface TabHostPageAddListener {
	void onTabHostPageAddListener();

}
