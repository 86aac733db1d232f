/*
 * Overloaded onItemClick, chosen at compile time by the item's type (NavDrawerItem or
 * ThreeItemModel); both overloads also take an int type and a String id.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.model.NavDrawerItem;
import com.syretra.homesmart.model.ThreeItemModel;

public interface ItemSelectedListener {
	public void onItemClick(NavDrawerItem item,int type,String id);
	public void onItemClick(ThreeItemModel item,int type,String id);

}
