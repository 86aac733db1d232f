/*
 * Loading outcomes: success passes nothing, and failure passes an error message String.
 */
package com.syretra.homesmart.listener;

import com.syretra.homesmart.listners.BaseUIListener;

public interface SingltonLoadingListener extends BaseUIListener{
	void onSuccessLoading();
	void onFailedLoading(String errorMessage);

}
