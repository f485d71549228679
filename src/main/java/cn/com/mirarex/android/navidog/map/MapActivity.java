/*
 * Runs the main map screen: a startup sequence, then the map with its overlay buttons, and it
 * routes incoming intents and engine callbacks to pages. The startup sequence covers the logo
 * animation, an optional full-screen ad, the first-run style chooser and help slide, and the
 * web-resource decompression view. Almost every step is a message on mHandler, and several of them
 * re-post themselves every 10 to 100 ms until the application reports that the scheduler has
 * finished initializing and mMapNaviCtrl exists. Launch intents are stored in mTransferIntent,
 * mNotificationIntent and mQuickNaviIntent until the scheduler is ready, and initMapInfo replays
 * them. Before a helper opens another screen it clears bStopEnable and calls StopMapResponse, and
 * onResume sets the flag again. Most shared state is kept in mApplication fields such as
 * curMapState, mStyleType and mLocateBtnState.
 */
package cn.com.mirarex.android.navidog.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;
import cn.com.mirarex.android.navidog.ad.AdActivity;
import cn.com.mirarex.android.navidog.ad.ContextUtil;
import cn.com.mirarex.android.navidog.ad.MapActivityButtonSetter;
import cn.com.mirarex.android.navidog.ad.listener.Listener;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.app.ReceiverConnectionChange;
import cn.com.mirarex.android.navidog.app.ScreenOrientation;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.dialog.GifLoadingDialog;
import cn.com.mirarex.android.navidog.frame.FrameMapActivity;
import cn.com.mirarex.android.navidog.frame.LocateNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.MapNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.SurfaceCreateFinishInterface;
import cn.com.mirarex.android.navidog.map.plug.MapPlugActivity;
import cn.com.mirarex.android.navidog.navi.NavigationActivity;
import cn.com.mirarex.android.navidog.navi.RouteSummaryActivity;
import cn.com.mirarex.android.navidog.utils.AnimUtil;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.SharedPrefUtil;
import cn.com.mirarex.android.navidog.utils.ToastUtil;
import cn.com.mirarex.android.navidog.utils.UMSocialUtil;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.android.navidog.view.MainDogSurfaceView;
import cn.com.mirarex.android.navidog.view.MapEventListener;
import cn.com.mirarex.android.navidog.view.MapScaleView;
import cn.com.mirarex.android.navidog.view.MyGestureDetector;
import cn.com.mirarex.android.navidog.view.WebResUnLzLoadView;
import cn.com.mirarex.android.navidog.view.WindowOverallDialogView;
import cn.com.mirarex.android.navidog.webview.HttpWebViewActivity;
import cn.com.mirarex.android.navidog.webview.WebViewActivity;
import cn.com.mirarex.android.navidog.webview.WebViewLoadFinishedListener;
import cn.com.mirarex.android.navidog.weiqian.NetInfoUtil;
import cn.com.mirarex.android.navidog.weiqian.SdcardUtil;
import cn.com.mirarex.android.navidog.weiqian.WQADTask;
import cn.com.mirarex.android.navidog.weiqian.WQADWebView;
import cn.com.mirarex.api.Const;
import cn.com.mirarex.api.FileClass;
import cn.com.mirarex.mapnavictrl.MultiPoiInfo;
import cn.com.mirarex.scheduler4webnative.TirosWebLib;

import com.igexin.slavesdk.MessageManager;
import com.miaozhen.mzmonitor.MZMonitor;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interfaces for the application, the map view, the GL surface, the
 * locator, the first-use guide, the decompression view and the activity-button setter, so each of
 * them can call back into this one screen.
 */
public class MapActivity extends FrameMapActivity implements MapNotifyEventInterface, MapEventListener,
		WindowOverallDialogView.OverallViewButtonListener, SurfaceCreateFinishInterface, LocateNotifyEventInterface,
		WebViewLoadFinishedListener, MapGuideListener, WebResUnLzLoadView.UnWebResLoadingFinishInterface,
		Listener.GenericListener<MapActivityButtonSetter.MapActivityEventInfo> {
	/**
	 * The `what` values that mHandler dispatches on. The same switch also handles MSG_ADDMAPVIEW,
	 * MSG_START_LOCATION_ANIM and MSG_HIDE_ZOOM, which come from the supertypes, so any new id
	 * must not collide with them.
	 */
	private static final int MSG_COPY_FINISH = 0;
	private static final int MSG_INIT_SCHEDULER = 1;
	private static final int MSG_LOGO_ANIM = 2;
	private static final int MSG_CHOOSE_STATE = 3;
	private static final int MSG_WAITTING_LOGO = 5;
	private static final int MSG_COPYRESOURCE = 6;
	private static final int MSG_SHOW_THIRD_TO_LOGO = 7;
	private static final int MSG_SHOW_LOGO_TO_AD = 8;
	private static final int MSG_DECOMPRESS_LUA_FINISH = 9;
	private static final int MSG_TOMEET2MAP = 10;
	private static final int MSG_QUICK_NAVI = 11;
	private static final int MSG_VOICEPLAY_REQUEST = 12;
	private static final int MSG_START_MAINDOG_ANIM = 13;
	private static final int MSG_SHOW_THEME_WINDOW = 14;
	private static final int MSG_WAITTING_STARTSCREEN = 16;
	private static final int MSG_INIT_MAP = 18;
	private static final int MSG_WAITTING_INIT_MAP = 19;
	private static final int MSG_MAP_UM_SHARE = 20;
	private static final int MSG_CHECKWEBRESUNLZ = 21;
	/**
	 * The logo frames that MSG_LOGO_ANIM reveals one per tick. With six ids, LOGO_ANIM_COUNT is 6:
	 * ticks 1 to 6 show frames 0 to 5, and tick 7 hides all of them and restarts from frame 0.
	 */
	private static final int[] LOGO_ANIM_ID = { R.id.down1, R.id.down2, R.id.down3, R.id.down4, R.id.down5, R.id.down6, };
	private static final int LOGO_ANIM_COUNT = LOGO_ANIM_ID.length;
	public static final boolean IS_FOR_WEB_TEST = false;

	/**
	 * Extra keys read from the intents handled by onNewIntent, dealTransfer and quickNavi. The
	 * values are shared with the screens that send these intents, so renaming one breaks those
	 * senders.
	 */
	public static final String KEY_THIRDCALL_URI = "channel_uri";
	public static final String KEY_SMS_URI = "sms_uri";
	public static final String KEY_LUA_KEY = "luakey";
	public static final String KEY_QUICK_NAVI = "quicknavi";
	public static final String KEY_CHANGE_STYLE = "changestyle";
	public static final String KEY_CHANGE_STYLE_VALUE = "changestylevalue";
	public static final String KEY_CLOSE_APP = "close_app";
	public static final String KEY_FORCE_UPGRADE = "force_upgrade";
	public static final String ACTIVITY_TO_MAP_ACTIVITY = "avtivity_from_intent";
	public static final String NAVIGATION_ACTIVITY_TO_MAP_ACTIVITY = "navigation_activity_to_map_activity";
	
	/**
	 * Minimum time in milliseconds, measured from mStartTime, before MSG_CHOOSE_STATE may leave
	 * the splash. It is static, so a value set by isShowAd (the ad's display seconds times 1000)
	 * carries over to later instances.
	 */
	private static int minAdShowTime = 3000;

	private RelativeLayout mGlobalLayout = null;
	private RelativeLayout mStartRelativeLayout = null;
	/**
	 * When true, showScreen shows the start layout for 2 seconds before MSG_SHOW_THIRD_TO_LOGO
	 * switches to the logo. Otherwise the logo starts immediately.
	 */
	private boolean mSplashScreen = false;
	private ImageView mAdImageView = null;
	private Button mCloseAd = null;
	private FrameLayout mAdFramelayout = null;
	private RelativeLayout mLogoLayout = null;

	private WQADWebView wqADWebView = null;
	private ImageView mLogoAnim[] = null;
	/**
	 * Index of the next logo frame to reveal, kept in the range 0 to LOGO_ANIM_COUNT by the
	 * MSG_LOGO_ANIM case.
	 */
	private int mAnimIndex;
	private RelativeLayout mHelpSlideLayout = null;
	private Button mHelpSlideJumpBtn = null;
	private RelativeLayout mMapLayout = null;
	private FrameLayout mMyPosLayout = null;
	private ImageButton mHomepageBtn = null;
	private ImageButton mMyPosBtn = null;
	private ImageButton mZoomOutBtn = null;
	private ImageButton mZoomInBtn = null;
	private RelativeLayout mZoomLayout = null;
	private ImageView mMeetNewMsg = null;
	private MapScaleView mMapScaleView = null;
	private ImageView mMapLogo = null;// navdog的logo 不是webres里面的logo
	private MainDogSurfaceView mHomepageAnim_SurfaceView = null;
	private ImageButton mRealTimeTrafficBtn = null;
	private ImageButton mActivityButton = null;
	private RelativeLayout mNewFeatureChooseLayout = null;
	private LinearLayout mNewFeatureShareBoxLayout = null;
	private CheckBox mNewFeatureShareBox = null;
	private Button mNewFeatureBoyBtn = null;
	private Button mNewFeatureGirlBtn = null;

	private View mThemeView = null;
	private ImageButton mThemeBtn = null;
	private RelativeLayout mMapThemeMengBan = null;
	private PopupWindow mThemePopupWindow = null;
	private GridView mThemeGridView = null;
	private ImageButton mThemeGridViewCloseBun = null;
	private MenuAdapter mThemeAdapter = null;

	private CustomDialog mUpgradeDialog = null;
	private CustomDialog mContinueNaviDialog = null;
	private CustomDialog mUninstallDialog = null;
	private CustomDialog mMapDataUpdateDialog = null;

	private long mStartTime = 0;
	/**
	 * Loop condition for the logo-tick thread started by startLogoAnim. MSG_CHOOSE_STATE clears
	 * it, and the thread then stops posting ticks.
	 */
	private boolean mIsLogoAnimRunning = false;
	private boolean mIsHomePageAnimRunning = false;
	private boolean mIsOpenAdClosed = false;
	/**
	 * Guards the homepage button against a second tap. A click clears it and onPause clears it,
	 * and onResume sets it again, so taps made while the main page is opening are ignored.
	 */
	private boolean mIsHomePageBtnShouldClicked = true;
	private GifLoadingDialog mLoadShortUrlDialog;
	private GifLoadingDialog mLoadPoiDataDialog;
	public boolean isClickPop = false;
	// WebReslocal loading
	private boolean mIsShowUnlzWebresView = false;
	/**
	 * One-shot guards: the gender buttons and the help-slide button each act on their first tap
	 * only.
	 */
	private boolean mIsClickChooseFeature = true;
	private boolean mIsClickHelpSlide = true;

	private ReceiverConnectionChange rcc = null;
	private ScreenOrientation mScreenOrientation = null;
	private WebResUnLzLoadView mWebResUnLzLoadView = null;

	private CustomDialog mNaviFinshChangeVoiceTypeDialog;

	private MapGuide mMapGuide;

	/**
	 * Launch intents waiting to be handled. onCreate sets all three to getIntent(). The matching
	 * deal method replaces a field while the scheduler is not ready and sets it to null once the
	 * intent is handled. initMapInfo passes each field back to its deal method.
	 */
	private Intent mTransferIntent;

	private Intent mQuickNaviIntent;
	private Intent mNotificationIntent;

	private LinearLayout webViewLayout;
	private WebView mWebView;
	/**
	 * True from createNewWebView until clearBubble. While it is set, onResume restores the bubble
	 * and showZoomBtn keeps the scale bar hidden.
	 */
	private boolean isLoadPop;

	/**
	 * Checked state of the theme-layer items by grid position: 0 tickets, 1 hotels, 2 dangerous
	 * roads. MenuAdapter.init recreates it with every entry false, and getThemeItemState loads it
	 * from Lua each time the popup opens.
	 */
	private HashMap<Integer, Boolean> isSelected;
	/**
	 * Records which grid positions the user toggled while the popup was open. It exists only
	 * between getThemeItemState and setThemeItemState, which reads it and then sets it to null.
	 */
	private HashMap<Integer, Boolean> mThemeChangedState;

	/**
	 * GPU strings received from RenderSurfaceCreateFinishNotifyCallBack and reported by
	 * upLoadGPUInfo.
	 */
	private String GL_renderer = null;
	private String GL_vendor = null;
	private String GL_version = null;

	/**
	 * Parallel asset lists for copyFiles. Entry i of resource_from is copied to entry i of
	 * resource_copyto. curCopyIndex is the next entry to copy and copyfilesumlength is the number
	 * of entries.
	 */
	private String[] resource_from = null;
	private String[] resource_copyto = null;
	private int curCopyIndex = 0;
	private int copyfilesumlength = 0;
	/**
	 * A map-data update notice that arrived while the map was not in front. alertDialog shows it
	 * later with mMapUpdateTime and clears the flag.
	 */
	private boolean isShowMapUpdateDialog = false;
	private String mMapUpdateTime = null;
	private LinearLayout multipoiLinearLayout;
	/**
	 * Music volume read at startup; closeApp restores it before the process is killed.
	 */
	private int mSysCurVolume = 0;

	/**
	 * Lua page key of the bubble currently loaded. onResume uses it to push that page's URL again,
	 * and clearBubble resets it to an empty string.
	 */
	public String currentKey = "";

	public boolean isFromChangedStyle = false;
	
	/**
	 * Runs every startup step and delayed UI change on the main thread. The polling cases re-post
	 * themselves, so removing a re-post leaves the startup stuck on that step.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_INIT_MAP:
				initMapConfig();
				break;
			// Adds a 100 ms delay via initHandleMapConfig before MSG_INIT_MAP runs initMapConfig.
			case MSG_WAITTING_INIT_MAP:
				initHandleMapConfig();
				break;
			// Ends the splash: stops the logo ticks and hides the logo, the ad and the style
			// chooser. If the help slide is still due, it applies the chosen gender and shows the
			// slide. Otherwise it enters the map directly.
			case MSG_CHOOSE_STATE:
				mIsLogoAnimRunning = false;
				mLogoLayout.setVisibility(View.GONE);
				mAdFramelayout.setVisibility(View.GONE);
				mNewFeatureChooseLayout.setVisibility(View.GONE);
				resetWidthHeigth();
				if (mApplication.mSharedPreUtil.getIsShowHelp()) {
					mApplication.getScheduler().SchedulerGenderChange(mApplication.mStyleType);
					mHelpSlideLayout.setVisibility(View.VISIBLE);
					mHomepageBtn.setVisibility(View.VISIBLE);
					mZoomLayout.setVisibility(View.VISIBLE);
					meetNewMessage();
				} else {
					// Lifts the orientation lock and replays any pending intents through
					// initMapInfo.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					initMapInfo();
					// The dog animation is a surface view added on top of the global layout. Its
					// start is posted 200 ms later, and the homepage button stays hidden until
					// stopHomePageAnimAndMessage shows it.
					if (mApplication.bIsShowMainDogAnim) {
						mHomepageAnim_SurfaceView = new MainDogSurfaceView(MapActivity.this);
						mHomepageAnim_SurfaceView
								.setLoadAnimImageStyle(mApplication.mStyleType);
						mGlobalLayout.addView(mHomepageAnim_SurfaceView);
						mHandler.sendEmptyMessageDelayed(MSG_START_MAINDOG_ANIM, 200);
					} else {
						mHomepageBtn.setVisibility(View.VISIBLE);
						meetNewMessage();
					}
					alertDialog();
					versionUpdateDialog();
					retryCachedRequests();// 无网时防止丢失曝光监测
				}
				// Posted on both branches, so the voice view-change request runs 2 seconds after
				// the splash ends.
				mHandler.sendEmptyMessageDelayed(MSG_VOICEPLAY_REQUEST, 2000);
				break;
			case MSG_WAITTING_LOGO:
				chooseState();
				break;
			case MSG_WAITTING_STARTSCREEN:
				startScreen();
				break;
			case MSG_QUICK_NAVI:
				// msg.obj carries the intent stored by dealQuickNavi. A message without an object
				// is ignored.
				if (msg.obj != null) {
					Intent quickNaviIntent = (Intent) msg.obj;
					quickNavi(quickNaviIntent);
				}
				break;
			case MSG_INIT_SCHEDULER:
				if (mApplication.getScheduler() == null) {
					mApplication.initScheduler4WebNative();
				}
				break;
			case MSG_COPYRESOURCE:
				copyFiles();
				break;
			case MSG_COPY_FINISH:
				decompressLuaResource();
				break;
			// Each tick comes from startLogoAnim's thread every 200 ms. With mAnimIndex at 3,
			// frame 3 becomes visible and the index moves to 4. At 6 every frame is hidden and the
			// index goes back to 0.
			case MSG_LOGO_ANIM:
				if (mAnimIndex < LOGO_ANIM_COUNT) {
					mLogoAnim[mAnimIndex].setVisibility(View.VISIBLE);
					mAnimIndex += 1;
				} else if (mAnimIndex == LOGO_ANIM_COUNT) {
					mAnimIndex = 0;
					for (int i = 0; i < LOGO_ANIM_COUNT; i++) {
						mLogoAnim[i].setVisibility(View.INVISIBLE);
					}
				}
				break;
			// Resets mStartTime here, so the 3000 ms wait in startScreen and minAdShowTime in
			// chooseState count from the logo, not from the start layout.
			case MSG_SHOW_THIRD_TO_LOGO:
				mStartRelativeLayout.setVisibility(View.GONE);
				mLogoLayout.setVisibility(View.VISIBLE);

				mStartTime = System.currentTimeMillis();
				showLogoAnim();
				startScreen();
				break;
			// Slides the logo out and the ad in. showAdImageView then schedules MSG_CHOOSE_STATE
			// minAdShowTime later, so the ad stays up that long unless it is closed.
			case MSG_SHOW_LOGO_TO_AD:
				mLogoLayout.startAnimation(AnimationUtils.loadAnimation(
						MapActivity.this, R.anim.startlogo_left_out));
				mStartRelativeLayout.setVisibility(View.GONE);
				mLogoLayout.setVisibility(View.GONE);
				mAdImageView.setVisibility(View.VISIBLE);
				mAdImageView.startAnimation(AnimationUtils.loadAnimation(
						MapActivity.this, R.anim.startlogo_left_in));
				showAdImageView();
				break;
			case MSG_DECOMPRESS_LUA_FINISH:
				mApplication.getScheduler().SchedulerUnZipLuaFinished();
				break;
			case MSG_TOMEET2MAP:
				dealTransferMeet2MapPlug(mTransferIntent);
				break;
			case MSG_VOICEPLAY_REQUEST:
				LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 2);
				break;
			case MSG_START_MAINDOG_ANIM:
				startHomePageAnim();
				break;
			// Polls every 10 ms while a style change is in progress, comparing mStyleChangeState
			// with the application's three style-message values. The first state shows the
			// decompression view once, the second only waits, and the third stops polling and
			// finishes the change.
			case MSG_CHECKWEBRESUNLZ:
				if ((mApplication.mStyleChangeState == mApplication.mStyle176Msg)) {
					if (!mIsShowUnlzWebresView) {
						showLoadUnLzWebResView(mApplication.mStyleType);
					}
					// Removing the message before re-posting keeps at most one poll pending, even
					// if onNewIntent also posted this message.
					mHandler.removeMessages(MSG_CHECKWEBRESUNLZ);
					mHandler.sendEmptyMessageDelayed(MSG_CHECKWEBRESUNLZ, 10);
				} else if ((mApplication.mStyleChangeState == mApplication.mStyle175Msg)) {
					mHandler.removeMessages(MSG_CHECKWEBRESUNLZ);
					mHandler.sendEmptyMessageDelayed(MSG_CHECKWEBRESUNLZ, 10);
				} else if ((mApplication.mStyleChangeState == mApplication.mStyle177Msg)) {
					mHandler.removeMessages(MSG_CHECKWEBRESUNLZ);
					// If the decompression view is up, this only advances its car step, and the
					// view later reports completion through UnWebResLoadingFinishCallBack.
					// Otherwise the style is applied here and the orientation lock is lifted.
					if (mIsShowUnlzWebresView) {
						setUnLzWebResCarStep();
					}
					else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
						updateViewStyle(mApplication.mStyleType);
					}
					meetNewMessage();
					resetWidthHeigth();
				}
				break;
			// Posted by onConfigurationChanged. If the theme popup was open, it is dismissed and
			// shown again, anchored to the newly bound mThemeBtn, with the mask visible.
			case MSG_SHOW_THEME_WINDOW: {
				if (mThemePopupWindow != null) {
					mThemePopupWindow.dismiss();
					mThemePopupWindow = null;
					mThemeBtn.setVisibility(View.INVISIBLE);
					showThemePopupWindow(mThemeBtn);
					mMapThemeMengBan.setVisibility(View.VISIBLE);
				}
			}
				break;
			case MSG_ADDMAPVIEW:
				addMapViewToMapLayout();
				break;
			// Maps mApplication.mLocateBtnState to the look of the location button: 0 idle, 3
			// fixed, 1 animated search, 4 compass. Nothing changes while a style change is
			// pending.
			case MSG_START_LOCATION_ANIM:
				if (!mApplication.mSharedPreUtil.getChangeStyle()) {
					stopLoactionAnim(mMyPosBtn);
					if (mApplication.mLocateBtnState == 0) {

						setPosLocationBackground(mMyPosBtn);

					} else if (mApplication.mLocateBtnState == 3) {

						setPosFixedBackground(mMyPosBtn);

					} else if (mApplication.mLocateBtnState == 1) {

						startLocationAnim(mMyPosBtn);

					}  else if (mApplication.mLocateBtnState == 4) {

						setPosCompassBackground(mMyPosBtn);

					}
				}
				break;
			case MSG_MAP_UM_SHARE:
				UMSocialUtil.postShare(MapActivity.this,
						getString(R.string.helpslide_share_msg), UMSocialUtil.sina,
						null, 0);
				break;
			// Posted by showZoomBtn after HIDE_ZOOM_TIMEOUT. It fades out the zoom buttons, and
			// also the scale bar if it is showing.
			case MSG_HIDE_ZOOM:
				mZoomLayout.startAnimation(AnimUtil.alphaAnim(false));
				mZoomLayout.setVisibility(View.GONE);
				if (mMapScaleView.getVisibility() == View.VISIBLE) {
					mMapScaleView.startAnimation(AnimUtil.alphaAnim(false));
					mMapScaleView.setVisibility(View.GONE);
				}
				break;


			default:
				break;
			}
		};
	};

	/**
	 * One listener serves the splash, map and chooser buttons and dispatches on the view id. A new
	 * button needs a case here and has to be registered in setListener or initView.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.adImage:
				// Acts on the first ad tap only. It turns off the dog animation, stops map
				// responses, reports the click and opens clickurl, then posts MSG_CHOOSE_STATE
				// after 50 ms so the map is ready when the user comes back.
				if (!bLogoAdClicked) {
					mApplication.bIsShowMainDogAnim = false;
					bLogoAdClicked = true;
					bStopEnable = false;
					StopMapResponse();

					adMonitor(1);
					adverShowEndTime=System.currentTimeMillis();
					try{
						if(Utils.mAdBitMapData != null){
							String clickurl = Utils.mAdBitMapData.get("clickurl");
							String opentype = Utils.mAdBitMapData.get("opentype");
							if(clickurl != null){
								// 跳第三方应用
								
								if(clickurl.contains("navidog4x_to_app=1") || Integer.parseInt(opentype) == 3) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickurl));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}else{
									
									Intent intent = new Intent(MapActivity.this,
											HttpWebViewActivity.class);
									intent.putExtra("style", 1);
									intent.putExtra("loadurl", clickurl);
									MapActivity.this.startActivity(intent);
								}
							}
						}
					}catch(Exception e){}

					mHandler.removeMessages(MSG_CHOOSE_STATE);
					mHandler.sendEmptyMessageDelayed(MSG_CHOOSE_STATE, 50);
				}
				break;
			case R.id.closeAd:
				// Handled once. It cancels the pending logo-to-ad and choose messages and posts
				// MSG_CHOOSE_STATE immediately, so the minimum ad time no longer applies.
				if (!mIsOpenAdClosed) {
					mIsOpenAdClosed = true;
					adverShowEndTime=System.currentTimeMillis();
					mHandler.removeMessages(MSG_SHOW_LOGO_TO_AD);					
					mHandler.removeMessages(MSG_CHOOSE_STATE);
					mHandler.sendEmptyMessage(MSG_CHOOSE_STATE);
				}
				break;
			case R.id.mapRealTimeTrafficBtn:
				// Toggles the road-condition type between 0 and 2 and writes it to the Lua config
				// file between the Open and Close calls. When MapNaviCtrl_RoadConditionPro is
				// false, switching on also shows a toast. In both cases the map restarts
				// afterwards.
				if(mApplication.mMapNaviCtrl.MapNaviCtrl_RoadConditionPro()){
					if (DeviceInfo.mMapRoadConditionType == 0) {
						DeviceInfo.SetMapRoadConditionType(2);
						LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
						LuaUtil.Setting_SetMapRoadConditionType(mApplication.mLuaState,
								2);
						LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
					} else {
						DeviceInfo.SetMapRoadConditionType(0);
						LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
						LuaUtil.Setting_SetMapRoadConditionType(mApplication.mLuaState,
								0);
						LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
					}
					updateMapComponents(mRealTimeTrafficBtn);
				}
				else {
					if (DeviceInfo.mMapRoadConditionType == 0) {
						DeviceInfo.SetMapRoadConditionType(2);
						LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
						LuaUtil.Setting_SetMapRoadConditionType(mApplication.mLuaState,
								2);
						LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
						ToastUtil.showToast(MapActivity.this, R.drawable.thenew_icon,
								"此区域无实时路况");
					} else {
						DeviceInfo.SetMapRoadConditionType(0);
						LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
						LuaUtil.Setting_SetMapRoadConditionType(mApplication.mLuaState,
								0);
						LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
					}
					updateMapComponents(mRealTimeTrafficBtn);
				}
				mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();
				break;
			case R.id.mapThemeBtn:
				if (mThemePopupWindow != null && mThemePopupWindow.isShowing()) {
					mThemeBtn.setVisibility(View.VISIBLE);
					setViewBackground(mThemeBtn);
					mThemePopupWindow.dismiss();
					mThemePopupWindow = null;
					mMapThemeMengBan.setVisibility(View.GONE);
					setThemeItemState();
				} else {
					mThemeBtn.setVisibility(View.INVISIBLE);
					showThemePopupWindow(mThemeBtn);
					mMapThemeMengBan.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.my_pos:
				if (mApplication.mMapNaviCtrl != null) {
					mApplication.mMapNaviCtrl.MapNaviCtrl_FixLocation();
				}
				break;
			case R.id.homepage:
				// The first tap clears the guard and opens the main page. The guard is set again
				// in onResume.
				if (mIsHomePageBtnShouldClicked) {
					mIsHomePageBtnShouldClicked = false;
					// Refreshes mApplication.mCurPos from the engine before its lon and lat are
					// sent with the click statistic.
					GetLocationPosFromMem(mApplication.mMapNaviCtrl);
					LuaUtil.statisMainPageClickTimes(mApplication.mLuaState,
							mApplication.mCurPos.lon, mApplication.mCurPos.lat);
					mainPage();
				}
				break;
			case R.id.zoomin:
				if (mApplication.mMapNaviCtrl != null) {
					// Sends key event 9 at the screen centre. With mDrawableWidth 1080,
					// mDrawableHeight 1776 and mStatusBarHeight 72, landscape sends (924, 504) and
					// portrait sends (540, 888).
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(9,
								(DeviceInfo.mDrawableHeight+DeviceInfo.mStatusBarHeight) /2, (DeviceInfo.mDrawableWidth-DeviceInfo.mStatusBarHeight)/2, 0);
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(9,
								DeviceInfo.mDrawableWidth / 2, DeviceInfo.mDrawableHeight / 2, 0);
					}
				}
				break;
			case R.id.zoomout:
				if (mApplication.mMapNaviCtrl != null) {
					// Same centre points as zoom-in, with key event 10.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(10,
								(DeviceInfo.mDrawableHeight+DeviceInfo.mStatusBarHeight) /2, (DeviceInfo.mDrawableWidth-DeviceInfo.mStatusBarHeight)/2, 0);
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(10,
								DeviceInfo.mDrawableWidth / 2, DeviceInfo.mDrawableHeight / 2, 0);
					}
				}
				break;
			case R.id.newfeature_share_box_layout:
				if (mNewFeatureShareBox.isChecked()) {
					mNewFeatureShareBox.setChecked(false);
				} else {
					mNewFeatureShareBox.setChecked(true);
				}
				break;
			case R.id.helpslide_btn:
				// Handled once. If the share box is checked, it schedules the share 500 ms later,
				// applies the gender, shows the decompression view and hides the help slide.
				// Finishing the decompression view then leads to showMap.
				if (mIsClickHelpSlide) {
					mIsClickHelpSlide = false;
					if (mNewFeatureShareBox.isChecked()) {
						mHandler.sendEmptyMessageDelayed(MSG_MAP_UM_SHARE, 500);
					}
					mApplication.getScheduler().SchedulerGenderChange(mApplication.mStyleType);
					showLoadUnLzWebResView(mApplication.mStyleType);
					mHelpSlideLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.newfeature_boy_btn:
				// Sets mStyleType to 1 (the girl button sets 2). If help is due, the help slide
				// takes over. Otherwise MSG_CHOOSE_STATE is posted after 50 ms.
				if (mIsClickChooseFeature) {
					mIsClickChooseFeature = false;
					mApplication.mStyleType = 1;
					if (mApplication.mSharedPreUtil.getIsShowHelp()) {
						mNewFeatureChooseLayout.setVisibility(View.GONE);
						mHelpSlideLayout.setVisibility(View.VISIBLE);
					} else {
						mHandler.removeMessages(MSG_CHOOSE_STATE);
						mHandler.sendEmptyMessageDelayed(MSG_CHOOSE_STATE, 50);
					}
				}
				break;
			case R.id.newfeature_girl_btn:
				if (mIsClickChooseFeature) {
					mIsClickChooseFeature = false;
					mApplication.mStyleType = 2;
					if (mApplication.mSharedPreUtil.getIsShowHelp()) {
						mNewFeatureChooseLayout.setVisibility(View.GONE);
						mHelpSlideLayout.setVisibility(View.VISIBLE);
					} else {
						mHandler.removeMessages(MSG_CHOOSE_STATE);
						mHandler.sendEmptyMessageDelayed(MSG_CHOOSE_STATE, 50);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	private boolean isPromptNavidogUpgrade = false;
	
	/**
	 * Shows or hides the activity button to match the setter's current isShow flag. It is also
	 * called from onEvent when the setter reports an update.
	 */
	private void updateActivityView() {
		if (MapActivityButtonSetter.getIndexActivityInstance().isShow()) {
			showActivityView();
		} else {
			hideActivityView();
		}
	}

	private void hideActivityView() {
		mActivityButton.setVisibility(View.GONE);
	}

	/**
	 * Uses the configuration bitmap as the button background, or a transparent colour if there is
	 * none. The click reads the current content before calling nextToLoad, so the page opened is
	 * the one whose image was showing.
	 */
	private void showActivityView() {
		Bitmap bitmap = MapActivityButtonSetter.getIndexActivityInstance().getConfigurationContent().getbitmap();
		if (bitmap == null) {
			mActivityButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		} else {
			mActivityButton.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		}
		mActivityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityConfigurationContent content = MapActivityButtonSetter.getIndexActivityInstance().getConfigurationContent();
				MapActivityButtonSetter.getIndexActivityInstance().nextToLoad();
				goADWebView(content);
			}
		});
		mActivityButton.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Called from both initView and rebindViews. It binds the button and registers this activity
	 * with the setter.
	 */
	private void initActivity() {
		mActivityButton = (ImageButton) findViewById(R.id.mapActivityButton);
		MapActivityButtonSetter.getIndexActivityInstance().addListener(this);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.bNormalExit = true;
		ContextUtil.getInstance().setContext(MapActivity.this);
		// Only one instance may run: if the application already marks itself running, this
		// instance finishes at once and skips all initialization.
		if (mApplication.getRunning()) {
			finish();
		} else {
			mApplication.setRunning(true);
			// Creates the preference helper and initializes DeviceInfo lazily, before the gender
			// is read from preferences.
			if (mApplication.mSharedPreUtil == null) {
				mApplication.mSharedPreUtil = new SharedPrefUtil(this);
				DeviceInfo.init(this);
			}
			// The style must be known before setThemeStyle and setContentView, because the
			// inflated layout takes its skin from the theme.
			mApplication.mStyleType = mApplication.mSharedPreUtil.getUserGender();
			setThemeStyle();
			setContentView(R.layout.mapviewlayout);

			mSysCurVolume = DeviceInfo.getCurrentMusicVolume();

			MessageManager.getInstance().initialize(getApplicationContext());

			initView();

			SdcardUtil.initInstance(this);

			NetInfoUtil.getInstance().init(this);
			// Starts the ad task on wqADWebView. It must run after initView, which binds that
			// view.
			WQADTask wqadtask = new WQADTask();
			wqadtask.excute(wqADWebView);

			// All three pending intents start as the launch intent. initMapInfo later handles each
			// of them, or each is replaced by a newer intent.
			mTransferIntent = getIntent();
			mNotificationIntent = getIntent();
			mQuickNaviIntent = getIntent();
			showScreen();

			MobclickAgent.onError(this);
			NotificationManager notificationManager = (NotificationManager)
					getSystemService(NOTIFICATION_SERVICE);
			// Clears all notifications and resets the push-message counters and the name list.
			notificationManager.cancelAll();
			mApplication.mGexinMsgCount = 0;
			mApplication.mGexinNameCount = 0;
			mApplication.mGexinMeetMessageId = 0;
			mApplication.mGexinMeetInviteId = 0;
			if (mApplication.mGexinNameArray != null) {
				mApplication.mGexinNameArray.clear();
				mApplication.mGexinNameArray = null;
			}
			// Holds a wake lock when DeviceInfo.mBackLightType is 0.
			if (DeviceInfo.mBackLightType == 0) {
				Utils.acquireWakeLock(this);
			}
			mScreenOrientation = new ScreenOrientation(this, mApplication);
		}
	}

	private void umengUpdate() {
		// Starts the update library's check with its automatic prompt on any network. The listener
		// only logs the status code.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener () {
			@Override
			public void onUpdateReturned(int statusCode, UpdateResponse updateInfo) {

				Log.d("onUpdateReturned", "onUpdateReturned statusCode:" + statusCode);

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the map surface was not created yet, the map view is attached after
		// ADDMAP_DELAY_TIME_1. The surface callback then finishes setup.
		if (!bSurfaceCreate) {
			mHandler.sendEmptyMessageDelayed(MSG_ADDMAPVIEW, ADDMAP_DELAY_TIME_1);
		}
		// A locate failure that came in while another screen was on top is reported here, once.
		if (bGPSCallBackError) {
			bGPSCallBackError = false;
			ToastUtil.showToast(this, "定位失败，请重试");
		}
		if (bNeedResumeEnable && mApplication.mMapNaviView != null) {
			mApplication.mMapNaviView.onResume();
			bNeedResumeEnable = false;
		}
		// The map accepts responses again from this point. Pages opened from this screen clear the
		// flag before they leave.
		bStopEnable = true;
		if (bSurfaceCreate && mApplication.mMapNaviCtrl != null) {
			// When the map is the current state (curMapState 3), rendering is stopped, resized,
			// redrawn and started again, so the surface matches the current size.
			if (mApplication.curMapState == 3) {
				mApplication.mMapNaviCtrl.MapNaviCtrl_MapStop();
				mApplication.mMapNaviView.mRequestRenderInitMapSize();
				mApplication.mMapNaviView
						.mRequestRender(1);
				mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();
				if (!mApplication.mSharedPreUtil.getChangeStyle()) {
					LuaUtil.voiceplay_ViewChange(mApplication.mLuaState,
							2);
				}
			}
		}
		mScreenOrientation.registersensorlistener();
		mIsHomePageBtnShouldClicked = true;
		isClickPop = false;
		hideLoadShortUrlDialog();
		hideLoadPoiDataDialog();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mMapScaleView.setScaleX((DeviceInfo.mDrawableHeight+DeviceInfo.mStatusBarHeight) /2);
		} else {
			mMapScaleView.setScaleX(DeviceInfo.mDrawableWidth / 2);
		}
		// Restores the bubble. If the application asks for it to be cleared, it is cleared. If the
		// web-view stack is empty, the page for currentKey is pushed again: for
		// ".../webres/a.html" the part "webres/a.html" is sent to the scheduler and to the web
		// lib. A path without "webres" clears the bubble.
		if (isLoadPop) {
			if (mApplication != null
					&& mApplication.mMapNaviCtrl != null) {
				if (mApplication.isClearMapBubble) {
					clearBubble(isFromChangedStyle);
					mApplication.isClearMapBubble = false;
					isFromChangedStyle = false;
					mApplication.mMapNaviCtrl.MapNaviCtrl_MapBubbleClear();
				} else if(mApplication.mWebViewUrl.size() == 0) {
					String path = LuaUtil.getWebViewUrl(
							mApplication.mLuaState, currentKey);
					if(path.indexOf("webres") >= 0){
						String url = path.substring(path.lastIndexOf("webres"),
								path.length());
						mApplication.getScheduler()
								.SchedulerPopWebViewQueue(url);
						TirosWebLib.PushWebViewQueue(
								mApplication.mTirosWebLib.mWebLib,
								url);
						refrshBubble(false);
					}else{
						clearBubble(false);
					}
				}else{
					refrshBubble(false);
				}

			}
		}
		// These refreshes are skipped while a style change is pending.
		if (!mApplication.mSharedPreUtil
				.getChangeStyle()) {
			upLoadGPUInfo();
			meetNewMessage();
			resetWidthHeigth();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The flag makes StopMapResponse run once per pause. Launch helpers clear the flag and
		// call StopMapResponse themselves, so the pause that follows does not call it again.
		if (bStopEnable) {
			bStopEnable = false;
			StopMapResponse();
		}
		// Blocks homepage taps until onResume sets the guard again.
		mIsHomePageBtnShouldClicked = false;
		bNeedResumeEnable = true;
		if (mApplication.mMapNaviView != null) {
			mApplication.mMapNaviView.onPause();
		}
		if (mApplication.bIsShowMainDogAnim
				|| mIsHomePageAnimRunning) {
			stopHomePageAnimAndMessage();
		}
		// Closing an open theme popup here commits the user's toggles through setThemeItemState
		// before the screen goes away.
		if (mThemePopupWindow != null && mThemePopupWindow.isShowing()) {
			mThemeBtn.setVisibility(View.VISIBLE);
			setViewBackground(mThemeBtn);
			mThemePopupWindow.dismiss();
			mThemePopupWindow = null;
			mMapThemeMengBan.setVisibility(View.GONE);
			setThemeItemState();
		}
		mScreenOrientation.unregistersensorlistener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mApplication.clearWebViewStack();
		// A style-change intent locks portrait and starts polling MSG_CHECKWEBRESUNLZ after 100
		// ms.
		int changestyle = intent.getIntExtra(KEY_CHANGE_STYLE, -1);
		if (changestyle == mApplication.mStyle175Msg){
			isFromChangedStyle = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mHandler.sendEmptyMessageDelayed(MSG_CHECKWEBRESUNLZ, 100);
		}
		boolean closeApp = intent.getBooleanExtra(KEY_CLOSE_APP, false);
		// The close flag ends the process, so no other part of the intent is handled.
		if (closeApp) {
			closeApp();
		} else {
			dealTransfer(intent);
			dealNotification(intent);
			dealQuickNavi(intent);
			dealCallback(intent);
			String activity_source = intent.getStringExtra(ACTIVITY_TO_MAP_ACTIVITY);
			if (activity_source != null && activity_source.equals(NAVIGATION_ACTIVITY_TO_MAP_ACTIVITY)) {
				// Used only when the intent comes back from the navigation screen with the flag
				// set. The voice dialog is shown when the Lua prompt flag is 0, and the flag is
				// then set to 1, so the dialog appears once. Errors from Lua are ignored.
				boolean isShowGeye = intent.getBooleanExtra("navi_is_showgeye", false);
				if (isShowGeye) {
					if (mApplication != null && mApplication.mLuaState != null)
					try {
						int changeprompt = LuaUtil.getchangepromptConfig(mApplication.mLuaState);
						if (changeprompt == 0) {
							showGeYeDialog();
							LuaUtil.setchangepromptConfig(mApplication.mLuaState, 1);
						}
					} catch (Exception e) {
						
					}
				}
			}

			// A force-upgrade key opens the download URL and then closes the app.
			String key = intent.getStringExtra(KEY_FORCE_UPGRADE);
			if (key != null) {
				upgrade(key);
				closeApp();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSocialUtil.onActivityResult(requestCode, resultCode, data);
	}

	private void showScreen() {
		// Either shows the start layout for 2 seconds before the logo, or starts the logo and the
		// startup polling at once.
		if (mSplashScreen) {
			mStartRelativeLayout.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_THIRD_TO_LOGO, 2000);
		} else {
			mStartTime = System.currentTimeMillis();
			showLogoAnim();
			startScreen();
		}
	}

	private void showLogoAnim() {
		// The frames are bound and the tick thread is started only when the preference allows the
		// logo animation. The preference is then updated through its editor.
		if (mApplication.mSharedPreUtil.getIsShowLogoAnim()) {
			mLogoAnim = new ImageView[LOGO_ANIM_COUNT];
			for (int i = 0; i < LOGO_ANIM_COUNT; i++) {
				mLogoAnim[i] = (ImageView) findViewById(LOGO_ANIM_ID[i]);
			}
			startLogoAnim();
			mApplication.mSharedPreUtil.setShowLogoAnimPreferencesEdit();
		}
	}

	private void showAdImageView() {
		mAdFramelayout.setVisibility(View.VISIBLE);
		if (Utils.mAdBitmapdDrawable != null) {
			mAdImageView.setBackgroundDrawable(Utils.mAdBitmapdDrawable);
		}
		try{
			if(Utils.mAdBitMapData!=null){
				// The ad is clickable only when its data has isclick equal to 1. Missing or
				// non-numeric values leave it not clickable.
				if(Integer.parseInt(Utils.mAdBitMapData.get("isclick"))==1){
					mAdImageView.setOnClickListener(mOnClickListener);
				}
			}
		}catch (Exception e){

		}

		try {
			// Reports the ad exposure, and any error is ignored. The time in adverShowStartTime is
			// recorded after this step.
			adMonitor(0);
		} catch (Exception e) {
		}
		adverShowStartTime=System.currentTimeMillis();
		mHandler.sendEmptyMessageDelayed(MSG_CHOOSE_STATE, minAdShowTime);//广告展示时间
	}

	/**
	 * Reports to the monitor only when jbtype is 1. Parameter 0 sends the exposure URL (bgjb), and
	 * any other value sends the click URL (djjb). A missing or non-numeric jbtype makes parseInt
	 * throw to the caller.
	 */
	private void adMonitor(int param) {
		if (Utils.mAdBitMapData != null) {
			int type = Integer.parseInt(Utils.mAdBitMapData.get("jbtype"));
			switch (type) {
				case 1:
					if (param == 0) {
						if (Utils.mAdBitMapData.get("bgjb") != null) {
							MZMonitor.adTrack(MapActivity.this,
									Utils.mAdBitMapData.get("bgjb"));
						}
					} else {
						if (Utils.mAdBitMapData.get("djjb") != null) {
							MZMonitor.adTrack(MapActivity.this,
									Utils.mAdBitMapData.get("djjb"));
						}
					}
					break;
				case 0:
				default:
					break;
			}
		}
	}

	private void retryCachedRequests() {
		// Resends cached monitoring requests when jbtype is 1. A missing jbtype returns early.
		if (Utils.mAdBitMapData != null) {
			String type;
			try {
				type = Utils.mAdBitMapData.get("jbtype");
				if (type == null) {
					return;
				}
			} catch (Exception e) {
				return;
			}
			switch (Integer.parseInt(type)) {
				case 1:
					MZMonitor.retryCachedRequests(this);
					break;
				case 0:
				default:
					break;
			}
		}
	}



	
	private void isShowAd() {
		// The ad is used only when its file exists, mResetType is 0 and no copy is pending.
		// Otherwise the splash goes straight to chooseState.
		if (Utils.getAdFileIsExist() && mApplication.mResetType == 0
				&& !mApplication.isNeedCopyFile) {
			Utils.getBitmap();
			Utils.getJson(this);
			try {
				String adTime = Utils.mAdBitMapData.get("dispaly");
				//广告展示时间
				minAdShowTime = Integer.parseInt(adTime) * 1000;
				long endtime = System.currentTimeMillis();
				long delayMillis = minAdShowTime - (endtime - mStartTime);
				if (delayMillis > minAdShowTime) {
					mHandler.sendEmptyMessage(MSG_SHOW_LOGO_TO_AD);
				} else {
					mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOGO_TO_AD,
							delayMillis);
				}
			} catch (Exception e) {
				chooseState();
			}
		} else {
			chooseState();
		}
	}

	private void chooseState() {
		// Polls every 100 ms until the map is in front and the map control exists. It then posts
		// MSG_CHOOSE_STATE after whatever is left of minAdShowTime: with 3000 and 1200 ms gone,
		// that is 1800 ms.
		if (bStopEnable && mApplication.mMapNaviCtrl != null) {
			long endTime = System.currentTimeMillis();
			if (endTime - mStartTime < minAdShowTime) {
				long delayMillis = minAdShowTime - (endTime - mStartTime);
				mHandler.sendEmptyMessageDelayed(MSG_CHOOSE_STATE, delayMillis);
			} else {
				mHandler.sendEmptyMessage(MSG_CHOOSE_STATE);
			}
		} else {
			mHandler.sendEmptyMessageDelayed(MSG_WAITTING_LOGO, 100);
		}
	}

	private void startScreen() {
		// Polls every 100 ms until the scheduler is initialized, more than 3000 ms have passed
		// since mStartTime, the map is in front and the map control exists. It then shows the
		// style chooser once, or the help path, or the ad path.
		if (mApplication.bSchedulerFinishInit
				&& (System.currentTimeMillis() - mStartTime > 3000)
				&& bStopEnable && mApplication.mMapNaviCtrl != null) {
			if (mApplication.isShowFeatureChose) {
				mApplication.isShowFeatureChose = false;
				mLogoLayout.setVisibility(View.GONE);
				mNewFeatureChooseLayout.setVisibility(View.VISIBLE);
			} else if (mApplication.mSharedPreUtil.getIsShowHelp()) {
				chooseState();
			} else {
				isShowAd();
			}
		} else {
			mHandler.sendEmptyMessageDelayed(MSG_WAITTING_STARTSCREEN, 100);
		}
	}

	private void startLogoAnim() {
		mAnimIndex = 0;
		mIsLogoAnimRunning = true;
		// The thread only sleeps and posts messages, and each frame change runs on the main
		// thread. An interrupt is swallowed and the loop goes on until the flag is cleared.
		Thread t = new Thread() {
			public void run() {
				while (mIsLogoAnimRunning) {
					try {
						sleep(200);
						mHandler.sendEmptyMessage(MSG_LOGO_ANIM);
					} catch (Exception e) {
					}
				}
			}
		};
		t.start();
	}

	private void startHomePageAnim() {
		mIsHomePageAnimRunning = true;
		mHomepageAnim_SurfaceView
				.setMainDogSurfaceViewAnimListener(new MainDogSurfaceView.MainDogSurfaceViewAnimInterface() {
					@Override
					public void AnimEnd() {
						stopHomePageAnimAndMessage();
					}
				});
	}

	/**
	 * Shared by the animation end, onDown and onPause. It turns off the animation flags, removes
	 * the surface view and shows the homepage button.
	 */
	public void stopHomePageAnimAndMessage() {
		mApplication.bIsShowMainDogAnim = false;
		mIsHomePageAnimRunning = false;
		if (mHomepageAnim_SurfaceView != null) {
			mHomepageAnim_SurfaceView.setVisibility(View.GONE);
		}
		mGlobalLayout.removeView(mHomepageAnim_SurfaceView);
		mHomepageBtn.setVisibility(View.VISIBLE);
		meetNewMessage();
	}

	public void alertDialog() {
		// A pending navigation continuation takes precedence. Only when there is none does this
		// set up networking, GPS, the duplicate-app and shortcut checks and the deferred map-data
		// notice.
		if (mApplication.mMapNaviCtrl != null
				&& mApplication.mMapNaviCtrl
						.MapNaviCtrl_NaviHaveContinueNavi()) {
			showContinueNaviDialog();
		} else {
			initHttpNet();
			initGPS();
			checkApp();
			checkShortCut();// shortcut
			if (isShowMapUpdateDialog) {
				isShowMapUpdateDialog = false;
				showMapDataUpdateDialog(mMapUpdateTime);
			}
		}
	}

	public void versionUpdateDialog() {
		// Checks the upgrade key only once the map is shown, then sets the key to null so the
		// check does not repeat.
		if ((mApplication.curMapState == 3)
				&& mApplication.mUpgradeKey != null
				&& mApplication.mUpgradeKey != null) {
			checkUpgrade(mApplication.mUpgradeKey);
			mApplication.mUpgradeKey = null;
		}
	}

	private void dealNotification(Intent intent) {
		// An open navigation engine is stopped and destroyed before the notification is handled.
		if (mApplication.bNaviEngineInit) {
			mApplication.mMapNaviCtrl.MapNaviCtrl_StopNavi();
			mApplication.mMapNaviCtrl.MapNaviCtrl_NaviDestroy();
			mApplication.bNaviEngineInit = false;
		}
		if (intent != null) {
			// If the scheduler is not ready, the intent is stored for initMapInfo. Otherwise the
			// stored one is set to null and this intent is handled now.
			if (mApplication.getScheduler() == null
					|| !mApplication.bSchedulerFinishInit) {
				mNotificationIntent = intent;
			} else {
				mNotificationIntent = null;

				try {
					// notification_data is JSON with a numeric type in a string. Type 1 routes key
					// and sid to a page, 2 opens a message push, 3 moves the map, 100 opens meet
					// pages and 101 opens a question detail. Any parse error leaves the
					// notification unhandled.
					String data = intent.getStringExtra("notification_data");
					if (data != null) {
						JSONObject obj = new JSONObject(data);
						int type = Integer.parseInt(obj.getString("type"));
						mApplication.bIsShowMainDogAnim = false;
						switch (type) {
						case 1:
							String key = obj.getString("key");
							String sid = obj.getString("sid");
							if (key.equals("poiinfo")) {
								JSONObject poiObj = new JSONObject();
								poiObj.put("poigid", sid);
								poiObj.put("name", "");
								poiObj.put("lon", "");
								poiObj.put("lat", "");
								poiInfo(poiObj.toString());
							} else if (key.equals("ticketdetail")) {
								JSONObject ticketObj = new JSONObject();
								ticketObj.put("sceneryid", sid);
								ticketDetail(ticketObj.toString());
							} else if (key.equals("hotticket")) {
								hotTicket();
							} else if (key.equals("hotelsearch")) {
								hotelSearch();
							} else if (key.equals("meetmain")) {
								meetMain();
							} else if (key.equals("myposition")) {
								meetMyPosition();
							} else if (key.equals("youposition")) {
								meetYouPosition();
							} else if (key.equals("meettogether")) {
								LuaUtil.setLoginSource(mApplication.mLuaState,
										"{\"src\":\"map\"}");
								meetTogether();
							} else if (key.equals("driverlist")) {
								driverList();
							} else if (key.equals("keyroundlist")) {
								LuaUtil.setRoundListKey(mApplication.mLuaState, sid);
								roundList();
							} else if (key.equals("styperoundlist")) {
								LuaUtil.setStypeRoundList(mApplication.mLuaState, sid);
								styperoundlist();
							} else if (key.equals("software")) {
								String url = LuaUtil.getSoftWareUrl(mApplication.mLuaState, key);
								softWare(url);
							} else if (key.equals("xbd")) {
								LuaUtil.setQuestionDetail(mApplication.mLuaState, sid);
								questionDetail();
							} else if (key.equals("xbt")) {
								LuaUtil.setHotDoPic(mApplication.mLuaState, sid);
								hotDoPic();
							}
							break;
						case 2:
							String generalid = obj.getString("generalid");
							JSONObject pushObj = new JSONObject();
							pushObj.put("generalid", generalid);
							messagePush(pushObj.toString());
							break;
						case 3:
							// Type 3 moves the map: maptype 1 draws at lon/lat/level, and maptype
							// 2 first gives value to Lua and then shows a third-party POI at
							// lon/lat.
							int level = Integer.parseInt(obj.getString("level"));
							int lon = Integer.parseInt(obj.getString("lon"));
							int lat = Integer.parseInt(obj.getString("lat"));
							int maptype = Integer.parseInt(obj.getString("maptype"));
							String value = obj.getString("value");
							if (mApplication.mMapNaviCtrl != null) {
								if (maptype == 1) {
									mApplication.mMapNaviCtrl
											.MapNaviCtrl_DrawMap(lon, lat, level);
								} else if (maptype == 2) {
									LuaUtil.setPoiThird(mApplication.mLuaState, value);
									mApplication.mMapNaviCtrl.MapNaviCtrl_ShowThirdMapPoi(lon, lat);
								}
							}
							break;
						case 100:
							key = obj.getString("key");
							if (key.equals("meetmain")) {
								meetMain();
							} else if (key.equals("myposition")) {
								meetMyPosition();
							} else if (key.equals("youposition")) {
								meetYouPosition();
							} else if (key.equals("meettogether")) {
								LuaUtil.setLoginSource(mApplication.mLuaState,
										"{\"src\":\"map\"}");
								meetTogether();
							}
							break;
						case 101:
							key = obj.getString("key");
							sid = obj.getString("sid");
							if (key.equals("xbd")) {
								LuaUtil.setQuestionDetail(mApplication.mLuaState, sid);
								questionDetail();
							}
							break;
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private void dealCallback(Intent intent) {
		// The meet-together page opens only when the urltype extra equals "meettogether".
		if (intent != null) {
			String data = intent.getStringExtra("urltype");
			if (data != null && data.equals("meettogether")) {
				meetTogether();
			}
		}
	}

	private void dealQuickNavi(Intent intent) {
		// Like dealNotification: the navigation engine is torn down first and the intent is stored
		// until the scheduler is ready. A quick-navigation intent is then posted after 500 ms as
		// MSG_QUICK_NAVI.
		if (mApplication.bNaviEngineInit) {
			mApplication.mMapNaviCtrl.MapNaviCtrl_StopNavi();
			mApplication.mMapNaviCtrl.MapNaviCtrl_NaviDestroy();
			mApplication.bNaviEngineInit = false;
		}
		if (intent != null) {
			if (mApplication.getScheduler() == null
					|| !mApplication.bSchedulerFinishInit) {
				mQuickNaviIntent = intent;
			} else {
				mQuickNaviIntent = null;
				if (intent.getBooleanExtra(KEY_QUICK_NAVI, false)) {
					mApplication.bIsShowMainDogAnim = false;
					Message msg = new Message();
					msg.what = MSG_QUICK_NAVI;
					msg.obj = intent;
					mHandler.sendMessageDelayed(msg, 500);
				}
			}
		}
	}

	/**
	 * Passes lon, lat, poigid and navipriority from the intent to the route summary screen, with
	 * missing numbers sent as 0, after stopping map responses.
	 */
	private void quickNavi(Intent intent) {
		bStopEnable = false;
		StopMapResponse();
		Intent routeIntent = new Intent(this, RouteSummaryActivity.class);
		routeIntent.putExtra(
				"poi_lon1",
				intent.getIntExtra("lon", 0)
		);
		routeIntent.putExtra(
				"poi_lat1",
				intent.getIntExtra("lat", 0)
		);
		routeIntent.putExtra(
				"poi_gid1",
				intent.getStringExtra("poigid")
		);
		routeIntent.putExtra(
				"navipriority",
				intent.getIntExtra("navipriority", 0)
		);
		routeIntent.putExtra(KEY_QUICK_NAVI, true);
		startActivity(routeIntent);
	}

	private void dealTransfer(Intent intent) {
		// Stops the navigation engine, then either stores the intent or dispatches it on
		// transferType. An intent without transferType gets 0, which matches no case and does
		// nothing.
		if (mApplication.bNaviEngineInit) {
			mApplication.mMapNaviCtrl.MapNaviCtrl_StopNavi();
			mApplication.mMapNaviCtrl.MapNaviCtrl_NaviDestroy();
			mApplication.bNaviEngineInit = false;
		}

		if (intent != null) {
			if (mApplication.getScheduler() == null
					|| !mApplication.bSchedulerFinishInit) {
				mTransferIntent = intent;
			} else {
				mTransferIntent = null;
				int type = intent
						.getIntExtra("transferType", 0);
				
				// Types that move the map or open a page first cancel auto-locate.
				if (type == 2
						|| type == 4
						|| type == 5
						|| type == 7) {

					if (mApplication.mMapNaviCtrl != null) {
						mApplication.mMapNaviCtrl.MapNaviCtrl_AutoLocateCancel();
					}
				}
				switch (type) {
				case 2:
					dealTransferRoute(intent);
					break;
				case 4:
					dealTransferShortUrl(intent);
					break;
				case 5:
					dealTransferThirdCall(intent);
					break;
				case 6:
					// Type 6 opens the meet map after 500 ms through MSG_TOMEET2MAP.
					mHandler.sendEmptyMessageDelayed(MSG_TOMEET2MAP, 500);
					break;
				case 7:
					// Type 7 reads JSON from Lua by the intent's key and draws at level layer
					// minus 1 (layer 10 draws level 9), then shows the place name in a toast. Any
					// parse error is ignored.
					String luakey = intent.getStringExtra(KEY_LUA_KEY);
					String json = LuaUtil.getDataFromWebByKey(
							mApplication.mLuaState, luakey);
					try {
						JSONObject obj = new JSONObject(json);
						int layer = Integer.parseInt(obj.getString("layer"));
						int lon = Integer.parseInt(obj.getString("lon"));
						int lat = Integer.parseInt(obj.getString("lat"));
						String cityname = obj.getString("name");
						if (mApplication.mMapNaviCtrl != null) {
							mApplication.mMapNaviCtrl.MapNaviCtrl_DrawMap(lon,
									lat, layer - 1);
						}
						ToastUtil.showToast(this, R.drawable.thenew_icon,
								cityname);
					} catch (Exception e) {
					}
					break;
				case 8:
					mApplication.clearWebViewStack();
					String invitemessage = intent
							.getStringExtra("meetwechatinvitemessage");

					LuaUtil.setMeet_WeChatInviteWebData(
							mApplication.mLuaState, invitemessage);
					meetInviteWebInfo();
					break;
				case 9:
					meetTogether();
					break;
				// Type 10 takes inviteuid, groupid and invitetype from the URI's query string,
				// gives them to Lua as JSON and opens the invite-group page. A parse error leaves
				// the switch without opening anything.
				case 10:
					mApplication.mMeetInviteType = -1;
					mApplication.clearWebViewStack();
					String url = intent
							.getStringExtra(KEY_THIRDCALL_URI);
					if (url != null) {
						String inviteuid = null;
						String groupid = null;
						String invitetype = null;
						Uri uri = Uri.parse(url);
						if (uri != null) {
							try {
								inviteuid = uri.getQueryParameter("inviteuid");
								groupid = uri.getQueryParameter("groupid");
								invitetype = uri.getQueryParameter("invitetype");
							} catch (Exception e) {
								break;
							}
						}
						JSONObject jsonmessage = new JSONObject();
						try {
							jsonmessage.put("inviteuid", inviteuid);
							jsonmessage.put("groupid", groupid);
							jsonmessage.put("invitetype", invitetype);

							LuaUtil.setMeet_WeChatInviteWebData(mApplication.mLuaState, jsonmessage.toString());
							meetInviteWebInfo();
						} catch (JSONException e) {

						}
					}
					break;
				// Type 11 passes the shared POI's query parameters to Lua as strings and shows the
				// POI on the map.
				case 11:
					mApplication.clearWebViewStack();
					String url406 = intent
							.getStringExtra(KEY_THIRDCALL_URI);
					if (url406 != null) {
						String poigid = null;
						String name = null;
						String address = null;
						String tel = null;
						String lon = null;
						String lat = null;
						String source = null;

						Uri uri = Uri.parse(url406);
						if (uri != null) {
							try {
								poigid = uri.getQueryParameter("poigid");
								name = uri.getQueryParameter("name");
								address = uri.getQueryParameter("address");
								tel = uri.getQueryParameter("tel");
								lon = uri.getQueryParameter("lon");
								lat = uri.getQueryParameter("lat");
								source = uri.getQueryParameter("source");
							} catch (Exception e) {
								break;
							}
						}
						JSONObject jsonmessage = new JSONObject();
						try {
							jsonmessage.put("poigid", poigid);
							jsonmessage.put("name", name);
							jsonmessage.put("address", address);
							jsonmessage.put("tel", tel);
							jsonmessage.put("lon", lon);
							jsonmessage.put("lat", lat);
							jsonmessage.put("source", source);

							LuaUtil.setPoiShearData(mApplication.mLuaState,
									jsonmessage.toString());
							if (mApplication.mMapNaviCtrl != null) {
								mApplication.mMapNaviCtrl
										.MapNaviCtrl_ShowShareMapPoi();
							}
						} catch (JSONException e) {

						}
					}
					break;
					// Type 12 converts the bus-share numbers with Integer.valueOf. If any numeric
					// parameter is missing or not a number, NumberFormatException is caught and no
					// page opens. Missing names become empty strings.
					case 12:
						mApplication.clearWebViewStack();
						String url407 = intent
								.getStringExtra(KEY_THIRDCALL_URI);
						if (url407 != null) {
							String slon = null;
							String slat = null;
							String elon = null;
							String elat = null;
							String sname = null;
							String ename = null;
							String plantype = null;
							String needline = null;
							String time = null;
							String all = null;
							String id = null;
							Uri uri = Uri.parse(url407);
							if (uri != null) {
								try {
									slon = uri.getQueryParameter("slon");
									slat = uri.getQueryParameter("slat");
									elon = uri.getQueryParameter("elon");
									elat = uri.getQueryParameter("elat");
									sname = uri.getQueryParameter("sname");
									ename = uri.getQueryParameter("ename");
									plantype = uri.getQueryParameter("plantype");
									needline = uri.getQueryParameter("needline");
									time = uri.getQueryParameter("time");
									all = uri.getQueryParameter("all");
									id = uri.getQueryParameter("id");
								} catch (Exception e) {
									break;
								}
							}
							JSONObject jsonmessage = new JSONObject();
							try {
								jsonmessage.put("slon", Integer.valueOf(slon));
								jsonmessage.put("slat", Integer.valueOf(slat));
								jsonmessage.put("elon", Integer.valueOf(elon));
								jsonmessage.put("elat", Integer.valueOf(elat));
								jsonmessage.put("sname", sname == null ? "" : sname);
								jsonmessage.put("ename", ename == null ? "" : ename);
								jsonmessage.put("plantype",Integer.valueOf(plantype));
								jsonmessage.put("needline", Integer.valueOf(needline));
								jsonmessage.put("time", Integer.valueOf(time));
								jsonmessage.put("all", Integer.valueOf(all));
								jsonmessage.put("id", id);

								LuaUtil.setBusShearData(mApplication.mLuaState,
										jsonmessage.toString());
								busShearWebInfo();
							} catch (JSONException | NumberFormatException e) {

							}
						}
						break;
				}

			}
		}
	}

	/**
	 * Opens the route summary for the intent's lon, lat and poigid after stopping map responses.
	 */
	private void dealTransferRoute(Intent intent) {
		bStopEnable = false;
		StopMapResponse();
		Intent routeIntent = new Intent(this, RouteSummaryActivity.class);
		routeIntent.putExtra(
				"poi_lon1",
				intent.getIntExtra("lon", 0)
		);
		routeIntent.putExtra(
				"poi_lat1",
				intent.getIntExtra("lat", 0)
		);
		routeIntent.putExtra(
				"poi_gid1",
				intent.getStringExtra("poigid")
		);
		startActivity(routeIntent);
	}

	private void dealTransferMeet2MapPlug(Intent intent) {
		bStopEnable = false;
		StopMapResponse();
		Intent mapIntent = new Intent(this, MapPlugActivity.class);
		// CLEAR_TOP together with SINGLE_TOP reuses an existing map-plug screen and removes any
		// screens above it.
		mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mapIntent.putExtra("showmap", "meetwhere_showmap");
		startActivity(mapIntent);
	}

	private void dealTransferShortUrl(Intent intent) {
		// Shows the loading dialog, then sends scheduler message 516 with the SMS URI. The result
		// comes back through showSharePoi, which closes the dialog.
		showLoadShortUrlDialog();
		mApplication.getScheduler().SchedulerNative2WebMessage(
				516,
				intent.getStringExtra(KEY_SMS_URI));
	}

	private void dealTransferThirdCall(Intent intent) {
		String stringExtra = intent.getStringExtra(KEY_THIRDCALL_URI);
		try {
			if (stringExtra != null) {
				Uri uri = Uri.parse(intent.getStringExtra(KEY_THIRDCALL_URI));
				// Handles only the navitopoi host. Degrees become integer units of 1/3600000: lon
				// 116.5 becomes 419400000 and lat 40.25 becomes 144900000. Missing values become
				// empty strings, and a bad number makes the whole call do nothing.
				if (uri.getHost() != null
						&& uri.getHost().equals("navitopoi")) {
					String lon = uri.getQueryParameter("lon");
					String lat = uri.getQueryParameter("lat");
					String poiName = uri.getQueryParameter("poiname");
					String poigid = uri.getQueryParameter("poigid");
					String channel = uri.getQueryParameter("channel");
					String sourceurl = uri.getQueryParameter("sourceurl");
					String positiontype = uri.getQueryParameter("positiontype");
					
					JSONObject object = new JSONObject();
					object.put("lon", lon == null ? ""
							: ("" + (int) (3600000 * Double.parseDouble(lon))));
					object.put("lat", lat == null ? ""
							: ("" + (int) (3600000 * Double.parseDouble(lat))));
					object.put("name", poiName == null ? "" : poiName);
					object.put("poigid", poigid == null ? "" : poigid);
					object.put("channel", channel == null ? "" : channel);
					object.put("sourceurl", sourceurl == null ? "" : sourceurl);
					object.put("positiontype", positiontype == null ? "" : positiontype);

					mApplication.clearWebViewStack();
					LuaUtil.setThirdCall(mApplication.mLuaState,
							object.toString());
					thirdCallPage();
				}
			}
		} catch (Exception e) {
		}
	}

	public void showSharePoi(int result, String msg) {
		// Acts only while the short-URL dialog is still showing, so a late reply after cancel or
		// resume is ignored. Result 1 shows the shared POI.
		if (mLoadShortUrlDialog != null && mLoadShortUrlDialog.isShowing()) {
			if (result == 1 && mApplication.mMapNaviCtrl != null) {
				mApplication.mMapNaviCtrl.MapNaviCtrl_ShowShareMapPoi();
			}

			hideLoadShortUrlDialog();
		}
	}

	private void showLoadShortUrlDialog() {
		// Built lazily. A cancel releases it through hideLoadShortUrlDialog, so the next call
		// builds a new one.
		if (mLoadShortUrlDialog == null) {
			mLoadShortUrlDialog = new GifLoadingDialog.Builder(this)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							hideLoadShortUrlDialog();
						}
					})
					.create();
		}
		mLoadShortUrlDialog.show();
	}
	
	private void hideLoadShortUrlDialog() {
		// Stops and releases the GIF and sets the field to null, so the dialog is built again next
		// time.
		if (mLoadShortUrlDialog != null) {
			mLoadShortUrlDialog.dismiss();
			mLoadShortUrlDialog.stopGifView();
			mLoadShortUrlDialog.releaseGifView();
			mLoadShortUrlDialog = null;
		}
	}
	
	private void hideLoadPoiDataDialog() {
		if (mLoadPoiDataDialog != null) {
			mLoadPoiDataDialog.dismiss();
			mLoadPoiDataDialog.stopGifView();
			mLoadPoiDataDialog.releaseGifView();
			mLoadPoiDataDialog = null;
		}
	}

	private void initWebResUnLzLoadView() {
		// Creates the view once and registers this activity for its completion callback.
		if (mWebResUnLzLoadView == null) {
			mWebResUnLzLoadView = new WebResUnLzLoadView(this,mApplication);
			mWebResUnLzLoadView.setUnWebResLoadingFinishListener(this);
		}
	}
	
	private void releaseWebResUnLzLoadView() {
		if (mWebResUnLzLoadView != null) {
			mWebResUnLzLoadView = null;
		}
	}

	public void showLoadUnLzWebResView(final int mstyleType){
		// Sets mIsShowUnlzWebresView before showing the view, so MSG_CHECKWEBRESUNLZ and
		// meetNewMessage see the view as active.
		initWebResUnLzLoadView();
		mIsShowUnlzWebresView = true;
		mWebResUnLzLoadView.show(mstyleType);
	}
	
	public void setUnLzWebResCarStep() {
		// Advances the view only while it exists and is marked as shown.
		if (mWebResUnLzLoadView != null && mIsShowUnlzWebresView) {
			mWebResUnLzLoadView.startCarLoading();
		}
	}

	private void initView() {
		mGlobalLayout = (RelativeLayout) findViewById(R.id.map_globallayout);
		mStartRelativeLayout = (RelativeLayout) findViewById(R.id.startlayout);
		mAdFramelayout=(FrameLayout)findViewById(R.id.adFramelayout);
		mAdImageView = (ImageView) findViewById(R.id.adImage);
		mCloseAd = (Button) findViewById(R.id.closeAd);
		mLogoLayout = (RelativeLayout) findViewById(R.id.logo_layout);
		wqADWebView = (WQADWebView) findViewById(R.id.adView);
		mHelpSlideLayout = (RelativeLayout) findViewById(R.id.helpslidelayout);
		mHelpSlideJumpBtn = (Button) findViewById(R.id.helpslide_btn);
		mNewFeatureChooseLayout = (RelativeLayout) findViewById(R.id.newfeature_choose_layout);
		mNewFeatureShareBoxLayout = (LinearLayout) findViewById(R.id.newfeature_share_box_layout);
		mNewFeatureShareBox = (CheckBox) findViewById(R.id.newfeature_share_box);
		mNewFeatureBoyBtn = (Button) findViewById(R.id.newfeature_boy_btn);
		mNewFeatureGirlBtn = (Button) findViewById(R.id.newfeature_girl_btn);
		mMapLayout = (RelativeLayout) findViewById(R.id.map_layout);
		mHomepageBtn = (ImageButton) findViewById(R.id.homepage);
		mMyPosBtn = (ImageButton) findViewById(R.id.my_pos);
		mMeetNewMsg = (ImageView) findViewById(R.id.meet_new_msg);
		mMyPosLayout = (FrameLayout) findViewById(R.id.myposlayout);
		mZoomOutBtn = (ImageButton) findViewById(R.id.zoomout);
		mZoomInBtn = (ImageButton) findViewById(R.id.zoomin);
		mZoomLayout = (RelativeLayout) findViewById(R.id.zoom_layout);
		mMapLogo = (ImageView) findViewById(R.id.map_Logo);
		mMapScaleView = (MapScaleView) findViewById(R.id.map_scale_view);
		// Places the scale bar at half the portrait width. onResume and rebindViews adjust it for
		// the current orientation.
		mMapScaleView.setScaleX(DeviceInfo.mDrawableWidth / 2);
		mRealTimeTrafficBtn = (ImageButton) findViewById(R.id.mapRealTimeTrafficBtn);
		initActivity();
		mThemeBtn = (ImageButton) findViewById(R.id.mapThemeBtn);
		mMapThemeMengBan = (RelativeLayout) findViewById(R.id.mapThemeMengBanLayout);
		// The homepage button and the new-message dot stay hidden until the startup sequence
		// reveals them.
		mMeetNewMsg.setVisibility(View.INVISIBLE);
		mHomepageBtn.setVisibility(View.INVISIBLE);
		webViewLayout = (LinearLayout)findViewById(R.id.map_webview_layout);
		multipoiLinearLayout = (LinearLayout)findViewById(R.id.map_multipoi_mengban);
		multipoiLinearLayout.setOnClickListener(mOnClickListener);

		
		updateActivityView();
	}
	
	private void rebindViews() {
		// Called after setContentView in onConfigurationChanged: every map-screen view field is
		// found again in the new layout, and the scale bar is repositioned and shown only for
		// style 1.
		mGlobalLayout = (RelativeLayout) findViewById(R.id.map_globallayout);
		mMapLayout = (RelativeLayout) findViewById(R.id.map_layout);
		mMapLayout.setVisibility(View.VISIBLE);
		mHomepageBtn = (ImageButton) findViewById(R.id.homepage);
		mMyPosBtn = (ImageButton) findViewById(R.id.my_pos);
		mMeetNewMsg = (ImageView) findViewById(R.id.meet_new_msg);
		mZoomOutBtn = (ImageButton) findViewById(R.id.zoomout);
		mZoomInBtn = (ImageButton) findViewById(R.id.zoomin);
		mZoomLayout = (RelativeLayout) findViewById(R.id.zoom_layout);
		mRealTimeTrafficBtn = (ImageButton) findViewById(R.id.mapRealTimeTrafficBtn);
		initActivity();
		mThemeBtn = (ImageButton) findViewById(R.id.mapThemeBtn);
		mMapThemeMengBan = (RelativeLayout) findViewById(R.id.mapThemeMengBanLayout);
		mMapScaleView = (MapScaleView) findViewById(R.id.map_scale_view);
		mMyPosLayout = (FrameLayout) findViewById(R.id.myposlayout);
		mMapLogo = (ImageView) findViewById(R.id.map_Logo);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mMapScaleView.setScaleX((DeviceInfo.mDrawableHeight+DeviceInfo.mStatusBarHeight) /2);
		} else {
			mMapScaleView.setScaleX(DeviceInfo.mDrawableWidth / 2);
		}
		if (mApplication.mStyleType == 1) {
			mMapScaleView.setVisibility(View.VISIBLE);
		} else {
			mMapScaleView.setVisibility(View.GONE);
		}
		webViewLayout = (LinearLayout)findViewById(R.id.map_webview_layout);
		multipoiLinearLayout = (LinearLayout)findViewById(R.id.map_multipoi_mengban);
		multipoiLinearLayout.setOnClickListener(mOnClickListener);
		mMapLogo = (ImageView) findViewById(R.id.map_Logo);
		updateActivityView();
	}

	private void setListener() {
		// Runs from the surface-created callback. mApplication.mMapNaviView must already exist,
		// because the map event listener is set on it.
		mApplication.setMapNotifyEventInterface(this);
		mApplication.mMapNaviView.setMapEventListener(this);
		mApplication.setLocateNotifyEventInterface(this);

		mHomepageBtn.setOnClickListener(mOnClickListener);
		mMyPosBtn.setOnClickListener(mOnClickListener);
		mZoomOutBtn.setOnClickListener(mOnClickListener);
		mZoomInBtn.setOnClickListener(mOnClickListener);
		mThemeBtn.setOnClickListener(mOnClickListener);
		mRealTimeTrafficBtn.setOnClickListener(mOnClickListener);
		multipoiLinearLayout.setOnClickListener(mOnClickListener);
		// Any touch on the multi-POI mask hides it and consumes the event.
		multipoiLinearLayout.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(multipoiLinearLayout != null){
					multipoiLinearLayout.setVisibility(View.GONE);
				}
				return true;
			}
		});
		if (mMapGuide != null) {
			mMapGuide.setListener();
		}

		if (mCloseAd != null) {
			mCloseAd.setOnClickListener(mOnClickListener);
		}

		if (mNewFeatureBoyBtn != null) {
			mNewFeatureBoyBtn.setOnClickListener(mOnClickListener);
		}

		if (mNewFeatureGirlBtn != null) {
			mNewFeatureGirlBtn.setOnClickListener(mOnClickListener);
		}

		if (mHelpSlideJumpBtn != null) {
			mHelpSlideJumpBtn.setOnClickListener(mOnClickListener);
		}

		if (mNewFeatureShareBoxLayout != null) {
			mNewFeatureShareBoxLayout.setOnClickListener(mOnClickListener);
		}
	}

	private void showMap(int styletype) {
		// Runs after decompression finishes. It applies the skin, replays pending intents through
		// initMapInfo and reveals the homepage button.
		if (styletype == 1) {
			setTheme(R.style.theme_skin_boy);
		} else if (styletype == 2) {
			if (DeviceInfo.mDensity == 1 || DeviceInfo.mDensity >= 2) {
				setTheme(R.style.theme_skin_girl_20);
			} else {
				setTheme(R.style.theme_skin_girl_15);
			}
		}
		initMapInfo();

		mHomepageBtn.setVisibility(View.VISIBLE);
		// On the first run the startup dialogs are shown here, because MSG_CHOOSE_STATE skipped
		// them, and the help flag is then cleared.
		if (mApplication.mSharedPreUtil.getIsShowHelp()) {
			alertDialog();
			versionUpdateDialog();
			mApplication.mSharedPreUtil.setIsShowHelp(false);
		}
		// The new-user guide is shown once. It keeps the orientation locked until mapGuideEvent
		// reports that it closed.
		if (mApplication.mSharedPreUtil.getIsShowNewUserGuide()) {
			mApplication.mSharedPreUtil.setIsShowNewUserGuide(false);
			mMapGuide = new MapGuide(MapActivity.this, mApplication, this);
			mMapGuide.initView();
			mMapGuide.setListener();
			mMapGuide.updateIconLight();
			mMapGuide.start();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			mHomepageBtn.setVisibility(View.VISIBLE);
		}
		umengUpdate();
	}
	
	private void initMapInfo() {
		// Handles each stored intent, marks the map as shown (curMapState 3, which onKeyDown,
		// onResume and versionUpdateDialog check), restarts rendering when possible, and starts
		// the Lua ad and dynamic-page downloads.
		statisticalPlatformAdvert();
		dealTransfer(mTransferIntent);
		dealNotification(mNotificationIntent);
		dealQuickNavi(mQuickNaviIntent);
		mApplication.curMapState = 3;
		if (bStopEnable && bSurfaceCreate && mApplication.mMapNaviCtrl != null) {
			mApplication.mMapNaviCtrl.MapNaviCtrl_MapStop();
			mApplication.mMapNaviView
					.mRequestRender(1);
			mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();
		}
		mMapLayout.setVisibility(View.VISIBLE);

		LuaUtil.downLoadMainAd(mApplication.mLuaState);
		LuaUtil.downLoadDynamicPage(mApplication.mLuaState);
	}

	public void updateViewStyle(int styletype) {
		// Style 1 uses square buttons and shows the scale bar. Style 2 hides the scale bar and
		// uses round buttons when mDensity is 1 or at least 2, square ones otherwise.
		if (styletype == 1) {
			setTheme(R.style.theme_skin_boy);
			mMapScaleView.setVisibility(View.VISIBLE);
			mHomepageBtn.setBackgroundResource(R.drawable.homepage_button_boy);
			if (mZoomLayout.getVisibility() == View.VISIBLE) {
				mMapScaleView.setVisibility(View.VISIBLE);
			}
			mMapLogo.setBackgroundResource(R.drawable.map_navidoglogo_boy);
			mRealTimeTrafficBtn
					.setImageResource(R.drawable.map_button_traffic_square_up);
			mRealTimeTrafficBtn
					.setBackgroundResource(R.drawable.btn_traffic_square);
			mMyPosLayout
					.setBackgroundResource(R.drawable.map_btn_location_bg_up_square);
			mZoomOutBtn
					.setBackgroundResource(R.drawable.btn_zoomout_horizontal_square);
			mZoomInBtn
					.setBackgroundResource(R.drawable.btn_zoomin_horizontal_square);
		} else if (styletype == 2) {
			mMapScaleView.setVisibility(View.GONE);
			mHomepageBtn.setBackgroundResource(R.drawable.homepage_button_girl);
			if (DeviceInfo.mDensity == 1 || DeviceInfo.mDensity >= 2) {
				setTheme(R.style.theme_skin_girl_20);
				mRealTimeTrafficBtn
						.setImageResource(R.drawable.map_button_traffic_round_up);
				mRealTimeTrafficBtn
						.setBackgroundResource(R.drawable.btn_traffic_round);
				mMyPosLayout
						.setBackgroundResource(R.drawable.map_btn_location_bg_up_round);
				mZoomOutBtn
						.setBackgroundResource(R.drawable.btn_zoomout_horizontal_round);
				mZoomInBtn
						.setBackgroundResource(R.drawable.btn_zoomin_horizontal_round);

				mMapLogo.setBackgroundResource(R.drawable.map_navidoglogo_girl);
			} else {
				setTheme(R.style.theme_skin_girl_15);
				mRealTimeTrafficBtn
						.setImageResource(R.drawable.map_button_traffic_square_up);
				mRealTimeTrafficBtn
						.setBackgroundResource(R.drawable.btn_traffic_square);
				mMyPosLayout
						.setBackgroundResource(R.drawable.map_btn_location_bg_up_square);
				mZoomOutBtn
						.setBackgroundResource(R.drawable.btn_zoomout_horizontal_square);
				mZoomInBtn
						.setBackgroundResource(R.drawable.btn_zoomin_horizontal_square);
				mMapLogo.setBackgroundResource(R.drawable.map_navidoglogo_girl);
			}
		}
		setViewBackground(mThemeBtn);
		// Once help is no longer due, the map becomes the shown state and the location button look
		// is refreshed through MSG_START_LOCATION_ANIM.
		if (!mApplication.mSharedPreUtil.getIsShowHelp()) {
			mApplication.curMapState = 3;
			mMapLayout.setVisibility(View.VISIBLE);
			mHandler.removeMessages(MSG_START_LOCATION_ANIM);
			mHandler.sendEmptyMessage(MSG_START_LOCATION_ANIM);
		}
	}

	private void showExitConfimDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确认退出导航犬吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeApp();
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}
	
	private void continueNavi() {
		// Opens navigation in continue mode after stopping map responses.
		bStopEnable = false;
		StopMapResponse();
		Intent intent = new Intent(this, NavigationActivity.class);
		intent.putExtra("_navitype", true);
		intent.putExtra("is_continue", true);
		startActivity(intent);
	}

	private void showContinueNaviDialog() {
		// Built once and reused. Both cancel and the left button clear the saved continuation, and
		// only the right button resumes navigation.
		if (mContinueNaviDialog == null) {
			mContinueNaviDialog = new CustomDialog.Builder(this,mApplication)
					.setTitle("续航提示")
					.setMessage("上次导航未完成，是否继续导航？")
					.setLeftButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mContinueNaviDialog.dismiss();
							if (mApplication.mMapNaviCtrl != null){
								mApplication.mMapNaviCtrl.MapNaviCtrl_ClearContinueNavi();
							}
						}
					})
					.setRightButton("继续导航", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mContinueNaviDialog.dismiss();
							continueNavi();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (mApplication.mMapNaviCtrl != null){
								mApplication.mMapNaviCtrl.MapNaviCtrl_ClearContinueNavi();
							}
						}
					}).create();
		}
		mContinueNaviDialog.show();
	}

	private void showUninstallDialog() {
		// Built once. Confirming starts uninstalling the other package, and cancel does nothing.
		if (mUninstallDialog == null) {
			String[] msg = CustomDialog.splitMessage(mApplication, "您的手机里存在两个相同版本的导航犬，是否卸载一个节约更多的空间？");
			mUninstallDialog = new CustomDialog.Builder(this,mApplication,msg.length)
					.setTitle("提示")
					.setMessage(msg)
					.setLeftButton("继续使用",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mUninstallDialog.dismiss();
						}
					})
					.setRightButton("确认卸载", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							unloadApplication("package:cn.com.mirarex.android.navidog4x");
							mUninstallDialog.dismiss();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {}
					}).create();
		}
		mUninstallDialog.show();
	}

	private void showMapDataUpdateDialog(String updatetime) {
		// With no update time nothing is shown. The two buttons set the dialog to null so new text
		// can be used next time, while cancel keeps the current dialog.
		if (mMapDataUpdateDialog == null) {
			if (updatetime == null) {
				return;
			}
			String[] msg = getUpdateMessage(updatetime);
			mMapDataUpdateDialog = new CustomDialog.Builder(this,mApplication,msg.length)
					.setTitle("提示")
					.setMessage(msg)
					.setLeftButton("稍后再说", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mMapDataUpdateDialog != null) {
								mMapDataUpdateDialog.dismiss();
								mMapDataUpdateDialog = null;
							}
						}
					})
					.setRightButton("立即查看", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mMapDataUpdateDialog != null) {
								mMapDataUpdateDialog.dismiss();
								mMapDataUpdateDialog = null;
							}
							More();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {}
					}).create();

		}
		mMapDataUpdateDialog.show();
	}

	private String[] getUpdateMessage(String msg) {
		// Splits the text on '#': "a#b" becomes two lines. A text without '#' is wrapped by
		// splitMessage.
		String[] updateMessageg = msg.split("#");
		if (updateMessageg.length == 1) {
			updateMessageg = CustomDialog.splitMessage(mApplication, updateMessageg[0]);
		}
		return updateMessageg;

	}

	private final void checkApp() {
		// Offers the uninstall dialog when the other package is installed.
		if (checkAppIsExist("cn.com.mirarex.android.navidog4x")) {
			showUninstallDialog();
		}
	}

	private void checkShortCut() {
		// Runs on the first start only. If no shortcut is found, any old one is removed and a new
		// one is installed.
		if (mApplication.mSharedPreUtil.getIsFirstStart()) {
			mApplication.mSharedPreUtil.setIsFirstStart(false);
			if (!Utils.hasShortcut(this)) {
				delShortcut(this);
				createShortCut();
			}
		}
	}
	
	private void createShortCut() {
		// The launcher intent points back to this activity in a new task, and "duplicate" is false
		// so the launcher does not add a second icon.
		Intent launcher = new Intent(Intent.ACTION_MAIN);

		launcher.setClass(getApplicationContext(), MapActivity.class);

		launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		launcher.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		Intent installShortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		installShortcut.putExtra("duplicate", false);

		installShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));

		installShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));

		installShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcher);

		sendBroadcast(installShortcut);
	}
	
	
	
	private void delShortcut(Context cx) {

		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");

		String title = getResources().getString(R.string.app_name);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		Intent shortcutIntent = cx.getPackageManager()
				.getLaunchIntentForPackage(cx.getPackageName());

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		cx.sendBroadcast(shortcut);

	}

	private void closeApp() {
		// The order matters. Map responses stop, the volume is restored, the engine and scheduler
		// are destroyed and pending polls are removed before the process is killed, so no queued
		// message runs against destroyed objects.
		bStopEnable = false;
		StopMapResponse();
		DeviceInfo.setMusicVolume(mSysCurVolume);
		mApplication.mSharedPreUtil.setPrepareLoadMain(true);

		if (mApplication.mMapNaviCtrl != null) {
			mApplication.mMapNaviCtrl.MapNaviCtrl_Destroy();
		}
		mHandler.removeMessages(MSG_CHECKWEBRESUNLZ);
		mHandler.removeMessages(MSG_START_LOCATION_ANIM);
		mApplication.getScheduler().Scheduler4WebNativeDestroy();
		if (rcc != null) {
			unregisterReceiver(rcc);
		}
		int PID = android.os.Process.myPid();
		android.os.Process.killProcess(PID);
		android.os.Process.sendSignal(PID, android.os.Process.SIGNAL_KILL);
		finish();
	}

	public void goADWebView(ActivityConfigurationContent config) {
		// Logs the ad event, stops map responses and opens the activity page with its URL and
		// title.
		MobclickAgent.onEvent(this, "navi_dog_ad_event", "地图主界面广告入口");
		bStopEnable = false;
		StopMapResponse();
		String url = config.getPageUrl();
		String titleName = config.getActivityTitle();
		Intent intent = new Intent(this, AdActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("ad_url", url);
		bundle.putString("title_name", titleName);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void thirdCallPage() {
		// Pattern shared by the page helpers below: clear bStopEnable, stop map responses, then
		// open WebViewActivity on the Lua URL for one page key. Clearing the flag first keeps
		// onPause from stopping the map a second time.
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(
				new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "thirdcall")
		);
	}

	public void mainPage() {
		bStopEnable = false;
		StopMapResponse();
		String url = LuaUtil.getWebViewUrl(mApplication.mLuaState, "main");
		startWebViewActivity(new Intent(this, WebViewActivity.class), url);
	}

	/**
	 * Gives the push JSON to Lua before opening the page, so the page can read it.
	 */
	private void messagePush(String json) {// messagepush
		bStopEnable = false;
		StopMapResponse();
		LuaUtil.setMessagePush(mApplication.mLuaState, json);
		startWebViewActivity(
				new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "messagepush")
		);
	}

	private void hotTicket() {// hotticket
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "hotticket"));
	}

	private void hotelSearch() {// hotelsearch
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "hotelsearch"));
	}

	private void meetMain() {// meetmain
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "meetmain"));

	}

	private void meetMyPosition() {// myposition
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "myposition"));
	}

	private void meetYouPosition() {// youposition
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "youposition"));
	}

	public void meetTogether() {// meettogether
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "meettogether"));
	}

	/**
	 * Gives the ticket JSON to Lua before the ticket detail page opens, which is the order the
	 * page needs.
	 */
	private void ticketDetail(String json) {// ticketdetail
		bStopEnable = false;
		StopMapResponse();
		LuaUtil.setTicketDetailInfo(mApplication.mLuaState, json);
		startWebViewActivity(
				new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "ticketdetail")
		);
	}

	/**
	 * Gives the POI JSON to Lua before the detail page opens.
	 */
	private void poiInfo(String json) {// poiinfo
		bStopEnable = false;
		StopMapResponse();
		LuaUtil.setPoiDetailInfo(mApplication.mLuaState, json);

		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "poiinfo"));
	}

	public void driverList() {// driverlist
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "driverlist"));
	}

	public void roundList() {
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "keyroundlist"));
	}

	public void styperoundlist() {
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "styperoundlist"));
	}

	/**
	 * Opens an external software URL in HttpWebViewActivity instead of a Lua page.
	 */
	private void softWare(String url) {
		bStopEnable = false;
		StopMapResponse();
		Intent intent = new Intent(this, HttpWebViewActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("loadurl", url);
		startActivity(intent);
	}

	public void questionDetail() {// 问题详情
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "xbd"));
	}

	public void hotDoPic() {// xbt
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "xbt"));
	}

	/**
	 * This helper and the next two open their pages without stopping map responses first.
	 */
	private void aroundSearch() {// 周边搜索
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "roundsearch"));
	}

	public void poiSearch() {// poi搜索
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "poisearch"));
	}

	public void routePlan() {// 路径规划
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "routeplan"));
	}

	public void meetInviteWebInfo() {// 微信邀请群组
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(
				new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState,
						"invitegroup"));
	}
	
	public void busShearWebInfo() {
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(
				new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState,
						"buslineselect"));
	}

	public void More() {
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(
				new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "more")
		);
	}

	private void setTicketDetailInfo(MultiPoiInfo info) {
		// Builds the ticket JSON from a map POI. sceneryid comes from the POI URL's query, a null
		// name becomes an empty string and a poigid of 0 becomes an empty string.
		JSONObject object = new JSONObject();
		try {
			String sceneryid = Uri.parse(info.url).getQueryParameter("sceneryid");
			object.put(
					"name",
					info.poicontent1 == null ? "" : info.poicontent1
			);
			object.put("address", "");
			object.put("lon", "" + info.mlon);
			object.put("lat", "" + info.mlat);
			object.put("sceneryid", sceneryid == null ? "" : sceneryid);
			object.put("poigid", info.poigid == 0 ? "" : ("" + info.poigid));
		} catch (JSONException e) {
		}
		LuaUtil.setTicketDetailInfo(mApplication.mLuaState, object.toString());
	}

	private void setPoiDetailInfo(MultiPoiInfo info) {
		// bubble is set to "1", and a poigid of 0 is sent as an empty string.
		JSONObject object = new JSONObject();
		try {
			object.put("bubble", "1");
			object.put("lon", "" + info.mlon);
			object.put("lat", "" + info.mlat);
			object.put(
					"name",
					info.poicontent1 == null ? "" : info.poicontent1
			);
			object.put(
					"address",
					info.poicontent2 == null ? "" : info.poicontent2
			);
			object.put("poigid", info.poigid == 0 ? "" : ("" + info.poigid));

		} catch (JSONException e) {
		}

		LuaUtil.setPoiDetailInfo(mApplication.mLuaState, object.toString());
	}

	private void setHotelDetailInfo(MultiPoiInfo info) {
		// Fields the POI does not have are sent as empty strings. hotelsource is "bubble".
		JSONObject object = new JSONObject();
		try {
			object.put("hotelid", info.relationid == null ? "" : info.relationid);
			object.put("hoteltype", info.poitype == null ? "" : info.poitype);
			object.put(
					"name",
					info.poicontent1 == null ? "" : info.poicontent1
			);
			object.put(
					"address",
					info.poicontent3 == null ? "" : info.poicontent3
			);
			object.put("price", info.poicontent4 == null ? "" : info.poicontent4);
			object.put("lon", "" + info.mlon);
			object.put("lat", "" + info.mlat);
			object.put("dis", "");
			object.put("tel", "");
			object.put("wifi", "");
			object.put("parking", "");
			object.put("subway", "");
			object.put("hotelprefix", "");
			object.put("addtime", "");
			object.put("edittime", "");
			object.put("hotelsource", "bubble");
			object.put("poigid", info.poigid == 0 ? "" : ("" + info.poigid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LuaUtil.setHotelDetailInfo(mApplication.mLuaState, object.toString());
	}

	private void callBrowser(String url) {
		// URLs with the app-jump marker open in a new task through ACTION_VIEW. Other URLs load in
		// HttpWebViewActivity. A null URL does nothing.
		if (url != null) {
			if(url.contains("navidog4x_to_app=1")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, HttpWebViewActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("loadurl", url);
				startActivity(intent);
			}
		}
	}

	public void checkUpgrade(String key) {
		// Runs once per application run. Lua type 1 shows an optional upgrade dialog, type 2 a
		// forced one, and any other value shows nothing.
		if (mApplication.mIsNeedCheckUpgrade) {
			mApplication.mIsNeedCheckUpgrade = false;
			// 0:不更新 1:普通更新 2:强制更新
			int type = LuaUtil.upgrade_getType(mApplication.mLuaState, key);
			switch (type) {
			case 1:
				showUpgradeDialog(false, key);
				break;
			case 2:
				showUpgradeDialog(true, key);
				break;
			default:
				break;
			}
		}
	}

	public void showUpgradeDialog(boolean isForce, final String key) {
		// Message lines come from a Lua JSON array, and bad JSON means no dialog. At most three
		// lines are shown: 5 lines show 3, 2 show 2. The dialog is built once, so isForce from the
		// first call stays in effect.
		int maxShownItems = 3;
		String[] msg;
		try {
			JSONArray array = new JSONArray(LuaUtil.upgrade_getMsg(
					mApplication.mLuaState, key));
			msg = new String[array.length()];
			for (int i = 0; i < msg.length; i++) {
				msg[i] = array.getString(i);
			}
		} catch (JSONException e) {
			return;
		}

		if (mUpgradeDialog == null) {
			mUpgradeDialog = new CustomDialog.Builder(this,
					mApplication,
					msg.length <= maxShownItems ? msg.length : maxShownItems)
					.setTitle("发现新版本")
					.setCancelable(false)
					.setMessage(msg)
					.setLeftButton(isForce ? "退出应用" : "稍后再说",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Both buttons report the choice with the position and forced
									// flag: 0 for the left button, 1 for the right. A forced
									// upgrade then closes the app.
									mUpgradeDialog.dismiss();
									if (mApplication.mMapNaviCtrl != null) {
										GetLocationPosFromMem(mApplication.mMapNaviCtrl);
									}
									LuaUtil.statistical(
											mApplication.mLuaState,
											"upbutton",
											mApplication.mCurPos.lon,
											mApplication.mCurPos.lat,
											isForce ? 0 : 1,
											0
									); 
									if (isForce) {
										closeApp();
									}
								}
							})
					.setRightButton("更新", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mUpgradeDialog.dismiss();
							if (mApplication.mMapNaviCtrl != null) {
								GetLocationPosFromMem(mApplication.mMapNaviCtrl);
							}
							LuaUtil.statistical(
									mApplication.mLuaState,
									"upbutton",
									mApplication.mCurPos.lon,
									mApplication.mCurPos.lat,
									isForce ? 0 : 1,
									1);
							upgrade(key);
							if (isForce) {
								closeApp();
							}
						}
					}).create();
		}
		mUpgradeDialog.show();
	}

	private void upgrade(String key) {
		// Opens the Lua upgrade URL with ACTION_VIEW.
		String url = LuaUtil.upgrade_getUrl(mApplication.mLuaState, key);
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	private void showZoomBtn() {
		// Each touch down cancels the pending hide, fades the zoom buttons in and schedules the
		// hide again, so they stay up while the user keeps touching. The scale bar is shown only
		// for style 1 when no bubble is loaded.
		mHandler.removeMessages(MSG_HIDE_ZOOM);
		if (mZoomLayout.getVisibility() == View.GONE) {
			mZoomLayout.startAnimation(AnimUtil.alphaAnim(true));
			mZoomLayout.setVisibility(View.VISIBLE);
		}
		if (mApplication.mStyleType == 1
				&& mMapScaleView.getVisibility() == View.GONE) {
			if (!isLoadPop) {
				mMapScaleView.startAnimation(AnimUtil.alphaAnim(true));
				mMapScaleView.setVisibility(View.VISIBLE);
			}
		}
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_ZOOM, HIDE_ZOOM_TIMEOUT);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only when the map is in front. The layout is inflated again, so every view field must be
		// re-bound by rebindViews, and the portrait branch also re-hides the splash layers.
		if (bStopEnable) {

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setContentView(R.layout.mapviewlayout);

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setContentView(R.layout.mapviewlayout);

				mAdFramelayout = (FrameLayout) findViewById(R.id.adFramelayout);
				mAdFramelayout.setVisibility(View.GONE);
				mLogoLayout = (RelativeLayout) findViewById(R.id.logo_layout);
				wqADWebView = (WQADWebView) findViewById(R.id.adView);
				mLogoLayout.setVisibility(View.GONE);
				mHelpSlideLayout = (RelativeLayout) findViewById(R.id.helpslidelayout);
				mHelpSlideLayout.setVisibility(View.GONE);
			}
			// The Lua screen width is updated before rebinding, so pages get the width for the new
			// orientation.
			resetWidthHeigth();
			rebindViews();
			if (mApplication.mLocateBtnState == 4) {
				setPosCompassBackground(mMyPosBtn);
			}
			// Reopens the theme popup on the new anchor if it was open.
			mHandler.sendEmptyMessage(MSG_SHOW_THEME_WINDOW);
			meetNewMessage();
			// The GL map view is attached again to the newly inflated global layout.
			StopMapResponse();
			addMapViewToMapLayout();
		}
	}

	private void initThemePopupWindow(int resId) {
		mThemeView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(resId, null, true);

		mThemeGridView = (GridView) mThemeView.findViewById(R.id.menu_gridview);
		mThemeGridViewCloseBun = (ImageButton) mThemeView
				.findViewById(R.id.menu_gridview_close_btn);
		mThemeGridView.setOnItemClickListener(mOnItemClickListener);
		mThemeGridViewCloseBun.setOnClickListener(mOnCloseThemeClickListener);

		// The popup is 10 dp narrower than the screen: 1080 px at density 3 is 360 dp, which gives
		// 350 dp or 1050 px. The transparent background lets touches outside dismiss it. A new
		// adapter resets isSelected.
		int popupWindowWidthDp = DeviceInfo.px2dip(DeviceInfo.mWidthPixels,
				DeviceInfo.mRealDensity) - 10;

		int popupWindowWidthPx = DeviceInfo.dip2px(popupWindowWidthDp,
				DeviceInfo.mRealDensity);

		mThemePopupWindow = new PopupWindow(mThemeView, popupWindowWidthPx,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mThemePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mThemePopupWindow.setOnDismissListener(mOnDismissListener);
		mThemePopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mThemePopupWindow.setOutsideTouchable(true);
		mThemePopupWindow.setTouchable(true);
		mThemePopupWindow.setFocusable(true);
		mThemeAdapter = new MenuAdapter(this);
		mThemeGridView.setAdapter(mThemeAdapter);
	}

	private void showThemePopupWindow(View view) {
		// Created on first use and after every dismiss, because the dismiss paths set the field to
		// null.
		if (mThemePopupWindow == null) {
			initThemePopupWindow(R.layout.menu_gridview);
		}
		if (!mThemePopupWindow.isShowing()) {
			// Loads the current layer states from Lua before the grid draws its checkboxes.
			getThemeItemState();
			final int[] location = new int[2];
			view.getLocationOnScreen(location);
			mThemePopupWindow.showAtLocation(view, Gravity.TOP
					| Gravity.RIGHT, getResources().getDimensionPixelSize(R.dimen.menu_right),
					(location[1] - mThemePopupWindow.getHeight()));
		}
	}

	private void getThemeItemState() {
		// A Lua value of 0 means unchecked and any other value means checked. The changed-state
		// map is reset to false for the three positions.
		int[] result = LuaUtil.getMenuItemState(mApplication.mLuaState);
		for (int i = 0; i < result.length; i++) {
			if (result[i] == 0) {
				isSelected.put(i, false);
			} else
				isSelected.put(i, true);
		}
		mThemeChangedState = new HashMap<Integer, Boolean>();
		for (int i = 0; i < 3; i++) {
			mThemeChangedState.put(i, false);
		}
	}

	private void setThemeItemState() {
		// For each layer, 1 or 0 is sent if it was toggled and -1 if untouched: toggling only
		// hotels on sends ticket -1, hotel 1, dangerousroad -1. When Lua returns 1 the engine
		// reloads the theme config.
		JSONObject json = new JSONObject();
		try {
			if (mThemeChangedState.get(0)) {

				if (isSelected.get(0)) {
					json.put("ticket", 1);
				} else
					json.put("ticket", 0);
			} else
				json.put("ticket", -1);

			if (mThemeChangedState.get(1)) {

				if (isSelected.get(1)) {
					json.put("hotel", 1);
				} else
					json.put("hotel", 0);
			} else
				json.put("hotel", -1);

			if (mThemeChangedState.get(2)) {
				if (isSelected.get(2)) {
					json.put("dangerousroad", 1);
				} else
					json.put("dangerousroad", 0);
			} else
				json.put("dangerousroad", -1);

		} catch (Exception e) {
		}
		int update = LuaUtil.setThemeItemState(mApplication.mLuaState,
				json.toString());
		if (update == 1 && mApplication.mMapNaviCtrl != null) {
			mApplication.mMapNaviCtrl.MapNaviCtrl_ThemeConfigChanged();
		}
		mThemeChangedState = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. It asks to exit only when the map is shown. Menu opens the
		// main page only when the map is shown and no guide is running, and it is still passed on
		// to super.
		boolean bResult = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mApplication.curMapState == 3) {
				showExitConfimDialog();
			}
			bResult = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mApplication.curMapState == 3
					&& mMapGuide == null) {
				mainPage();
			}
		}
		if (!bResult) {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			// Toggles the checkbox and records both its new state and the fact that the item
			// changed. setThemeItemState sends only changed items.
			GridHolder mThemeItemView = (GridHolder) view.getTag();
			mThemeItemView.mChecked.toggle();
			isSelected.put(position, mThemeItemView.mChecked.isChecked());
			if (mThemeItemView.mChecked.isChecked()) {
				isSelected.put(position, true);
			} else {
				isSelected.put(position, false);
			}
			mThemeChangedState.put(position, true);
		}
	};

	private View.OnClickListener mOnCloseThemeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Dismissing also runs mOnDismissListener, which restores the button and commits the
			// changes.
			mThemePopupWindow.dismiss();
			mThemePopupWindow = null;
		}
	};

	private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Every dismissal restores the theme button, hides the mask, sets the popup to null
			// and commits the toggles.
			mThemeBtn.setVisibility(View.VISIBLE);
			setViewBackground(mThemeBtn);
			mMapThemeMengBan.setVisibility(View.GONE);
			mThemePopupWindow = null;
			setThemeItemState();
		}
	};

	@Override
	public void MapNotifyCallBack(int event, String data) {
		// Event 8 (map data update) shows its dialog at once only when the surface exists, the map
		// is in front and shown. Otherwise it stores the time for alertDialog. Events 1 and 2
		// request a render. The scale is refreshed for every event.
		if (event == 8) {
			if (bSurfaceCreate && bStopEnable) {
				if (mApplication.curMapState == 3) {
					showMapDataUpdateDialog(data);
				} else {
					isShowMapUpdateDialog = true;
					mMapUpdateTime = data;
				}
			} else {
				isShowMapUpdateDialog = true;
				mMapUpdateTime = data;
			}
		}
			if ((event == 1 || event == 2)
					&& bSurfaceCreate && bStopEnable) {
				mApplication.mMapNaviView
						.mRequestRender(event);
			}
			updateMapScale(mMapScaleView,mZoomOutBtn,mZoomInBtn);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Any touch brings back the zoom buttons and ends the dog animation. Returning true keeps
		// the gesture going to the later callbacks.
		showZoomBtn();
		if (mIsHomePageAnimRunning) {
			stopHomePageAnimAndMessage();
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
        return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public boolean onScrollEnd(MotionEvent e1, MotionEvent e2) {
        return true;
	}

    @Override
	public void onLongPress(MotionEvent e) {
        // Long press sends key event 12 at the touch point. This needs mMapNaviCtrl to exist.
        mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(12, (int)e.getX(), (int)e.getY(),0);
    }

    @Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
	}

	@Override
	
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScale(MyGestureDetector detector) {
		return true;
	}

	@Override
	public boolean onScaleBegin(MyGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(MyGestureDetector detector, boolean bhavescaled) {
		return;
	}

	@Override
	public boolean onRotate(MyGestureDetector detector) {
		return true;
	}

	@Override
	public boolean onRotateBegin(MyGestureDetector detector) {
		return true;
	}

	@Override
	public void onRotateEnd(MyGestureDetector detector, boolean bhavesrotated) {
		return;
	}

	@Override
	public boolean onMultiPress(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onMultiTapUp(MyGestureDetector detector) {
		return true;
	}

	@Override
	public void mDetermineBtnOnListener() {
	}

	@Override
	public void mCancelBtnOnListener() {
	}

	@Override
	public void SurfaceCreateFinishNotifyCallBack() {
		// When the surface is ready, the scheduler is created if the startup has not begun,
		// listeners are set, a paused GL view is resumed and the map is initialized if the
		// scheduler is ready. Then, if the map is in front, the view is entered, resized, drawn
		// and started.
		bSurfaceCreate = true;
		if (mApplication.curMapState == 0
				&& mApplication.getScheduler() == null) {
			mApplication.initScheduler4WebNative();
		}
		setListener();
		if (bNeedResumeEnable) {
			mApplication.mMapNaviView.onResume();
			bNeedResumeEnable = false;
			bStopEnable = true;
		}
		if (mApplication.bSchedulerFinishInit) {
			initMapConfig();
		}

		if (mApplication.mMapNaviCtrl != null) {
			mHandler.removeMessages(MSG_START_LOCATION_ANIM);
			mHandler.sendEmptyMessage(MSG_START_LOCATION_ANIM);
			if (bStopEnable) {
				mApplication.mMapNaviCtrl.MapNaviCtrl_EnterMapView();
				mApplication.mMapNaviView.mRequestRenderInitMapSize();
				mApplication.mMapNaviView
						.mRequestRender(1);
				mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();
				if(!mApplication.mSharedPreUtil.getChangeStyle()){
					updateMapComponents(mRealTimeTrafficBtn);
				}
				// When the map is already shown, theme changes are applied and, unless a style
				// change is pending, the voice view-change request is sent.
				if (mApplication.curMapState == 3) {
					mApplication.themeChanged();
					if (!mApplication.mSharedPreUtil.getChangeStyle()) {
						LuaUtil.voiceplay_ViewChange(mApplication.mLuaState,
								2);
					}
				}
			}
		}
	}

	@Override
	public void SurfaceDestroyFinishNotifyCallBack() {
		bSurfaceCreate = false;
	}

	@Override
	public void LocateNotifyEventCallBack(int event) {
		updateMyPositionState(event);
	}

	private void updateMyPositionState(int event) {
		// Event 0 sets the idle button and reads the position if none is known yet. 1 posts the
		// search animation, 3 sets the fixed look, 4 sets the compass look. On 5 the failure is
		// shown now if this screen is on top, otherwise onResume shows it later.
		switch (event) {
		case 0:
			if (!mApplication.bGetLocation) {
				mApplication.bGetLocation = GetLocationPosFromMem(mApplication.mMapNaviCtrl);
			}
			stopLoactionAnim(mMyPosBtn);
			setPosLocationBackground(mMyPosBtn);
			break;
		case 1:
			mHandler.removeMessages(MSG_START_LOCATION_ANIM);
			mHandler.sendEmptyMessage(MSG_START_LOCATION_ANIM);
			break;
		case 3:
			mApplication.bGetLocation = true;
			stopLoactionAnim(mMyPosBtn);
			setPosFixedBackground(mMyPosBtn);
			break;
		case 4:
			setPosCompassBackground(mMyPosBtn);
			break;
		case 5:
			stopLoactionAnim(mMyPosBtn);
			setPosLocationBackground(mMyPosBtn);
			bGPSCallBackError = true;
			if (getTopActivityName(MapActivity.class)) {
				bGPSCallBackError = false;
				ToastUtil.showToast(this, "定位失败，请重试");
			}
			break;
		}
	}
	
	private void addMapViewToMapLayout() {
		// Attaches the engine's map view and listens for its surface creation. Nothing happens
		// until the view exists.
		if (mApplication.mMapNaviView != null) {
			RelativeLayoutAddMapView(mGlobalLayout);
			mApplication.mMapNaviView.setSurfaceCreateFinishListener(this);
		}
	}

	// listen for network connectivity changes
	public void registerNetWorkReceiver() {
		// Keeps the receiver in rcc so closeApp can unregister it.
		rcc = new ReceiverConnectionChange(mApplication);
		IntentFilter mFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(rcc, mFilter);
	}

	public void initHandleMapConfig() {
		mHandler.sendEmptyMessageDelayed(MSG_INIT_MAP, 100);
	}

	public void initMapConfig() {
		// Runs at most once per map control: only while mMapNaviCtrl is null, the map is in front
		// and the surface exists. While help is still due, auto-locate is cancelled.
		if (bStopEnable && bSurfaceCreate && mApplication.mMapNaviCtrl == null) {
			mApplication.updateConfig();
			mApplication.initMap(DeviceInfo.mDrawableWidth,
					DeviceInfo.mDrawableHeight);
			mApplication.mMapNaviView.mRequestRenderInit();
			mApplication.mMapNaviCtrl.MapNaviCtrl_MapNotify();
			if (mApplication.mSharedPreUtil.getIsShowHelp()) {
				mApplication.mMapNaviCtrl.MapNaviCtrl_AutoLocateCancel();
			}
			updateMapComponents(mRealTimeTrafficBtn);
		}
	}

	public void loadMainPage() {
		// Loads the main page into the application's web view with a listener that ignores
		// completion.
		mApplication.loadUrl(new WebViewLoadFinishedListener() {

			@Override
			public void onWebViewLoadFinished(String url, boolean isLuaView) {
			}
		}, LuaUtil.getWebViewUrl(mApplication.mLuaState, "main"));
	}

	public void startCopyFile() {
		// copyFiles reads index 0 at once, so the asset list needs at least one entry.
		resource_from = getResources().getStringArray(R.array.resource_from);
		resource_copyto = getResources().getStringArray(R.array.resource_copyto);
		copyfilesumlength = resource_from.length;
		copyFiles();
	}

	public void copyFiles() {
		// Copies one asset per message, 10 ms apart, so the main thread is not blocked for long.
		// With 3 entries it copies 0, 1 and 2, and then sends MSG_COPY_FINISH.
		Const.copyAssetFile(resource_from[curCopyIndex],
				FileClass.libToJavaPath(resource_copyto[curCopyIndex]));
		if (curCopyIndex >= copyfilesumlength - 1) {
			resource_from = null;
			resource_copyto = null;
			mHandler.sendEmptyMessage(MSG_COPY_FINISH);

		} else {
			curCopyIndex++;

			mHandler.sendEmptyMessageDelayed(MSG_COPYRESOURCE, 10);
		}
	}

	private void decompressLuaResource() {
		// Unzips the Lua files off the main thread, then notifies the scheduler on the main thread
		// through MSG_DECOMPRESS_LUA_FINISH.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mApplication.getScheduler().SchedulerUnZipLuaFile(2);
				mHandler.sendEmptyMessage(MSG_DECOMPRESS_LUA_FINISH);
			}
		}).start();
	}

	private void upLoadGPUInfo() {
		// Reports the GPU once, after any GL string has arrived. The flag is cleared only after a
		// successful report, so a failed report is retried on a later resume.
		if (mApplication.mMapNaviView.bStatisGpuModel
				&& (GL_renderer != null || GL_vendor != null || GL_version != null)) {
			if (statisticalGpu(DeviceInfo.getDeviceModel(), GL_renderer,
					GL_vendor, GL_version)) {
				mApplication.mMapNaviView.bStatisGpuModel = false;
			}
		}
	}

	public void meetNewMessage() {
		// The dot is hidden only when sum is zero or below but not -1, nothing is unread and the
		// new mark is not 1. For example 0, 0, 0 hides it, and -1 shows it. It is skipped during
		// the dog animation or decompression.
		if (mApplication != null && mApplication.bSchedulerFinishInit
				&& !mApplication.bIsShowMainDogAnim
				&& !mIsShowUnlzWebresView) {
			int sum = LuaUtil.getGroupInviteCount(mApplication.mLuaState);
			int msgnotshowcount = LuaUtil
					.getNotShowMsgCount(mApplication.mLuaState);
			int newmark = LuaUtil.getNewMark(mApplication.mLuaState);
			if ((sum != -1 && sum <= 0 && msgnotshowcount <= 0 && newmark != 1)) {
				mMeetNewMsg.setVisibility(View.GONE);
			} else {
				mMeetNewMsg.setVisibility(View.VISIBLE);
			}
		}
	}

	public void getMeetChatListNotShowMsgCount() {
		// Only ever turns the dot on, when the chat list has unread messages.
		int msgnotshowcount = LuaUtil
				.getNotShowChatListMsg(mApplication.mLuaState);
		if (msgnotshowcount > 0) {
			mMeetNewMsg.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void RenderSurfaceCreateFinishNotifyCallBack(String gl_renderer, String gl_vendor,
			String gl_version) {
		GL_renderer = gl_renderer;
		GL_vendor = gl_vendor;
		GL_version = gl_version;
	}
	
	@Override
	public void mapGuideEvent(int event) {
		switch (event) {
		case 0:
			if (mApplication.mMapNaviCtrl != null) {
				mApplication.mMapNaviCtrl.MapNaviCtrl_FixLocation();
			}
			break;
		case 1:
			mMapGuide = null;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		case 2:
			mainPage();
			mMapGuide = null;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            
			break;
		default:
			break;
		}
	}

	public void showGeYeDialog() {
		// Built once and set to null on every close. Both buttons report the choice (0 refuse, 1
		// more) with the position, and "more" opens the voice download page.
		if (mNaviFinshChangeVoiceTypeDialog == null) {
			String[] msg = CustomDialog.splitMessage(mApplication, "没有什么可以阻挡,我对更多语音的向往!");
			mNaviFinshChangeVoiceTypeDialog = new CustomDialog.Builder(this, mApplication, msg.length)
					.setTitle("语音设置")
					.setMessage(msg)
					.setLeftButton("冷冷的拒绝",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mNaviFinshChangeVoiceTypeDialog != null) {
								mNaviFinshChangeVoiceTypeDialog.dismiss();
								mNaviFinshChangeVoiceTypeDialog = null;
							}
							LuaUtil.statisNaviOverChangeVoiceTypeLoadDialogItemState( mApplication.mLuaState, mApplication.mCurPos.lon,
											mApplication.mCurPos.lat,0);
						}
					})
					.setRightButton("寻找更多", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mNaviFinshChangeVoiceTypeDialog != null) {
								mNaviFinshChangeVoiceTypeDialog.dismiss();
								mNaviFinshChangeVoiceTypeDialog = null;
							}
							LuaUtil.statisNaviOverChangeVoiceTypeLoadDialogItemState( mApplication.mLuaState, mApplication.mCurPos.lon,
											mApplication.mCurPos.lat,1);
							bStopEnable = false;
							StopMapResponse();
							String downloadvoice = LuaUtil.getWebViewUrl(
									mApplication.mLuaState,
									"downloadvoice"
							);
							startWebViewActivity(
									new Intent(MapActivity.this, WebViewActivity.class),
									downloadvoice
							);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (mNaviFinshChangeVoiceTypeDialog != null) {
								mNaviFinshChangeVoiceTypeDialog.dismiss();
								mNaviFinshChangeVoiceTypeDialog = null;
							}
						}
					}).create();
		}
		mNaviFinshChangeVoiceTypeDialog.show();
	}

	@Override
	public void UnWebResLoadingFinishCallBack() {
		// Applies the style, clears the view flag, removes the decompressed resources, releases
		// the view, and then runs showMap.
		updateViewStyle(mApplication.mStyleType);
		mIsShowUnlzWebresView = false;
		mApplication.decompressRemoveWebres(mApplication.mStyleType);
		releaseWebResUnLzLoadView();
		showMap(mApplication.mStyleType);
		meetNewMessage();
	}
	public void loadBubble(String key, final boolean isShowMB){
		// Replaces any bubble, locks the current orientation and loads the page for key into a new
		// web view. When loading finishes, the back-key message is sent, the view slides up 100 px
		// into place and the overlay is dimmed.
		clearBubble(false);
		setRequestOren();
		createNewWebView();
		String path = LuaUtil.getWebViewUrl(
					mApplication.mLuaState, key);
		currentKey = key;
		mApplication.loadUrl(this,
				new WebViewLoadFinishedListener() {
					@Override
					public void onWebViewLoadFinished(
							String url, boolean isBack) {
						mApplication.getScheduler()
								.SchedulerNative2WebMessage(
										506,
										"{keyback:0}"
								);
						slideview((float) 100,(float) 0,true);
						changeCommpent(true,isShowMB,false);
				}
		}, path, mWebView, webViewLayout);
	}

	public void refrshBubble(boolean isShowMB){
		// Tells the web page that no back key is pending. The multi-POI mask is shown only in
		// portrait.
		mApplication.getScheduler()
				.SchedulerNative2WebMessage(
						506,
						"{keyback:0}"
				);

		if(isShowMB && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			showMultiPoiMB();
		}
	}
	public void clearBubble(boolean isChangedStyle){
		// Does nothing without a loaded bubble. Otherwise it destroys the web view, empties its
		// layout and restores the buttons.
		if(isLoadPop){
			mApplication.clearWebViewStack();
			if(mWebView!=null){
				try{
					mWebView.destroy();
				}catch (Exception e){

				}
				mWebView.setVisibility(View.GONE);
			}
			if(webViewLayout!=null){
				webViewLayout.setVisibility(View.GONE);
				webViewLayout.removeAllViews();
			}

			changeCommpent(false,false,isChangedStyle);
			isLoadPop = false;
			currentKey = "";
		}

	}
	public void createNewWebView(){

		// Each bubble gets a new web view, kept hidden until loading finishes.
		mWebView = new WebView(this);
		webViewLayout.addView(mWebView);
		webViewLayout.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
		isLoadPop = true;
	}

	public void changeCommpent(boolean hasBubble,boolean isShowMB,boolean isChangedStyle){

		// With a bubble, buttons are dimmed to alpha 100 of 255 and the scale bar and logo are
		// hidden. Without one, everything is restored and the orientation is unlocked unless this
		// is part of a style change.
		if(hasBubble){
			webViewLayout.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.VISIBLE);

			mHomepageBtn.getBackground().setAlpha(100);
			mMyPosBtn.getBackground().setAlpha(100);
			mZoomOutBtn.getBackground().setAlpha(100);
			mZoomInBtn.getBackground().setAlpha(100);
			mMapScaleView.setVisibility(View.GONE);
			mMapLogo.setVisibility(View.INVISIBLE);
		}else{
			webViewLayout.setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			mHomepageBtn.getBackground().setAlpha(255);
			mMyPosBtn.getBackground().setAlpha(255);
			mZoomOutBtn.getBackground().setAlpha(255);
			mZoomInBtn.getBackground().setAlpha(255);

			if(mApplication.mStyleType == 1){
				mMapScaleView.setVisibility(View.VISIBLE);
			}else{
				mMapScaleView.setVisibility(View.GONE);
			}
			mMapLogo.setVisibility(View.VISIBLE);
			if(!isChangedStyle){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}

		}
		if(isShowMB && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			showMultiPoiMB();
		}
	}

	public void setRequestOren(){
		// Locks the orientation that is currently showing. At a display rotation of 270 the lock
		// is reverse landscape on API 9 and newer.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

			if (getDisplayRotation(this) == 270) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
	}

	public void slideview(float x,float y,boolean isIn) {

		// The two arguments are the start and end y offsets: 100 to 0 slides the view up 100 px
		// into place over 400 ms.
		TranslateAnimation animation = new TranslateAnimation(0, 0, x, y);

		animation.setInterpolator(new DecelerateInterpolator()); // 设置插值器
		animation.setDuration(400); // 设置动画持续时间
		animation.setAnimationListener(new Animation.AnimationListener() {// 设置动画的监听器

		@Override
		public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mWebView.clearAnimation();
			}
		});
		mWebView.startAnimation(animation);
	}

	public void showMultiPoiMB(){
		if(multipoiLinearLayout!=null){
			multipoiLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	public int  getDisplayRotation(Activity activity) {
		// Converts the display's rotation constant 0 to 3 into degrees. A null activity gives 0.
		int rotation = 0;
		if (activity != null) {
			// 获取屏幕旋转角度
			rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
			switch (rotation) {
				case 1:
					rotation = 90;
					break;
				case 2:
					rotation = 180;
					break;
				case 3:
					rotation = 270;
					break;
				default:
					rotation = 0;
					break;
			}
		}
		return rotation;
	}
	public void resetWidthHeigth(){
		// Gives Lua the pixel width of the current orientation, mHeightPixels in landscape. It
		// does nothing until the scheduler has finished initializing.
		if(mApplication.bSchedulerFinishInit) {
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				LuaUtil.setScreenWidth(mApplication.mLuaState ,DeviceInfo.mHeightPixels);
			}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				LuaUtil.setScreenWidth(mApplication.mLuaState ,DeviceInfo.mWidthPixels);
			}
		}
	}

	@Override
	public void onEvent(MapActivityButtonSetter.MapActivityEventInfo eventInfo) {
		// Only UPDATE events refresh the activity button.
		switch (eventInfo.getEvent()) {
		case UPDATE:
			updateActivityView();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds the views of one grid cell. The item click listener reads it from the view tag.
	 */
	public class GridHolder {
		public ImageView mImage;
		public CheckBox mChecked;
		public TextView mTag;
	}

	/**
	 * Always has the same three items: tickets, hotels, dangerous roads. Icons follow the style
	 * and density like updateViewStyle, and init replaces isSelected with all-false entries.
	 */
	public class MenuAdapter extends BaseAdapter {
		private Context mContext;

		private ArrayList<HashMap<String, Object>> mData;

		private LayoutInflater mInflater;

		public MenuAdapter(Context c) {
			mContext = c;
			init();
		}

		private void init() {
			mData = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			HashMap<String, Object> map3 = new HashMap<String, Object>();
			if (mApplication.mStyleType == 1) {
				map1.put("img",
						R.drawable.map_icon_themelayer_apecialoffertickets_square);
				map2.put("img",
						R.drawable.map_icon_themelayer_expresshotel_square);
				map3.put("img", R.drawable.map_icon_themelayer_roadsafety_square);
			} else if (mApplication.mStyleType == 2) {
				if (DeviceInfo.mDensity == 1 || DeviceInfo.mDensity >= 2) {
					map1.put("img",
							R.drawable.map_icon_themelayer_apecialoffertickets_round);
					map2.put("img",
							R.drawable.map_icon_themelayer_expresshotel_round);
					map3.put("img",
							R.drawable.map_icon_themelayer_roadsafety_round);
				} else {
					map1.put("img",
							R.drawable.map_icon_themelayer_apecialoffertickets_square);
					map2.put("img",
							R.drawable.map_icon_themelayer_expresshotel_square);
					map3.put("img",
							R.drawable.map_icon_themelayer_roadsafety_square);
				}
			}
			map1.put("title", "特价门票");
			mData.add(map1);
			map2.put("title", "快捷酒店");
			mData.add(map2);
			map3.put("title", "危险路段");
			mData.add(map3);
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < mData.size(); i++) {
				isSelected.put(i, false);
			}
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			GridHolder gridItem;
			// Inflates a cell only when there is no view to reuse. A reused view takes its holder
			// from the tag, and the checkbox always shows the current isSelected value.
			if (convertView == null) {
				mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.menu_item, null);
				gridItem = new GridHolder();
				gridItem.mImage = (ImageView) convertView
						.findViewById(R.id.menuImageView);
				gridItem.mChecked = (CheckBox) convertView
						.findViewById(R.id.menuCheckBox);
				gridItem.mTag = (TextView) convertView
						.findViewById(R.id.menuTextView);
				convertView.setTag(gridItem);
			} else {
				gridItem = (GridHolder) convertView.getTag();
			}

			gridItem.mImage.setBackgroundResource((Integer) mData
					.get(position).get("img"));

			gridItem.mTag.setText(mData.get(position).get("title").toString());
			gridItem.mChecked.setChecked(isSelected.get(position));
			return convertView;
		}
	}

}
