/*
 * One no-argument callback for a tab host selection on a fragment.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface TabHostSelectedOnFragmentListener extends BaseUIListener{
	void onTabHostSelectedOnFragmentListener();

}
