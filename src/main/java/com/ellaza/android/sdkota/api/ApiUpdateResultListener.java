package com.ellaza.android.sdkota.api;

import com.ellaza.android.sdkota.model.DexModel;

/**
 * Update check outcomes, delivered on the main thread by DexApiManager.
 */
public interface ApiUpdateResultListener {

	public void onNoMatchMsg();

	public void onUpdateSuccess(DexModel dexModel);

	@Deprecated
	public void onNoThisApp();

	public void onWithOutUpdate();

	public void onUpdateError(int updateerror);

	public void onQueryFail(String msg, int errorcode);

}
