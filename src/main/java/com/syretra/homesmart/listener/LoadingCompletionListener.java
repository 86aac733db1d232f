/*
 * One no-argument callback that tells the implementer loading has completed.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface LoadingCompletionListener extends BaseUIListener {
	void onCompleteLoading();
}
