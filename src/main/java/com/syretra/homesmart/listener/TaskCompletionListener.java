/*
 * One no-argument callback signalling that a task has completed.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface TaskCompletionListener extends BaseUIListener {
	void onCompletion();

}
