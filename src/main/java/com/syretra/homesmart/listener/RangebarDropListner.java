/*
 * One callback that gives the int value at which a range bar was dropped.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface RangebarDropListner extends BaseUIListener{
	void onDropRangebar(int value);

}
