/*
 * Shows the planned route between a start and an end point on the shared map view, then loads a
 * route page in a web view over the map. onCreate reads both positions and ids from the intent,
 * and initRouteSummaryLibrary puts the current location in place of any zero coordinate. onResume
 * posts MSG_ADDMAPVIEW to attach the map view. SurfaceCreateFinishNotifyCallBack, or
 * updateMyPositionState once a location arrives, calls SetNaviBasicSetting. The engine answers
 * through NaviEventNotifyCallBack, which either loads the web view or shows an error dialog.
 * Leaving always goes through LeaveRouteNavi (stop navigation and drawing, optionally destroy the
 * engine), followed by detoryRouteAct.
 */
package cn.com.mirarex.android.navidog.navi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.dialog.GifLoadingDialog;
import cn.com.mirarex.android.navidog.frame.FrameNaviActivity;
import cn.com.mirarex.android.navidog.frame.LocateNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.MapNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.NaviNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.NaviShowNotifyInterface;
import cn.com.mirarex.android.navidog.frame.SurfaceCreateFinishInterface;
import cn.com.mirarex.android.navidog.utils.AnimUtil;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.ToastUtil;
import cn.com.mirarex.android.navidog.view.MapEventListener;
import cn.com.mirarex.android.navidog.view.MapScaleView;
import cn.com.mirarex.android.navidog.view.MyGestureDetector;
import cn.com.mirarex.android.navidog.webview.WebViewActivity;
import cn.com.mirarex.android.navidog.webview.WebViewLoadFinishedListener;
import cn.com.mirarex.mapnavictrl.MapScaleInfo;
import cn.com.mirarex.mapnavictrl.NaviEnvironment;
import cn.com.mirarex.mapnavictrl.NaviMatchInfo;
import cn.com.mirarex.mapnavictrl.NaviRouteInfo;
import cn.com.mirarex.mapnavictrl.NaviShowInfo;
import cn.com.mirarex.mapnavictrl.Position;

import java.text.NumberFormat;

/**
 * Implements the map, navigation, location, surface and show callback interfaces, so the
 * application object can deliver engine events here once setListener and
 * SurfaceCreateFinishNotifyCallBack register this activity.
 */
public class RouteSummaryActivity extends FrameNaviActivity implements
		MapEventListener, MapNotifyEventInterface, NaviNotifyEventInterface,
		SurfaceCreateFinishInterface, LocateNotifyEventInterface,
		NaviShowNotifyInterface {
	public static final String KEY_POI_LON = "poi_lon";
	public static final String KEY_POI_LAT = "poi_lat";
	public static final String KEY_POI_GID = "poi_gid";
	public static final String KEY_POI_NAME = "poi_name";
	public static final String KEY_POI_COUNT = "poi_count";
	public static final String KEY_NAVI_PRIORITY = "navipriority";
	private RelativeLayout mRouteSummaryLayout = null;
	private RelativeLayout mRoutesummaryZoomLayout = null;
	private ImageButton mRoutesummaryTraffic = null;
	private MapScaleView mRoutesummaryScaleView = null;
	/**
	 * Engine coordinates held as integers. A zero lon or lat means no point was given;
	 * initRouteSummaryLibrary and updateMyPositionState then fill it from the current location.
	 */
	private Position mStartPos = new Position(); // 起点位置变量
	private Position mEndPos = new Position(); // 终点位置变量
	private String mStarttGid;
	private String mEndGid;
	private String mEndPoiName;
	/**
	 * Set only in initRouteSummaryLibrary. While either this flag or bCurrentPosIsEnd is true and
	 * no location is cached, route planning waits for a location callback instead of starting in
	 * the surface callback.
	 */
	private boolean bCurrentPosIsStart = false; // 起点是否取当前位置
	private boolean bCurrentPosIsEnd = false; // 终点是否取当前位置
	/**
	 * Set from an exact integer match of start and end. When true, the same-point dialog is shown
	 * instead of planning.
	 */
	private boolean bSamePos = false; // 是否是同一个起点终点
	/**
	 * True only until the first onResume, which uses it to attach the map view after 30 ms instead
	 * of ADDMAP_DELAY_TIME_1.
	 */
	private boolean bRouteSummaryCreate = true;
	/**
	 * showErrorDialog compares this with mNaviErrorCode, so an error dialog already showing for
	 * the same code is kept rather than rebuilt.
	 */
	private int mPrevNaviErrorCode; // 上一次的错误码
	private int mNaviErrorCode; // 导航错误码
	/**
	 * Guards LeaveRouteNavi so that its teardown runs at most once per surface.
	 * SurfaceCreateFinishNotifyCallBack clears it again.
	 */
	private boolean isRunningBack = false; // 界面是否处于返回的状态
	/**
	 * Set true in onCreate. While it is true, cancelling the loading dialog leaves the screen with
	 * the engine destroyed.
	 */
	private boolean mIsFirstLoading;
	private Animation mLocateAnim = null;
	/**
	 * Forwarded unchanged to NavigationActivity under the "channel" extra in startNavi.
	 */
	private boolean mIsThirdCall; // 判断是否是外部调用 true:外部调用 false:非外部调用
	/**
	 * Drawing rectangle in pixels, computed by setDisplayRect and sent to the engine again every
	 * time the surface is created.
	 */
	private int mRect_x;
	private int mRect_y;
	private int mRect_w;
	private int mRect_h;
	private boolean bIsMeetNavi = false; // 是否为迎接导航

	private RelativeLayout mHeadLayout;
	private ImageButton mMyPos, mZoomIn, mZoomOut;
	private FrameLayout mMyPosFraLayout;
	private Button mBack, mPlanMode;
	private WebView mWebView;
	public String path;
	private LinearLayout mTailLayout;
	/**
	 * Passed to MapNaviCtrl_SetObviousGeneralRoute on the first successful route. It is then
	 * cleared, so later re-plans pass false.
	 */
	private boolean mIsPlayXiaobaiVoice = true;
	private GifLoadingDialog mLoadingDialog; // 加载中的dialog
	/**
	 * Plan type used for the first request only. It comes from the navipriority extra for quick
	 * navigation, otherwise from the saved Lua setting.
	 */
	private int mRequestModeIndex;
	private int mRouteCount;
	private GifLoadingDialog mGPSDialog;
	private CustomDialog mRoutePlanProblemDialog; // 路线规划有问题的dialog
	private CustomDialog mErrorDialog; // 错误码弹出的dialog

	/**
	 * Both flags start false, so the back and more buttons do nothing until
	 * SurfaceCreateFinishNotifyCallBack enables them. Either click clears both, so only one exit
	 * action runs.
	 */
	private boolean isMoreButtonClick = false;
	private boolean isBackButtonClick = false;

	// 下载路口实景图的dialog
	private CustomDialog mNaviDownLoadNBRealMapDialog;
	// 开启路口场景图
	private CustomDialog mOpenNaviDownLoadNBRealMapDialog;

	/**
	 * True until the route page first finishes loading. showWebView uses it to choose between
	 * loading the page with a slide-in and only sending message 506 to the page that is already
	 * loaded.
	 */
	private boolean isShowWebViewAmni = true;
	/**
	 * Set once a route result arrives. From then on detoryRouteAct sends message 504 to the page
	 * instead of calling finish directly.
	 */
	private boolean isWebUrlLoad = false;
	/**
	 * Passed to SetNaviBasicSetting. It stays true until the first successful route, so only that
	 * request is given mRequestModeIndex as its plan type.
	 */
	private boolean isFirstRequest = true;

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it runs on
	 * the main looper. Map-view attachment and the delayed hiding of the zoom controls are
	 * therefore ordered with other UI work.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted from onResume. It attaches the shared map view to this layout and registers
			// for its surface callback, which is what eventually starts route planning.
			case MSG_ADDMAPVIEW: {
				// 地图layout增加自定义的MapView
				RelativeLayoutAddMapView(mRouteSummaryLayout);
				// 监听MapView的SurfaceCreate图函数
				mApplication.mMapNaviView
						.setSurfaceCreateFinishListener(RouteSummaryActivity.this);
			}
				break;
			// Posted HIDE_ZOOM_TIMEOUT after the screen opens and after each map touch (see
			// showZoomBtn). It fades the zoom controls out and hides the scale bar.
			case MSG_HIDE_ZOOM: {
				mRoutesummaryZoomLayout.startAnimation(AnimUtil
						.alphaAnim(false));
				mRoutesummaryZoomLayout.setVisibility(View.GONE);

				// 隐藏比例尺
				if (mRoutesummaryScaleView.getVisibility() == View.VISIBLE) {
					mRoutesummaryScaleView.setVisibility(View.GONE);
				}
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 去掉定位中转小圈圈 恢复定位按钮状态
	 */
	private void clearLoactionAnim() {
		// Reverses startLocationAnim: stops the spinner, enables the button again, restores its
		// normal background through setPosLocationBackground, and enables the surrounding frame.
		mMyPos.clearAnimation();
		mMyPos.setEnabled(true);
		setPosLocationBackground(mMyPos);
		mMyPosFraLayout.setEnabled(true);
	}

	/**
	 * 显示定位中转小圈圈
	 */
	private void startLocationAnim() {
		// Only style types 1 and 2 have a busy background. For any other style the button keeps
		// its current background while it spins.
		if (mApplication.mStyleType == 1) {
			mMyPos.setBackgroundResource(R.drawable.map_btn_location_positioning_unenable_boy);
		} else if (mApplication.mStyleType == 2) {
			mMyPos.setBackgroundResource(R.drawable.map_btn_location_positioning_unenable_girl);
		}
		// The button stays disabled while it spins, so repeated taps cannot request another fix;
		// clearLoactionAnim enables it again.
		mMyPos.startAnimation(mLocateAnim);
		mMyPos.setEnabled(false);
	}

	/**
	 * 切换弹出导航端实景图 情景模式的弹出
	 */
	private void switchShowNaviDownLoadNBRealMapDialog() {
		// 切换显示Dialog
		if (mApplication != null) {
			// Style 1 may offer to turn on the online real-scene setting, and style 2 runs the
			// counter logic below. Other styles show nothing.
			switch (mApplication.mStyleType) {
			case 1:
				showOpenNaviDownLoadNBRealMapDialog();
				break;
			case 2:
				switchGirlShowNaviDownLoadNBRealMapDialog();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 切换老板娘弹出导航端实景图
	 */
	private void switchGirlShowNaviDownLoadNBRealMapDialog() {
		if (mApplication.mSharedPreUtil != null) {
			// The stored counter decides the prompt. -1 means never ask again; 1 and 2 only count
			// up; any other value, including 0, checks wifi. Example without a download: with no
			// wifi the counter goes 0→1→2→3 over three plans. At 3 with wifi it becomes -1 and the
			// download dialog appears; at 3 without wifi it becomes 4.
			switch (mApplication.mSharedPreUtil.getUsedWifiNumber()) {
			case -1: {
				break;
			}
			case 1:
			case 2: {
				// 如果已经下载图了，那么就不弹出了，再也不提示这个界面
				boolean isAlreadyDownLoadRealMap = LuaUtil
						.getNaviDownLoadRealMapState(mApplication.mLuaState);
				// Once the maps are downloaded, the counter is pinned to -1 so this check is
				// skipped on later plans.
				if (isAlreadyDownLoadRealMap == true) {
					mApplication.mSharedPreUtil.setUsedWifiNumber(-1);
					break;
				}
				int wifiNumber = mApplication.mSharedPreUtil
						.getUsedWifiNumber() + 1;
				mApplication.mSharedPreUtil.setUsedWifiNumber(wifiNumber);
				break;
			}
			default: {
				// 如果已经下载图了，那么就不弹出了，再也不提示这个界面
				boolean isAlreadyDownLoadRealMap = LuaUtil
						.getNaviDownLoadRealMapState(mApplication.mLuaState);
				if (isAlreadyDownLoadRealMap == true) {
					mApplication.mSharedPreUtil.setUsedWifiNumber(-1);
					break;
				}
				
				// Showing the dialog also resets the counter to -1, so the download offer appears
				// at most once.
				if (isUsedWifi()) {
					mApplication.mSharedPreUtil.setUsedWifiNumber(-1);
					showNaviDownLoadNBRealMapDialog();
				} else {
					int wifiNumber = mApplication.mSharedPreUtil
							.getUsedWifiNumber() + 1;
					mApplication.mSharedPreUtil.setUsedWifiNumber(wifiNumber);
				}
			}
				break;
			}
		}
	}

	/**
	 * 初始化路线规划库
	 */
	private void initRouteSummaryLibrary() {
		// The engine is created before the location is read from memory and before any
		// SetNaviBasicSetting call from the surface callback.
		CreateNaviEngine(mApplication.mMapNaviCtrl); // 创建导航引擎(包括导航,地图和定位模块)
		// 检查下当前的位置
		mApplication.bGetLocation = GetLocationPosFromMem(mApplication.mMapNaviCtrl);

		// A zero coordinate is replaced by the cached current location if there is one. Otherwise
		// it stays zero and updateMyPositionState fills it in when a fix arrives.
		if (mStartPos.lon == 0 || mStartPos.lat == 0) {
			bCurrentPosIsStart = true;
			if (mApplication.bGetLocation) {
				mStartPos.lon = mApplication.mCurPos.lon;
				mStartPos.lat = mApplication.mCurPos.lat;
			}
		}
		if (mEndPos.lon == 0 || mEndPos.lat == 0) {
			bCurrentPosIsEnd = true;
			if (mApplication.bGetLocation) {
				mEndPos.lon = mApplication.mCurPos.lon;
				mEndPos.lat = mApplication.mCurPos.lat;
			}
		}

		// Exact comparison of integers. If both points were missing and no location is known, both
		// stay zero and also compare equal; in that case planning waits anyway, and
		// updateMyPositionState repeats its own comparison after filling in the location.
		if (mStartPos.lon == mEndPos.lon && mStartPos.lat == mEndPos.lat) {
			bSamePos = true;
		}
	}

	/**
	 * 设置导航引擎基本信息
	 */
	private void SetNaviBasicSetting(boolean isFirstRequest) {
		// Only for the first request is the plan type overridden with mRequestModeIndex. Later
		// re-plans keep whatever plan type the returned environment carries.
		NaviEnvironment naviEnv = GetNaviEnvironment(mApplication.mLuaState,
				isFirstRequest);

		// 判断是否第一次请求路线
		if (isFirstRequest == true) {
			naviEnv.iPlanType = mRequestModeIndex;
		}

		// While the locating dialog still exists, no loading dialog is added on top of it.
		// updateMyPositionState hides the locating dialog and shows the loading one itself before
		// re-planning.
		if (mGPSDialog == null) {
			showLoadingDialog();
		}

		// The engine replies through NaviEventNotifyCallBack, which hides the loading dialog in
		// both the success and the failure case.
		SetNaviBasicSetting(mApplication.mMapNaviCtrl, mStartPos, mEndPos,
				mStarttGid, mEndGid, naviEnv);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When bNormalExit is false the activity finishes before inflating its layout or touching
		// the engine.
		if (!mApplication.bNormalExit) {
			finish();
			return;
		}
		setContentView(R.layout.routesummarylayout);
		Intent intent = getIntent();

		// The positions arrive as int extras that default to 0. initRouteSummaryLibrary then
		// treats a 0 as "use the current location".
		mStartPos.lon = intent.getIntExtra("poi_lon0", 0);
		mStartPos.lat = intent.getIntExtra("poi_lat0", 0);
		mEndPos.lon = intent.getIntExtra("poi_lon1", 0);
		mEndPos.lat = intent.getIntExtra("poi_lat1", 0);
		mStarttGid = intent.getStringExtra("poi_gid0");
		mEndGid = intent.getStringExtra("poi_gid1");
		mEndPoiName = intent.getStringExtra("poi_name1");
		mIsThirdCall = intent.getBooleanExtra("channel", false);
		bIsMeetNavi = intent.getBooleanExtra("ismeetnavi", false);
		// A blank end id is turned into null before it reaches SetNaviBasicSetting.
		if (mEndGid != null && mEndGid.trim().length() == 0) {
			mEndGid = null;
		}
		mIsFirstLoading = true;
		// The engine and positions are set up before the views. setDisplayRect has to follow
		// initRouteSummaryView because it measures mHeadLayout.
		initRouteSummaryLibrary();

		initRouteSummaryView();
		setDisplayRect();

		// 读取导航的配置
		LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);

		// 快捷导航的优先策略
		if (getIntent().getBooleanExtra("quicknavi", false)) {
			// Quick navigation replaces the saved priority with the caller's navipriority extra,
			// which defaults to 0.
			mRequestModeIndex = getIntent().getIntExtra("navipriority", 0);
		} else {
			mRequestModeIndex = LuaUtil
					.Setting_GetNaviPriority(mApplication.mLuaState);
		}
		// Both branches reach this line, so the Lua config file opened above is closed whichever
		// source supplied the priority.
		LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
		// Without a cached location, the locating dialog stays up until updateMyPositionState gets
		// a fix. Cancelling it leaves the screen with the engine destroyed.
		if (bCurrentPosIsStart || bCurrentPosIsEnd) {
			if (!mApplication.bGetLocation) {
				showGPSDialog();
			}
		}

		// 不绘制气泡
		mApplication.isClearMapBubble = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the map view is attached after 30 ms unless the surface already
		// exists. On later resumes the paused map view is resumed first and the delay is
		// ADDMAP_DELAY_TIME_1.
		if (bRouteSummaryCreate) {
			bRouteSummaryCreate = false;
			if (!bSurfaceCreate) {
				mHandler.sendEmptyMessageDelayed(MSG_ADDMAPVIEW, 30);
			}
		} else {
			if (bNeedResumeEnable) {
				mApplication.mMapNaviView.onResume();
				bNeedResumeEnable = false;
			}
			if (!bSurfaceCreate) {
				mHandler.sendEmptyMessageDelayed(MSG_ADDMAPVIEW, ADDMAP_DELAY_TIME_1);
			}
		}
		// A location failure that happened while another activity was on top is reported now; see
		// the event 5 branch of updateMyPositionState.
		if (bGPSCallBackError) {
			bGPSCallBackError = false;
			ToastUtil.showToast(this, "定位失败，请重试");
		}
		// bStopEnable lets onPause stop map drawing once per resume.
		bStopEnable = true;
		// When the surface already exists no surface callback follows, so sizing, rendering and
		// map start are repeated here.
		if (bSurfaceCreate == true) {
			mApplication.mMapNaviView.mRequestRenderInitMapSize();
			mApplication.mMapNaviView.mRequestRender(1);
			mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();
		}
		// Listeners are registered again on every resume, because LeaveRouteNavi clears the
		// navigation listener before another screen is started.
		setListener();

		// 导航路线预览
		LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 6);

		LuaUtil.setScreenWidth(mApplication.mLuaState, DeviceInfo.mWidthPixels);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Map drawing is stopped only if a resume or the surface callback enabled it.
		// LeaveRouteNavi clears this flag after stopping, so drawing is not stopped twice.
		if (bStopEnable) {
			bStopEnable = false;
			StopDrawNaviMap();
		}
		// Tells the next onResume or surface callback to resume the paused map view.
		bNeedResumeEnable = true;
		mApplication.mMapNaviView.onPause();
	}

	/**
	 * 停止绘制导航图
	 */
	public void StopDrawNaviMap() {
		mApplication.mMapNaviCtrl.MapNaviCtrl_MapStop();
	}

	/**
	 * 离开路线规划界面
	 * 
	 * @param bdestory
	 */
	private void LeaveRouteNavi(boolean bdestory) {
		// There is nothing to tear down before the surface exists. isRunningBack turns repeated
		// calls, such as a dialog cancel followed by the back key, into no-ops.
		if (!bSurfaceCreate || isRunningBack) {
			return;
		}

		isRunningBack = true;
		mHandler.removeMessages(MSG_HIDE_ZOOM);
		// Navigation is stopped and this activity is removed as the navigation listener before
		// drawing stops, so no further route events reach this screen.
		mApplication.mMapNaviCtrl.MapNaviCtrl_StopNavi();
		bStopEnable = false;
		mApplication.setNaviNotifyEventInterface(null);
		StopDrawNaviMap();
		// true is passed when the screen is left for good (back key, error and same-point dialogs,
		// cancelled loading). false is passed when another screen is opened from here.
		if (bdestory) {
			mApplication.mMapNaviCtrl.MapNaviCtrl_NaviDestroy(); // 销毁导航引擎(包括导航,地图和定位模块)
			mApplication.bNaviEngineInit = false; // 导航停止标志
		}
	}

	private void initRouteSummaryView() {
		// Looks up the views, starts the first auto-hide timer for the zoom controls, and loads
		// the rotation animation used while locating.
		mRouteSummaryLayout = (RelativeLayout) findViewById(R.id.routesummarylayout);

		mBack = (Button) findViewById(R.id.routesummary_back);
		mPlanMode = (Button) findViewById(R.id.routesummary_plan_mode);
		mWebView = (WebView) findViewById(R.id.routesummary_webview);
		mTailLayout = (LinearLayout) findViewById(R.id.routesummary_tail);

		mHeadLayout = (RelativeLayout) findViewById(R.id.routesummary_head);
		mMyPosFraLayout = (FrameLayout) findViewById(R.id.routesummary_mypos_layout);
		mMyPos = (ImageButton) findViewById(R.id.routesummary_mypos);
		mZoomIn = (ImageButton) findViewById(R.id.routesummary_zoomin);
		mZoomOut = (ImageButton) findViewById(R.id.routesummary_zoomout);

		mHandler.sendEmptyMessageDelayed(MSG_HIDE_ZOOM, HIDE_ZOOM_TIMEOUT);

		mRoutesummaryZoomLayout = (RelativeLayout) findViewById(R.id.routesummary_zoom);
		mRoutesummaryTraffic = (ImageButton) findViewById(R.id.routesummary_traffic);

		mRoutesummaryScaleView = (MapScaleView) findViewById(R.id.routesummary_scale_view);
		// The scale bar is placed 5 dp plus half its own width from the left; see getScaleX.
		mRoutesummaryScaleView.setScaleX(getScaleX());

		// Only style 1 shows the scale bar. showZoomBtn follows the same rule when it reveals the
		// bar again.
		if (mApplication.mStyleType == 1) {
			mRoutesummaryScaleView.setVisibility(View.VISIBLE);
		} else {
			mRoutesummaryScaleView.setVisibility(View.GONE);
		}

		mLocateAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_loading);
	}

	/**
	 * 获取比例尺的X方向上的距离
	 */
	private int getScaleX() {
		// Converts 5 dp to pixels with the device density and adds half of the scale view's
		// current width.
		int dipValue = 5;
		return DeviceInfo.dip2px(dipValue, DeviceInfo.mRealDensity)
				+ mRoutesummaryScaleView.getScaleWidth() / 2;
	}

	/**
	 * The first calls load the routeview page through the application and show it once loading has
	 * finished. After that, calls only send message 506 with {keyback:0} to the page that is
	 * already loaded.
	 */
	public void showWebView() {
		if (isShowWebViewAmni) {
			path = LuaUtil.getWebViewUrl(mApplication.mLuaState, "routeview");
			mApplication.loadUrl(this, new WebViewLoadFinishedListener() {

				@Override
				public void onWebViewLoadFinished(String path, boolean isBack) {
					// 告诉Js,此时不处理后退按键的操作
					mApplication.getScheduler().SchedulerNative2WebMessage(
							506, "{keyback:0}");

					// The flag is cleared here, after loading finishes, so a route result that
					// arrives earlier still takes the loading branch. slideview then moves the
					// page up from 100 px below its place.
					if (isShowWebViewAmni) {
						isShowWebViewAmni = false;
						slideview(100, 0, true);
					}
					mWebView.setVisibility(View.VISIBLE);
				}
			}, path, mWebView, mTailLayout);

		} else {
			mApplication.getScheduler().SchedulerNative2WebMessage(
					506, "{keyback:0}");
		}
	}

	/**
	 * Measures the header with UNSPECIFIED specs, since it is not laid out yet during onCreate.
	 * Routes are then fitted into the area between header and tail. Example: drawable height 1280,
	 * header height 96 and tail height 200 give y=96 and h=1280-96-200=984, with width equal to
	 * the drawable width.
	 */
	private void setDisplayRect() {
		/**
		 * 获取路径规划视图头部的高度; 以及通过屏幕的高度，获取路径规划视图的中间显示区域高度; 之后路径视图就可以绘制。
		 */
		mHeadLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		int mTailHeigth = getResources().getDimensionPixelSize(
				R.dimen.routesummery_tail_height);

		mRect_x = 0;
		mRect_y = mHeadLayout.getMeasuredHeight();
		mRect_w = DeviceInfo.mDrawableWidth;
		mRect_h = DeviceInfo.mDrawableHeight - mRect_y - mTailHeigth;

		// 限制绘制路线的区域
		if (mApplication.mMapNaviCtrl != null)
			mApplication.mMapNaviCtrl.MapNaviCtrl_RouteViewRect(mRect_x,
					mRect_y, mRect_w, mRect_h);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The superclass overload that takes the shared controller runs first, then the
		// one-argument version.
		super.onConfigurationChanged(newConfig, mApplication.mMapNaviCtrl);
		super.onConfigurationChanged(newConfig);
	}

	private void setListener() {
		mBack.setOnClickListener(mBackClickListener);
		mPlanMode.setOnClickListener(mPlanModeClickListener);
		mApplication.setMapNotifyEventInterface(this);
		mApplication.setNaviNotifyEventInterface(this);
		mApplication.setNaviShowNotifyListener(this);
		mApplication.mMapNaviView.setMapEventListener(this);
		mMyPos.setOnClickListener(mOnClickListener);
		mZoomIn.setOnClickListener(mOnClickListener);
		mZoomOut.setOnClickListener(mOnClickListener);
		mRoutesummaryTraffic.setOnClickListener(mOnClickListener);
		// The header and tail bars consume every touch, so touches on them do not reach the map
		// underneath.
		mHeadLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mTailLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private View.OnClickListener mBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This only works after the surface callback has set the flag. Clearing both flags
			// stops a second tap, or the more button, from starting another exit.
			if (isBackButtonClick) {
				isBackButtonClick = false;
				isMoreButtonClick = false;
				LeaveRouteNavi(true);
				detoryRouteAct();
			}
		}
	};

	private View.OnClickListener mPlanModeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isMoreButtonClick) {
				isMoreButtonClick = false;
				isBackButtonClick = false;
				// Opens the routeviewmore page. LeaveRouteNavi(false) stops navigation and drawing
				// but keeps the engine alive for the screen being opened.
				String path = LuaUtil.getWebViewUrl(mApplication.mLuaState,
						"routeviewmore");

				LeaveRouteNavi(false);
				startWebViewActivity(new Intent(RouteSummaryActivity.this,
						WebViewActivity.class), path);

				statistical("route", 2);
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.routesummary_mypos:
				mApplication.mMapNaviCtrl.MapNaviCtrl_FixLocation();
				break;
			case R.id.routesummary_zoomin:
				// Zoom in and zoom out send engine key events with the centre of the drawable area
				// as the touch point.
				if (mApplication.mMapNaviCtrl != null)
					mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(9,
							DeviceInfo.mDrawableWidth / 2,
							DeviceInfo.mDrawableHeight / 2, 0);
				break;
			case R.id.routesummary_zoomout:
				if (mApplication.mMapNaviCtrl != null)
					mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(10,
							DeviceInfo.mDrawableWidth / 2,
							DeviceInfo.mDrawableHeight / 2, 0);
				break;
			// Flips the stored road-condition type between 0 and 2 in DeviceInfo and in the Lua
			// config, refreshes the traffic button, and restarts map drawing. Both branches flip
			// it the same way. When the region has no traffic data, the only difference is a toast
			// shown on the change from 0 to 2.
			case R.id.routesummary_traffic: { // 路况信息
				if (mApplication.mMapNaviCtrl
						.MapNaviCtrl_RoadConditionPro() == true) { // 判断地区是否有路况信息
					if (DeviceInfo.mMapRoadConditionType == 0) {
						DeviceInfo.SetMapRoadConditionType(2);
						LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
						LuaUtil.Setting_SetMapRoadConditionType(
								mApplication.mLuaState, 2);
						LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
					} else {
						DeviceInfo.SetMapRoadConditionType(0);
						LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
						LuaUtil.Setting_SetMapRoadConditionType(
								mApplication.mLuaState, 0);
						LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
					}
					updateMapComponents(mRoutesummaryTraffic);
				} else { // 此地区无交通路况
					if (DeviceInfo.mMapRoadConditionType == 0) {
						DeviceInfo.SetMapRoadConditionType(2);
						LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
						LuaUtil.Setting_SetMapRoadConditionType(
								mApplication.mLuaState, 2);
						LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);

						ToastUtil.showToast(RouteSummaryActivity.this,
								R.drawable.thenew_icon, "此区域无实时路况");
					} else {
						DeviceInfo.SetMapRoadConditionType(0);
						LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
						LuaUtil.Setting_SetMapRoadConditionType(
								mApplication.mLuaState, 0);
						LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
					}
					updateMapComponents(mRoutesummaryTraffic);
				}
				mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();
			}
				break;

			default:
				break;
			}
		}// onClick end
	};

	/**
	 * 开始导航
	 * 
	 * @param isReal
	 *            true 真实导航 false 模拟导航
	 */
	public void startNavi(boolean isReal) {
		LeaveRouteNavi(false);
		// The engine is kept (false) while navigation type, caller channel, the ismeetnavi flag
		// and the end name are passed to NavigationActivity.
		Intent intent = new Intent(this, NavigationActivity.class); // 创建导航界面意图
		intent.putExtra("_navitype", isReal);
		intent.putExtra("channel", mIsThirdCall);
		intent.putExtra("ismeetnavi", bIsMeetNavi);
		intent.putExtra("_endpos_name", mEndPoiName);

		int routetype = LuaUtil.getNaviCurrentRouteType(mApplication.mLuaState); // 获取选择路线类型
		// Route types 0 and 1 give false for the real-time road-condition extra, and types 2 and 3
		// give true. Any other value leaves the extra unset.
		if (routetype == 0 || routetype == 1) {
			intent.putExtra("_roadconditionsrealtime", false);
		} else if (routetype == 2 || routetype == 3) {
			intent.putExtra("_roadconditionsrealtime", true);
		}
		startActivity(intent); // 启动意图
	}

	/**
	 * 模拟导航
	 */
	public void simulateNavi() {
		startNavi(false);
	}

	/**
	 * 真实导航
	 */
	public void realNavi() {
		startNavi(true);
	}

	/**
	 * 显示缩放按钮
	 */
	private void showZoomBtn() {
		// Restarts the auto-hide timer: the pending hide is removed and a new one is posted, so
		// the controls stay visible for HIDE_ZOOM_TIMEOUT after the last touch.
		mHandler.removeMessages(MSG_HIDE_ZOOM);
		if (mRoutesummaryZoomLayout.getVisibility() == View.GONE) {
			mRoutesummaryZoomLayout.startAnimation(AnimUtil.alphaAnim(true));
			mRoutesummaryZoomLayout.setVisibility(View.VISIBLE);
		}
		// The scale bar reappears only in style 1, matching initRouteSummaryView.
		boolean flag = mApplication.mStyleType == 1
				& mRoutesummaryScaleView
						.getVisibility() == View.GONE ? true : false;
		if (flag) {
			mRoutesummaryScaleView.setVisibility(View.VISIBLE);
		}
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_ZOOM, HIDE_ZOOM_TIMEOUT);
	}

	/**
	 * 更新缩放按钮状态与比例尺
	 */
	private void updateMapScale() {
		// Zoom out is disabled at scale id 0 and zoom in when the id equals scalecount. Example:
		// scalecount 15 and scaleid 15 leave only zoom out enabled. The scale bar then gets its
		// pixel width and label, and is redrawn with postInvalidate, which may be called from any
		// thread.
		if (mApplication.mMapNaviCtrl != null) {
			MapScaleInfo mapscaleinfo = mApplication.mMapNaviCtrl
					.MapNaviCtrl_GetMapScale();
			if (mapscaleinfo.scaleid == 0) {
				mZoomOut.setEnabled(false);
			} else {
				mZoomOut.setEnabled(true);
			}
			if (mapscaleinfo.scaleid == mapscaleinfo.scalecount) {
				mZoomIn.setEnabled(false);
			} else {
				mZoomIn.setEnabled(true);
			}
			mRoutesummaryScaleView.setScaleWidthAndMeters(
					mapscaleinfo.scalePixels, GetMapScaleMeters(mapscaleinfo));
			mRoutesummaryScaleView.postInvalidate();
		}
	}

	/*****************************************************
	 * ***************地图回调函数start ********************
	 *****************************************************/
	/**
	 * 地图回调函数 刷新地图
	 */
	@Override
	public void MapNotifyCallBack(int event, String path) {
		// The map is rendered only while the surface exists and drawing is enabled. The scale is
		// refreshed on every notification either way.
		if (bSurfaceCreate && bStopEnable) {
			mApplication.mMapNaviView.mRequestRender(event);
		}
		updateMapScale();
	}
	/*****************************************************
	 * ***************地图回调函数end ********************
	 *****************************************************/

	/*****************************************************
	 * ***************导航回调函数 start ********************
	 *****************************************************/
	/**
	 * 导航回调函数
	 */
	@Override
	public void NaviEventNotifyCallBack(int notify,
			NaviMatchInfo navimatchinfo, int dwError) {
		switch (notify) {
		case 3: { // 设置路线成功
			hideLoadingDialog();
			// Any route with zero distance marks the result as having the same start and end. The
			// route is still selected, and the same-point dialog follows. The loop reads
			// pInfoArray up to uRouteCount entries.
			if (navimatchinfo != null && navimatchinfo.pRouteData != null) {
				mRouteCount = navimatchinfo.pRouteData.uRouteCount;
				boolean isSamePos = false;
				for (int i = 0; i < mRouteCount; i++) {
					NaviRouteInfo naviRouteInfo = navimatchinfo.pRouteData.pInfoArray[i];
					if (naviRouteInfo.dwDistance == 0) {
						isSamePos = true;
					}
				}

				mApplication.mMapNaviCtrl
						.MapNaviCtrl_SetObviousGeneralRoute(-1,
								mIsPlayXiaobaiVoice);

				// 必须设置回false
				mIsPlayXiaobaiVoice = false;
				if (isSamePos) {
					showSamePosDialog();
				}
			}
			// 加载webview界面
			isWebUrlLoad = true;

			// The page loads even when the same-point dialog is up. From now on, exits go through
			// the page; see detoryRouteAct.
			showWebView();

			// Later re-plans, for example from a recreated surface, keep the plan type from the
			// environment instead of mRequestModeIndex.
			isFirstRequest = false;
		}
			break;
		case 2: { // 设置路线失败
			mNaviErrorCode = dwError;
			hideLoadingDialog();
			// Codes map to dialog texts as follows: 400–499, 600, 601 and 700–702 give the network
			// dialog; the listed 11xx–17xx codes give the server dialog; 1202 says start and end
			// are too close; 1101 shows the same-point dialog; anything else gives a generic
			// message. Each dialog shows the code in brackets.
			if ((dwError >= 400 && dwError < 500)
					|| dwError == 600
					|| dwError == 601
					|| dwError == 702
					|| dwError == 700
					|| dwError == 701) {
				showErrorDialog(
						"网路错误",
						new String[] { "网络出错了，稍后再试试吧！",
								"(" + dwError + ")" });// 网络错误

			} else if (dwError == 1100
					|| dwError == 1102
					|| dwError == 1200
					|| dwError == 1201
					|| dwError == 1203
					|| dwError == 1204
					|| dwError == 1300
					|| dwError == 1400
					|| dwError == 1500
					|| dwError == 1501
					|| dwError == 1502
					|| dwError == 1600
					|| dwError == 1700) {
				showErrorDialog(
						"服务器错误",
						new String[] { "服务器出错了，稍后再试试吧！",
								"(" + dwError + ")" });// 服务器错误
			} else if (dwError == 1202) {
				showErrorDialog("服务器错误", new String[] { "起点与终点过近,请重试",
						"(" + dwError + ")" });
			} else if (dwError == 1101) {
				showSamePosDialog();
			} else {
				showErrorDialog("出错了", new String[] { "出错了，稍后再试试吧！",
						"(" + dwError + ")" });// 出错了
			}
			// Updated only after the dialog decision, so showErrorDialog compared the new code
			// with the previous one. Example: 404 twice in a row keeps the first dialog; 404 then
			// 1200 replaces it.
			mPrevNaviErrorCode = mNaviErrorCode;
		}
			break;
		default:
			break;
		}
	}

	/*****************************************************
	 * ***************导航回调函数 end ********************
	 *****************************************************/

	/**
	 * 捕捉Keycode事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean is_sucess = true;
		// Back is always reported as handled. It leaves the screen with the engine destroyed, and
		// detoryRouteAct either finishes or hands the exit to the loaded page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LeaveRouteNavi(true);
			detoryRouteAct();
		} else {
			is_sucess = super.onKeyDown(keyCode, event);
		}
		return is_sucess;
	}

	/*****************************************************************
	 * ********************地图手势操作函数*****************************
	 *****************************************************************/
	/**
	 * 单击手势
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 地图被点击前的预处理
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		// Every press on the map shows the zoom controls and restarts their hide timer.
		showZoomBtn();
		return true;
	}

	/**
	 * 双击手势
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	/**
	 * 双击手势出发的动作
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * 单击确认手势
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	/**
	 * 猛按手势
	 */
	@Override
	public void onShowPress(MotionEvent e) {

	}
	
	/**
	 * 快速滑动手势
	 * 向左:e1.getX() > e2.getX()
	 * 向右:e1.getX() < e2.getX()
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * 长按手势
	 */
	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * 滑动手势
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	/**
	 * 多个点同时点击
	 */
	@Override
	public boolean onMultiTapUp(MyGestureDetector detector) {
		return true;
	}

	/**
	 * 放大地图手势
	 */
	@Override
	public boolean onScaleBegin(MyGestureDetector detector) {
		return false;
	}

	/**
	 * 放大地图手势操作中
	 */
	@Override
	public boolean onScale(MyGestureDetector detector) {
		return false;
	}

	/**
	 * 放大地图手势操作结束
	 */
	@Override
	public void onScaleEnd(MyGestureDetector detector, boolean cancel) {

	}

	/**
	 * 旋转地图手势
	 */
	@Override
	public boolean onRotateBegin(MyGestureDetector detector) {
		return false;
	}

	/**
	 * 旋转地图手势操作中
	 */
	@Override
	public boolean onRotate(MyGestureDetector detector) {
		return false;
	}

	/**
	 * 旋转地图手势操作结束
	 */
	@Override
	public void onRotateEnd(MyGestureDetector detector, boolean cancel) {

	}

	/**
	 * 多个点同时按下
	 */
	@Override
	public boolean onMultiPress(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScrollEnd(MotionEvent e1, MotionEvent e2) {
		return false;
	}

	/*****************************************************************
	 * ********************地图手势操作函数结束*****************************
	 *****************************************************************/

	/**
	 * MapView绘制成功后的回调
	 */
	@Override
	public void SurfaceCreateFinishNotifyCallBack() {
		// Runs each time the map surface is created. It resumes the view if it was paused, sends
		// the drawing rectangle again, refreshes the traffic button and starts drawing. It then
		// plans the route, unless a point that needs the current location is still waiting for a
		// fix.
		bSurfaceCreate = true;
		if (bNeedResumeEnable) {
			mApplication.mMapNaviView.onResume();
			bNeedResumeEnable = false;
			bStopEnable = true;
		}
		if (mApplication.mMapNaviCtrl != null)
			mApplication.mMapNaviCtrl.MapNaviCtrl_RouteViewRect(mRect_x,
					mRect_y, mRect_w, mRect_h);
		updateMapComponents(mRoutesummaryTraffic);
		if (bStopEnable == true) {
			mApplication.mMapNaviView.mRequestRenderInitMapSize();
			mApplication.mMapNaviView.mRequestRender(1); // 绘制地图
			mApplication.mMapNaviCtrl.MapNaviCtrl_MapBubbleClear();
			mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();
		}
		// 需要当前位置但还未定位成功时，等定位回调再规划路线
		if ((!bCurrentPosIsStart && !bCurrentPosIsEnd)
				|| mApplication.bGetLocation) {
			// When start and end are the same, planning is skipped and the dialog that leads out
			// of the screen is shown.
			if (bSamePos) {
				hideLoadingDialog();
				showSamePosDialog();
			} else {
				// Reached on every surface creation that passes the check above, so a recreated
				// surface plans the route again; after the first success isFirstRequest is false.
				SetNaviBasicSetting(isFirstRequest);
				switchShowNaviDownLoadNBRealMapDialog();
			}
		}
		// Location events are registered only once the surface exists, so location-driven planning
		// in updateMyPositionState starts only after the map is ready.
		mApplication.setLocateNotifyEventInterface(this);
		// Enables the back and more buttons and re-arms LeaveRouteNavi for this surface.
		isMoreButtonClick = true;
		isBackButtonClick = true;
		isRunningBack = false;
	}

	@Override
	public void SurfaceDestroyFinishNotifyCallBack() {
		// While this is false, LeaveRouteNavi and detoryRouteAct do nothing and onResume schedules
		// the map view to be added again.
		bSurfaceCreate = false;
	}

	@Override
	public void LocateNotifyEventCallBack(int event) {
		updateMyPositionState(event);
	}

	/**
	 * 更新定位状态
	 * 
	 * @param event
	 */
	private void updateMyPositionState(int event) {
		// Event 1 starts the spinner. Events 0 and 3 try to read a location, and on the first
		// success fill in missing points and plan. Event 5 reports a failure. Other events are
		// ignored.
		switch (event) {
		case 1:
			startLocationAnim();
			break;
		case 0:
		case 3:
			// Only the first successful fix leads to planning. Once bGetLocation is true, later
			// events just stop the spinner.
			if (!mApplication.bGetLocation) {
				mApplication.bGetLocation = GetLocationPosFromMem(mApplication.mMapNaviCtrl);
				if (mApplication.bGetLocation) {
					hideGPSDialog();
					clearLoactionAnim();
					if (bCurrentPosIsStart) {
						mStartPos.lon = mApplication.mCurPos.lon;
						mStartPos.lat = mApplication.mCurPos.lat;
					}
					if (bCurrentPosIsEnd) {
						mEndPos.lon = mApplication.mCurPos.lon;
						mEndPos.lat = mApplication.mCurPos.lat;
					}
					// Same exact-match rule as in initRouteSummaryLibrary. On a match, planning is
					// skipped and the dialog leads out of the screen.
					if (mStartPos.lon == mEndPos.lon
							&& mStartPos.lat == mEndPos.lat) {
						bSamePos = true;
						showSamePosDialog();
					} else {
						// Planning starts here only when a point depended on the location. With
						// two given points, the surface callback has already planned.
						if (bCurrentPosIsStart || bCurrentPosIsEnd) {
							showLoadingDialog();
							SetNaviBasicSetting(isFirstRequest);
							switchShowNaviDownLoadNBRealMapDialog();
						}
					}
				}
			} else {
				clearLoactionAnim();
			}
			// Event 0 fades the my-position button in; event 3 fades it out.
			if (event == 0) {
				if (mMyPosFraLayout.getVisibility() == View.GONE) {
					mMyPosFraLayout.startAnimation(AnimUtil.alphaAnim(true));
					mMyPosFraLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (mMyPosFraLayout.getVisibility() == View.VISIBLE) {
					mMyPosFraLayout.startAnimation(AnimUtil.alphaAnim(false));
					mMyPosFraLayout.setVisibility(View.GONE);
				}
			}
			break;
		case 5:
			clearLoactionAnim();
			// If another activity is on top the flag stays set, so onResume shows the toast on
			// return. Otherwise the toast is shown now and the flag cleared.
			bGPSCallBackError = true;
			boolean isTopAct = getTopActivityName(RouteSummaryActivity.class);
			if (isTopAct) {
				bGPSCallBackError = false;
				ToastUtil.showToast(this, "定位失败，请重试");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void RenderSurfaceCreateFinishNotifyCallBack(
			String glRenderer, String glVendor,
			String glVersion) {

	}

	@Override
	public void NaviShowNotifyCallBack(int notify,
			NaviShowInfo pNaviShowInfo) {

	}

	public void slideview(float fromy, float toy, final boolean isIn) {

		// Slides the web view vertically over 400 ms with deceleration; fromy and toy are pixel
		// offsets from its laid-out position.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
				fromy, toy);
		translateAnimation.setInterpolator(new DecelerateInterpolator());
		translateAnimation.setDuration(400);
		// 监听动画
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// At the end, visibility is set to match isIn and the animation is cleared, so the
				// view settles at its real position.
				if (isIn) {
					mWebView.setVisibility(View.VISIBLE);
				} else {
					mWebView.setVisibility(View.GONE);
				}
				mWebView.clearAnimation();
			}
		});
		mWebView.startAnimation(translateAnimation);
	}

	public void detoryRouteAct() {
		// With no surface nothing happens, matching LeaveRouteNavi's guard. Once the page is
		// loaded the exit is handed to it with message 504; before that the activity finishes
		// directly.
		if (bSurfaceCreate) {
			if (isWebUrlLoad) {
				mApplication.getScheduler().SchedulerNative2WebMessage(
						504, "{keyback:0}");
			} else {
				finish();
			}
		}
	}

	private void showGPSDialog() {
		// The dialog is built once and reused until hideGPSDialog releases its gif and sets it to
		// null. While it is non-null, SetNaviBasicSetting does not show the loading dialog.
		if (mGPSDialog == null) {
			mGPSDialog = new GifLoadingDialog.Builder(this).setMessage("正在定位...")
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							LeaveRouteNavi(true);
							detoryRouteAct();
						}
					}).create();
		}
		mGPSDialog.show();
	}

	private void hideGPSDialog() {
		if (mGPSDialog != null) {
			mGPSDialog.dismiss();
			mGPSDialog.stopGifView();
			mGPSDialog.releaseGifView();
			mGPSDialog = null;
		}
	}

	private void showLoadingDialog() {
		// Any earlier loading dialog is dismissed and dropped first, so the null check below
		// always builds a new dialog.
		hideLoadingDialog();
		if (mLoadingDialog == null) {
			mLoadingDialog = new GifLoadingDialog.Builder(this)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							if (mIsFirstLoading) {
								LeaveRouteNavi(true);
								detoryRouteAct();
							}
						}
					}).create();
		}
		mLoadingDialog.show();
	}

	private void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
				mLoadingDialog.stopGifView();
				mLoadingDialog.releaseGifView();
			}
		}
		// Set to null even when the dialog was not showing, so showLoadingDialog never reuses an
		// old instance.
		mLoadingDialog = null;
	}

	private void showErrorDialog(String title, String[] msg) {
		// 检测当前是否在顶端
		boolean isTopAct = getTopActivityName(RouteSummaryActivity.class);
		// The dialog is shown only when this activity is on top; otherwise the error shows
		// nothing.
		if (isTopAct) {
			// 判断对话框是否被创建，只需要弹出一个
			if (mErrorDialog != null) {
				// 对话框是显示的情况下
				if (mErrorDialog.isShowing()) {
					// 相同的对话框不需要重复显示
					if (mPrevNaviErrorCode == mNaviErrorCode) {
						return;
					} else {
						mErrorDialog.dismiss();
					}
				}
				mErrorDialog = null;
			}

			// The confirm button and cancelling both leave the screen with the engine destroyed.
			mErrorDialog = new CustomDialog.Builder(this, mApplication,
					msg.length).setTitle(title).setMessage(msg)
					.setRightButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mErrorDialog.dismiss();
							LeaveRouteNavi(true);
							detoryRouteAct();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							LeaveRouteNavi(true);
							detoryRouteAct();
						}
					}).create();
			mErrorDialog.show();
		}
	}

	/**
	 * 弹出路线规划起点与末尾一样的dialog
	 */
	private void showSamePosDialog() {
		// A new dialog is built on each call. Confirm and cancel both leave the screen with the
		// engine destroyed.
		mRoutePlanProblemDialog = new CustomDialog.Builder(this, mApplication)
				.setTitle("提示").setMessage("起点与终点不能为同一个点")
				.setRightButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mRoutePlanProblemDialog.dismiss();
						LeaveRouteNavi(true);
						detoryRouteAct();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						LeaveRouteNavi(true);
						detoryRouteAct();
					}
				}).create();
		mRoutePlanProblemDialog.show();
	}

	private void showOpenNaviDownLoadNBRealMapDialog() {
		if (mOpenNaviDownLoadNBRealMapDialog != null) {
			mOpenNaviDownLoadNBRealMapDialog.dismiss();
			mOpenNaviDownLoadNBRealMapDialog = null;
		}

		// Skipped when the online setting already equals 1, the stored show flag is off, or
		// isDownloadMypositionRealsencese reports true. The show flag is cleared right after
		// showing, so the dialog appears at most once.
		int mapState = LuaUtil.getOnlineRealSenseMapConfig(mApplication.mLuaState);
		boolean isShowDialog = mApplication.mSharedPreUtil
				.getIsShowDownloadNaviRealSenseMapDialog();
		boolean isMap = LuaUtil.isDownloadMypositionRealsencese(mApplication.mLuaState);
		if (mapState == 1 || isShowDialog == false || isMap == true) {
			return;
		}

		String[] content_msg = CustomDialog.splitMessage(mApplication,
				"超NB路口实景图在导航时也可以下载了！是否现在开启？（注意：开启后会产生少量流量费用）");
		mOpenNaviDownLoadNBRealMapDialog = new CustomDialog.Builder(this,
				mApplication, content_msg.length)
				.setTitle("提示")
				.setMessage(content_msg)
				.setRightButton("开启", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mOpenNaviDownLoadNBRealMapDialog != null) {
							mOpenNaviDownLoadNBRealMapDialog.dismiss();
							mOpenNaviDownLoadNBRealMapDialog = null;
						}
						// Open stores 1; the cancel button and dismissing the dialog store 0. Each
						// choice is recorded together with the current position.
						LuaUtil.setOnlineRealSenseMapConfig(
								mApplication.mLuaState, 1);
						LuaUtil.statisNaviRealMapDownLoadDialogItemState(
								mApplication.mLuaState,
								mApplication.mCurPos.lon,
								mApplication.mCurPos.lat, 1);
					}
				})
				.setLeftButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mOpenNaviDownLoadNBRealMapDialog != null) {
							mOpenNaviDownLoadNBRealMapDialog.dismiss();
							mOpenNaviDownLoadNBRealMapDialog = null;
						}
						LuaUtil.setOnlineRealSenseMapConfig(
								mApplication.mLuaState, 0);
						LuaUtil.statisNaviRealMapDownLoadDialogItemState(
								mApplication.mLuaState,
								mApplication.mCurPos.lon,
								mApplication.mCurPos.lat, 0);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (mOpenNaviDownLoadNBRealMapDialog != null) {
							mOpenNaviDownLoadNBRealMapDialog.dismiss();
							mOpenNaviDownLoadNBRealMapDialog = null;
						}
						LuaUtil.setOnlineRealSenseMapConfig(
								mApplication.mLuaState, 0);
						LuaUtil.statisNaviRealMapDownLoadDialogItemState(
								mApplication.mLuaState,
								mApplication.mCurPos.lon,
								mApplication.mCurPos.lat, 0);
					}
				}).create();
		mOpenNaviDownLoadNBRealMapDialog.show();
		mApplication.mSharedPreUtil.setIsShowDownloadNaviRealSenseMapDialog(false);
	}

	/**
	 * 显示下载超NB路口实景图
	 */
	private void showNaviDownLoadNBRealMapDialog() {
		// Replaces any earlier instance. Only the download button leaves this screen, keeping the
		// engine, and opens the realmap page.
		if (mNaviDownLoadNBRealMapDialog != null) {
			mNaviDownLoadNBRealMapDialog.dismiss();
			mNaviDownLoadNBRealMapDialog = null;
		}

		String[] content_msg = CustomDialog
				.splitMessage(mApplication,
						"下载超NB路口实景图,遇到路口不再紧张,超省流量,体验更佳。");
		mNaviDownLoadNBRealMapDialog = new CustomDialog.Builder(this,
				mApplication, content_msg.length)
				.setTitle("提示")
				.setMessage(content_msg)
				.setRightButton("马上下载", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mNaviDownLoadNBRealMapDialog != null) {
							mNaviDownLoadNBRealMapDialog.dismiss();
							mNaviDownLoadNBRealMapDialog = null;
						}
						LeaveRouteNavi(false);
						downLoadNBRealMap();
					}
				})
				.setLeftButton("稍后再说", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mNaviDownLoadNBRealMapDialog != null) {
							mNaviDownLoadNBRealMapDialog.dismiss();
							mNaviDownLoadNBRealMapDialog = null;
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (mNaviDownLoadNBRealMapDialog != null) {
							mNaviDownLoadNBRealMapDialog.dismiss();
							mNaviDownLoadNBRealMapDialog = null;
						}
					}
				}).create();
		mNaviDownLoadNBRealMapDialog.show();
	}

	/**
	 * 下载超NB路口实景图
	 */
	private void downLoadNBRealMap() {
		startWebViewActivity(new Intent(this, WebViewActivity.class), LuaUtil
				.getWebViewUrl(mApplication.mLuaState, "realmap"));
	}

	/**
	 * 获取比例尺显示的距离文字
	 * 
	 * @param scaleinfo
	 * @return
	 */
	public String GetMapScaleMeters(MapScaleInfo scaleinfo) {
		// Below 1000 the meters are shown as an integer followed by 米. From 1000 up they are shown
		// in 公里 with at most one decimal, formatted for the default locale with half-even
		// rounding. Example: 800 gives 800米, 2000 gives 2公里, and 1250 gives 1.2公里.
		int scalemeters = scaleinfo.scaleMeters;
		String scaleMetersDisplayed = String.valueOf(scalemeters);
		String scalemeasure = "米";
		if (scalemeters >= 1000) {
			NumberFormat nFormat = NumberFormat.getInstance();
			nFormat.setMaximumFractionDigits(1);
			scaleMetersDisplayed = nFormat.format(scalemeters / 1000.0);
			scalemeasure = "公里";
		}
		return scaleMetersDisplayed + scalemeasure;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView; any exception from destroy is swallowed so that teardown goes on.
		try {
			if (mWebView != null) {
				mWebView.destroy();
			}
		} catch (Exception e) {
		}
	}
}
