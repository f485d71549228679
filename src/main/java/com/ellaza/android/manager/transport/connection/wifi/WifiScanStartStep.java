/*
 * Launches one core worker followed by RETRY_COUNT secondary workers. Each worker's scan step runs
 * on the shared thread pool, so the workers probe concurrently.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import com.ellaza.android.mapbarmap.util.step.Step;

/**
 * 开始扫描. 创建若干 {@link WifiFinderWorker worker} ,
 * 其中 <em>1</em> 个是主线程,运行时会执行特定的组播协议,
 * 其他子线程按照 IP 地址段顺序扫描;
 */
class WifiScanStartStep implements Step<WifiAppFinder> {

	/**
	 * 子线程的数量.
	 */
	public static final int RETRY_COUNT = 4;

	@Override
	public void todo(WifiAppFinder executableObject) {
		WifiFinderWorker.start(executableObject, true);
		for (int index = 0; index < RETRY_COUNT; index += 1) {
			WifiFinderWorker.start(executableObject, false);
		}
	}
}
