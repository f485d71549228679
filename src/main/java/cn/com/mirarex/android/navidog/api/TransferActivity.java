/*
 * Acts as a launch trampoline: onCreate inspects the incoming intent's scheme, host and action,
 * turns them into extras on an intent aimed at MapActivity, then starts that activity and finishes
 * itself. The chosen case is stored under KEY_TRANSFER_TYPE as one of the TYPE_ constants, usually
 * with the raw URI alongside so the map screen can parse it. When the app is already running, the
 * web view stack and map bubbles are cleared and all of the original extras are forwarded too.
 */
package cn.com.mirarex.android.navidog.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.com.mirarex.android.navidog.frame.FrameActivity;
import cn.com.mirarex.android.navidog.map.MapActivity;
import cn.com.mirarex.android.navidog.utils.Utils;

public class TransferActivity extends FrameActivity {
	public static final String KEY_ROUTE_LAT = "lat";
	public static final String KEY_ROUTE_LON = "lon";
	public static final String KEY_ROUTE_POIGID = "poigid";
	public static final String KEY_TRANSFER_TYPE = "transferType";
	public static final String KEY_QUICKNAVI_SCHEME = "quicknavi";
	public static final String KEY_THIRDCALL_SCHEME = "navidog";
	public static final String KEY_THIRDCALL_HOST = "navitopoi";
	public static final String KEY_THIRDCALL_ID = "channel";
	public static final String KEY_THIRDCALL_LAT = "lat";
	public static final String KEY_THIRDCALL_LON = "lon";
	public static final String KEY_THIRDCALL_POINAME = "poiname";
	public static final String KEY_THIRDCALL_SOURCEURL = "sourceurl";
	public static final String KEY_THIRDCALL_POSITIONTYPE = "positiontype";
	public static final String KEY_THIRDCALL_POIGID = "poigid";
	public static final String KEY_MEET_WECHATINVIETMESSAGE = "meetwechatinvitemessage";
	public static final int POSITION_TYPE_SELF = 0;//自身GPS
	public static final int POSITION_TYPE_AUTONAVI = 3;//高德
	public static final int POSITION_TYPE_BAIDU = 2;//百度
	public static final int POSITION_TYPE_GOOGLE = 1;//谷歌
	public static final int POSITION_TYPE_OTHER = 4;//其他
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_MAPPOI = 1;
	public static final int TYPE_ROUTE = 2;
	public static final int TYPE_SEARCH = 3;
	public static final int TYPE_SHORTURL = 4;
	public static final int TYPE_THIRDCALL = 5;
	public static final int TYPE_MEET2MAP = 6;
	public static final int TYPE_CITYSEARCH = 7;
	public static final int TYPE_WECHATINVITE_WEB = 8;
	public static final int TYPE_MEETTOGETHER = 9;
	public static final int TYPE_MEET_WECHATFRIENDS_WEB = 10;
	public static final int TYPE_POISHARE_MAP = 11;
	public static final int TYPE_BUSSHARE_WEB = 12;
	private Uri uri = null;
	private String action;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mApplication.bIsShowMainDogAnim = false;

		Intent intent = new Intent(this, MapActivity.class);

		// Without flag bit 0x100000 on the incoming intent, CLEAR_TOP plus SINGLE_TOP reuses an
		// existing MapActivity in the task instead of stacking a new one; with it, the map starts
		// as a new task and the task is reset if needed.
		if ((getIntent().getFlags() & 0x100000) == 0) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		
		uri = getIntent().getData();
		action = getIntent().getAction();
		if (uri == null || uri.getScheme() == null) {
			// no data: the default transfer type applies
		} else if (uri.getScheme().equals("http")) {
			// Only http links to host navidog.cn are handled; other http hosts add no transfer
			// type.
			if (uri.getHost() != null && uri.getHost().equals("navidog.cn")) {
				intent.putExtra(KEY_TRANSFER_TYPE, TYPE_SHORTURL);// 像短url
				intent.putExtra("sms_uri", uri.toString());// 将具体的url传过去
			}
		} else if (uri.getScheme().equals(KEY_THIRDCALL_SCHEME)) {
			// For the navidog scheme, the custom action marks a third-party call whatever the
			// host, while ACTION_VIEW dispatches on the host; an unknown host under ACTION_VIEW
			// adds nothing.
			if (action != null && action.equals("com.navidog.ACTION")) {
				intent.putExtra(KEY_TRANSFER_TYPE, TYPE_THIRDCALL);// 从第三方启动
				intent.putExtra("channel_uri", uri.toString());// 将具体的uri传过去
			}else if(action != null && action.equals(Intent.ACTION_VIEW)){
				// Calling equals on the literal keeps a null host from throwing.
				if("weixin".equals(uri.getHost())){//微信通道选择好友页面
					intent.putExtra(KEY_TRANSFER_TYPE, TYPE_MEET_WECHATFRIENDS_WEB);
					intent.putExtra("channel_uri", uri.toString());// 将具体的uri传过去
				}else if("poishare".equals(uri.getHost())){//poi点分享
					intent.putExtra(KEY_TRANSFER_TYPE, TYPE_POISHARE_MAP);
					intent.putExtra("channel_uri", uri.toString());// 将具体的uri传过去
				}else if("busshare".equals(uri.getHost())){//公交线路分享
					intent.putExtra(KEY_TRANSFER_TYPE, TYPE_BUSSHARE_WEB);
					intent.putExtra("channel_uri", uri.toString());// 将具体的uri传过去
				}
			}
		} else if (uri.getScheme().equals("geo")) {
			// Any parse failure here, such as a missing comma or a non-numeric part, is swallowed
			// and the map is still started.
			try {
				String uriString = null;
				String latLon[] = null;
				uriString = uri.toString();

				// Example: geo:39.9,116.4?q=x has '?' at index 12, so the text between ':' and '?'
				// yields 39.9 and 116.4, stored as 143640000 and 419040000; with no '?' (index -1)
				// everything after ':' is used.
				int index = uriString.indexOf("?");
				if (index > 4) {
					latLon = uriString.substring(uriString.indexOf(":") + 1, index).split(",");
				} else {
					latLon = uriString.substring(uriString.indexOf(":") + 1, uriString.length()).split(",");
				}
				intent.putExtra(KEY_TRANSFER_TYPE, TYPE_ROUTE);
				double lat_dis = Double.parseDouble(latLon[0]);
				double lon_dis = Double.parseDouble(latLon[1]);
				// degrees to 1/3600000 degree units
				Double lat = lat_dis * 3.6E06;
				Double lon = lon_dis * 3.6E06;
				// intValue truncates toward zero; even 180 degrees scales to 648000000, which fits
				// in an int.
				intent.putExtra(KEY_ROUTE_LAT, lat.intValue());
				intent.putExtra(KEY_ROUTE_LON, lon.intValue());
			} catch (Exception e) {
			}
		}
		else if (uri.getScheme().equals(KEY_QUICKNAVI_SCHEME)) {
		  // Quick navigation needs both the custom action and a true quicknavi boolean extra, and
		  // then every incoming extra is copied over.
		  if (action != null && action.equals("com.navidog.ACTION") && getIntent().getBooleanExtra(KEY_QUICKNAVI_SCHEME, false)) {
		    intent.putExtras(getIntent());
		  }
		}

		// This copy runs after the branches above, so an incoming extra with the same name
		// overwrites a value set there.
		if (Utils.isAppRunning(getApplicationContext())) {
			mApplication.clearWebViewStack();
			if(mApplication.mMapNaviCtrl != null){
				mApplication.mMapNaviCtrl.MapNaviCtrl_MapBubbleClear();
			}
			intent.putExtras(getIntent());
		}

		// Finishing right after the start keeps this activity off the back stack.
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as unhandled and never reaches the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
