package com.ellaza.android.mapbarmap.datastore;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started just before the process exits (Util.restartApplication); when the system brings the
 * service back in a new process, it opens the app's launcher activity and stops.
 */
public class RestartService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(launch);
		}
		stopSelf();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
