package com.syretra.homesmart.listener;

import com.syretra.homesmart.model.NavDrawerItem;
import com.syretra.homesmart.model.ThreeItemModel;

/**
 * Two onItemClick overloads: implementers must provide both, and a null first argument is
 * ambiguous.
 */
public interface ItemSelectedListener {
	public void onItemClick(NavDrawerItem selectedEmployee,int pos,String root);
	public void onItemClick(ThreeItemModel selectedEmployee,int pos,String root);

}
