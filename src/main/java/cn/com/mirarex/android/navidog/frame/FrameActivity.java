/*
 * Base Activity that other screens extend. On create, resume and new intent it registers itself as
 * the application's top activity, and it applies the skin theme chosen by mStyleType and screen
 * density. onUserLeaveHint and onResume track moves between background and foreground, toggling
 * the wake lock and the scheduler's background mode. Many helpers read and write state held on
 * TirosApplication (map control, map view, current position mCurPos, Lua state), so statistics
 * calls first refresh mCurPos and then report it. Web-page launches are deferred: an intent is
 * stored, a page is loaded, and onWebViewLoadFinished starts the stored intent.
 */
package cn.com.mirarex.android.navidog.frame;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.app.TirosApplication;
import cn.com.mirarex.android.navidog.dialog.GifLoadingDialog;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.android.navidog.webview.WebViewLoadFinishedListener;
import cn.com.mirarex.mapnavictrl.GpsDetailInfo;
import cn.com.mirarex.mapnavictrl.MapNaviCtrl;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrameActivity extends Activity implements WebViewLoadFinishedListener {

	public static final String KEY_ISHEADER = "isheader";
	public static final String KEY_ISMEETNAVI = "ismeetnavi";
	public static final String FROM_SET_ADDRESS_MAP = "setaddressmap";
	public static final String FROM_SET_ADDRESS_WEB = "setaddressweb";
	public static final String FROM_ADD_FRIEND_LIST = "addfriendlist";
	public static final String FROM_MEET_ACTIVITY = "meetactivity";
	public static final String KEY_POI_THIRDCALL = "channel";
	public static final String KEY_INVITE_MSG = "invite_msg";

	public static final int HIDE_DIRECTION_TIMEOUT = 2500;
	public static final int HIDE_ZOOM_TIMEOUT = 10000;
	// 定位按钮超时时间
	public static final int HIDE_LOCATION_BUTTON_TIMEOUT = 30000;

	public static final String OLD_APP_NAME = "cn.com.mirarex.android.navidog4x";
	public static final String PRE = "package:";

	public static final int MEET_INVITE_INVITE_TYPE_ADDRESSBOOK = 0;
	public static final int MEET_INVITE_INVITE_TYPE_WECHAT = 1;
	public static final int MEET_INVITE_INVITE_TYPE_WECHATFRIENDS = 2;

	/**
	 * Intent waiting for the web page load to finish; it is consumed and reset to null by
	 * onWebViewLoadFinished.
	 */
	protected Intent mIntent = null;
	/**
	 * 0 means the pending intent is started with startActivity, any other value with
	 * startActivityForResult.
	 */
	private int mRequestCode = 0;

	public boolean bSurfaceCreate = false;
	public boolean bStopEnable = true;
	public boolean bNeedResumeEnable = true;
	public boolean bGPSCallBackError = false;
	public GifLoadingDialog mMeetLoadingDialog = null;
	public boolean isLoadDialog = false;

	public boolean bLogoAdClicked = false;
	/**
	 * Guard so statisticalPlatformAdvert reports at most once per activity instance.
	 */
	private boolean bStatisPlatformAdver = false;
	/**
	 * Millisecond timestamps; statisticalPlatformAdvert turns their difference into seconds.
	 */
	public long adverShowStartTime = 0;
	public long adverShowEndTime = 0;

	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Handler messages
	//
	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	public static final int MSG_ADDMAPVIEW = 0x100;
	public static final int MSG_HIDE_DIRECTION = 1001;
	public static final int MSG_HIDE_ZOOM = 1002;

	public static final int MSG_LOCATION_BUTTON_TIMEOUT = 1003;

	// 会面记录弹出对话框自动消失
	public static final int MSG_HIDE_MEET_RECORD_TIMEOUT = 1004;
	// 会面记录文件太短，隐藏显示
	public static final int MSG_HIDE_MEET_RECORD_TIMESHORT = 1005;
	// 没有选择会面队员，快速消失
	public static final int MSG_HIDE_NO_PERSON_ADD = 1006;
	// 批量添加队员，没有队员能添加进去
	public static final int MSG_HIDE_ALL_PERSON_OUT = 1007;
	// 会面发送时提示网络错误
	public static final int MSG_HIDE_NETWORK_ERR = 1008;
	// 改变文件状态
	public static final int MSG_CHANGE_TAIL_STATE = 1009;
	// 会面发送成功
	public static final int MSG_HIDE_MEET_SEND = 1010;
	// 异步读取手机通讯录成功
	public static final int MSG_ASYNCREADCONTACT_SUCESS = 1011;
	// 异步获取通讯录成功
	public static final int MSG_ASYNCGETCONTACTLIST_SUCESS = 1012;

	public static final int ADDMAP_DELAY_TIME_1 = 1;
	public static final int ADDMAP_DELAY_TIME_10 = 30;

	public static final int CURRENT_PAGE_MAP = 1;
	public static final int CURRENT_PAGE_CHAT = 2;
	
	public TirosApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before setThemeStyle, which reads the style type from it.
		mApplication = (TirosApplication) getApplication();
		// 设置全局上下文为这个Activity
		mApplication.setTopActivity(this);
		// 设置主题样式
		setThemeStyle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置全局上下文为这个Activity
		mApplication.setTopActivity(this);
		// 友盟统计
		MobclickAgent.onResume(this);

		/*
		 * 应用从后台进入前台，点亮屏幕（要判断“点亮屏幕时保持屏幕常亮”设置）
		 */
		if (mApplication.bIsInBackGround && DeviceInfo.mBackLightType == 0) {
			Utils.acquireWakeLock(FrameActivity.this);
		}
		if (mApplication.bIsInBackGround && mApplication.getScheduler() != null) {
			mApplication.getScheduler().SchedulerSetAppBackGround(false);
		}
		// Cleared last, because both checks above depend on the old value.
		mApplication.bIsInBackGround = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Counterpart of onResume: marks the app as backgrounded so the next resume re-acquires
		// the wake lock and restores the scheduler.
		mApplication.bIsInBackGround = true;
		if (mApplication.getScheduler() != null) {
			mApplication.getScheduler().SchedulerSetAppBackGround(true);
		}
		if (DeviceInfo.mBackLightType == 0) {
			Utils.releaseWakeLock();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mApplication.setTopActivity(this);
	}

	// 设置主题样式
	public void setThemeStyle() {
		// Falls back to the boy skin while application state or preferences are not ready yet.
		if (mApplication == null || mApplication.mSharedPreUtil == null) {
			setTheme(R.style.theme_skin_boy);
			return;
		}
		if (mApplication.mStyleType == 1) {
			setTheme(R.style.theme_skin_boy);
		} else if (mApplication.mStyleType == 2) {
			// Density 1 or at least 2.0 picks the _20 skin; for example 1.5 picks _15. A style
			// type other than 1 or 2 leaves the theme unchanged.
			if ((DeviceInfo.mDensity == 1) || (DeviceInfo.mDensity >= 2.0f)) {
				setTheme(R.style.theme_skin_girl_20);
			} else {
				setTheme(R.style.theme_skin_girl_15);
			}
		}
	}

	public void sendInviteMsg(String msg) {
		try {
			// 发送短信
			String phoneAddr = LuaUtil.getTogetherInvitePhones(mApplication.mLuaState);
			// The Lua value is a JSON array text; "[]" has length 2 and is skipped, so only a
			// non-empty list opens the SMS app.
			if (phoneAddr != null && phoneAddr.trim().length() > 2) {
				JSONArray jsona = new JSONArray(phoneAddr);
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < jsona.length(); i++) {
					sb.append(jsona.get(i));
					// Joins numbers with ";" and no trailing separator, e.g. ["a","b"] becomes
					// "smsto:a;b".
					if (i != jsona.length() - 1) {
						sb.append(";");
					}
				}
				Uri uri = Uri.parse("smsto:" + sb.toString());
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", msg);
				startActivity(it);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onConfigurationChanged(Configuration newConfig, MapNaviCtrl mMapNaviCtrl) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Copies the map control's current GPS fix into the shared mCurPos and returns true; returns
	 * false when there is no fix, a coordinate truncates to 0, or mCurPos is null.
	 */
	public boolean GetLocationPosFromMem(MapNaviCtrl mMapNaviCtrl) {

		if (mMapNaviCtrl != null) {
			GpsDetailInfo gpsinfo = mMapNaviCtrl.MapNaviCtrl_CurrentGpsInfo();
			// Coordinates are cast to int, so any value whose magnitude is below 1 counts as no
			// fix.
			if (gpsinfo != null && (int) gpsinfo.lon != 0 && (int) gpsinfo.lat != 0) {

				if (mApplication.mCurPos != null) {
					mApplication.mCurPos.lon = (int) gpsinfo.lon;
					mApplication.mCurPos.lat = (int) gpsinfo.lat;
					return true;
				}

			}
		}
		return false;
	}
	public void statistical(String mType, int tag) {
		if(mApplication.mMapNaviCtrl!=null){
			// The return value is ignored, so without a fresh fix the previously stored mCurPos is
			// reported.
			GetLocationPosFromMem(mApplication.mMapNaviCtrl);
		}
		LuaUtil.statistical(mApplication.mLuaState, mType, mApplication.mCurPos.lon, mApplication.mCurPos.lat, tag);
	}

	public void statisticalTheme(String theme1,String theme2,int themeph) {
		if(mApplication.mMapNaviCtrl!=null){
			GetLocationPosFromMem(mApplication.mMapNaviCtrl);
		}
		LuaUtil.statisticalTheme(mApplication.mLuaState, mApplication.mCurPos.lon, mApplication.mCurPos.lat, theme1,theme2, themeph);
	}

	public boolean statisticalGpu( String mobilemodel,String gl_renderer,String gl_vendor,String gl_version) {
		// Returns false without reporting when the Lua state is not created yet.
		if(mApplication.mLuaState==null){
			return false;
		}
		if(mApplication.mMapNaviCtrl!=null){
			GetLocationPosFromMem(mApplication.mMapNaviCtrl);
		}
		
		LuaUtil.statisMobileProperty(mApplication.mLuaState, mApplication.mCurPos.lon, mApplication.mCurPos.lat, mobilemodel,gl_renderer,gl_vendor,gl_version);
		return true;
	}
	public boolean statisticalPlatformAdvert() {
		// Skips the report if it was already sent, no ad file exists, or Lua is not ready.
		if(bStatisPlatformAdver || !Utils.getAdFileIsExist() || mApplication.mLuaState==null){
			return false;
		}
		if(mApplication.mMapNaviCtrl!=null){
			GetLocationPosFromMem(mApplication.mMapNaviCtrl);
		}
		if(Utils.mAdBitMapData != null){
			
			String advidstr;
			try{
				// A missing "id" or a failing lookup ends the report with false, before the
				// once-only flag is set.
				advidstr = Utils.mAdBitMapData.get("id");
				if(advidstr == null){
					return false;
				}
			}catch(Exception e){
				return false;
			}
			int advid = Integer.valueOf(advidstr);
			
			int timecosum = 0;
			
			if(adverShowEndTime != 0){
				// The long division truncates before ceil, so 4500 ms gives 4; the duration stays
				// 0 while no end time is recorded.
				timecosum = (int)Math.ceil( (adverShowEndTime - adverShowStartTime) / 1000);
			}
			
			// The real ad id is kept in snum, while advid is sent as 0 unless the ad was clicked;
			// e.g. id 17 not clicked sends 0 and "[17]".
			String snum = "[" + advid + "]";
			
			if(!bLogoAdClicked){
				advid = 0;
			}
			// Set before the Lua call so later calls return false even if this one runs long.
			bStatisPlatformAdver = true;
			LuaUtil.statisPlatformAdvert(mApplication.mLuaState, mApplication.mCurPos.lon, mApplication.mCurPos.lat, 
					DeviceInfo.getDeviceModel(), DeviceInfo.getDevicesOSVersion(), 
					DeviceInfo.getScreenResolution(), advid, snum,timecosum);
			return true;
		}
		
		return false;
	}

	public void statisticalAiBang(JSONObject json) {
		// optString gives "" for missing keys, so a JSON without "udp" or "type" is simply not
		// reported.
		if(json.optString("udp").equals("1")){
			if(json.optString("type").equals("ppc")){
				LuaUtil.statisticalAiBang(mApplication.mLuaState,mApplication.mCurPos.lon,mApplication.mCurPos.lat,json.optString("sortcode"),
						json.optString("poigid"),json.optString("name"),json.optString("source"));
			}
		}
	}
	/**
	 * Moves the single shared map view into rlayout at index 0, so other children are drawn above
	 * it. rlayout must already have a child at index 0.
	 */
	public void RelativeLayoutAddMapView(RelativeLayout rlayout) {

		if (!rlayout.getChildAt(0).equals(mApplication.mMapNaviView)) {
			if (mApplication.mMapLayout != null) {
				// Detaches the view from the layout that held it last, since a view can have only
				// one parent.
				mApplication.mMapLayout.removeView(mApplication.mMapNaviView);
			}
			// 先删后加，保证只有一个地图view
			rlayout.addView(mApplication.mMapNaviView, 0);
		}
		// Remembered so the next call knows which layout to take the map view from.
		mApplication.mMapLayout = rlayout;
	}

	public void updateMapComponents(ImageButton realtimetrafficbtn) {
		if (mApplication.mMapNaviCtrl != null) {
			// Type 0 shows the "up" traffic icon and components mode 0, type 2 the "down" icon and
			// mode 1; any other type changes nothing.
			if (DeviceInfo.mMapRoadConditionType == 0) {
				if (realtimetrafficbtn != null) {
					if (mApplication.mStyleType == 1) {
						realtimetrafficbtn.setImageResource(R.drawable.map_button_traffic_square_up);
					} else if (mApplication.mStyleType == 2) {
						if ((DeviceInfo.mDensity == 1) || (DeviceInfo.mDensity >= 2.0f)) {
							realtimetrafficbtn.setImageResource(R.drawable.map_button_traffic_round_up);
						} else {
							realtimetrafficbtn.setImageResource(R.drawable.map_button_traffic_square_up);
						}
					}
				}
				mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(0);
			} else if (DeviceInfo.mMapRoadConditionType == 2) {
				if (realtimetrafficbtn != null) {
					if (mApplication.mStyleType == 1) {
						realtimetrafficbtn.setImageResource(R.drawable.map_button_traffic_square_down);
					} else if (mApplication.mStyleType == 2) {
						if ((DeviceInfo.mDensity == 1) || (DeviceInfo.mDensity >= 2.0f)) {
							realtimetrafficbtn.setImageResource(R.drawable.map_button_traffic_round_down);
						} else {
							realtimetrafficbtn.setImageResource(R.drawable.map_button_traffic_square_down);
						}
					}
				}
				mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(1);
			}
		}
	}

	public void setPortraitConfig(MapNaviCtrl mMapNaviCtrl) {
		// 设置竖屏时Map的大小
		if (mMapNaviCtrl != null) {
			mMapNaviCtrl.MapNaviCtrl_MapSize(DeviceInfo.mDrawableWidth, DeviceInfo.mDrawableHeight);
		}
	}

	public void setLandscapeConfig(MapNaviCtrl mMapNaviCtrl) {
		// 设置横屏时Map的大小
		if (mMapNaviCtrl != null) {
			// Width and height are swapped for landscape, and the status bar height is added to
			// the width; e.g. 720x1230 with a 50 bar gives 1280x720.
			mMapNaviCtrl.MapNaviCtrl_MapSize(DeviceInfo.mDrawableHeight + DeviceInfo.mStatusBarHeight, DeviceInfo.mDrawableWidth);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		if (intent != null) {
			// FLAG_ACTIVITY_NO_USER_ACTION stops Android from calling onUserLeaveHint on this
			// activity, so moving to another screen in the app is not taken as going to
			// background.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		}
		super.startActivity(intent);

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		}
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Adds the same flag and forwards to the plain startActivity.
	 */
	public void startActivity(Intent intent, int enterAnim, int exitAnim) {
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		}
		super.startActivity(intent);

	}

	public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		}
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		// Routes every finish through finish(boolean) so subclasses can override a single place.
		finish(true);
	}

	public void finish(boolean playAnimation) {
		super.finish();
	}

	/**
	 * Stores the intent and loads htmlName; the activity starts in onWebViewLoadFinished, not
	 * here.
	 */
	public void startWebViewActivity(Intent intent, String htmlName) {
		mIntent = intent;
		mRequestCode = 0;
		mApplication.loadUrl(this, htmlName);
	}

	public void startWebViewActivityForResult(Intent intent, int requestCode, String htmlName) {
		mIntent = intent;
		// A requestCode of 0 makes the later launch a plain startActivity.
		mRequestCode = requestCode;
		mApplication.loadUrl(this, htmlName);
	}

	@Override
	public void onWebViewLoadFinished(String url, boolean isBack) {
		if (mIntent != null) {
			// On a back navigation the stored intent is dropped without starting it.
			if (!isBack) {
				if (mRequestCode == 0) {
					startActivity(mIntent);
				} else {
					startActivityForResult(mIntent, mRequestCode);
				}
			}
			// Cleared in both cases so one load finish consumes the intent at most once.
			mIntent = null;
		}
	}

	// 判断是不是当前Activity
	public boolean getTopActivityName(Class TopActivity) {
		boolean IsCurrent = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first entry, the most recently active task, is compared with the given class
		// name.
		List<ActivityManager.RunningTaskInfo> taskInfoList = manager.getRunningTasks(20);
		if (taskInfoList.size() > 0) {
			ActivityManager.RunningTaskInfo taskInfo = taskInfoList.get(0);
			if (taskInfo.topActivity != null && taskInfo.topActivity.getClassName().equals(TopActivity.getName())) {
				IsCurrent = true;
			}
		}
		return IsCurrent;
	}

	public	void StopMapResponse(){
		if(mApplication.mMapNaviCtrl!=null){
			mApplication.mMapNaviCtrl.MapNaviCtrl_MapStop();
		}
	}

	public void callPhone(String num) {
		String str = Utils.getFormatPhoneNumber(num);
		Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + str));
		// ACTION_CALL dials directly and needs the CALL_PHONE permission; the call also goes
		// through the overridden startActivity, which adds NO_USER_ACTION.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void meetCustomLoadingDialog() {
		// Only one dialog at a time; a second call while it is showing does nothing.
		if (mMeetLoadingDialog == null) {
			mMeetLoadingDialog = new GifLoadingDialog.Builder(FrameActivity.this).setOnCancelListener(new DialogInterface.OnCancelListener() {// 取消时关闭对话框并退出
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog also closes the activity.
					hideMeetCustomLoadingDialog();
					FrameActivity.this.finish();
				}
			}).create();
			mMeetLoadingDialog.show();
		}
	}

	public void hideMeetCustomLoadingDialog() {
		if (mMeetLoadingDialog != null) {
			mMeetLoadingDialog.dismiss();
			mMeetLoadingDialog.stopGifView();
			mMeetLoadingDialog.releaseGifView();
			// Reset to null so the next meetCustomLoadingDialog builds a new dialog.
			mMeetLoadingDialog = null;
		}
	}

	public int GetAudioStrengthTypeID(String Strength) {
		// Resolves a drawable by name, e.g. "3" gives meeting_icon_voic3; getIdentifier returns 0
		// when no such resource exists.
		String pngName = getPackageName() + ":drawable/meeting_icon_voic" + Strength;
		return getResources().getIdentifier(pngName, null, null);
	}

	// 判断应用是否已经安装
	public final boolean checkAppIsExist(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also matches apps removed with their data kept; a lookup
			// miss throws NameNotFoundException, which becomes false.
			getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 卸载应用
	public void unloadApplication(String _packageName) {
		// Parsed as-is, so the argument must already be a full URI with the PRE "package:" prefix.
		Uri packageURI = Uri.parse(_packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		startActivityForResult(uninstallIntent, 0);
	}

	@Override
	public int getRequestedOrientation() {
		return super.getRequestedOrientation();
	}

	public void setPosCompassBackground(ImageButton posBtn) {
		if (mApplication.mStyleType == 1) {
			posBtn.setBackgroundResource(R.drawable.btn_map_compass_boy);
		} else if (mApplication.mStyleType == 2) {
			// Same density rule as setThemeStyle: 1 or at least 2.0 picks _20, others _15.
			if ((DeviceInfo.mDensity == 1) || (DeviceInfo.mDensity >= 2.0f)) {
				posBtn.setBackgroundResource(R.drawable.btn_map_compass_girl_20);
			} else {
				posBtn.setBackgroundResource(R.drawable.btn_map_compass_girl_15);
			}
		}
	}

	public void setPosFixedBackground(ImageButton posBtn) {
		if (mApplication.mStyleType == 1) {
			posBtn.setBackgroundResource(R.drawable.btn_map_fixed_boy);
		} else if (mApplication.mStyleType == 2) {
			if ((DeviceInfo.mDensity == 1) || (DeviceInfo.mDensity >= 2.0f)) {
				posBtn.setBackgroundResource(R.drawable.btn_map_fixed_girl_20);
			} else {
				posBtn.setBackgroundResource(R.drawable.btn_map_fixed_girl_15);
			}
		}

	}

	public void setPosLocationBackground(ImageButton posBtn) {

		if (mApplication.mStyleType == 1) {
			posBtn.setBackgroundResource(R.drawable.btn_map_location_boy);
		} else if (mApplication.mStyleType == 2) {
			if ((DeviceInfo.mDensity == 1) || (DeviceInfo.mDensity >= 2.0f)) {

				posBtn.setBackgroundResource(R.drawable.btn_map_location_girl_20);
			} else {

				posBtn.setBackgroundResource(R.drawable.btn_map_location_girl_15);
			}
		}

	}
	public boolean isUsedWifi() {

		ConnectivityManager cManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo netInfo=cManager.getActiveNetworkInfo();  
		// No active network gives null and thus false; only an active Wi-Fi connection counts.
		if (netInfo != null && netInfo.getType()==ConnectivityManager.TYPE_WIFI) {  

			return true;  
		} 
		return false;
	}

}
