package com.ellaza.android.task;

import com.ellaza.android.manager.data.SilentDownloadHelper;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.IndexPage;

/**
 * ClassName IndexPageTask
 */
public class IndexPageTask extends TaskNode {

	@Override
	public void doWork() {
		// finish() is never called here, so a waiting parent or TaskManager is not notified by
		// this task.
		PageManager.go(new IndexPage());
		SilentDownloadHelper.getInstance().beginTimer() ;
		
		if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
			Log.d(LogTag.DATA, " MapTask-->> ");
		}
	}

}
