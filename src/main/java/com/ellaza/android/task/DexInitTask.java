/*
 * Startup step that creates the dex loader singleton and finishes. Only when debug logging for the
 * dex tag is on does it also load dex files from the "dex" folder under the app storage path.
 */
package com.ellaza.android.task;

import com.ellaza.android.manager.DexLoader;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.DexUtil;
import com.ellaza.android.util.storage.StoragePaths;

import java.io.File;

/**
 * <p>
 *     <b>描述:</b><br/>
 *     dex初始化
 * </p>
 * ClassName DexInitTask
 */
public class DexInitTask extends TaskNode {
    @Override
    public void doWork() {
        // The returned instance is discarded, so the call is made only for the side effects of
        // creating the loader.
        DexLoader.getInstance();    // 初始化dex
        if(Log.isLoggable(LogTag.DEX_LOG, Log.DEBUG)){
            Log.d(LogTag.DEX_LOG, " -->> dex初始化");
            LogUtil.printConsole(" -->> dex初始化，开始加载sd卡中的dex文件");
            new DexUtil().initSdcardFile(new File(StoragePaths.getAppPath(), "dex"));
        }
        finish();
    }
}
