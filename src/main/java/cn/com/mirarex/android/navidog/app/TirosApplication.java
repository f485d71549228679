/*
 * Sets up the application-wide bridge between the native navigation engine, a Lua state, and the
 * HTML pages shown in web views, and routes the engine's events to whichever screen is in front.
 * Native callbacks arrive through Scheduler4WebNativeCallBack and execJavaScript, are wrapped in
 * Messages and handled by mHandler, and dealSchedulerCallBack_String dispatches each numeric event
 * code to the activity stored in mTopActivity. Map, navigation, friend and meet notifications from
 * the engine's adapters are passed on to single listener fields that screens set through the
 * setter methods. Web pages are tracked in three collections keyed by URL: an ordered URL stack,
 * their layouts and their owning activities, which loadUrl, clearTopWebView, popWebViewActivity
 * and clearWebViewStack keep in step. initScheduler4WebNative must run before anything that
 * touches mScheduler or mLuaState, and initMap before any MapNaviCtrl use.
 */
package cn.com.mirarex.android.navidog.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.alipay.MobileSecurePayHelper;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.frame.ChauffeurNotifyInterface;
import cn.com.mirarex.android.navidog.frame.FrameActivity;
import cn.com.mirarex.android.navidog.frame.FrameNaviActivity;
import cn.com.mirarex.android.navidog.frame.FriendNotifyInterface;
import cn.com.mirarex.android.navidog.frame.HeadListInterface;
import cn.com.mirarex.android.navidog.frame.LocateNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.MapClickNotifyInterface;
import cn.com.mirarex.android.navidog.frame.MapNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.Meet2DistanceInterface;
import cn.com.mirarex.android.navidog.frame.MeetShowDialogInterface;
import cn.com.mirarex.android.navidog.frame.NaviNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.NaviShowNotifyInterface;
import cn.com.mirarex.android.navidog.frame.ShowDestNotifyInterface;
import cn.com.mirarex.android.navidog.frame.ShowPoiNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.ThemeClickNotifyInterface;
import cn.com.mirarex.android.navidog.frame.TrafficRouteNotifyInterface;
import cn.com.mirarex.android.navidog.getui.GexinSdkMsgReceiver;
import cn.com.mirarex.android.navidog.map.MapActivity;
import cn.com.mirarex.android.navidog.map.plug.MapMeetPlugActivity;
import cn.com.mirarex.android.navidog.map.plug.MapPlugActivity;
import cn.com.mirarex.android.navidog.meet.MeetChatActivity;
import cn.com.mirarex.android.navidog.meet.MeetChooseContactActivity;
import cn.com.mirarex.android.navidog.meet.MeetContactListActivity;
import cn.com.mirarex.android.navidog.meet.MeetInviteActivity;
import cn.com.mirarex.android.navidog.meet.MeetInviteWeChatActivity;
import cn.com.mirarex.android.navidog.meet.MeetManageActivity;
import cn.com.mirarex.android.navidog.navi.NavigationActivity;
import cn.com.mirarex.android.navidog.navi.RouteSummaryActivity;
import cn.com.mirarex.android.navidog.utils.AdMonitorUtil;
import cn.com.mirarex.android.navidog.utils.ContactUtil;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.SharedPrefUtil;
import cn.com.mirarex.android.navidog.utils.SoundUtil;
import cn.com.mirarex.android.navidog.utils.ToastUtil;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.android.navidog.view.MapNaviView;
import cn.com.mirarex.android.navidog.webview.HttpWebViewActivity;
import cn.com.mirarex.android.navidog.webview.SubwayWebViewActivity;
import cn.com.mirarex.android.navidog.webview.WebViewActivity;
import cn.com.mirarex.android.navidog.webview.WebViewLoadFinishedListener;
import cn.com.mirarex.api.Const;
import cn.com.mirarex.api.FileClass;
import cn.com.mirarex.appglobalinfo.AppGlobalInfo;
import cn.com.mirarex.appglobalinfo.JavaScriptListener;
import cn.com.mirarex.appglobalinfo.ScreenInfoListener;
import cn.com.mirarex.lua.Lua;
import cn.com.mirarex.mapnavictrl.AppBrowseMapNotifyAdapter;
import cn.com.mirarex.mapnavictrl.AppBrowseMapNotifyFn;
import cn.com.mirarex.mapnavictrl.AppChauffeurNotifyAdapter;
import cn.com.mirarex.mapnavictrl.AppChauffeurNotifyFn;
import cn.com.mirarex.mapnavictrl.AppFriendNotifyAdapter;
import cn.com.mirarex.mapnavictrl.AppFriendNotifyFn;
import cn.com.mirarex.mapnavictrl.AppHeadListNotifyAdapter;
import cn.com.mirarex.mapnavictrl.AppHeadListNotifyFn;
import cn.com.mirarex.mapnavictrl.AppLocationNotifyAdapter;
import cn.com.mirarex.mapnavictrl.AppLocationNotifyFn;
import cn.com.mirarex.mapnavictrl.AppMapClickNotifyAdapter;
import cn.com.mirarex.mapnavictrl.AppMapClickNotifyFn;
import cn.com.mirarex.mapnavictrl.AppMeet2DistanceNotifyAdapter;
import cn.com.mirarex.mapnavictrl.AppMeet2DistanceNotifyFn;
import cn.com.mirarex.mapnavictrl.AppNaviResponeFn;
import cn.com.mirarex.mapnavictrl.AppNaviShowNotifyAdapter;
import cn.com.mirarex.mapnavictrl.AppNaviShowNotifyFn;
import cn.com.mirarex.mapnavictrl.AppShowDestNotifyAdapter;
import cn.com.mirarex.mapnavictrl.AppShowDestNotifyFn;
import cn.com.mirarex.mapnavictrl.AppShowPoiNotifyAdapter;
import cn.com.mirarex.mapnavictrl.AppShowPoiNotifyFn;
import cn.com.mirarex.mapnavictrl.AppThemeClickNotifyAdapter;
import cn.com.mirarex.mapnavictrl.AppThemeClickNotifyFn;
import cn.com.mirarex.mapnavictrl.AppTrafficRouteNotifyAdapter;
import cn.com.mirarex.mapnavictrl.AppTrafficRouteNotifyFn;
import cn.com.mirarex.mapnavictrl.FriendInfo;
import cn.com.mirarex.mapnavictrl.FriendUpdate;
import cn.com.mirarex.mapnavictrl.MapNaviCtrl;
import cn.com.mirarex.mapnavictrl.NaviMatchInfo;
import cn.com.mirarex.mapnavictrl.NaviShowInfo;
import cn.com.mirarex.mapnavictrl.PoiData;
import cn.com.mirarex.mapnavictrl.Position;
import cn.com.mirarex.scheduler4webnative.Scheduler4WebNative;
import cn.com.mirarex.scheduler4webnative.Scheduler4WebNativeFn;
import cn.com.mirarex.scheduler4webnative.TirosWebLib;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every engine notify interface so that initMap can register this one object with each
 * adapter. Each callback then forwards to the matching per-screen listener field, and does nothing
 * while that field is null.
 */
public class TirosApplication extends Application implements
		AppBrowseMapNotifyFn, AppShowPoiNotifyFn, AppNaviResponeFn,
		Scheduler4WebNativeFn, JavaScriptListener, ScreenInfoListener,
		AppMeet2DistanceNotifyFn, AppTrafficRouteNotifyFn,
		AppShowDestNotifyFn, AppLocationNotifyFn, AppMapClickNotifyFn,
		AppChauffeurNotifyFn, AppThemeClickNotifyFn, AppFriendNotifyFn,
		AppHeadListNotifyFn, AppNaviShowNotifyFn {

	static {
		// The static initializer loads the native library when the class is first initialized,
		// before any scheduler, map or Lua wrapper can call into it. If the library cannot be
		// found, System.loadLibrary throws UnsatisfiedLinkError and the application class fails to
		// initialize.
		System.loadLibrary("navidog4x");
	}

	/**
	 * Values of Message.what that mHandler switches on. Each one says whether the message carries
	 * a native callback, a script to run, a delayed map entry, or the end of a background unzip.
	 */
	private static final int MSG_SCHEDULER_CALLBACK_INT = 0x00;
	private static final int MSG_SCHEDULER_CALLBACK_STRING = 0x01;
	private static final int MSG_EXEC_SCRIPT = 0x03;
	private static final int MSG_ENTER_MAP = 0x04;
	private static final int MSG_UNZIP_DYNAMICPAGEFILE_FINISH = 0x05;
	private static final int MSG_DECOMPRESS_WEBRES_FINISH = 0x06;
	public static final int GLOBALVIEW_SINGLECHOOSE = 0x00;
	public static final int GLOBALVIEW_DOUBLECHOOSE = 0x01;
	/**
	 * Behavior codes for bubbles. Event 180 passes its param as the behavior, and doBubbleBehavior
	 * compares it with these values: 1 shows, 2 hides, 3 refreshes.
	 */
	private static final int BEHAVIOR_BUBBLE_SHOW = 0x01;
	private static final int BEHAVIOR_BUBBLE_HIDEN = 0x02;
	private static final int BEHAVIOR_BUBBLE_REFRESH = 0x03;

	/**
	 * getVersionType sets this to 2 or 3 by comparing the running package name with the two names
	 * below. Any other package leaves it at 0. The value is passed to Scheduler4WebNativeInit.
	 */
	private int mPackageType = 0;// 版本类型
	private String mVersionPackageName_3x = "cn.com.mirarex.android.navidog";
	private String mVersionPackageName_2013 = "cn.com.mirarex.android.navidog4x";

	/**
	 * Never assigned in this class. mHandler and many event cases call it without a null check, so
	 * it must be set before scheduler callbacks begin to arrive.
	 */
	public SharedPrefUtil mSharedPreUtil = null;
	/**
	 * Created in initScheduler4WebNative and null until then. The handler, loadUrl and
	 * clearWebViewStack all dereference it.
	 */
	private Scheduler4WebNative mScheduler;
	public MapNaviCtrl mMapNaviCtrl;
	public TirosWebLib mTirosWebLib;
	public Lua mLuaState;
	/**
	 * onCreate sets this from the running-task list. It stays true when the first task's top
	 * activity is MapActivity or when the task list is empty.
	 */
	public boolean bNormalExit = true;// 是否为正常退出
	/**
	 * When true, the meet and kick-offline dialogs stop navigation, send a message to the engine
	 * and destroy the navi engine before returning to the map, then clear this flag.
	 */
	public boolean bNaviEngineInit = false;
	/**
	 * Set only when the dynamic-page unzip started by event 112 posts its finish message.
	 * setClientID forwards the device token to the scheduler only after this flag is set.
	 */
	public boolean bSchedulerFinishInit = false;
	public boolean mIsThemeChanged = false;
	public boolean bExitTogether = false;
	public boolean bIsInBackGround = false;
	public boolean bIsShowMainDogAnim = true;
	public boolean isNeedCopyFile = false;
	/**
	 * Set to true on every string callback that is dispatched. This class never resets it.
	 */
	public boolean isScheduleCallBack = false;
	public boolean isShowUnLzWebresResView = false;
	public boolean isShowFeatureChose = false;
	/**
	 * The target of nearly every event dispatch. Activities register themselves through
	 * setTopActivity, and each case checks the runtime type with instanceof before it casts.
	 */
	public Activity mTopActivity;
	public boolean isHudNaviEnd = false;
	/**
	 * Remembers the last id passed to setClientID, so that events 112 and 177 can send it again
	 * once the scheduler is ready or has been reset.
	 */
	private String mClientId;
	public boolean mIsNeedCheckUpgrade;
	public String mUpgradeKey;
	public int mAddressBookUploadType;
	/**
	 * Stays -1 until event 138 picks an invite flow. It is then 0 for meet_together, 1 for
	 * meet_wechat and 2 for meet_wechat_friends.
	 */
	public int mMeetInviteType = -1;
	public int mGexinMsgCount = 0;
	public int mGexinNameCount = 0;
	public Vector<String> mGexinNameArray = null;
	private MapNotifyEventInterface mMapNotifyEventInterface;
	private NaviNotifyEventInterface mNaviNotifyEventInterface;
	private NaviNotifyEventInterface mHudNotifyEventInterface;
	private ShowPoiNotifyEventInterface mShowPoiNotifyEventInterface;
	private LocateNotifyEventInterface mLocateNotifyEventInterface;
	private MapClickNotifyInterface mMapClickNotifyInterface;
	private ThemeClickNotifyInterface mThemeClickNotifyInterface;
	private ChauffeurNotifyInterface mChauffeurNotifyInterface;
	private FriendNotifyInterface mFriendNotifyInterface;
	private HeadListInterface mHeadListNotifyInterface;
	public int mGexinMeetMessageId = 0;
	public int mGexinMeetInviteId = 0;
	private MeetShowDialogInterface mMeetShowDialoginterface;
	private Meet2DistanceInterface mMeet2DistanceNotifyInterfae;
	private TrafficRouteNotifyInterface mTrafficRouteNotifyInterface;
	private ShowDestNotifyInterface mShowDestNotifyInterface;
	private NaviShowNotifyInterface mNaviShowNotifyInterface;

	/**
	 * The three collections below are parallel and keyed by URL. mWebViewUrl is an ordered stack
	 * whose last element is the top page, mWebViewLayout holds each page's layout, and
	 * mWebViewActivity holds the activity that hosts each page. Every removal path updates all
	 * three together.
	 */
	private Hashtable<String, View> mWebViewLayout;
	public Vector<String> mWebViewUrl;
	private Hashtable<String, Activity> mWebViewActivity;

	// topactivity--关于气泡相关
	private final String TYPE_BUBBLE_MAPOPERATE = "bubblemapoperate";
	/**
	 * These keys are the values setBubbleWebKey returns. doBubbleBehavior compares them with
	 * MapActivity.currentKey to choose between refreshing the current bubble and loading a new
	 * one.
	 */
	private final String TYPE_BUBBLE_THEME = "bubbletheme";
	private final String TYPE_BUBBLE_MYLOCATION = "bubblemylocation";
	private final String TYPE_BUBBLE_WEBPOIMAP = "bubblewebpoimap";
	private final String TYPE_BUBBLE_WEBHOTELMAP = "bubblewebhotelmap";
	private final String TYPE_BUBBLE_WEBTICKETMAP = "bubblewebticketmap";
	private final String TYPE_BUBBLE_WEBYOURPOSITIONMAP = "bubbleyoupositionmap";
	private final String TYPE_BUBBLE_WEBMESSAGEMAP = "bubblemessagemap";

	// end

	// 缓存地图状态
	public int curMapState = 0;
	/**
	 * State constants for curMapState. This class neither reads nor changes curMapState.
	 */
	public final int MAPSTATE_LOGO = 0;
	public final int MAPSTATE_MAP = 3;
	// end

	public boolean bGetLocation = false;
	/**
	 * Written and read only through setRunning and getRunning. onCreate resets it to false.
	 */
	public boolean bRunning = false;

	/**
	 * Holds the last event from AppLocationCallBack. It is updated only while a locate listener is
	 * registered.
	 */
	public int mLocateBtnState = 0;

	/**
	 * Read by initScheduler4WebNative. Any nonzero value deletes the local database before the
	 * scheduler is initialized and is passed on as the reset argument.
	 */
	public int mResetType = 0;// 是否需要重置 0--不需要；1--需要；
	public int mStyleType = 0;

	/**
	 * Tracks a style change that runs over three events. It is -1 before any change, then 0 after
	 * event 175, 1 after event 176 and 2 after event 177, using the three message constants below.
	 */
	public int mStyleChangeState = -1;
	public int mStyle175Msg = 0;
	public int mStyle176Msg = 1;
	public int mStyle177Msg = 2;

	public boolean mContactIsInit = false;
	public boolean isClearMapBubble = false;

	/**
	 * Created lazily by initWeiXinApi and kept for the life of the process. getWXApi makes sure it
	 * exists before returning it.
	 */
	private IWXAPI mWxApi = null;
	private final String WXAPP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * A shared Position object. This class neither reads nor writes its fields.
	 */
	public Position mCurPos = new Position();
	public RelativeLayout mMapLayout = null;
	public MapNaviView mMapNaviView = null;

	/**
	 * Only records the flag. Nothing in this class acts on it apart from getRunning.
	 */
	public void setRunning(boolean brun) {
		bRunning = brun;
	}

	public boolean getRunning() {
		return bRunning;
	}

	/**
	 * Runs once per process on the main thread. It must finish before any activity or scheduler
	 * callback uses the fields it initializes.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		setRunning(false);
		ActivityManager manager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
				.getRunningTasks(20);
		// getRunningTasks(20) returns up to twenty tasks, most recent first. Only the first task
		// is checked: if its top activity is MapActivity, the previous run counts as a normal
		// exit. With an empty list the default of true is kept.
		if (runningTaskInfos.size() > 0) {
			ActivityManager.RunningTaskInfo taskInfo = runningTaskInfos.get(0);
			if (taskInfo.topActivity != null
					&& taskInfo.topActivity.getClassName().equals(
							MapActivity.class.getName())) {
				bNormalExit = true;
			} else {
				bNormalExit = false;
			}
		}

		// initApp comes first because it creates the web-view collections and registers the
		// JavaScript listener. Both loadUrl and mHandler depend on them.
		initApp();
		initWeiXinApi();
	}

	private void initApp() {
		// Hands this context to Const, so that static helpers such as Const.readAssertsFile can
		// reach assets later in initScheduler4WebNative.
		Const.setAppContext(this);
		mIsNeedCheckUpgrade = false;
		AppGlobalInfo.setJavaScriptListener(this);
		mWebViewUrl = new Vector<String>();
		mWebViewLayout = new Hashtable<String, View>();
		mWebViewActivity = new Hashtable<String, Activity>();
		// A single MapNaviView is built on the application context and kept here so that map
		// screens can share it. setApplication gives it a link back to this object.
		mMapNaviView = new MapNaviView(this);
		mMapNaviView.setApplication(this);

		// A static field on the push receiver lets incoming push messages reach this instance
		// without needing an activity.
		GexinSdkMsgReceiver.mApplication = this;
	}

	/**
	 * Idempotent: the SDK object is created and registered only on the first call. Later calls
	 * from getWXApi reuse it.
	 */
	private void initWeiXinApi() {
		if (mWxApi == null) {
			mWxApi = WXAPIFactory.createWXAPI(this, WXAPP_ID);
			mWxApi.registerApp(WXAPP_ID);
		}
	}

	public IWXAPI getWXApi() {
		initWeiXinApi();
		return mWxApi;
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * Application, which is the main thread. Native callbacks and worker threads post here, and
	 * every UI action in the dispatch therefore runs on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SCHEDULER_CALLBACK_INT:
				// The int callback path expects msg.obj to be a numeric string. Integer.parseInt
				// throws NumberFormatException for a null or non-numeric value.
				dealSchedulerCallBack_Int(msg.arg1, msg.arg2,
						Integer.parseInt((String) msg.obj));
				break;
			case MSG_SCHEDULER_CALLBACK_STRING:
				dealSchedulerCallBack_String(msg.arg1, msg.arg2,
						msg.obj == null ? null : (String) msg.obj);
				break;
			case MSG_EXEC_SCRIPT:
				// The script runs only if the scheduler accepts it into its callback queue. It is
				// then run in the web view of the top URL, as a javascript: URL. The cast assumes
				// the page layout is a LinearLayout whose child 0 is the WebView, which is how
				// loadUrl builds it.
				if (msg.obj != null
						&& mScheduler
								.SchedulerSetCallBackQueueData((String) msg.obj)) {
					String url = getWebViewUrl();
					if (url != null) {
						View layout = getWebViewLayout(url);
						if (layout != null) {
							LinearLayout linear = (LinearLayout) layout;
							WebView webView = (WebView) linear.getChildAt(0);
							webView.loadUrl("javascript:" + (String) msg.obj);
						}
					}
				}
				break;
			case MSG_ENTER_MAP:
				// Notifies the web side before the map is entered. The map type then chosen is
				// read from the Lua state, not taken from the message.
				mScheduler
						.SchedulerNative2WebMessage(
								511,
								"地图首页,地图放大,地图缩小");
				// Chooses the screen: "showmap" opens MapActivity and clears the web stack; the
				// listed plug types open MapPlugActivity with the Lua key and the type;
				// "meet_friends_poi" opens MapMeetPlugActivity with no extras. Any other type does
				// nothing.
				String showmaptype = LuaUtil.getShowMapType(mLuaState);
				String luakey = (String) msg.obj;
				if (mTopActivity != null) {
					if (showmaptype.equals("showmap")) {
						Intent mapIntent = new Intent(mTopActivity,
								MapActivity.class);
						// 清除以上的所有Activity，栈定变为MapActivity
						mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// With CLEAR_TOP and SINGLE_TOP, an existing MapActivity instance is
						// brought to the front and receives the intent through onNewIntent instead
						// of a new instance being created.
						mapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mapIntent.putExtra("luakey", luakey);
						mTopActivity.startActivity(mapIntent);
						// The web stack is cleared after the map is started, so every tracked web
						// activity is finished and the scheduler queue is popped.
						clearWebViewStack();
					} else if (showmaptype.equals("showpoi")
							|| showmaptype.equals("mapclick")
							|| showmaptype.equals("showpoi_ticket")
							|| showmaptype.equals("driverpoi_ptp")
							|| showmaptype.equals("line_showmap")
							|| showmaptype.equals("address_mapclick")
							|| showmaptype.equals("meet_together_address")
							|| showmaptype.equals("meet_wechat_address")
							|| showmaptype
									.equals("meet_wechat_friends_address")
							|| showmaptype.equals("meetwhere_showmap")) {
						Intent mapIntent = new Intent(mTopActivity,
								MapPlugActivity.class);
						mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mapIntent.putExtra("luakey", luakey);
						mapIntent.putExtra("showmap", showmaptype);
						mTopActivity.startActivity(mapIntent);
					} else if (showmaptype.equals("meet_friends_poi")) {
						Intent mapIntent = new Intent(mTopActivity,
								MapMeetPlugActivity.class);
						mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mTopActivity.startActivity(mapIntent);
					}
				}
				break;
			// H5 解压完成
			case MSG_UNZIP_DYNAMICPAGEFILE_FINISH:
				// Marks scheduler start-up as complete. From here on, setClientID pushes the
				// device token to the scheduler immediately instead of only storing it.
				bSchedulerFinishInit = true;
				if (mSharedPreUtil.getPrepareLoadMain()) {
					mSharedPreUtil.setPrepareLoadMain(false);
					if (mTopActivity != null
							&& mTopActivity instanceof MapActivity) {

					}
				}
				break;
			case MSG_DECOMPRESS_WEBRES_FINISH:
				// Called back on the main thread after decompressWebResResource's worker finishes.
				// It passes the same style number to the scheduler in arg1.
				mScheduler.SchedulerUnZipWebresFinished(msg.arg1);
				break;
			}
		}
	};

	private void dealSchedulerCallBack_Int(int event, int param, int weblib) {

	}

	/**
	 * Main dispatcher for engine events. event is the code, param is a small integer qualifier,
	 * and dwparam2 is an optional string payload that can be null. Most cases act only when
	 * mTopActivity is a particular screen type, and otherwise they quietly do nothing.
	 */
	private void dealSchedulerCallBack_String(int event, int param,
			String dwparam2) {
		// Set before the switch, so it becomes true even for codes that match no case.
		isScheduleCallBack = true;
		switch (event) {
		// 打开web页面
		case 100:
			if (mTopActivity != null && mTopActivity instanceof FrameActivity
					&& dwparam2 != null) {
				String url;
				if (dwparam2.startsWith("http")) {
					url = dwparam2;
				} else {
					url = "file://" + FileClass.libToJavaPath(dwparam2);
				}
				// Map screens stop map response first. On MapPlugActivity, a URL that is not yet
				// tracked clears the bubble stack, while an already tracked URL destroys the
				// existing web view; both paths then clear the plug view.
				if ((mTopActivity instanceof MapPlugActivity)
						|| (mTopActivity instanceof MapActivity)) {
					((FrameActivity) mTopActivity).bStopEnable = false;
					((FrameActivity) mTopActivity).StopMapResponse();
					if (mTopActivity instanceof MapPlugActivity) {
						if (!mWebViewActivity.containsKey(url)) {
							((MapPlugActivity) mTopActivity).clearBubbleStack();
							((MapPlugActivity) mTopActivity).clearMapPlugView();
						} else {
							((MapPlugActivity) mTopActivity).destoryWebView();
							((MapPlugActivity) mTopActivity).clearMapPlugView();
						}
					}
				}
				((FrameActivity) mTopActivity).startWebViewActivity(
						new Intent(mTopActivity, WebViewActivity.class), url);
			}
			break;
		// Event 101 goes through MSG_ENTER_MAP with a 200 ms delay rather than entering the map
		// directly. The Lua key travels in msg.obj.
		case 101:
			Message msgin = new Message();
			msgin.what = MSG_ENTER_MAP;
			msgin.obj = dwparam2;
			mHandler.sendMessageDelayed(msgin, 200);
			break;

		case 103:
			if (mTopActivity != null
					&& mTopActivity instanceof WebViewActivity) {
				((WebViewActivity) mTopActivity).startCamera();
			}
			break;
		// 退出web页面,关闭到地图页面
		case 105:
			// Event 105 does something only from a WebViewActivity. It returns to the single
			// MapActivity with close_app set and then finishes every tracked web page.
			if (mTopActivity != null
					&& mTopActivity instanceof WebViewActivity) {
				Intent intent = new Intent(mTopActivity, MapActivity.class);
				// 清除以上的所有Activity，栈定变为MapActivity
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("close_app", true);
				mTopActivity.startActivity(intent);
				clearWebViewStack();
			}
			break;
		// Event 106 closes the current page. For a web page whose URL is at index i > 0,
		// clearTopWebView on entry i-1 drops everything above that entry. Example: stack [A, B, C]
		// with C on top, so i = 2; clearTopWebView(B) removes C and finishes its activity, leaving
		// [A, B].
		case 106:
			if (mTopActivity != null
					&& mTopActivity instanceof WebViewActivity) {
				String url = ((WebViewActivity) mTopActivity).getWebUrl();
				if (mWebViewUrl.contains(url)) {
					int index = mWebViewUrl.indexOf(url);
					if (index > 0) {
						clearTopWebView(mWebViewUrl.elementAt(index - 1));
					}
				}
				((FrameActivity) mTopActivity).finish();
			}

			if (mTopActivity != null
					&& mTopActivity instanceof RouteSummaryActivity) {
				// RouteSummaryActivity keeps its page URL in path. It trims the stack the same way
				// and then also calls popWebViewActivity on its own path before finishing.
				String path = ((RouteSummaryActivity) mTopActivity).path;
				if (mWebViewUrl.contains(path)) {
					int index = mWebViewUrl.indexOf(path);
					if (index > 0) {
						clearTopWebView(mWebViewUrl.elementAt(index - 1));
					}
				}
				popWebViewActivity(path);
				((RouteSummaryActivity) mTopActivity).finish();
			}
			if (mTopActivity != null
					&& mTopActivity instanceof SubwayWebViewActivity) {
				((SubwayWebViewActivity) mTopActivity).finish();
			}
			break;
		// 语音识别对话框
		case 107:
			if (mTopActivity != null
					&& mTopActivity instanceof WebViewActivity) {
				((WebViewActivity) mTopActivity).showIatDialog();
			}
			break;
		case 109:
			if (mTopActivity != null
					&& mTopActivity instanceof WebViewActivity) {
				((WebViewActivity) mTopActivity).hideSoftInput();
			}
			break;
		// 开始复制user目录
		case 111:
			// Event 111 starts copying the user directory, and only on the map screen. param 1
			// also turns on the feature chooser and the help flag.
			if (mTopActivity != null && mTopActivity instanceof MapActivity) {
				isNeedCopyFile = true;
				bIsShowMainDogAnim = false;
				if (param == 1) {
					isShowFeatureChose = true;
					mSharedPreUtil.setIsShowHelp(true);
				}
				((MapActivity) mTopActivity).startCopyFile();
			}
			break;
		// 复制user目录完成回调
		case 112:
			// Event 112 runs after the copy completes. The gender read from Lua next becomes
			// mStyleType.
			Log.e("TTTTTT", "TTTTTTT  dealSchedulerCallBack_String  112  param = "
					+ param);
			// 设置男女风格
			mStyleType = LuaUtil.getUserGender(mLuaState);
			if (param == 1) {
				mSharedPreUtil.setIsShowHelp(true);
			}
			// decompressResource reads mStyleType on its worker thread, so the gender value set
			// just above must already be in place when the thread starts.
			decompressResource();
			if (mTopActivity != null && mTopActivity instanceof MapActivity) {
				((MapActivity) mTopActivity).initHandleMapConfig();
				((MapActivity) mTopActivity).registerNetWorkReceiver();
				// Reports to the scheduler whether the payment helper finds its app installed.
				// This is done only when the map screen is on top.
				MobileSecurePayHelper payHelper = new MobileSecurePayHelper(
						this);
				boolean isExist_mobile = payHelper.isMobile_spExist();
				mScheduler.SchedulerHasAliPayApp(isExist_mobile);
			}
			// Sends the cached client id again. setClientID forwards it only when the scheduler
			// exists and bSchedulerFinishInit is set.
			if (mClientId != null) {
				setClientID(mClientId);
			}
			// 启动音频池
			SoundUtil.initSoundPool(this);
			// 读取通讯录数据
			if (mSharedPreUtil.getIsOpenContact()) {
				// Contacts are read only when the user preference allows it. saveContactJson
				// initializes the address book only once per process.
				saveContactJson();
			}
			break;
		// 升级检测回调接口
		case 113:
			// Event 113 acts only when Lua reports a successful upgrade check. The key and flag
			// are kept on this object, so a screen that is not on top can show the update dialog
			// later.
			if (dwparam2 != null
					&& LuaUtil.upgrade_getResultCode(mLuaState, dwparam2)) {
				mIsNeedCheckUpgrade = true;
				mUpgradeKey = dwparam2;
				if (mTopActivity != null
						&& mTopActivity instanceof MapActivity) {
					((MapActivity) mTopActivity).versionUpdateDialog();
				}
			}
			break;
		// 开启模拟或者实时导航
		case 114:
			// Event 114 starts navigation. A RouteSummaryActivity reacts only to param 0, calling
			// startNavi(true). A WebViewActivity reacts only to param 1, calling
			// startSimNavi(false). Every other pairing is ignored.
			if (mTopActivity != null
					&& mTopActivity instanceof RouteSummaryActivity) {
				if (param == 0) {
					((RouteSummaryActivity) mTopActivity).startNavi(true);
				}
			} else if (mTopActivity != null
					&& mTopActivity instanceof WebViewActivity) {
				if (param == 1) {
					((WebViewActivity) mTopActivity).startSimNavi(false);
				}
			}
			break;
		// 切片查看整个路线
		case 115:
			routeView();
			break;
		// 更新设置配置
		case 116:
			updateConfig();
			break;
		case 117:
			if (mTopActivity != null
					&& mTopActivity instanceof WebViewActivity) {
				((WebViewActivity) mTopActivity).sharePoi(param);
			}
			break;
		// url_open
		case 118:
			// Event 118 only needs a non-null payload. The URL itself comes from
			// LuaUtil.getHttpUrl on the Lua state, not from the payload.
			if (dwparam2 != null) {
				if (mTopActivity != null) {
					String value = LuaUtil.getHttpUrl(mLuaState);
					if (value != null) {
						// URLs that carry navidog4x_to_app=1 go to an external ACTION_VIEW
						// handler. All other URLs open in HttpWebViewActivity, with a share button
						// when sharebtn=1 is present.
						if (value.contains("navidog4x_to_app=1")) {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(value));
							// Starting an activity from the Application context needs
							// FLAG_ACTIVITY_NEW_TASK, because there is no calling activity task to
							// join.
							intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							Intent intent = new Intent(mTopActivity,
									HttpWebViewActivity.class);
							if (value.trim().contains("sharebtn=1")) { // 分享按钮
								intent.putExtra("share_clickable", true);
							}
							intent.putExtra("type", param);
							intent.putExtra("loadurl", value);
							mTopActivity.startActivity(intent);
						}
					}
				}
			}
			break;
		case 120:
			// Event 120 matches the payload exactly against four fixed labels, so the payload must
			// not be null here. Each label acts only when the matching screen type is on top.
			if (dwparam2.equals("地图首页")) {
				if (mTopActivity != null && mTopActivity instanceof MapActivity) {
					((MapActivity) mTopActivity).mainPage();
				}
			} else if (dwparam2.equals("模拟导航")) {
				if (mTopActivity != null
						&& mTopActivity instanceof RouteSummaryActivity) {
					// The web side is sent a message before simulated or real navigation starts
					// from the route summary.
					getScheduler()
							.SchedulerNative2WebMessage(
									510, "");
					((RouteSummaryActivity) mTopActivity).simulateNavi();
				}
			} else if (dwparam2.equals("实时导航")) {
				if (mTopActivity != null
						&& mTopActivity instanceof RouteSummaryActivity) {
					getScheduler()
							.SchedulerNative2WebMessage(
									510, "");
					((RouteSummaryActivity) mTopActivity).realNavi();
				}
			} else if (dwparam2.equals("语音搜索")) {
				if (mTopActivity != null && mTopActivity instanceof MapActivity) {
					((MapActivity) mTopActivity).poiSearch();
				}
			}
			break;

		case 122:
			// Event 122 needs a successful Lua result code. Type 1 opens the upgrade URL in an
			// external viewer. Type 2 returns to MapActivity carrying force_upgrade and clears the
			// web stack.
			if (dwparam2 != null
					&& LuaUtil.upgrade_getResultCode(mLuaState, dwparam2)) {
				int type = LuaUtil.upgrade_getType(mLuaState, dwparam2);
				switch (type) {
				case 1:
					if (mTopActivity != null) {
						String url = LuaUtil.upgrade_getUrl(mLuaState,
								dwparam2);
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mTopActivity.startActivity(intent);
					}
					break;
				case 2:
					Intent mapIntent = new Intent(mTopActivity,
							MapActivity.class);
					// 清除以上的所有Activity，栈定变为MapActivity
					mapIntent
							.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mapIntent
							.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mapIntent.putExtra("force_upgrade", dwparam2);
					mTopActivity.startActivity(mapIntent);
					clearWebViewStack();
					break;
				}
			}
			break;
		// web 弹起外部浏览器
		case 123:
			// Event 123 opens the Lua-provided URL in an external browser if one is found. It then
			// clears that Lua module's data whether or not a URL was found.
			if (dwparam2 != null) {
				String httpUrl = LuaUtil.getHttpUrl(mLuaState, dwparam2);
				if (httpUrl != null) {
					openExplorer(httpUrl);
				}
				LuaUtil.clearModuledata(mLuaState, dwparam2);
			}
			break;
		// ali 支付
		case 124:
			if (mTopActivity != null
					&& mTopActivity instanceof WebViewActivity) {
				String aliPayData = LuaUtil.getAliPay(mLuaState);
				((WebViewActivity) mTopActivity).onAliPay(aliPayData);
			}
			break;
		case 126:
			if (mTopActivity != null
					&& mTopActivity instanceof WebViewActivity) {
				((WebViewActivity) mTopActivity).setSoftInputMode(param);
			}
			break;
		case 127:
			// Only raises the flag. The engine is notified later, when themeChanged() is called.
			mIsThemeChanged = true;
			break;
		case 128:
			if (mTopActivity != null && mTopActivity instanceof MapActivity) {
				((MapActivity) mTopActivity).showSharePoi(param, dwparam2);
			}
			break;
		// 银联支付
		case 129:
			if (mTopActivity != null
					&& mTopActivity instanceof WebViewActivity) {
				String data = LuaUtil.getUnionPay(mLuaState);
				((WebViewActivity) mTopActivity).UnionPay(data);
			}
			break;
		// 酒店地图
		case 131:
			// Event 131 opens the hotel map in MapPlugActivity, passing the payload as the Lua key
			// and the fixed showmap type showmap_hotel.
			if (mTopActivity != null) {
				Intent intent = new Intent(mTopActivity, MapPlugActivity.class);
				intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("luakey", dwparam2);
				intent.putExtra("showmap", "showmap_hotel");
				mTopActivity.startActivity(intent);
			}
			break;
		// call phone
		case 132:
			if (dwparam2 != null) {
				// Event 132 shows a call-confirmation dialog on a web page when param is 0, and on
				// map screens it dials through FrameActivity.callPhone.
				if (param == 0
						&& mTopActivity != null
						&& mTopActivity instanceof WebViewActivity) {
					((WebViewActivity) mTopActivity).showCallPhoneDialog(dwparam2);
				} else if ((param == 1 && mTopActivity != null
						&& mTopActivity instanceof MapActivity)
						|| mTopActivity instanceof MapPlugActivity) {
					((FrameActivity) mTopActivity).callPhone(dwparam2);
				}
			}
			break;

		// 开启通讯录读取通讯录信息
		case 134:
			// Event 134 reads the contacts into mContactJson first, so that the upload that
			// follows (type 1, tagged "login") has the address book already loaded into Lua.
			saveContactJson();
			if (mMapNaviCtrl != null) {
				// 直接进行上传
				mAddressBookUploadType = 1;
				mMapNaviCtrl.MapNaviCtrl_AddrbookUpload(1, "login");
			}
			break;

		// 设置我的页面头像等对话框
		case 136:
			if (mTopActivity != null
					&& mTopActivity instanceof WebViewActivity) {
				// Event 136 on a web page: param 0 shows the avatar dialog, 1 the quick-navi
				// dialog, 2 the info dialog. Any other value does nothing.
				if (param == 0) {
					((WebViewActivity) mTopActivity).showChangeAvatarDialog();
				} else if (param == 1) {
					((WebViewActivity) mTopActivity).showQuickNaviDialog();
				} else if (param == 2) {
					((WebViewActivity) mTopActivity).showNaviDogKnowDialog();
				}
			}
			break;
		// 同行界面提交同行点ACTION 同行开始
		case 138:
			// Event 138 needs a non-null payload. meet_here and meet_where always open the contact
			// list. Otherwise, a user already in a group goes to the manage screen, and the
			// remaining payloads choose an invite screen and set mMeetInviteType.
			if (dwparam2.equals("meet_here") || dwparam2.equals("meet_where")) {
				Intent mapIntent = new Intent(mTopActivity,
						MeetContactListActivity.class);
				mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mapIntent.putExtra("meet_function_type", dwparam2);
				mTopActivity.startActivity(mapIntent);
			} else if (LuaUtil.getIsInGroup(mLuaState)) {
				if (mTopActivity != null
						&& mTopActivity instanceof WebViewActivity) {
					Intent mapIntent = new Intent(mTopActivity,
							MeetManageActivity.class);
					mapIntent
							.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mapIntent
							.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mapIntent.putExtra("meetactivity", "setaddressweb");
					mTopActivity.startActivity(mapIntent);
				}
			} else {
				// From here the user is not yet in a group. The invite type is 0 for
				// meet_together, 1 for meet_wechat and 2 for meet_wechat_friends. Only the first
				// two require a web page on top.
				if (dwparam2.equals("meet_together")) {
					if (mTopActivity != null
							&& mTopActivity instanceof WebViewActivity) {
						mMeetInviteType = 0x00;
						Intent mapIntent = new Intent(mTopActivity,
								MeetInviteActivity.class);
						mapIntent
								.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mapIntent
								.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mapIntent.putExtra("meetactivity", "setaddressweb");
						mTopActivity.startActivity(mapIntent);
					}

				} else if (dwparam2.equals("meet_wechat")) {
					mMeetInviteType = 0x01;
					if (mTopActivity != null
							&& mTopActivity instanceof WebViewActivity) {
						Intent mapIntent = new Intent(mTopActivity,
								MeetInviteWeChatActivity.class);
						mapIntent
								.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mapIntent
								.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mTopActivity.startActivity(mapIntent);
					}
				} else if (dwparam2.equals("meet_wechat_friends")) {
					mMeetInviteType = 0x02;
					Intent mapIntent = new Intent(mTopActivity,
							MeetInviteWeChatActivity.class);
					mapIntent
							.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mapIntent
							.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mTopActivity.startActivity(mapIntent);
				}
			}
			break;
		// 组长更新同行信息
		case 139:
			// Event 139 shows a toast for param 0 or 1. On the manage or plug screen it also asks
			// the meet dialog listener for dialog 15 with the payload, and that listener must be
			// set.
			if (mTopActivity != null) {
				if (param == 0) {
					ToastUtil.showToast(mTopActivity, R.drawable.thenew_icon,"组长更新见面时间");
				} else if (param == 1) {
					ToastUtil.showToast(mTopActivity, R.drawable.thenew_icon,"组长更新目的地设置");
				}
				if ((mTopActivity instanceof MeetManageActivity)
						|| (mTopActivity instanceof MapPlugActivity)) {
					mMeetShowDialoginterface.Meet_ShowDialog(15, dwparam2,
							null, null, null, param, 0, 0);
				}
			}
			break;
		// 收到结伴同行邀请
		case 141:
		// Events 141 and 144 share one handler. A system notification is posted while the app is
		// in the background, and a sound is played while it is in the foreground.
		case 144:
			if (mTopActivity != null && bIsInBackGround) {
				notifyTitleInfo("您的朋友邀请您结伴同行");
			}
			if (!bIsInBackGround) {
				SoundUtil.playSound(this, 0x01);
			}
			if ((dwparam2 != null) && (mTopActivity != null)) {
				if (mTopActivity instanceof MapActivity) {
					((MapActivity) mTopActivity).stopHomePageAnimAndMessage();
				}
				try {
					// The payload is a JSON array. A name is chosen only when it has exactly one
					// entry: the address-book name if present, otherwise the last four digits of
					// the phone, e.g. "5551234" gives "1234". Otherwise the invite dialog shows a
					// generic text. A missing key throws JSONException, which is caught, and then
					// no dialog is shown.
					JSONArray jsonarray = new JSONArray(dwparam2);
					JSONObject jsonobj;
					String phone = "";
					String addname = null;
					if (jsonarray.length() == 1) {
						jsonobj = jsonarray.getJSONObject(0);
						if ((jsonobj.getString("name") == null)
								|| (jsonobj.getString("name").trim().length() == 0)) {
							phone = jsonobj.getString("phone");
							addname = phone.substring(phone.length() - 4);
						} else {
							addname = jsonobj.getString("name");
						}
					}
					meetInviteMsg(addname);
				} catch (JSONException e) {
				}
			}
			break;
		// 同行成员加入或退出
		case 142:
			// Event 142 builds a display name in priority order: address-book name, then nickname,
			// then a fixed prefix plus the last four phone digits. param 0 reports a member
			// joining and 1 a member leaving.
			if (mTopActivity != null) {
				String adddName = null;
				String pTelphone;
				String pAddrName;
				String pNickName;
				try {
					JSONObject json = new JSONObject(dwparam2);
					pNickName = json.getString("nickname");
					pTelphone = json.getString("phone");
					pAddrName = json.getString("name");
					if ((pAddrName == null) || pAddrName.trim().equals("")) {
						if ((pNickName == null) || pNickName.trim().equals("")) {
							adddName = "手机"
									+ pTelphone.substring(pTelphone.length() - 4);
						} else {
							adddName = pNickName;
						}
					} else {
						adddName = pAddrName;
					}
					// Names longer than six characters are cut to six and followed by "...", e.g.
					// "ABCDEFGH" becomes "ABCDEF...".
					if (adddName.length() > 6) {
						adddName = adddName.substring(0, 6) + "...";
					}
				} catch (Exception e) {
				}
				if (param == 0) {
					ToastUtil.showToast(mTopActivity, R.drawable.thenew_icon,"[" + adddName + "]","已加入结伴同行");
				} else if (param == 1) {
					ToastUtil.showToast(mTopActivity, R.drawable.thenew_icon,"[" + adddName + "]","已退出结伴同行");
				}
				if ((mTopActivity instanceof MapMeetPlugActivity)
						|| (mTopActivity instanceof MeetManageActivity)
						|| (mTopActivity instanceof MeetChatActivity)) {
					mMeetShowDialoginterface.Meet_ShowDialog(13, dwparam2, null,
							null, null, param, 0, 0);
				}
			}
			break;
		// 同行群组已过期
		case 143:
			// Event 143 is skipped while the top activity is finishing. Otherwise it posts a
			// notification in the background or shows a toast in the foreground.
			if ((mTopActivity != null) && !mTopActivity.isFinishing()) {
				if (bIsInBackGround) {
					notifyTitleInfo("您的同行群组已过期");
				} else {
					ToastUtil.showToast(mTopActivity, R.drawable.thenew_icon,"您的同行群组已过期");
				}
			}
			break;
		// 好友同意位置请求
		case 145:
			// Event 145 shows the friend-location dialog only when there is a payload and the top
			// activity is still alive.
			if (dwparam2 != null) {
				if ((mTopActivity != null) && !(mTopActivity.isFinishing())) {
					showMeetNaviDialog(dwparam2);
				}
			}
			break;
		case 147:
			// Event 147 reports results of meet requests, and param selects which request and
			// outcome. Several branches dismiss a loading dialog that the invite or manage screen
			// must have already created.
			switch (param) {
			case 11:
				// send_invite_message
				if (mTopActivity != null
						&& mTopActivity instanceof MeetManageActivity) {
					String inviteTellString = LuaUtil
							.getTogetherInvitePhones(mLuaState);
					// A recipients string counts only when it is longer than two characters after
					// trimming. Shorter strings fall back to dialog 14 instead of building an
					// invite message.
					if (inviteTellString != null
							&& inviteTellString.trim().length() > 2) {
						LuaUtil.getMeetInviteMsg(mLuaState, inviteTellString);
					} else {
						mMeetShowDialoginterface.Meet_ShowDialog(14, null,
								null, null, null, 0, 0, 0);
					}
				}
				break;
			case 71:
				// send_invite_message
				if (mTopActivity != null) {
					if (mTopActivity instanceof MeetInviteActivity) {
						((MeetInviteActivity) mTopActivity).mMeetLoadingDialog
								.dismiss();
						((MeetInviteActivity) mTopActivity).mMeetLoadingDialog = null;
						((MeetInviteActivity) mTopActivity)
								.toMeetPlugActivity(dwparam2);
					} else if (mTopActivity instanceof MeetManageActivity) {
						mMeetShowDialoginterface.Meet_ShowDialog(14, null,
								null, null, null, 0, 0, 0);
						((MeetManageActivity) mTopActivity)
								.sendInviteMsg(dwparam2);
					}
				}
				break;
			// Request failures share one retry dialog, type 6. The failing param is passed through
			// so that the listener can tell which request to retry.
			case 22:
			case 12:
			case 33:
			case 42:
			case 52:
				if (mMeetShowDialoginterface != null) {
					String[] content_msg = CustomDialog
							.splitMessage(this, "连接服务器失败，请您稍后重试。");
					mMeetShowDialoginterface.Meet_ShowDialog(6, "提示",
							content_msg, "取消", "重试", param, 0, 0);
				}
				break;
			// Codes 72 and 82 show the same retry dialog, type 19, with the failing param passed
			// along.
			case 72:
				// 获取数据
				if (mMeetShowDialoginterface != null) {
					String[] content_msg = CustomDialog
							.splitMessage(this, "数据获取失败，请重试！");
					mMeetShowDialoginterface.Meet_ShowDialog(19, "提示",
							content_msg, "取消", "重试", param, 0, 0);
				}
				break;
			case 82:
				// 获取数据
				if (mMeetShowDialoginterface != null) {
					String[] content_msg = CustomDialog
							.splitMessage(this, "数据获取失败，请重试！");
					mMeetShowDialoginterface.Meet_ShowDialog(19, "提示",
							content_msg, "取消", "重试", param, 0, 0);
				}
				break;
			// Code 81 closes the manage screen's loading dialog and then sends the SMS text
			// received in the payload.
			case 81:
				if (mTopActivity != null
						&& mTopActivity instanceof MeetManageActivity) {
					((MeetManageActivity) mTopActivity).mMeetLoadingDialog
							.dismiss();
					((MeetManageActivity) mTopActivity).mMeetLoadingDialog = null;
					((MeetManageActivity) mTopActivity)
							.sendSecretarySms(dwparam2);
				}
				break;
			case 21:
				// Code 21 turns off the meet console sound first. On the manage screen it then
				// marks the user as having left the group and asks for dialog 11.
				mSharedPreUtil.setMapMeetConsoleSound(false);
				if (mTopActivity != null
						&& mTopActivity instanceof MeetManageActivity) {
					bExitTogether = true;
					if (mMeetShowDialoginterface != null) {
						mMeetShowDialoginterface.Meet_ShowDialog(11, null,
								null, null, null, 0, 0, 0);
					}
				}
				break;
			case 41:
				if (mMeetShowDialoginterface != null) {
					mMeetShowDialoginterface.Meet_ShowDialog(3, dwparam2,
							null, null, null, 0, 0, 0);
				}
				break;
			// Code 31 repeats the recipient check of code 11 on the phone-invite screen. If there
			// are no recipients, it closes loading and goes straight to the plug screen. The
			// WeChat invite screen always goes straight there.
			case 31:
				if (mTopActivity != null) {
					if (mTopActivity instanceof MeetInviteActivity) {
						String inviteTellString = LuaUtil
								.getTogetherInvitePhones(mLuaState);
						if (inviteTellString != null
								&& inviteTellString.trim().length() > 2) {
							LuaUtil.getMeetInviteMsg(mLuaState,
									inviteTellString);
						} else if (mMeetShowDialoginterface != null) {
							((MeetInviteActivity) mTopActivity).mMeetLoadingDialog
									.dismiss();
							((MeetInviteActivity) mTopActivity).mMeetLoadingDialog = null;
							((MeetInviteActivity) mTopActivity)
									.toMeetPlugActivity(null);
						}
					} else if (mTopActivity instanceof MeetInviteWeChatActivity) {
						if (mMeetShowDialoginterface != null) {
							((MeetInviteWeChatActivity) mTopActivity).mMeetLoadingDialog
									.dismiss();
							((MeetInviteWeChatActivity) mTopActivity).mMeetLoadingDialog = null;
							((MeetInviteWeChatActivity) mTopActivity)
									.toMeetPlugActivity();
						}
					}
				}
				break;
			case 32:
				if (mTopActivity != null
						&& mTopActivity instanceof MeetInviteActivity) {
					((MeetInviteActivity) mTopActivity).mMeetLoadingDialog
							.dismiss();
					((MeetInviteActivity) mTopActivity).mMeetLoadingDialog = null;
				}
				break;
			}
			break;
		case 148:
			// Event 148 closes the favourites engine in Lua before showing the kicked-offline
			// dialog.
			LuaUtil.closeFavEngine(mLuaState);
			showKickedOfflineDialog();
			break;

		case 151:
			if (mMeetShowDialoginterface != null) {
				mMeetShowDialoginterface.Meet_ShowDialog(8, dwparam2, null,
						null, null, 0, 0, 0);
			}
			break;
		case 152:
			// Event 152 forwards param and payload unchanged to the friend listener, if one is
			// set.
			if (mFriendNotifyInterface != null) {
				mFriendNotifyInterface.FriendUpdate(param, dwparam2);
			}
			break;
		case 153:
			if ((mTopActivity != null && mTopActivity instanceof MapMeetPlugActivity)
					|| (mTopActivity != null && mTopActivity instanceof NavigationActivity)
					|| (mTopActivity != null && mTopActivity instanceof MeetChatActivity)) {
				if (mMeetShowDialoginterface != null) {
					mMeetShowDialoginterface.Meet_ShowDialog(7, dwparam2, null,
							null, null, param, 0, 0);
				}
			}
			break;
		case 156:
			if (mTopActivity != null
					&& mTopActivity instanceof MapMeetPlugActivity) {
				mMeetShowDialoginterface.Meet_ShowDialog(20, null, null, null,
						null, param, 0, 0);
			}
			if (mTopActivity != null
					&& mTopActivity instanceof MeetChatActivity) {
				// The message id defaults to -1 when the payload is missing or has no integer
				// "id". Then param 1 starts and param 2 stops that message's voice animation.
				int id = -1;
				try {
					JSONObject json = new JSONObject(dwparam2);
					id = json.getInt("id");
				} catch (JSONException e) {
				}

				switch (param) {
				case 1:
					((MeetChatActivity) mTopActivity).startVoiceAnim(id);
					break;
				case 2:
					((MeetChatActivity) mTopActivity).stopVoiceAnim(id);
					break;
				}
			}
			break;
		case 158:
			if (mTopActivity != null) {
				if (mTopActivity instanceof MeetChooseContactActivity) {
					((MeetChooseContactActivity) mTopActivity)
							.updateHead(dwparam2);
				} else if (mTopActivity instanceof MeetManageActivity) {
					((MeetManageActivity) mTopActivity).updateHead(dwparam2);
				}
			}
			break;
		case 159:
			if (mTopActivity != null
					&& mTopActivity instanceof MeetContactListActivity) {
				mMeetShowDialoginterface.Meet_ShowDialog(17, null, null, null,
						null, param, 0, 0);
			}
		case 160:
			if (mTopActivity != null
					&& mTopActivity instanceof MapPlugActivity) {
				mMeetShowDialoginterface.Meet_ShowDialog(18, null, null, null,
						null, param, 0, 0);
			}
			break;
		case 162:
			if (mTopActivity != null) {
				if (mTopActivity instanceof MeetChooseContactActivity) {
					((MeetChooseContactActivity) mTopActivity).refreshData();
				} else if (mTopActivity instanceof MeetContactListActivity) {
					((MeetContactListActivity) mTopActivity).refreshData();
				}
			}
			break;
		case 164:
			if (mTopActivity != null) {
				// Event 164 routes by param: 1 shows a bus route and 2 a bus line in
				// MapPlugActivity. 3 returns to MapActivity with transferType 7 and clears the web
				// stack.
				if (param == 1) {
					Intent intent;
					intent = new Intent(mTopActivity, MapPlugActivity.class);
					intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("luakey", dwparam2);
					intent.putExtra("showmap", "showmap_bus_route");
					mTopActivity.startActivity(intent);
				} else if (param == 2) {
					Intent intent;
					intent = new Intent(mTopActivity, MapPlugActivity.class);
					intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("luakey", dwparam2);
					intent.putExtra("showmap", "showmap_bus_line");
					mTopActivity.startActivity(intent);
				} else if (param == 3) {
					Intent intent;
					intent = new Intent(mTopActivity, MapActivity.class);
					intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("transferType", 7);
					intent.putExtra("luakey", dwparam2);
					mTopActivity.startActivity(intent);
					clearWebViewStack();
				}
			}
			break;
		case 165:
			if (mTopActivity != null
					&& mTopActivity instanceof WebViewActivity) {
				((WebViewActivity) mTopActivity).createShortCut();
			}
			break;
		case 166:
			// Event 166 with a null payload clears the whole web stack before the param switch
			// runs.
			if (dwparam2 == null) {
				clearWebViewStack();
			}
			switch (param) {
			case 0:
				if (mTopActivity != null
						&& mTopActivity instanceof WebViewActivity) {
					Intent intent;
					intent = new Intent(mTopActivity, MapActivity.class);
					intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("transferType", 9);
					intent.putExtra("luakey", dwparam2);
					mTopActivity.startActivity(intent);
				}
				// Only param 0 from a web page is handled. It returns to MapActivity with
				// transferType 9 and the payload as the Lua key.
				break;
			}
			break;
		case 167:
			if (mTopActivity != null
					&& mTopActivity instanceof MeetChatActivity) {
				((MeetChatActivity) mTopActivity).appendNewMsg();
			}
			break;
		case 168:
			if (mTopActivity != null
					&& mTopActivity instanceof MeetChatActivity) {
				if (mMeetShowDialoginterface != null) {
					mMeetShowDialoginterface.Meet_ShowDialog(21, null, null,
							null, null, 0, 0, 0);
				}
			}
			break;
		case 169:
			if (mTopActivity != null) {
				if (mTopActivity instanceof MapMeetPlugActivity) {
					((MapMeetPlugActivity) mTopActivity)
							.setNotShowMsgCount();
				} else if (mTopActivity instanceof MapActivity) {
					((MapActivity) mTopActivity).getMeetChatListNotShowMsgCount();
				}
			}
			break;
		case 171:
			if (mTopActivity != null
					&& mTopActivity instanceof MeetChatActivity) {
				if (mMeetShowDialoginterface != null) {
					mMeetShowDialoginterface.Meet_ShowDialog(16, dwparam2,
							null, null, null, param, 0, 0);
				}
			}
			break;
		case 172:
			if (mTopActivity != null
					&& mTopActivity instanceof WebViewActivity) {
				((WebViewActivity) mTopActivity).UMSocialShare();
			}
			break;
		// Event 173 hands the payload to AdMonitorUtil together with the current top activity,
		// which may be null.
		case 173:
			// lua  传给java 的data
			AdMonitorUtil.adMonitorUtil(mTopActivity, dwparam2);
			break;
		case 174:
			isNeedCopyFile = false;
			break;
		case 175:
			// Event 175 starts a style change. It clears map bubbles, stores the new style,
			// returns to the map from a web page, finishes all web pages, and only then tells the
			// scheduler about the gender change.
			isClearMapBubble = true;
			mSharedPreUtil.setChangeStyle(true);
			mStyleType = param;
			mStyleChangeState = mStyle175Msg;
			if (mTopActivity != null
					&& mTopActivity instanceof WebViewActivity) {
				Intent intent = new Intent(mTopActivity, MapActivity.class);
				// 清除以上的所有Activity，栈定变为MapActivity
				intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("changestyle", mStyle175Msg);
				mTopActivity.startActivity(intent);
			}
			clearWebViewStack();
			mScheduler.SchedulerGenderChange(param);
			break;
		case 176:
			// Event 176 is the second step of the style change. It unzips the web resources for
			// the style in param on a worker thread.
			mStyleChangeState = mStyle176Msg;
			mSharedPreUtil.setChangeStyle(true);
			decompressWebResResource(param);
			break;
		case 177:
			// Event 177 completes the style change. It resets the engine's style, then wraps a
			// fresh Lua state from the scheduler before any of the Lua helpers below use
			// mLuaState.
			mStyleType = param;
			mStyleChangeState = mStyle177Msg;
			mMapNaviCtrl.MapNaviCtrl_ResetStyle();
			mLuaState = new Lua(mScheduler.SchedulerGetLuaState());
			LuaUtil.downLoadMainAd(mLuaState);
			LuaUtil.downLoadDynamicPage(mLuaState);
			mSharedPreUtil.setChangeStyle(false);
			mSharedPreUtil.setUserGender(param);
			// The scheduler may have been reset, so the cached client id is sent again.
			if (mClientId != null) {
				setClientID(mClientId);
			}
			// The map screen's views are updated only when the help flag is set and MapActivity is
			// on top.
			if (mSharedPreUtil.getIsShowHelp() && mTopActivity != null
					&& mTopActivity instanceof MapActivity) {
				((MapActivity) mTopActivity).setUnLzWebResCarStep();
				((MapActivity) mTopActivity).updateViewStyle(param);
				((MapActivity) mTopActivity).meetNewMessage();
			}
			break;
		case 178:
			if (mTopActivity != null && mTopActivity instanceof FrameActivity
					&& dwparam2 != null) {
				String httpUrl = LuaUtil.getSubwayMapUrl(mLuaState, dwparam2);
				httpUrl = "file://" + FileClass.libToJavaPath(httpUrl);
				if (httpUrl.indexOf("webres") >= 0) {
					mScheduler.SchedulerPopWebViewQueue(httpUrl.substring(
							httpUrl.lastIndexOf("webres"), httpUrl.length()));
				}
				Intent intent = new Intent(mTopActivity, SubwayWebViewActivity.class);
				intent.putExtra("type", param);
				intent.putExtra("loadurl", httpUrl);
				mTopActivity.startActivity(intent);
			}
			break;
		case 179:
			if (mTopActivity != null
					&& mTopActivity instanceof SubwayWebViewActivity) {
				((SubwayWebViewActivity) mTopActivity).loadFinishSubwayMap(param);
			}
			break;
		case 180:
			// Event 180 runs only while the top activity allows stopping. With param 1, source and
			// isshowMenuBan are read from the JSON payload. A parse error keeps the defaults of
			// source 1 and no menu bar, and param is then passed on as the bubble behavior.
			if (((FrameActivity) mTopActivity).bStopEnable) {
				byte source = 0x01;
				boolean isShowMB = false;
				if (param == 1) {
					try {
						JSONObject jsontmp = new JSONObject(dwparam2);
						source = Byte.parseByte(jsontmp.getString("source"));
						int isshow = Byte.parseByte(jsontmp
								.getString("isshowMenuBan"));
						if (isshow == 1) {
							isShowMB = true;
						}
					} catch (Exception e) {
					}
				}
				doBubbleBehavior(param, source, isShowMB);

			}
			break;
		}
	}

	public void setTopActivity(Activity activity) {
		mTopActivity = activity;
	}

	public Scheduler4WebNative getScheduler() {
		return mScheduler;
	}

	/**
	 * Order matters. The scheduler is created, registered for callbacks, initialized with density,
	 * version data, package type and reset type, and only after that are the web library and the
	 * Lua state handles taken from it.
	 */
	public void initScheduler4WebNative() {
		mScheduler = new Scheduler4WebNative();
		mScheduler.Scheduler4WebNativeCreate();
		mScheduler.SchedulerRegisterEventCB(this);
		byte[] versiondata = Const.readAssertsFile("version");
		getVersionType();
		// getVersionType must run before the Init call, because mPackageType is passed into it.
		if (mResetType != 0) {
			deleteDatabase("tirosnavidog.db");
		}
		mScheduler.Scheduler4WebNativeInit(DeviceInfo.mDensityType,
				versiondata, mPackageType, mResetType);
		mTirosWebLib = new TirosWebLib(mScheduler.SchedulerGetWebLib());
		mLuaState = new Lua(mScheduler.SchedulerGetLuaState());
	}

	public void initMap(int Width, int Height) {
		// Runs only once. Every adapter listener is registered before the native map is created,
		// so the engine's first notifications already have a receiver. Later calls, whatever the
		// size, do nothing.
		if (mMapNaviCtrl == null) {
			mMapNaviCtrl = new MapNaviCtrl();
			AppLocationNotifyAdapter.setAppLocationNotifyListener(this);
			AppBrowseMapNotifyAdapter.setMapNotifyListener(this);
			AppShowPoiNotifyAdapter.setShowPoiNotifyListener(this);
			AppMapClickNotifyAdapter.setAppMapClickNotifyListener(this);
			AppThemeClickNotifyAdapter.setAppThemeClickListener(this);
			AppChauffeurNotifyAdapter.setAppChauffeurListener(this);
			AppHeadListNotifyAdapter.setAppHeadListNotifyListener(this);
			AppFriendNotifyAdapter.setAppFriendNotifyFn(this);
			AppMeet2DistanceNotifyAdapter
					.setAppMeet2DistanceNotifyListener(this);
			AppTrafficRouteNotifyAdapter.setAppTrafficRouteListener(this);
			AppShowDestNotifyAdapter.setShowDestNotifyListener(this);
			AppNaviShowNotifyAdapter.setNaviShowNotifyListener(this);
			mMapNaviCtrl.MapNaviCtrl_Create(Width, Height);
			mMapNaviCtrl.MapNaviCtrl_CreateControls();
		}
	}

	public void updateConfig() {
		// The Lua config file is opened, each navigation setting is copied into DeviceInfo, and
		// the file is closed again. The getters run in between, so they read from the opened file.
		LuaUtil.OpenMapNaviLuaConfigFile(mLuaState);
		DeviceInfo.SetMapRoadConditionType(LuaUtil
				.Setting_GetMapRoadConditionType(mLuaState));
		DeviceInfo.SetNaviBacklight(LuaUtil.Setting_GetNaviBacklight(mLuaState));
		DeviceInfo
				.SetAvoidTollRoad(LuaUtil.Setting_GetAvoidTollRoad(mLuaState));
		DeviceInfo.SetNaviTrafficRecRoute(LuaUtil
				.Setting_GetNaviTrafficRecRoute(mLuaState));
		DeviceInfo
				.SetOffCourseVoice(LuaUtil.Setting_GetOffCourseVoice(mLuaState));
		DeviceInfo.SetNaviRouteType(LuaUtil.Setting_GetNaviRouteType(mLuaState));
		LuaUtil.CloseMapNaviLuaConfigFile(mLuaState);
	}

	public TirosWebLib getTirosWebLib() {
		return mTirosWebLib;
	}

	/**
	 * Returns the top (last) URL of the stack, or null when no page is tracked.
	 */
	public String getWebViewUrl() {
		String value = null;
		int size = mWebViewUrl.size();
		if (size > 0) {
			value = mWebViewUrl.elementAt(size - 1);
		}
		return value;
	}

	public View getWebViewLayout(String url) {
		return mWebViewLayout.get(url);
	}

	/**
	 * Only records the owning activity. loadUrl adds the URL and the layout separately.
	 */
	public void pushWebViewActivity(String url, Activity activity) {
		mWebViewActivity.put(url, activity);
	}

	/**
	 * Removes the URL from all three collections at once. A null URL is ignored, and Vector.remove
	 * drops only the first matching entry.
	 */
	public void popWebViewActivity(String url) {
		if (url != null) {
			mWebViewUrl.remove(url);
			mWebViewLayout.remove(url);
			mWebViewActivity.remove(url);
		}
	}

	/**
	 * Pops and finishes every page above url, while url itself stays. Example: [A, B, C, D] with
	 * url B removes D and then C, leaving [A, B]. If url is missing (index -1) or already on top,
	 * nothing happens.
	 */
	public void clearTopWebView(String url) {
		int index = mWebViewUrl.indexOf(url);
		while (index >= 0 && index < mWebViewUrl.size() - 1) {
			String key = mWebViewUrl.remove(mWebViewUrl.size() - 1);
			mWebViewLayout.remove(key);
			Activity activity = mWebViewActivity.remove(key);
			if (activity != null) {
				activity.finish();
			}

		}
	}

	/**
	 * The scheduler queue is unwound from the bottom page: its suffix starting at "webres" is
	 * popped, then an empty entry is popped. After that every tracked activity is finished and all
	 * three collections are emptied.
	 */
	public void clearWebViewStack() {
		if (mWebViewUrl.size() > 0) {
			String url = mWebViewUrl.get(0);
			if (url.indexOf("webres") >= 0) {
				mScheduler.SchedulerPopWebViewQueue(url.substring(
						url.lastIndexOf("webres"), url.length()));
				mScheduler.SchedulerPopWebViewQueue("");
			}
		}
		// The collections are cleared only after the bottom URL has been read above, because
		// afterwards the stack is empty.
		mWebViewUrl.clear();
		mWebViewLayout.clear();
		Enumeration<Activity> en = mWebViewActivity.elements();
		while (en.hasMoreElements()) {
			Activity activity = en.nextElement();
			activity.finish();
		}
		mWebViewActivity.clear();
	}

	/**
	 * Runs the blocking native unzip on a new thread, using whatever mStyleType holds when it
	 * runs. Completion is posted back to mHandler with a 10 ms delay.
	 */
	private void decompressResource() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// 进行解压
				getScheduler()
						.SchedulerUnZipDynamicPageFile(2, mStyleType);
				mHandler.sendEmptyMessageDelayed(
						MSG_UNZIP_DYNAMICPAGEFILE_FINISH, 10);
			}
		});
		t.start();
	}

	/**
	 * The style is captured as a final parameter and sent back in arg1. The main thread passes
	 * that same value to SchedulerUnZipWebresFinished.
	 */
	private void decompressWebResResource(final int style) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// 进行解压
				getScheduler().SchedulerUnZipWebresFile(2, style);
				Message msg = new Message();
				msg.what = MSG_DECOMPRESS_WEBRES_FINISH;
				msg.arg1 = style;
				mHandler.sendMessage(msg);

			}
		});
		t.start();
	}

	/**
	 * The webres removal runs on its own thread, and nothing reports when it has finished.
	 */
	public void decompressRemoveWebres(final int style) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// 删除webres
				getScheduler().SchedulerRemoveWebres(style);

			}
		});
		t.start();
	}

	/**
	 * 向底层设置client_id
	 * 
	 * @param client_id
	 */
	public void setClientID(String client_id) {
		// The id is always stored but forwarded only when the scheduler exists and is fully
		// started. Earlier calls are replayed later by events 112 and 177.
		mClientId = client_id;
		if (mScheduler != null && bSchedulerFinishInit) {
			mScheduler.SchedulerSetDeviceToken(mClientId);
		}
	}

	/**
	 * 打开外部浏览器
	 * 
	 * @param uri
	 */
	private void openExplorer(String uri) {
		// Uses the Application context, so FLAG_ACTIVITY_NEW_TASK is required for startActivity.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void setMapCenter() {
		// Copies the engine's current map center into Lua. This does nothing until initMap has
		// created mMapNaviCtrl.
		if (mMapNaviCtrl != null) {
			Position pos = mMapNaviCtrl.MapNaviCtrl_CenterPosition();
			LuaUtil.setMapCenter(mLuaState, pos.lon, pos.lat);
		}
	}

	/**
	 * Opens the route summary from the Lua navigation JSON. Any exception, including one from
	 * parseInt on a non-numeric lon or lat, is swallowed and nothing opens.
	 */
	private void routeView() {
		try {
			if (mTopActivity != null) {
				String jsonStr = LuaUtil.getNavigationInfo(mLuaState);
				if (jsonStr != null) {
					try {
						JSONObject json = new JSONObject(jsonStr);
						JSONArray jsonArray = json.getJSONArray("positions");
						// At least two positions are required. For three positions, poi_count is 3
						// and the keys poi_lon0 to poi_lon2, poi_lat0 to poi_lat2 and poi_gid0 to
						// poi_gid2 are set. Only index 1 also gets poi_name.
						if (jsonArray.length() >= 2) {
							Intent intent = new Intent(mTopActivity,
									RouteSummaryActivity.class);
							intent.putExtra("poi_count", jsonArray.length());
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = jsonArray.getJSONObject(i);
								if (temp != null) {
									intent.putExtra("poi_lon" + i, Integer
											.parseInt(temp.getString("lon")));
									intent.putExtra("poi_lat" + i, Integer
											.parseInt(temp.getString("lat")));
									intent.putExtra("poi_gid" + i,
											temp.getString("poigid"));
									if (i == 1) {
										try {
											String name = temp.getString("name");
											intent.putExtra("poi_name" + i, name);
										} catch (Exception e) {

										}
									}
									// The single channel extra becomes true as soon as any
									// position has a non-empty channel value.
									if (temp.has("channel")
											&& temp.getString("channel") != null
											&& !temp.getString("channel").equals(
													"")) {
										intent.putExtra("channel", true);
									}
								}
							}
							if ((mTopActivity instanceof MapPlugActivity)
									|| (mTopActivity instanceof MapActivity)) {
								((FrameActivity) mTopActivity).bStopEnable = false;
								((FrameActivity) mTopActivity).StopMapResponse();
								if (mTopActivity instanceof MapPlugActivity) {
									((MapPlugActivity) mTopActivity)
											.clearBubbleStack();
								}
							}
							mTopActivity.startActivity(intent);
							// MapPlugActivity is finished after the summary starts, so going back
							// from the summary does not return to the plug screen.
							if (mTopActivity instanceof MapPlugActivity) { // 去掉地图插件
																			// 返回地图首页
								((MapPlugActivity) mTopActivity).finish();
							}
						}
					} catch (JSONException e) {
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 弹通知
	 * 
	 * @param titlename
	 *            通知标题
	 */
	private void notifyTitleInfo(String titlename) {
		NotificationManager nm = (NotificationManager) this
				.getSystemService(this.NOTIFICATION_SERVICE);
		// Current time in milliseconds modulo Integer.MAX_VALUE is used both as the notification
		// id and as the PendingIntent request code. Notifications posted at different times
		// therefore seldom replace each other or share a PendingIntent.
		int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
		// Tapping the notification reopens the class of the current top activity, so callers must
		// make sure mTopActivity is not null.
		Intent notifyIntent = new Intent(this, mTopActivity.getClass());
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				notificationId, notifyIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(R.drawable.notification_icon, titlename,
				System.currentTimeMillis());
		// The notification is auto-cancelled when tapped and plays the default sound.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(this, "导航犬", titlename, contentIntent);
		nm.notify(notificationId, notification);
	}

	/**
	 * 弹出结伴同行邀请对话框
	 * 
	 * @param friendname
	 */
	private void meetInviteMsg(String friendname) {
		// Does nothing while the top activity is finishing. Otherwise any open invite dialog is
		// dismissed first, so at most one is shown.
		if ((mTopActivity != null) && !(mTopActivity.isFinishing())) {
			if (mMeetInviteDialog != null) {
				mMeetInviteDialog.dismiss();
				mMeetInviteDialog = null;
			}
			String[] message;
			// A blank or null friend name gives the generic invite text instead of the named one.
			if ((friendname != null) && !friendname.trim().equals("")) {
				message = CustomDialog.splitMessage(this, "您的朋友[" + friendname
						+ "]邀请您结伴同行，点击接受继续");
			} else {
				message = CustomDialog.splitMessage(this, "您的朋友邀请您结伴同行，点击接受继续");
			}
			mMeetInviteDialog = new CustomDialog.Builder(mTopActivity, this,
					message.length).setTitle("收到朋友邀请").setMessage(message)
					.setLeftButton("稍后再说", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mMeetInviteDialog != null) {
								mMeetInviteDialog.dismiss();
								mMeetInviteDialog = null;
							}
						}
					}).setRightButton("立即查看", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mMeetInviteDialog != null) {
								mMeetInviteDialog.dismiss();
								mMeetInviteDialog = null;
							}

							// The top web page counts as the meet page when its URL ends with the
							// URL that Lua maps to "meettogether". In that case accepting the
							// invite does nothing.
							boolean isTopUrl = false;
							if (mWebViewUrl != null && mWebViewUrl.size() > 0) {
								String topUrl = mWebViewUrl.get(mWebViewUrl
										.size() - 1);
								String url = LuaUtil.getWebViewUrl(mLuaState,
										"meettogether");
								isTopUrl = topUrl.endsWith(url);
							}
							// From the map screen the meet flow starts directly. From any other
							// screen, map response and any running navigation are stopped first,
							// then MapActivity is opened with urltype meettogether.
							if (mTopActivity instanceof MapActivity) {
								((MapActivity) mTopActivity).meetTogether();
							} else if (mTopActivity instanceof WebViewActivity
									&& isTopUrl) {
								// 已在同行页面
							} else {
								((FrameActivity) mTopActivity).bStopEnable = false;
								((FrameActivity) mTopActivity).StopMapResponse();
								if (bNaviEngineInit) {
									((FrameNaviActivity) mTopActivity).bStopEnable = false;
									((FrameNaviActivity) mTopActivity)
											.StopNavi(mMapNaviCtrl);
									mMapNaviCtrl.MeetManager_SendMessage(4105,
											0, 0);
									mMapNaviCtrl.MapNaviCtrl_NaviDestroy();
									bNaviEngineInit = false;
								}
								Intent intent = new Intent(mTopActivity,
										MapActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.putExtra("urltype", "meettogether");
								mTopActivity.startActivity(intent);
							}
						}
					}).create();
			mMeetInviteDialog.show();
		}
	}

	/**
	 * Each dialog field is dismissed and replaced whenever its show method runs again, so at most
	 * one dialog of each kind is open.
	 */
	private CustomDialog mMeetInviteDialog;
	private CustomDialog mMeetKickedOfflineDialog = null;
	private CustomDialog mMeet2MapPlugDialog = null;

	/**
	 * The kick-offline dialog cannot be cancelled. Its only button stops any navigation, returns
	 * to the map and finishes all web pages.
	 */
	private void showKickedOfflineDialog() {
		String[] content_msg = CustomDialog.splitMessage(this,
				"您的账号在另一台设备上登录，请确认账号安全。");

		if ((mTopActivity != null) && !(mTopActivity.isFinishing())) {
			if (mMeetKickedOfflineDialog != null) {
				mMeetKickedOfflineDialog.dismiss();
				mMeetKickedOfflineDialog = null;
			}
			mMeetKickedOfflineDialog = new CustomDialog.Builder(mTopActivity,
					this, content_msg.length).setTitle("安全提醒")
					.setMessage(content_msg)
					.setLeftButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMeetKickedOfflineDialog.dismiss();
							mMeetKickedOfflineDialog = null;
							if (bNaviEngineInit) {
								((FrameNaviActivity) mTopActivity).bStopEnable = false;
								((FrameNaviActivity) mTopActivity)
										.StopNavi(mMapNaviCtrl);
								mMapNaviCtrl.MeetManager_SendMessage(4105, 0, 0);
								mMapNaviCtrl.MapNaviCtrl_NaviDestroy();
								bNaviEngineInit = false;
							}
							Intent intent = new Intent(mTopActivity,
									MapActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mTopActivity.startActivity(intent);
							clearWebViewStack();

						}
					}).setCancelable(false).create();
			mMeetKickedOfflineDialog.show();
		}
	}

	/**
	 * 朋友发送定位，收到通知是否查看对方位置
	 * 
	 * @param message
	 */
	private void showMeetNaviDialog(final String message) {
		// The JSON name goes into the message only when it is present and not blank. A parse error
		// leaves the generic text.
		if (null != mMeet2MapPlugDialog) {
			mMeet2MapPlugDialog.dismiss();
			mMeet2MapPlugDialog = null;
		}
		if (null == mMeet2MapPlugDialog) {
			String[] content_msg;
			String addname = null;
			try {
				JSONObject json = new JSONObject(message);
				addname = json.getString("name");
			} catch (JSONException e) {
			}
			if ((addname != null) && !addname.trim().equals("")) {
				content_msg = CustomDialog.splitMessage(this, "[" + addname
						+ "]已同意您的位置请求，是否立即查看TA的位置？");
			} else {
				content_msg = CustomDialog.splitMessage(this, "您的好友已同意您的位置请求，是否立即查看TA的位置？");
			}
			mMeet2MapPlugDialog = new CustomDialog.Builder(mTopActivity, this,
					content_msg.length).setTitle("收到好友位置")
					.setMessage(content_msg)
					.setLeftButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMeet2MapPlugDialog.dismiss();
							mMeet2MapPlugDialog = null;
						}
					}).setRightButton("立即查看", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMeet2MapPlugDialog.dismiss();
							mMeet2MapPlugDialog = null;
							// On accept, the payload is wrapped as
							// {"poisource":"meetwherepoi","pois":[payload]} and stored in Lua with
							// the map type meetwhere_showmap. MapActivity is then opened with
							// transferType 6.
							JSONObject jsonobj = new JSONObject();
							try {
								jsonobj.put("poisource", "meetwherepoi");
								JSONArray jsonarray = new JSONArray();
								JSONObject jsonmessage = new JSONObject(message);
								jsonarray.put(jsonmessage);
								jsonobj.put("pois", jsonarray);
							} catch (JSONException e) {
							}

							LuaUtil.setMeet2MapType(mLuaState,
									"meetwhere_showmap");
							LuaUtil.setPoiListWebData(mLuaState,
									jsonobj.toString());
							((FrameActivity) mTopActivity).bStopEnable = false;
							((FrameActivity) mTopActivity).StopMapResponse();
							if (bNaviEngineInit) {
								((FrameNaviActivity) mTopActivity)
										.StopNavi(mMapNaviCtrl);
								mMapNaviCtrl.MeetManager_SendMessage(4105, 0, 0);
								mMapNaviCtrl.MapNaviCtrl_NaviDestroy();
								bNaviEngineInit = false;
							}
							Intent intent = new Intent(mTopActivity,
									MapActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("transferType", 6);
							mTopActivity.startActivity(intent);
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
						}
					}).create();
			mMeet2MapPlugDialog.show();
		}
	}

	/**
	 * Consumes the flag raised by event 127, so the engine is told about the theme change only
	 * once per change.
	 */
	public void themeChanged() {
		if (mIsThemeChanged) {
			mIsThemeChanged = false;
			if (mMapNaviCtrl != null) {
				mMapNaviCtrl.MapNaviCtrl_ThemeConfigChanged();
			}
		}
	}

	// 通讯录数据
	public String mContactJson;

	private void saveContactJson() {
		// Contacts are read again only when the cache is null or no longer than two characters.
		if (mContactJson == null || mContactJson.length() <= 2) {
			mContactJson = ContactUtil.syncReadContact(getContentResolver());
		}
		// 只初始化一次
		if (!mContactIsInit) {
			// The address book is pushed to Lua and to the native engine only once per process.
			// Later reads refresh only mContactJson.
			mContactIsInit = true;
			LuaUtil.setAddressbookData(mLuaState, mContactJson);
			MapNaviCtrl.MapNaviCtrl_InitAddrbook();
		}
	}

	/**
	 * Returns 0 when no contacts have been cached or the cache does not parse as a JSON array.
	 */
	public int getContactSize() {
		if (mContactJson != null) {
			try {
				JSONArray array = new JSONArray(mContactJson);
				return array.length();
			} catch (Exception e) {
			}
		}
		return 0;
	}

	/**
	 * 
	 * 获取app版本类型
	 */
	private void getVersionType() {
		// Compares the package name with the two stored names. If neither matches, mPackageType is
		// left unchanged.
		if (getPackageName().equals(mVersionPackageName_3x)) {
			mPackageType = 2;
		} else if (getPackageName().equals(mVersionPackageName_2013)) {
			mPackageType = 3;
		}
	}

	/**
	 * Synchronized so that two loads cannot change the URL stack at the same time. The caller
	 * supplies both the WebView and its layout, and a URL that is already tracked reuses its stack
	 * position instead of loading again.
	 */
	public synchronized void loadUrl(final Context context,
			final WebViewLoadFinishedListener listener,
			final String url,
			final WebView webView,
			final LinearLayout webViewLayout) {

	
		if (url != null) {

			// Every load first pops the scheduler queue entry for the part of the URL starting at
			// the last "webres".
			if (url.indexOf("webres") >= 0) {
				mScheduler.SchedulerPopWebViewQueue(url.substring(
						url.lastIndexOf("webres"), url.length()));
			}
			setMapCenter();
			// A known URL trims the pages above it. The listener is then told immediately, with a
			// flag saying whether an activity still hosts that URL.
			if (mWebViewUrl.contains(url)) {
				clearTopWebView(url);
				if (listener != null) {
					listener.onWebViewLoadFinished(url,
							mWebViewActivity.containsKey(url));
				}
			} else {
				// New URLs are pushed before the page loads, so getWebViewUrl and MSG_EXEC_SCRIPT
				// already target this page while it is loading.
				mWebViewUrl.add(url);
				mWebViewLayout.put(url, webViewLayout);
				
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setScrollBarStyle(0);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setAddStatesFromChildren(true);
				// Exposes the native web library to page scripts under the name TirosWebLib. This
				// needs JavaScript to be enabled, which happens just above.
				webView.addJavascriptInterface(mTirosWebLib, "TirosWebLib");

				// tel: links open the dialer with the formatted number. call: links drop their
				// five-character prefix, are formatted and get tel: added in front, e.g.
				// "call:12345" becomes tel: plus the formatted "12345". All other URLs return
				// false so the WebView loads them itself.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						boolean override = true;
						if (url.startsWith("tel:")) {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse(Utils.getFormatPhoneNumber(url)));
							intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else if (url.startsWith("call:")) {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:"
											+ Utils.getFormatPhoneNumber(url.substring(5))));
							intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							override = false;
						}
						return override;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// Runs on every page finish, including redirects, and always reports false
						// for the activity flag.
						if (listener != null) {
							listener.onWebViewLoadFinished(url, false);
						}
					}
				});
				// Alerts are shown as a non-cancelable AlertDialog. Returning true means the
				// WebView waits until result.confirm() is called from the OK button.
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public boolean onJsAlert(WebView view, String url,
							String message, final JsResult result) {

						new AlertDialog.Builder(context)
								.setTitle("提示")
								.setMessage(message)
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												result.confirm();
											}
										}).create().show();

						return true;
					}
				});
				// Downloads are handed to an external ACTION_VIEW handler in a new task rather
				// than handled inside the WebView.
				webView.setDownloadListener(new DownloadListener() {

					@Override
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * Same flow as the other loadUrl, except that the WebView and layout are created here on a
	 * WebViewContext built over the application context, and caching is turned off.
	 */
	public synchronized void loadUrl(final WebViewLoadFinishedListener listener,
			final String url) {
		if (url != null) {
			if (url.indexOf("webres") >= 0) {
				String output = url.substring(url.lastIndexOf("webres"),
						url.length());
				mScheduler.SchedulerPopWebViewQueue(output);
			}

			setMapCenter();

			if (mWebViewUrl.contains(url)) {
				clearTopWebView(url);
				if (listener != null) {
					listener.onWebViewLoadFinished(url,
							mWebViewActivity.containsKey(url));
				}
			} else {
				final WebViewContext context = new WebViewContext(
						getApplicationContext());
				LinearLayout webViewLayout = new LinearLayout(context);
				webViewLayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				WebView webView = new WebView(context);
				webView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				// The WebView is child 0 of the layout, which is the position MSG_EXEC_SCRIPT
				// reads it from.
				webViewLayout.addView(webView);
				mWebViewUrl.add(url);
				mWebViewLayout.put(url, webViewLayout);
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setCacheMode(
						WebSettings.LOAD_NO_CACHE);
				webView.setScrollBarStyle(0);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setAddStatesFromChildren(true);
				webView.addJavascriptInterface(mTirosWebLib, "TirosWebLib");

				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						boolean override = true;
						if (url.startsWith("tel:")) {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse(Utils.getFormatPhoneNumber(url)));
							intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else if (url.startsWith("call:")) {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:"
											+ Utils.getFormatPhoneNumber(url.substring(5))));
							intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							override = false;
						}
						return override;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						if (listener != null) {
							listener.onWebViewLoadFinished(url, false);
						}
					}
				});
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public boolean onJsAlert(WebView view, String url,
							String message, final JsResult result) {

						new AlertDialog.Builder(context)
								.setTitle("提示")
								.setMessage(message)
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												result.confirm();
											}
										}).create().show();

						return true;
					}
				});
				webView.setDownloadListener(new DownloadListener() {

					@Override
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * mMapNaviCtrl must already exist, so initMap has to run before this.
	 */
	public void setNaviResponseNotify() {
		mMapNaviCtrl.MapNaviCtrl_NaviNotify(this);
	}

	/**
	 * Each setter replaces the single listener for its notification type. Passing null stops
	 * forwarding until a new listener is set.
	 */
	public void setMapNotifyEventInterface(
			MapNotifyEventInterface mapeventinterface) {
		mMapNotifyEventInterface = mapeventinterface;
	}

	public void setNaviNotifyEventInterface(
			NaviNotifyEventInterface navieventinterface) {
		mNaviNotifyEventInterface = navieventinterface;
	}

	public void setHudNotifyEventInterface(
			NaviNotifyEventInterface hudEventInterface) {
		mHudNotifyEventInterface = hudEventInterface;
	}

	public void setShowPoiNotifyEventInterface(
			ShowPoiNotifyEventInterface showPoiNotifyEventInterface) {
		mShowPoiNotifyEventInterface = showPoiNotifyEventInterface;
	}

	public void setLocateNotifyEventInterface(
			LocateNotifyEventInterface locateinterface) {
		mLocateNotifyEventInterface = locateinterface;
	}

	public void setMapClickNotifyInterface(MapClickNotifyInterface mapclickinterface) {
		mMapClickNotifyInterface = mapclickinterface;
	}

	public void setThemeClickNotifyInterface(
			ThemeClickNotifyInterface listener) {
		mThemeClickNotifyInterface = listener;
	}

	public void setChauffeurNotifyInterface(ChauffeurNotifyInterface listener) {
		mChauffeurNotifyInterface = listener;
	}

	public void setFriendNotifyInterface(FriendNotifyInterface listener) {
		mFriendNotifyInterface = listener;
	}

	public void setTrafficRouteNotifyInterface(
			TrafficRouteNotifyInterface listener) {
		mTrafficRouteNotifyInterface = listener;
	}

	public void setShowDestNotifyInterface(ShowDestNotifyInterface listener) {
		mShowDestNotifyInterface = listener;
	}

	/**
	 * @return 获取当前地图中心的经纬度
	 */
	public Position getMapCenterPosition() {
		// Converts the middle of the drawable area into a map position. It returns null before
		// initMap.
		Position position = null;
		if (mMapNaviCtrl != null) {
			int ox ;
			int oy ;
			// Portrait example: drawable width 720 and height 1184 give the point (360, 592).
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
				ox = DeviceInfo.mDrawableWidth / 2;
				oy = DeviceInfo.mDrawableHeight / 2;
			} else {
				// In landscape, x is taken from drawable height plus status bar height and y from
				// drawable width. Example: 1184, 48 and 720 give (616, 360).
				ox = (DeviceInfo.mDrawableHeight + DeviceInfo.mStatusBarHeight) / 2;
				oy = DeviceInfo.mDrawableWidth / 2;
			}
			position = mMapNaviCtrl.MapNaviCtrl_FFPointToPosition(ox, oy);
		}
		return position;
	}

	/********************* Scheduler Notify **********************/
	@Override
	public void Scheduler4WebNativeCallBack(int event, int param, String data) {
		// Native callbacks are only queued here. Handling happens in dealSchedulerCallBack_String
		// on mHandler's thread, and data may be null.
		Message msgin = new Message();
		msgin.what = MSG_SCHEDULER_CALLBACK_STRING;
		msgin.arg1 = event;
		msgin.arg2 = param;
		msgin.obj = data;
		mHandler.sendMessage(msgin);
	}

	@Override
	public void Scheduler4WebNativeCallBack(int event, int param, int weblib) {

	}

	/************ TirosWebLib JavaScript Execute Callback **************/
	@Override
	public void execJavaScript(String script) {
		// Scripts also go through mHandler, so the scheduler queue check and WebView.loadUrl run
		// on the main thread.
		Message msg = new Message();
		msg.what = MSG_EXEC_SCRIPT;
		msg.obj = script;
		mHandler.sendMessage(msg);
	}

	/********************** AppGlobalInfo Fn **************************/
	@Override
	public int getScreenWidth() {
		// Reports DeviceInfo's stored pixel size to AppGlobalInfo. It is not measured again on
		// each call.
		return DeviceInfo.mWidthPixels;
	}

	@Override
	public int getScreenHeight() {
		return DeviceInfo.mHeightPixels;
	}

	/********************** Map Notify **************************/
	@Override
	public void BrowseMapNotifyCallBack(int event, String data) {
		if (mMapNotifyEventInterface != null) {
			mMapNotifyEventInterface.MapNotifyCallBack(event, data);
		}
	}

	/********************** Navi Notify **************************/
	@Override
	public void NaviResponeNotifyCallBack(int notify,
			NaviMatchInfo navimatchinfo, int dwError) {
		// Each navigation event reaches both the normal navi listener and the HUD listener,
		// whichever of them is set.
		if (mNaviNotifyEventInterface != null) {
			mNaviNotifyEventInterface.NaviEventNotifyCallBack(notify,
					navimatchinfo, dwError);
		}
		if (mHudNotifyEventInterface != null) {
			mHudNotifyEventInterface.NaviEventNotifyCallBack(notify,
					navimatchinfo, dwError);
		}
	}

	/********************** ShowPoi Notify **************************/
	@Override
	public void ShowPoiNotifyCallBack(int event, PoiData pdata) {
		if (mShowPoiNotifyEventInterface != null) {
			mShowPoiNotifyEventInterface
					.ShowPoiNotify_CallBack(event, pdata);
		}
	}

	/********************* Locate Notify **************************/
	@Override
	public void AppLocationCallBack(int event) {
		// The locate button state is recorded only when a listener is present, so events that
		// arrive with no listener leave it unchanged.
		if (mLocateNotifyEventInterface != null) {
			mLocateBtnState = event;
			mLocateNotifyEventInterface.LocateNotifyEventCallBack(event);
		}
	}

	/********************* MapClick Notify **************************/
	@Override
	public void AppMapClickCallBack(int event, String pdata) {
		if (mMapClickNotifyInterface != null) {
			mMapClickNotifyInterface.MapClickNotifyCallBack(event, pdata);
		}
	}

	/********************* ThemeClick Notify **************************/
	@Override
	public void AppThemeClickCallBack(int event, String dwparam1) {
		if (mThemeClickNotifyInterface != null) {
			mThemeClickNotifyInterface.ThemeClickCallBack(event, dwparam1);
		}
	}

	@Override
	public void AppThemeClickCallBack(int event, Position pos, String dwparam2) {
		if (mThemeClickNotifyInterface != null) {
			mThemeClickNotifyInterface.ThemeClickCallBack(event, pos, dwparam2);
		}
	}

	/********************* Chauffeur Notify **************************/
	@Override
	public void AppChauffeur_CallBack(String data) {
		if (mChauffeurNotifyInterface != null) {
			mChauffeurNotifyInterface.Chauffeur_CallBack(data);
		}
	}

	@Override
	public void AppFriendCallBack(int event, int dwparam1, String dwparam2) {
		if (mFriendNotifyInterface != null) {
			mFriendNotifyInterface.FriendCallBack(event, dwparam1, dwparam2);
		}
	}

	@Override
	public void AppFriendCallBack(int event, int dwparam1, FriendUpdate fupDate) {
		if (mFriendNotifyInterface != null) {
			mFriendNotifyInterface.FriendCallBack(event, dwparam1, fupDate);
		}
	}

	@Override
	public void AppFriendCallBack(int event, int dwparam1, FriendInfo dwparam2) {
		if (mFriendNotifyInterface != null) {
			mFriendNotifyInterface.FriendCallBack(event, dwparam1, dwparam2);
		}
	}

	@Override
	public void AppFriendCallBack(int event, int dwparam1, boolean dwparam2) {
		if (mFriendNotifyInterface != null) {
			mFriendNotifyInterface.FriendCallBack(event, dwparam1, dwparam2);
		}
	}

	/**
	 * Many meet events call this listener, and some of them do not check it for null, so a meet
	 * screen should set it before such events can arrive.
	 */
	public void setMeetShowDialogListener(MeetShowDialogInterface _listener) {
		mMeetShowDialoginterface = _listener;
	}

	public void setHeadListListener(HeadListInterface _listener) {
		mHeadListNotifyInterface = _listener;
	}

	@Override
	public void AppHeadListNotifyCallBack(Position pData) {
		if (mHeadListNotifyInterface != null) {
			mHeadListNotifyInterface.HeadListCallBack(pData);

		}
	}

	public void setMeet2DistanceListener(Meet2DistanceInterface _listener) {
		mMeet2DistanceNotifyInterfae = _listener;
	}

	@Override
	public void AppMeet2DistanceNotifyCallBack(int envent, int dwparam1,
			int dwparam2) {
		if (mMeet2DistanceNotifyInterfae != null) {
			mMeet2DistanceNotifyInterfae.Meet2DistanceCallBack(envent,
					dwparam1, dwparam2);
		}
	}

	/********************* TrafficRoute Notify **************************/
	@Override
	public void AppTrafficRoute_CallBack(int event, int dwparam1) {
		if (mTrafficRouteNotifyInterface != null) {
			mTrafficRouteNotifyInterface.TrafficRoute_CallBack(event, dwparam1);
		}
	}

	/********************** ShowDest Notify **************************/
	@Override
	public void AppShowDestNotifyCallBack(Position pdata) {
		if (mShowDestNotifyInterface != null) {
			mShowDestNotifyInterface.ShowDestNotifyCallBack(pdata);
		}
	}

	public void setNaviShowNotifyListener(NaviShowNotifyInterface _listener) {
		mNaviShowNotifyInterface = _listener;
	}

	@Override
	public void NaviShowNotifyCallBack(int dwParam1, NaviShowInfo pNaviShowInfo) {
		if (mNaviShowNotifyInterface != null) {
			mNaviShowNotifyInterface.NaviShowNotifyCallBack(dwParam1,
					pNaviShowInfo);
		}
	}

	/**
	 * Maps a bubble source to its page key. 1 and 2 share the map-operate key, and 10 and 12 share
	 * the ticket key. 6, 9 and any other value return an empty string, which doBubbleBehavior
	 * treats as nothing to show.
	 */
	public String setBubbleWebKey(int source) {
		String weburlKey = "";
		// 根据气泡点击来源取对应的页面key
		switch (source) {
		case 1:
		case 2:
			weburlKey = TYPE_BUBBLE_MAPOPERATE;
			break;
		case 3:
			weburlKey = TYPE_BUBBLE_THEME;
			break;
		case 4:
			weburlKey = TYPE_BUBBLE_WEBPOIMAP;
			break;
		case 5:
			weburlKey = TYPE_BUBBLE_MYLOCATION;
			break;
		case 7:
			weburlKey = TYPE_BUBBLE_WEBYOURPOSITIONMAP;
			break;
		case 8:
			weburlKey = TYPE_BUBBLE_WEBMESSAGEMAP;
			break;
		case 10:
		case 12:
			weburlKey = TYPE_BUBBLE_WEBTICKETMAP;
			break;
		case 11:
			weburlKey = TYPE_BUBBLE_WEBHOTELMAP;
			break;
		}
		return weburlKey;

	}

	/**
	 * @param behavior
	 *            //气泡行为 1.气泡出现 2.气泡隐藏 3.隐藏气泡的刷新
	 * @param source
	 *            //气泡点击来源 @see setBubbleWebKey
	 * @param isShowmenubar
	 *            //是否显示菜单栏
	 */
	public void doBubbleBehavior(int behavior, byte source,
			boolean isShowmenubar) {
		// On MapActivity, showing the key that is already loaded only refreshes the bubble, while
		// a different key loads a new one. Refresh and hide ignore the source.
		if (mTopActivity != null && mTopActivity instanceof MapActivity) {
			if (behavior == BEHAVIOR_BUBBLE_SHOW) {
				String weburlKey = setBubbleWebKey(source);
				if (!weburlKey.equals("")) {
					if (((MapActivity) mTopActivity).currentKey
							.equals(weburlKey)) {
						((MapActivity) mTopActivity)
								.refrshBubble(isShowmenubar);
					} else {
						((MapActivity) mTopActivity).loadBubble(weburlKey,
								isShowmenubar);
					}
				}
			} else if (behavior == BEHAVIOR_BUBBLE_REFRESH) {
				((MapActivity) mTopActivity).refrshBubble(isShowmenubar);
			} else if (behavior == BEHAVIOR_BUBBLE_HIDEN) {
				((MapActivity) mTopActivity).clearBubble(false);
			}

		} else if (mTopActivity != null
				&& mTopActivity instanceof MapPlugActivity) {
			// On MapPlugActivity, show passes the key with refresh set to false, and refresh
			// passes true with an empty key. Hide has no effect there, and other screens ignore
			// every behavior.
			if (behavior == BEHAVIOR_BUBBLE_SHOW) {
				String key = setBubbleWebKey(source);
				if (!key.equals("")) {
					((MapPlugActivity) mTopActivity).showUpdateWebBubble(false,
							key, isShowmenubar);
				}
			} else if (behavior == BEHAVIOR_BUBBLE_REFRESH) {
				((MapPlugActivity) mTopActivity).showUpdateWebBubble(true, "",
						false);
			}
		}
	}
}
