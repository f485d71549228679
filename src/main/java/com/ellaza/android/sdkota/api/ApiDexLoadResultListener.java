package com.ellaza.android.sdkota.api;

import com.ellaza.android.sdkota.model.DexModel;

/**
 * Dex load outcomes, delivered on the main thread by DexApiManager.
 */
public interface ApiDexLoadResultListener {

	public void onDexLoadSuccess(DexModel dexModel,
			ClassLoader classLoader);

	public void onDexExecuteFail(String msg, DexModel dexModel);

	public void onDexFileNotExist(DexModel dexModel);
}
