package com.ellaza.android.sdkota.api;

/**
 * Outcomes of loading a native so file: success with its path, failure, or no file.
 */
public interface ApiSoLoadResultListener {

	/**
	 * so文件加载成功
	 */
	public void onLoadSoSuccess(String absolutePath);

	public void onLoadSoFail();

	public void onNoSoFile();
	

}
