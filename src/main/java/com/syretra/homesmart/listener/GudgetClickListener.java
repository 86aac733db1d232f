/*
 * One click callback that passes the NavDrawerItem, an int type and a String id.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.model.NavDrawerItem;

public interface GudgetClickListener {
	public void onItemClick(NavDrawerItem item,int type,String id);
}
