package cn.com.mirarex.android.navidog.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.mapnavictrl.MapNaviCtrl;

/**
 * Tells the meeting module of the map control when the network comes or goes (1 connected,
 * 0 not).
 */
public class ReceiverConnectionChange extends BroadcastReceiver {
	private final TirosApplication mApplication;

	public ReceiverConnectionChange(TirosApplication application) {
		mApplication = application;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mApplication.mMapNaviCtrl != null) {
			mApplication.mMapNaviCtrl.MeetManager_SendMessage(MapNaviCtrl.EMeetMsg_NetworkChanged,
					Utils.isNetworkEnabled(context) ? 1 : 0, 0);
		}
	}
}
