/*
 * Prepares storage, license and statistics at launch. A storage type chosen in a previous session
 * is applied before the storage directories are built. The license is then checked with the cached
 * or wifi MAC, statistics are set up and reporting starts. Finally, the statistics user id is set
 * from the login info.
 */
package com.ellaza.android.task;

import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.manager.StatisticsManager;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.util.LicenseChecker;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.android.util.login.UserInfo;
import com.ellaza.android.manager.user.LoginInfoManager;

/**
 * 初始化存储路径、授权校验与统计
 * 
 *
 */
public class StorageInitTask<T> extends TaskNode {

	@Override
	public void doWork() {
		int type = AppPreferences.getSettingDataStorageType();
		// -1 means no change is pending; the type is applied and then reset, so it takes effect
		// only once.
		if (type != -1) {
			// 应用上次更改的数据存储目录
			StoragePaths.setDataStorageType(type);
			AppPreferences.resetSettingDataStorageType();
			if (Log.isLoggable(LogTag.STORAGE_DEVICE, Log.DEBUG)) {
				Log.i(LogTag.STORAGE_DEVICE, "上次更改了数据存储目录，现在要生效啦");
			}
			android.util.Log.d("STORAGE_DEVICE", "上次更改了数据存储目录，现在要生效啦>>>" + type);
		}
		
		// Runs after setDataStorageType, so the directories are built for the chosen storage type.
		StoragePaths.initStorageDirs();
		SdcardUtil.initInstance(GlobalUtil.getContext());
		LicenseChecker.checkLicense(DeviceInfoUtil2.loadMacFromCacheOrWifi(), GlobalUtil.getContext());
		MapbarMobStat.readyToStatistic(GlobalUtil.getContext());
		MapbarMobStat.prestrain(GlobalUtil.getContext());
		StatisticsManager.getInstance().initStatistics(GlobalUtil.getContext());
		
		StatisticsManager.getInstance().startReporting(GlobalUtil.getContext());
		// 未登录时userId置空
		UserInfo userInfo = LoginInfoManager.getInstance().getUserInfo();
		// The user id is an empty string when there is no user info.
		StatisticsManager.getInstance().setUserId(userInfo == null ? "" : userInfo.getUserId());
		
		finish();
	}

}
