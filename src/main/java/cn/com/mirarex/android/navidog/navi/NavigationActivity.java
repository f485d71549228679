/*
 * Runs one turn-by-turn navigation screen, real (GPS) or simulated, on top of a shared map and
 * navigation controller held by the application object. The activity registers itself for map,
 * navigation, location, meet-voice and speed notifications. Those callbacks fill cached fields
 * such as distances, times, speed and cue data, which then drive the top cue panel, a rotating
 * bottom data panel and an animated real-scene image. The engine is created only after the map
 * surface reports that it exists, and every exit path goes through executionNaviBack, which posts
 * a delayed goBack that stops navigation and finishes. On arrival the screen may show a trip
 * summary whose text can be shared through the WX API.
 */
package cn.com.mirarex.android.navidog.navi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.app.ScreenOrientation;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.dialog.GifLoadingDialog;
import cn.com.mirarex.android.navidog.dialog.NaviFinshShareDialog;
import cn.com.mirarex.android.navidog.frame.FrameNaviActivity;
import cn.com.mirarex.android.navidog.frame.LocateNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.MapNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.MeetShowDialogInterface;
import cn.com.mirarex.android.navidog.frame.NaviNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.NaviShowNotifyInterface;
import cn.com.mirarex.android.navidog.frame.SurfaceCreateFinishInterface;
import cn.com.mirarex.android.navidog.map.MapActivity;
import cn.com.mirarex.android.navidog.utils.AnimUtil;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.SoundUtil;
import cn.com.mirarex.android.navidog.utils.ToastUtil;
import cn.com.mirarex.android.navidog.utils.UMSocialUtil;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.android.navidog.view.MapEventListener;
import cn.com.mirarex.android.navidog.view.MyGestureDetector;
import cn.com.mirarex.mapnavictrl.MapScaleInfo;
import cn.com.mirarex.mapnavictrl.NaviAdditionalEnvironment;
import cn.com.mirarex.mapnavictrl.NaviBasicData;
import cn.com.mirarex.mapnavictrl.NaviCueData;
import cn.com.mirarex.mapnavictrl.NaviDetourInfo;
import cn.com.mirarex.mapnavictrl.NaviDrawPoint;
import cn.com.mirarex.mapnavictrl.NaviMatchInfo;
import cn.com.mirarex.mapnavictrl.NaviRealScene;
import cn.com.mirarex.mapnavictrl.NaviShowInfo;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX.Req;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMRichMedia;
import com.umeng.socialize.media.UMediaObject;

/**
 * The activity is itself every listener it registers: map notifications, navigation events,
 * surface creation, location, meet dialogs and speed prompts. It also receives the map view's
 * gesture callbacks through MapEventListener.
 */
public class NavigationActivity extends FrameNaviActivity
		implements MapEventListener, MapNotifyEventInterface, NaviNotifyEventInterface,
		SurfaceCreateFinishInterface, LocateNotifyEventInterface, MeetShowDialogInterface, NaviShowNotifyInterface {
	private static final String TAG = NavigationActivity.class.getSimpleName();

	/**
	 * _navitype 为boolean类型 真导航 true 模拟导航 false
	 */
	public static final String NAVI_TYPE = "_navitype";
	/**
	 * Of these position keys, only NAVI_ENDPOS_NAME is read in this class; the other keys are not
	 * read here.
	 */
	public static final String NAVI_STARTPOS_LON = "_startpos_lon";
	public static final String NAVI_STARTPOS_LAT = "_startpos_lat";
	public static final String NAVI_ENDPOS_NAME = "_endpos_name";
	public static final String NAVI_ENDGID = "_endpoigid";
	public static final String NAVI_ENDPOS_LON = "_endpos_lon";
	public static final String NAVI_ENDPOS_LAT = "_endpos_lat";

	/**
	 * Boolean extra read in onCreate. With real navigation, true makes
	 * SurfaceCreateFinishNotifyCallBack show the controller's continue view instead of calling
	 * StartNavi.
	 */
	public static final String NAVI_IS_CONTINUE = "is_continue";

	// 是否按实时路况规划路线
	public static final String NAVI_ROADCONDITIONS_REALTIME = "_roadconditionsrealtime";
	public static final String NAVI_IS_CLICK_SHARE = "navi_is_click_share";
	/**
	 * 是否显示Geye
	 */
	public static final String NAVI_IS_SHOWGEYE = "navi_is_showgeye";

	public static final String NAVI_SHARE_CONTENT = "navi_share_content";

	public static final String KEY_NAVI_BACK = "navi_back";

	/**
	 * Which day label the arrival-time panel shows: same day, two fixed day words, or an explicit
	 * day number. updateReachTimeInfo compares against this so visibility changes only on an
	 * actual switch.
	 */
	private static final int DATA_DAY_0 = 0;
	private static final int DATA_DAY_1 = 1;
	private static final int DATA_DAY_2 = 2;
	private static final int DATA_DAY_3 = 3;

	/**
	 * States of the bottom panel rotation held in mDataModuleIndex. The panel that each state
	 * shows is decided in changeNaviBottomUIAndInfo; for example, portrait state 2 shows the
	 * distance-and-time panel.
	 */
	private static final int DATA_INFO_DISTANCE_TIME = 0;
	private static final int DATA_INFO_SPEED_ESTIMATE = 1;
	private static final int DATA_INFO_ESTIMATE = 2;
	private static final int DATA_INFO_SPEED = 3;

	/**
	 * Handler message ids. They must not collide with the other ids handled in mHandler (17, 18,
	 * 22, 24, 25, 32, 256, 1004 to 1010).
	 */
	private static final int MSG_KEYBACK = 5;
	private static final int MSG_CHECK_SURFACECREATE_OK = 6;
	// 从HUD返回后延迟重置进入HUD标记
	private static final int HUD_ENTER = 4;
	/**
	 * Delay in ms before mIsEnterHUD is cleared after returning from the HUD, so exit and
	 * auto-finish stay blocked for that window.
	 */
	private static final int HUD_ENTER_TIME = 500;

	/**
	 * Share targets and API handle, built again by initWeiXin each time share() runs.
	 */
	private CustomPlatform mWXPlatform;
	private CustomPlatform mWXCircle;
	private IWXAPI mWXAPI;

	// 超速提示状态：0 超速，1 限速，2 无
	private int OVER_SPEED_STATE = 0;
	// 超速提示控件的可见性
	private int OVER_SPEED_TV_STATE = 1;

	/**
	 * Last limit from NaviShowNotifyCallBack, kept so setOverSpeedState can repaint the warning
	 * after the layout is rebuilt; it is 60 until the first prompt arrives.
	 */
	private int mOverSpeedLimit = 60;
	private RelativeLayout mNaviContentView = null;

	private RelativeLayout mNavi_Layout = null;
	private RelativeLayout mMaskLayout = null;

	private RelativeLayout mDetourLayout = null;

	private ImageView mMaskTips = null;

	private LinearLayout mNaviDirectInfo = null;
	private ImageView mNavi_FrontDirectImageView = null;
	private TextView mNavi_FrontCrossingDistanceTextView = null;
	private TextView mNavi_FrontCrossingDistanceUnit = null;

	private LinearLayout mNavi_RouteNameLayout = null;
	private TextView mNavi_Enter = null;
	private TextView mNavi_FrontRouteNameTextView = null;

	private RelativeLayout mNaviBtnLayout;

	private ImageButton mNavi_ZoomIn = null;
	private ImageButton mNavi_ZoomOut = null;
	private RelativeLayout mNavi_ZoomLayout = null;
	// 实时路况
	private ImageButton mNaviRealTimeTrafficBtn = null;

	private ImageButton mNavi_Pos = null;

	private TextView mNavi_CurrentRouteNameTextView = null;

	private LinearLayout mNavi_DataTailLayout = null;

	private RelativeLayout mNaviModuleLayout = null;

	private RelativeLayout mNaviDistanceAndTimeLayout = null;
	private TextView mNavi_DataLeftDistance = null;
	private TextView mNavi_DataLeftDistanceUnit = null;
	private TextView mNavi_DataLeftHour = null;
	private TextView mNavi_DataLeftHourUnit = null;
	private TextView mNavi_DataLeftMinute = null;
	private TextView mNavi_DataLeftMinuteUnit = null;

	private RelativeLayout mNaviEstimateLayout = null;

	private RelativeLayout mNaviSpeedAndEstimateLayout = null;

	private TextView mNavi_DataRightDay = null;
	private TextView mNavi_DataRightNum = null;
	private TextView mNavi_DataRightDayUnit = null;
	private TextView mNavi_DataRightTime = null;
	private TextView mNavi_DataRightReachTime = null;

	private RelativeLayout mNaviSpeedLayout = null;

	private TextView mNavi_DataRightSpeedNum = null;
	private TextView mNavi_DataRightSpeedUnit = null;

	private TextView mNavi_OverSpeed_Warn = null;

	private ImageButton mNavi_Exit = null;
	private ImageButton mNavi_More = null;

	private Button mDetourBack = null;
	private Button mDetourChange = null;

	private ImageButton mDetourZoomIn = null;
	private ImageButton mDetourZoomOut = null;
	private ImageButton mDetourPos = null;
	private RelativeLayout mDetourZoomLayout = null;

	private ImageView mNavi_CameraPrompt = null;

	private RelativeLayout mErrorInfoLayout;
	private TextView mErrorInfoText;

	// 联合语音
	private RelativeLayout mMeetSpeakLayout;
	private Button mMeetSpeakbtn;
	private LinearLayout mNaviMeetVoiceSpeaking;
	private ImageView mNaviMeetVoiceSpeakAmp;
	private LinearLayout mNaviMeetVoiceCancelLayout;
	private LinearLayout mNaviMeetVoiceTimeoutLayout;
	private LinearLayout mNaviMeetVoiceTimeshortLayout;
	private LinearLayout mNaviMeetVoiceSendSuccessLayout;
	private LinearLayout mNaviMeetNoPersonAddLayout;
	private LinearLayout mNaviMeetAllPersonOutLayout;
	private LinearLayout mNaviMeetNetworkErrorLayout;
	// 查看伙伴
	private ImageButton mNaviMeetShowAllUserBtn;

	private ImageView mNaviMoreDialogMask;
	private Dialog mMoreNaviDialog;
	private Button mBtnMoreNaviHUD;
	private Button mBtnMoreNaviRouteView;
	private Button mBtnMoreNaviCancel;

	private Bitmap mRealMapBitmap;
	private Bitmap mRealMapBack;
	private Bitmap mRealMapArrow;
	private Bitmap mRealMapDot;
	private Canvas mRealMapCanvas;
	private FrameLayout mRealMap;
	private ImageView mRealMapImage;
	private ProgressBar mRealMapProgressBar;
	private TextView mRealMapSurplusDis;

	private RelativeLayout mTopLayout;

	/**
	 * Current step of the bottom panel rotation, advanced every 3000 ms and on tap.
	 */
	private int mDataModuleIndex = DATA_INFO_DISTANCE_TIME;
	private int mDataDayIndex = DATA_DAY_0;

	/**
	 * iNaviStatus from the latest basic data. NaviCueDataProcess reads it, so basic data must be
	 * processed before cue data for the same event; value 2 raises the off-route dialog.
	 */
	private int mNaviStatus;

	/**
	 * Raw remaining time from the last basic data, converted to an arrival time again on every
	 * panel rotation so the arrival figure is recomputed between events.
	 */
	private int mSurplusTime = 0;
	private String mSurplusTime_Hour;
	private String mSurplusTimeHourUnit;
	private String mSurplusTime_Minute;
	private String mSurplusTimeMinuteUnit;

	private String mCrossingDistance;
	private String mCrossingDistanceUnit;

	/**
	 * Pair index of the animated dot in mRealMapPoints; -1 marks the pause after the last point,
	 * during which no dot is drawn.
	 */
	private int mPointIndex;
	/**
	 * Wall-clock time of the last hideRealMap. While the same scene continues, the image is not
	 * shown again until 10000 ms have passed.
	 */
	private long mRealmapHideTime;

	/**
	 * Driven distance and total distance, passed to the HUD as progress.
	 */
	private int mCurProgress; // 当前车前进的距离
	private int mMaxProgress; // 总的播放距离

	private String mSurplusDistance;
	private String mSurplusDistanceUnit;
	private String mReachTime_Day;
	private String mReachTime;
	private String mCurrentSpeed;
	private String mCurrentSpeedUnit;
	// 路口识别码
	private int uType;
	/**
	 * Together with uType, these identify the real scene currently shown; a change in any of the
	 * four makes NaviCueDataProcess rebuild the image.
	 */
	private int dwCityID;
	private int dwBackID;
	private int dwArrowID;

	/**
	 * mPrevNaviErrorCode holds the code of the previous error event, so showErrorDialog does not
	 * rebuild a dialog that is already showing for the same code.
	 */
	private int mNaviErrorCode;
	private String mNaviErrorMessage;
	private int mPrevNaviErrorCode;

	/**
	 * Flat x,y pairs in image pixels, so there are length/2 points; mDuration is the delay in ms
	 * between points.
	 */
	private short[] mRealMapPoints;
	private int mDuration;

	/**
	 * True for real navigation and false for simulation (from NAVI_TYPE). It decides GPS handling,
	 * the meet speak controls, the voice view code and whether goBack returns to MapActivity.
	 */
	private boolean bType = false;
	private boolean bContinue = false;

	/**
	 * Trip totals and counts cached for the share text, so the summary can be rebuilt after
	 * rotation.
	 */
	private boolean bTrafficRoute = false;
	private int dwDistance;
	private int dwTime;
	private byte pianHangNum;
	private int overSpeed;
	/**
	 * Set on the first fix in real navigation. Until then, locating events keep showing the GPS
	 * dialog.
	 */
	private boolean bGetLocation = false;

	private GifLoadingDialog mLoadingDialog;
	private GifLoadingDialog mGPSDialog;
	public CustomDialog mGPSCloseDialog;
	private CustomDialog mExitNaviDialog;
	private CustomDialog mErrorDialog;
	private CustomDialog mOffRouteDialog;
	private Dialog mDetourDialog;

	/**
	 * Set once an exit has been scheduled and never cleared in this class. It blocks repeated
	 * exits and HUD entry, ignores later navigation events and skips layout rebuilds.
	 */
	private boolean mRunningBack = false;

	/**
	 * From the "channel" extra; forwarded to MapActivity as "close_app".
	 */
	private boolean mIsThirdCall = false;

	private boolean mIsMeetNavi = false;
	/**
	 * True between the meet server reporting that recording began and the finger lifting or the
	 * recording ending; it decides which banner ends a recording.
	 */
	private boolean bStartRecord = false;
	private boolean mIsShowMeetMicro = true;
	private GifLoadingDialog mMapMeetRecordLoadDialog = null;
	/**
	 * Set when the controller reports that navigation started (code 6); goBack returns to the map
	 * only if it is set.
	 */
	private boolean mIsNavigating = false;
	/**
	 * Arrival flag and time, passed to the HUD so it can reflect a finished navigation.
	 */
	private boolean mIsNaviOver = false;
	private long mNaviOverTime;

	/**
	 * Slide animations for the error banner, built lazily. The three flags keep a show and a hide
	 * from overlapping.
	 */
	private Animation mShowErrorInfoAnim;
	private Animation mHideErrorInfoAnim;
	private boolean mIsShowErrorInfoAnimPlaying = false;
	private boolean mIsHideErrorInfoAnimPlaying = false;
	private boolean mIsErrorInfoShowing = false;

	/**
	 * Remembers that the real scene was on screen, so onConfigurationChanged can redraw and show
	 * it again.
	 */
	private boolean mIsShowNaviScene = false;

	// 地图朝向
	private int mMapDirection = 0;
	/**
	 * mMapDirection holds the map rotation as (360 - controller value) % 360. Both values are
	 * passed to the HUD.
	 */
	private int mDirectionToEnd = 0;

	/**
	 * The engine is created only on the first surface creation, although the surface is created
	 * again after each rotation.
	 */
	private boolean mIsNaviNeedInit = true;

	/**
	 * mIsDetour is true while the detour route view is open. mCircumventUpdateOrNot holds the last
	 * answer to a detour proposal and is reused when the dialog times out.
	 */
	private boolean mIsDetour = false;
	private boolean mCircumventUpdateOrNot = false;
	/**
	 * True from HUD entry until HUD_ENTER_TIME after returning; blocks the exit button and the
	 * automatic exit.
	 */
	private boolean mIsEnterHUD = false;

	private boolean isShowGeye = false;

	/**
	 * Guards the HUD check-and-set shared by the exit and more-menu click listeners.
	 */
	private Object mLock = new Object();
	/**
	 * Last full match info from codes 4 and 5, replayed onto the new views after rotation.
	 */
	private NaviMatchInfo mNaviMatchInfo = null;

	private ScreenOrientation mScreenOrientation = null;

	/**
	 * Last cue type in 1..51, passed to the HUD.
	 */
	private int mCueType;

	public CheckBox checkBox;
	private String poiEndName;
	public ImageView closeIbtn;
	public TextView overTxt, pianhangTxt;
	private TextView poiNameTview;
	public Button shareDialogConfirm;
	public NaviFinshShareDialog naviFinshShareDialog;
	private RelativeLayout shareView;
	/**
	 * Initial checkbox state each time the summary view appears.
	 */
	public boolean isShowShareBox = false;
	private String shareContent;
	/**
	 * True while the summary is shown, so onConfigurationChanged rebuilds it.
	 */
	private boolean isShowShareDialog = false;
	private FrameLayout shareMask;

	/**
	 * Bound to the looper of the thread that constructs the activity. Every case hides a transient
	 * view, advances an animation or timer, or continues an exit. Ids must stay distinct, as noted
	 * above.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HUD_ENTER:
				mIsEnterHUD = false;
				break;
			case MSG_KEYBACK:
				goBack();
				break;
			case MSG_CHECK_SURFACECREATE_OK:
				// 等待surface创建完成后再退出
				if (bSurfaceCreate) {
					StopNavi(mApplication.mMapNaviCtrl);
					executionNaviBack();
				} else {
					// Poll again every 100 ms, because executionNaviBack does nothing while the
					// surface is missing.
					mHandler.sendEmptyMessageDelayed(MSG_CHECK_SURFACECREATE_OK, 100);
				}
				break;
			case MSG_OPERATE_TIMEOUT:
				// 隐藏缩放和定位按钮
				operateTimeout();
				break;
			case MSG_CAMERA_PROMPT_TIMEOUT:
				mNavi_CameraPrompt.setVisibility(View.GONE);
				break;
			case MSG_TRAFFIC_REC_ROUTE_TIMEOUT:
				// 绕行对话框超时
				if (mDetourDialog != null && mDetourDialog.isShowing()) {
					hideDetourDialog();
					// On timeout the proposal is answered with the stored choice, which is false
					// unless an earlier detour was accepted.
					mApplication.mMapNaviCtrl.MapNaviCtrl_CircumventUpdateOrNot(mCircumventUpdateOrNot);
				}
				break;
			case MSG_NAVI_FINISH:
				// 导航结束后自动退出
				if (!mIsEnterHUD) {
					executionNaviBack();
				}
				break;
			case MSG_UPDATE_REALMAP:
				// 实景图动画下一帧
				mPointIndex++;
				// With 6 points (12 shorts) the index runs 0..5. Reaching 6 wraps it to -1 and
				// forces the next frame 2000 ms later, so this draw shows no dot and the following
				// message restarts at 0.
				if (mPointIndex == mRealMapPoints.length / 2) {
					mPointIndex = -1;
					mHandler.removeMessages(MSG_UPDATE_REALMAP);
					mHandler.sendEmptyMessageAtTime(MSG_UPDATE_REALMAP, SystemClock.uptimeMillis() + 2000);
				}
				drawRealMap();
				break;
			// Scheduled only by the over-speed prompt. Resetting to state 0 hidden keeps the
			// warning hidden after a rotation.
			case MSG_OVERSPEED:
				mNavi_OverSpeed_Warn.setVisibility(View.GONE);
				OVER_SPEED_STATE = 0;
				OVER_SPEED_TV_STATE = View.GONE;
				break;
			// Attaches the shared map view to this layout; its surface callback then reaches
			// SurfaceCreateFinishNotifyCallBack.
			case MSG_ADDMAPVIEW:
				RelativeLayoutAddMapView(mNaviContentView);
				mApplication.mMapNaviView.setSurfaceCreateFinishListener(NavigationActivity.this);
				break;
			// The timeout banner is replaced by the sent banner, which hides 2000 ms later.
			case MSG_HIDE_MEET_RECORD_TIMEOUT:
				mNaviMeetVoiceTimeoutLayout.setVisibility(View.GONE);
				mNaviMeetVoiceSendSuccessLayout.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_MEET_SEND, 2000);
				break;
			case MSG_HIDE_MEET_RECORD_TIMESHORT:
				mNaviMeetVoiceTimeshortLayout.setVisibility(View.GONE);
				break;
			case MSG_HIDE_NO_PERSON_ADD:
				mNaviMeetNoPersonAddLayout.setVisibility(View.GONE);
				break;
			case MSG_HIDE_ALL_PERSON_OUT:
				mNaviMeetAllPersonOutLayout.setVisibility(View.GONE);
				break;
			case MSG_HIDE_NETWORK_ERR:
				mNaviMeetNetworkErrorLayout.setVisibility(View.GONE);
				break;
			case 1009:
				// 定时切换底部信息
				changeNaviBottomUIAndInfo();
				// Re-arms itself, so the panel keeps rotating every 3000 ms until goBack or
				// doNaviFinish removes id 1009.
				mHandler.sendEmptyMessageDelayed(1009, 3000);
				break;
			case MSG_HIDE_MEET_SEND:
				mNaviMeetVoiceSendSuccessLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Finishes immediately when the application flags an abnormal start (bNormalExit false). Views
	 * must be bound before setDisplayRect measures them; the engine starts later, once the map
	 * surface exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mApplication.bNormalExit == false) {
			finish();
			return;
		}

		setContentView(R.layout.navi_new);

		setNaviListener();

		Intent intent = getIntent();

		bType = intent.getBooleanExtra(NAVI_TYPE, false);
		bContinue = intent.getBooleanExtra(NAVI_IS_CONTINUE, false);
		poiEndName = intent.getStringExtra(NAVI_ENDPOS_NAME);
		// A missing or blank name falls back to a default destination label, which is used in the
		// summary text.
		if (poiEndName == null || poiEndName.trim().equals("")) {
			poiEndName = "目的地";
		}
		bTrafficRoute = intent.getBooleanExtra(NAVI_ROADCONDITIONS_REALTIME, false);
		// These two extras are read by literal key rather than by the constants above.
		mIsThirdCall = intent.getBooleanExtra("channel", false);
		mIsMeetNavi = intent.getBooleanExtra("ismeetnavi", false);

		// 重置导航状态
		mIsNavigating = false;
		mIsNaviOver = false;
		mApplication.isHudNaviEnd = false;

		initNaviView();
		setDisplayRect();

		// 方向传感器
		mScreenOrientation = new ScreenOrientation(this, mApplication);

		mApplication.isClearMapBubble = true;
	}

	/**
	 * Attaches the map view when no surface exists, handles the return from the HUD and checks
	 * GPS. bStopEnable is set true here so the next onPause tears down drawing exactly once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (DeviceInfo.mBackLightType == 2) {
			Utils.acquireWakeLock(this);
		}

		if (bNeedResumeEnable) {
			mApplication.mMapNaviView.onResume();
			bNeedResumeEnable = false;
		}

		// Delayed by 30 ms; onPause removes this message if the activity leaves first.
		if (!bSurfaceCreate) {
			mHandler.sendEmptyMessageDelayed(MSG_ADDMAPVIEW, 30);
		}

		// Back from the HUD: mIsEnterHUD is cleared only after HUD_ENTER_TIME, the controller is
		// set to show mode 1 as other return paths do, and a still-open detour dialog gets a fresh
		// timeout.
		if (mIsEnterHUD) {
			mHandler.sendEmptyMessageDelayed(HUD_ENTER, HUD_ENTER_TIME);
			mApplication.mMapNaviCtrl.MapNaviCtrl_ShowModeSetting(1);
			if (mDetourDialog != null && mDetourDialog.isShowing()) {
				mHandler.removeMessages(MSG_TRAFFIC_REC_ROUTE_TIMEOUT);
				mHandler.sendEmptyMessageDelayed(MSG_TRAFFIC_REC_ROUTE_TIMEOUT, HIDE_TRAFFIC_REC_ROUTE_TIMEOUT);
			}
		}

		// Prompts only when no GPS prompt exists and bStopEnable is still false. The flag is set
		// true right after, so a second onResume without an onPause in between does not prompt
		// again.
		if (!Utils.isGpsEnabled(this) && bType) {
			if (mGPSCloseDialog == null && bStopEnable == false) {
				showInitGPS();
			}
		}
		bStopEnable = true;
		if (bSurfaceCreate) {
			mApplication.mMapNaviCtrl.MapNaviCtrl_ResumeDrawAndNavi();
		}
		mScreenOrientation.registersensorlistener();

		// The HUD ended navigation: after 1000 ms, MSG_CHECK_SURFACECREATE_OK waits for the
		// surface and then exits.
		if (mApplication.isHudNaviEnd) {
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_SURFACECREATE_OK, 1000);
		}

		// Registers again as map and navigation listener, because entering the HUD cleared the
		// navigation listener.
		setNaviListener();
	}

	/**
	 * Stops drawing but keeps navigation data flowing, only once per resume because bStopEnable
	 * guards it. bNeedResumeEnable makes the next onResume or surface creation resume the map
	 * view.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// 资源回收
		if (bStopEnable) {
			bStopEnable = false;
			TemporaryExitNavi();
			StopMapResponse();
		}

		mHandler.removeMessages(MSG_ADDMAPVIEW);
		bNeedResumeEnable = true;
		mApplication.mMapNaviView.onPause();

		Utils.reenableKeyguard();

		mScreenOrientation.unregistersensorlistener();
	}

	/**
	 * Releases the GPS prompt, stops voice and recycles the four real-scene bitmaps. Each is
	 * nulled so later code sees null rather than a recycled bitmap.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mGPSCloseDialog != null) {
			mGPSCloseDialog.dismiss();
			mGPSCloseDialog = null;
		}

		StopNaviVoice(mApplication.mMapNaviCtrl);

		// 释放实景图的图片
		if (mRealMapBitmap != null) {
			if (!mRealMapBitmap.isRecycled()) {
				mRealMapBitmap.recycle();
			}
			mRealMapBitmap = null;
		}

		if (mRealMapBack != null) {
			if (!mRealMapBack.isRecycled()) {
				mRealMapBack.recycle();
			}
			mRealMapBack = null;
		}
		if (mRealMapArrow != null) {
			if (!mRealMapArrow.isRecycled()) {
				mRealMapArrow.recycle();
			}
			mRealMapArrow = null;
		}
		if (mRealMapDot != null) {
			if (!mRealMapDot.isRecycled()) {
				mRealMapDot.recycle();
			}

			mRealMapDot = null;
		}
	}

	/**
	 * Runs each time the map surface exists, including after every rotation. Listeners are wired
	 * here because they touch the map view. The engine is created only on the first call; later
	 * calls only resume drawing when bStopEnable allows it.
	 */
	@Override
	public void SurfaceCreateFinishNotifyCallBack() {
		bSurfaceCreate = true;

		setListener();

		if (bNeedResumeEnable) {
			mApplication.mMapNaviView.onResume();
			bNeedResumeEnable = false;
			bStopEnable = true;
		}

		updateMapComponents(mNaviRealTimeTrafficBtn);
		mApplication.mMapNaviView.mRequestRenderInitMapSize();
		mApplication.mMapNaviView.mRequestRender(1);
		mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();

		if (mIsNaviNeedInit) {
			mIsNaviNeedInit = false;
			CreateNaviEngine(mApplication.mMapNaviCtrl);
			if (bType) {
				mApplication.setLocateNotifyEventInterface(this);
				// Real navigation with NAVI_IS_CONTINUE shows the continue view instead of calling
				// StartNavi.
				if (bContinue) {
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowContinueView();
				} else {
					StartNavi();
				}

			} else {
				// Simulation starts at once behind a loading dialog. Real navigation shows that
				// dialog only after the first fix in LocateNotifyEventCallBack.
				showLoadingDialog();
				StartNavi();
			}

		} else {
			if (bStopEnable) {
				mApplication.mMapNaviCtrl.MapNaviCtrl_ResumeDrawAndNavi();
			}
		}

		if (bType) {
			LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 5);
		} else {
			LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 4);
		}

	}

	@Override
	public void SurfaceDestroyFinishNotifyCallBack() {
		bSurfaceCreate = false;
	}

	/**
	 * Passes true to MapNaviCtrl_StopDrawKeepNavi, the same call the HUD entry makes before it
	 * starts.
	 */
	public void TemporaryExitNavi() {
		stopDrawScreenAndbReciveData(true);
	}

	private void stopDrawScreenAndbReciveData(boolean recivedata) {
		mApplication.mMapNaviCtrl.MapNaviCtrl_StopDrawKeepNavi(recivedata);
	}

	/**
	 * Binds every view after each setContentView, so it runs again on rotation. Portrait binds
	 * separate estimate and speed panels and landscape binds one combined panel;
	 * changeNaviBottomUIAndInfo branches the same way. The first-run mask is shown once per
	 * install, because the preference is set before showing it, and orientation is set to
	 * unspecified only when the mask is touched. Meet views are bound only for meet navigation,
	 * and the speak controls only when it is also real navigation, so code that uses them must
	 * check the same flags.
	 */
	private void initNaviView() {
		mNaviContentView = (RelativeLayout) findViewById(R.id.navi_contentview);
		mNavi_Layout = (RelativeLayout) findViewById(R.id.navi_layout);
		mMaskLayout = (RelativeLayout) findViewById(R.id.navi_mask);
		mMaskTips = (ImageView) findViewById(R.id.navi_mask_tips);
		mDetourLayout = (RelativeLayout) findViewById(R.id.navi_detour);
		mDetourBack = (Button) findViewById(R.id.navi_detour_back);
		mDetourChange = (Button) findViewById(R.id.navi_detour_change);
		mDetourZoomLayout = (RelativeLayout) findViewById(R.id.navi_detour_zoomlayout);
		mDetourZoomIn = (ImageButton) findViewById(R.id.navi_detour_zoomin);
		mDetourZoomOut = (ImageButton) findViewById(R.id.navi_detour_zoomout);
		mDetourPos = (ImageButton) findViewById(R.id.navi_detour_pos);

		// 实时路况
		mNaviRealTimeTrafficBtn = (ImageButton) findViewById(R.id.navi_real_time_traffic_btn);

		mTopLayout = (RelativeLayout) findViewById(R.id.navi_top);

		mNaviDirectInfo = (LinearLayout) findViewById(R.id.navi_direct_info);
		mNavi_FrontDirectImageView = (ImageView) findViewById(R.id.navi_directpic);
		mNavi_FrontCrossingDistanceTextView = (TextView) findViewById(R.id.navi_distance);
		mNavi_FrontCrossingDistanceUnit = (TextView) findViewById(R.id.navi_distance_unit);

		mNavi_RouteNameLayout = (LinearLayout) findViewById(R.id.navi_roadname_layout);
		mNavi_Enter = (TextView) findViewById(R.id.navi_enter);
		mNavi_FrontRouteNameTextView = (TextView) findViewById(R.id.navi_roadname);

		mNaviBtnLayout = (RelativeLayout) findViewById(R.id.navi_btn_layout);

		mNavi_ZoomLayout = (RelativeLayout) findViewById(R.id.zoom_btn_layout);
		mNavi_ZoomIn = (ImageButton) findViewById(R.id.navi_zoomin);
		mNavi_ZoomOut = (ImageButton) findViewById(R.id.navi_zoomout);
		mNavi_Pos = (ImageButton) findViewById(R.id.navi_pos);

		mNavi_DataTailLayout = (LinearLayout) findViewById(R.id.navi_bottom_tail);

		mNavi_CurrentRouteNameTextView = (TextView) findViewById(R.id.navi_current_routename);

		mNaviModuleLayout = (RelativeLayout) findViewById(R.id.navi_module_layout);

		mNaviDistanceAndTimeLayout = (RelativeLayout) findViewById(R.id.navi_distance_and_time_layout);

		mNavi_DataLeftDistance = (TextView) findViewById(R.id.navi_data_left_distance);
		mNavi_DataLeftDistanceUnit = (TextView) findViewById(R.id.navi_data_left_distance_unit);
		mNavi_DataLeftHour = (TextView) findViewById(R.id.navi_data_left_hour);
		mNavi_DataLeftHourUnit = (TextView) findViewById(R.id.navi_data_left_hour_unit);
		mNavi_DataLeftMinute = (TextView) findViewById(R.id.navi_data_left_minute);
		mNavi_DataLeftMinuteUnit = (TextView) findViewById(R.id.navi_data_left_minute_unit);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mNaviEstimateLayout = (RelativeLayout) findViewById(R.id.navi_estimate_layout);
			mNaviSpeedLayout = (RelativeLayout) findViewById(R.id.navi_speed_layout);
		} else {
			mNaviSpeedAndEstimateLayout = (RelativeLayout) findViewById(R.id.navi_speed_and_estimate_layout);
		}

		mNavi_DataRightDay = (TextView) findViewById(R.id.navi_data_right_day);
		mNavi_DataRightNum = (TextView) findViewById(R.id.navi_data_right_num);
		mNavi_DataRightDayUnit = (TextView) findViewById(R.id.navi_data_right_day_unit);
		mNavi_DataRightTime = (TextView) findViewById(R.id.navi_data_right_time);
		mNavi_DataRightReachTime = (TextView) findViewById(R.id.navi_data_right_reach_time);
		mNavi_DataRightSpeedNum = (TextView) findViewById(R.id.navi_data_right_speed_num);
		mNavi_DataRightSpeedUnit = (TextView) findViewById(R.id.navi_data_right_speed_unit);

		mNavi_CameraPrompt = (ImageView) findViewById(R.id.navi_camera_prompt);

		mErrorInfoLayout = (RelativeLayout) findViewById(R.id.navi_error_info);
		// Looked up inside the error layout rather than the whole window.
		mErrorInfoText = (TextView) mErrorInfoLayout.findViewById(R.id.navi_error_info_text);

		mRealMap = (FrameLayout) findViewById(R.id.navi_realmap);
		mRealMapImage = (ImageView) findViewById(R.id.navi_realmap_image);
		mRealMapProgressBar = (ProgressBar) findViewById(R.id.navi_realmap_progressbar);
		mRealMapSurplusDis = (TextView) findViewById(R.id.navi_realmap_surplus_dis);
		mNavi_OverSpeed_Warn = (TextView) findViewById(R.id.navi_overspeed_tv);

		mNavi_Exit = (ImageButton) findViewById(R.id.navi_land_exit_btn);
		mNavi_More = (ImageButton) findViewById(R.id.navi_land_more_btn);

		mNaviMoreDialogMask = (ImageView) findViewById(R.id.navi_more_dialog_mask);

		if (mApplication.mSharedPreUtil.getIsShowNaviMask() == false) {
			mApplication.mSharedPreUtil.setShowNaviMaskEdit();
			updateTips();
			mMaskLayout.setVisibility(View.VISIBLE);
			mMaskLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mMaskLayout.setVisibility(View.GONE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					return true;
				}
			});
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		if (mIsMeetNavi) {
			mNaviMeetShowAllUserBtn = (ImageButton) findViewById(R.id.navi_meet_show_all_user);
			mNaviMeetShowAllUserBtn.setVisibility(View.VISIBLE);
		}
		if (mIsMeetNavi && bType) {
			mMeetSpeakLayout = (RelativeLayout) findViewById(R.id.meet_speak_layout);
			mMeetSpeakbtn = (Button) findViewById(R.id.meet_speak_btn);
			mMeetSpeakLayout.setVisibility(View.VISIBLE);
			mNaviMeetVoiceSpeaking = (LinearLayout) findViewById(R.id.navimeet_voice_speaking);
			mNaviMeetVoiceSpeakAmp = (ImageView) findViewById(R.id.navimeet_voice_speak_amp);
			mNaviMeetVoiceCancelLayout = (LinearLayout) findViewById(R.id.navimeet_voice_cancel_layout);
			mNaviMeetVoiceTimeoutLayout = (LinearLayout) findViewById(R.id.navimeet_voice_timeout_layout);
			mNaviMeetVoiceTimeshortLayout = (LinearLayout) findViewById(R.id.navimeet_voice_timeshort_layout);
			mNaviMeetVoiceSendSuccessLayout = (LinearLayout) findViewById(R.id.navimeet_voice_send_success_layout);
			mNaviMeetNoPersonAddLayout = (LinearLayout) findViewById(R.id.navimeet_no_person_add_layout);
			mNaviMeetAllPersonOutLayout = (LinearLayout) findViewById(R.id.navimeet_all_person_out_layout);
			mNaviMeetNetworkErrorLayout = (LinearLayout) findViewById(R.id.navimeet_network_error_layout);
		}

	}

	/**
	 * Builds the start environment: simulation is the inverse of bType, and iRouteType 1 is chosen
	 * when NAVI_ROADCONDITIONS_REALTIME was set. The real-scene area is first reported as hidden
	 * with the full map width, which in landscape is the drawable height plus the status bar.
	 */
	private void StartNavi() {
		NaviAdditionalEnvironment pNaviAddEnvironment = new NaviAdditionalEnvironment();
		pNaviAddEnvironment.bSimulation = !bType;

		if (bTrafficRoute) {
			pNaviAddEnvironment.iRouteType = 1;
		} else {
			pNaviAddEnvironment.iRouteType = 0;
		}

		int realSceneWidth;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			realSceneWidth = DeviceInfo.mDrawableHeight + DeviceInfo.mStatusBarHeight;
			mApplication.mMapNaviCtrl.MapNaviCtrl_ShowNaviRealScene(false, realSceneWidth);
		} else {
			mApplication.mMapNaviCtrl.MapNaviCtrl_ShowNaviRealScene(false, DeviceInfo.mDrawableWidth);
		}

		mApplication.mMapNaviCtrl.MapNaviCtrl_SetMeetNavi(mIsMeetNavi);
		mApplication.mMapNaviCtrl.MapNaviCtrl_ShowNaviView(pNaviAddEnvironment);
	}

	private void setNaviListener() {
		mApplication.setMapNotifyEventInterface(this);
		mApplication.setNaviNotifyEventInterface(this);
	}

	/**
	 * Called from each surface creation, after initNaviView has bound the views. It also registers
	 * for the map view's touch callbacks and for the speed prompts.
	 */
	private void setListener() {
		mNavi_ZoomIn.setOnClickListener(mZoomInClickListener);
		mNavi_ZoomOut.setOnClickListener(mZoomOutClickListener);
		mNavi_Pos.setOnClickListener(mPosClickListener);
		mNaviModuleLayout.setOnClickListener(mDataModuleClickListener);
		mNavi_Exit.setOnClickListener(mExitClickListener);
		mNavi_More.setOnClickListener(mMoreClickListener);

		mDetourBack.setOnClickListener(mDetourOnClickListener);
		mDetourChange.setOnClickListener(mDetourOnClickListener);
		mDetourZoomIn.setOnClickListener(mDetourOnClickListener);
		mDetourZoomOut.setOnClickListener(mDetourOnClickListener);
		mDetourPos.setOnClickListener(mDetourOnClickListener);
		// surfaceView的touch监听
		mApplication.mMapNaviView.setMapEventListener(this);

		// 实时路况
		mNaviRealTimeTrafficBtn.setOnClickListener(mRealTimeTrafficClickListener);

		mApplication.setNaviShowNotifyListener(this);

		// These overlays consume their touches so the touches do not reach the map view beneath
		// them.
		mNaviDirectInfo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mNavi_RouteNameLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mNavi_CurrentRouteNameTextView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		if (mIsMeetNavi) {
			mNaviMeetShowAllUserBtn.setOnClickListener(mNaviMeetShowAllUserClickListener);
		}

		// Push-to-talk: a press sends 4107 and shows a connecting dialog. A release sends 4109
		// with argument 2 when the cancel hint is showing during a recording, and with 1
		// otherwise. Dragging more than 30 px above the button toggles that hint.
		if (mIsMeetNavi && bType) {
			mApplication.setMeetShowDialogListener(this);
			mMeetSpeakbtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mHandler.removeMessages(MSG_HIDE_NO_PERSON_ADD);
						mNaviMeetNoPersonAddLayout.setVisibility(View.GONE);
						mHandler.removeMessages(MSG_HIDE_ALL_PERSON_OUT);
						mNaviMeetAllPersonOutLayout.setVisibility(View.GONE);
						mHandler.removeMessages(MSG_HIDE_NETWORK_ERR);
						mNaviMeetNetworkErrorLayout.setVisibility(View.GONE);

						mNaviMeetVoiceSendSuccessLayout.setVisibility(View.GONE);
						mHandler.removeMessages(MSG_HIDE_MEET_RECORD_TIMESHORT);
						mNaviMeetVoiceTimeshortLayout.setVisibility(View.GONE);

						setMeetSpeakTimeOut();
						showMeetRecordLoadingDialog();
						mApplication.mMapNaviCtrl.MeetManager_SendMessage(4107, 0, 0);
						break;
					case MotionEvent.ACTION_UP:
						hideMeetRecordLoadingDialog();
						mNaviMeetVoiceSpeaking.setVisibility(View.GONE);
						if (mNaviMeetVoiceCancelLayout.getVisibility() == View.VISIBLE && bStartRecord) {
							mNaviMeetVoiceCancelLayout.setVisibility(View.GONE);
							mApplication.mMapNaviCtrl.MeetManager_SendMessage(4109, 2, 0);
						} else {
							mApplication.mMapNaviCtrl.MeetManager_SendMessage(4109, 1, 0);
						}
						bStartRecord = false;
						break;
					case MotionEvent.ACTION_MOVE:
						// 上滑取消发送
						if (bStartRecord) {
							int y = (int) event.getY();
							// The event y is relative to the button, so -30 means 30 px above its
							// top edge. For example, y = -45 shows the cancel hint and y = 10
							// restores the speaking hint.
							if (y < -30) {
								mNaviMeetVoiceSpeaking.setVisibility(View.GONE);
								mNaviMeetVoiceCancelLayout.setVisibility(View.VISIBLE);
							} else {
								mNaviMeetVoiceCancelLayout.setVisibility(View.GONE);
								mNaviMeetVoiceSpeaking.setVisibility(View.VISIBLE);
							}
						}
						break;
					default:
						break;
					}
					// Returning false leaves the button's own touch handling in place.
					return false;
				}
			});
		}
	}

	/**
	 * Starts the blinking animation on the speak button and marks it shown. It acts only when meet
	 * navigation, real navigation and a cleared mIsShowMeetMicro all hold.
	 */
	private void setMeetSpeakTimeOut() {
		if (mIsMeetNavi && !mIsShowMeetMicro && bType) {
			mIsShowMeetMicro = true;
			mMeetSpeakbtn.startAnimation(AnimUtil.blinkingAlphaAnim(true));
		}
	}

	/**
	 * Types 44..47 pick the prompt icon, with 46 and 47 sharing one; any other type keeps the
	 * previous icon. Each call restarts the hide timer, so repeated prompts keep the icon visible.
	 */
	private void setCameraPromptTimeout(int type) {
		mHandler.removeMessages(MSG_CAMERA_PROMPT_TIMEOUT);
		if (type == 44) {
			mNavi_CameraPrompt.setImageResource(R.drawable.navigation_icon_toll_station);
		} else if (type == 45) {
			mNavi_CameraPrompt.setImageResource(R.drawable.navigation_icon_speed);
		} else if (type == 46 || type == 47) {
			mNavi_CameraPrompt.setImageResource(R.drawable.navigation_icon_service_area);
		}

		mNavi_CameraPrompt.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(MSG_CAMERA_PROMPT_TIMEOUT, HIDE_CAMERA_PROMPT_TIMEOUT);
	}

	/**
	 * Fades out the zoom and locate buttons after inactivity. Navigation controls go INVISIBLE
	 * while detour controls go GONE, and setOperateTimeout checks for exactly those states when it
	 * restores them.
	 */
	private void operateTimeout() {
		if (mNavi_ZoomLayout.getVisibility() == View.VISIBLE) {
			mNavi_ZoomLayout.startAnimation(AnimUtil.alphaAnim(false));
			mNavi_ZoomLayout.setVisibility(View.INVISIBLE);
		}
		if (mNavi_Pos.getVisibility() == View.VISIBLE) {
			mNavi_Pos.startAnimation(AnimUtil.alphaAnim(false));
			mNavi_Pos.setVisibility(View.INVISIBLE);
		}
		if (mIsDetour) {
			if (mDetourPos.getVisibility() == View.VISIBLE) {
				mDetourPos.startAnimation(AnimUtil.alphaAnim(false));
				mDetourPos.setVisibility(View.GONE);
			}
			if (mDetourZoomLayout.getVisibility() == View.VISIBLE) {
				mDetourZoomLayout.startAnimation(AnimUtil.alphaAnim(false));
				mDetourZoomLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Called on every map touch: shows the controls again and restarts the HIDE_OPERATE_TIMEOUT
	 * countdown.
	 */
	private void setOperateTimeout() {
		mHandler.removeMessages(MSG_OPERATE_TIMEOUT);
		if (mNavi_ZoomLayout.getVisibility() == View.INVISIBLE) {
			mNavi_ZoomLayout.startAnimation(AnimUtil.alphaAnim(true));
			mNavi_ZoomLayout.setVisibility(View.VISIBLE);
		}
		if (mNavi_Pos.getVisibility() == View.INVISIBLE) {
			mNavi_Pos.startAnimation(AnimUtil.alphaAnim(true));
			mNavi_Pos.setVisibility(View.VISIBLE);
		}
		if (mIsDetour) {
			if (mDetourPos.getVisibility() == View.GONE) {
				mDetourPos.startAnimation(AnimUtil.alphaAnim(true));
				mDetourPos.setVisibility(View.VISIBLE);
			}
			if (mDetourZoomLayout.getVisibility() == View.GONE) {
				mDetourZoomLayout.startAnimation(AnimUtil.alphaAnim(true));
				mDetourZoomLayout.setVisibility(View.VISIBLE);
			}
		}

		mHandler.sendEmptyMessageDelayed(MSG_OPERATE_TIMEOUT, HIDE_OPERATE_TIMEOUT);
	}

	/**
	 * Refreshes the arrival time from mSurplusTime and all panel texts, then steps the panel.
	 * Portrait: state 0 or 1 goes to 2 and shows distance/time, 2 goes to 3 and shows the
	 * estimate, 3 goes to 0 and shows speed. Landscape: 0, 2 or 3 go to 1 and show distance/time,
	 * and 1 goes to 0 and shows the combined speed/estimate panel. After a rotation, a state left
	 * over from the other orientation's cycle falls into the first branch.
	 */
	private void changeNaviBottomUIAndInfo() {
		refreshSurplusTime(mSurplusTime);

		updateReachTimeInfo();
		updateSurplusDistanceTimeInfo();
		updateSpeed();

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mDataModuleIndex == DATA_INFO_DISTANCE_TIME
					|| mDataModuleIndex == DATA_INFO_SPEED_ESTIMATE) {
				mDataModuleIndex = DATA_INFO_ESTIMATE;

				mNaviSpeedLayout.setVisibility(View.GONE);
				mNaviEstimateLayout.setVisibility(View.GONE);
				mNaviDistanceAndTimeLayout.setVisibility(View.VISIBLE);
			} else if (mDataModuleIndex == DATA_INFO_ESTIMATE) {
				mDataModuleIndex = DATA_INFO_SPEED;

				mNaviSpeedLayout.setVisibility(View.GONE);
				mNaviDistanceAndTimeLayout.setVisibility(View.GONE);
				mNaviEstimateLayout.setVisibility(View.VISIBLE);
			} else if (mDataModuleIndex == DATA_INFO_SPEED) {
				mDataModuleIndex = DATA_INFO_DISTANCE_TIME;

				mNaviEstimateLayout.setVisibility(View.GONE);
				mNaviDistanceAndTimeLayout.setVisibility(View.GONE);
				mNaviSpeedLayout.setVisibility(View.VISIBLE);
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mDataModuleIndex == DATA_INFO_DISTANCE_TIME || mDataModuleIndex == DATA_INFO_ESTIMATE
					|| mDataModuleIndex == DATA_INFO_SPEED) {
				mDataModuleIndex = DATA_INFO_SPEED_ESTIMATE;

				// The combined panel is bound only from the landscape layout, hence the null
				// check.
				if (mNaviSpeedAndEstimateLayout != null) {
					mNaviSpeedAndEstimateLayout.setVisibility(View.GONE);
				}
				mNaviDistanceAndTimeLayout.setVisibility(View.VISIBLE);
			} else if (mDataModuleIndex == DATA_INFO_SPEED_ESTIMATE) {
				mDataModuleIndex = DATA_INFO_DISTANCE_TIME;

				mNaviDistanceAndTimeLayout.setVisibility(View.GONE);
				if (mNaviSpeedAndEstimateLayout != null) {
					mNaviSpeedAndEstimateLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Centres the mask tip horizontally and places its vertical centre at 0.618 of the drawable
	 * height. For example, with width 720, a 300x100 tip and height 1280: the side margins are
	 * (720-300)/2 = 210 and the top margin is 791 - 50 = 741.
	 */
	private void updateTips() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMaskTips.getLayoutParams();

		mMaskTips.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		params.setMargins((DeviceInfo.mDrawableWidth - mMaskTips.getMeasuredWidth()) / 2,
				(int) (DeviceInfo.mDrawableHeight * 0.618) - mMaskTips.getMeasuredHeight() / 2,
				(DeviceInfo.mDrawableWidth - mMaskTips.getMeasuredWidth()) / 2, 0);

		mMaskTips.setLayoutParams(params);
	}

	/**
	 * Disables zoom-out at scale id 0 and zoom-in when the scale id equals scalecount, so ids run
	 * from 0 to scalecount inclusive. Called after each map notification.
	 */
	public void updateZoomState() {
		if (mApplication.mMapNaviCtrl != null) {
			// 更新zoom in和zoom out状态
			MapScaleInfo mapscale = mApplication.mMapNaviCtrl.MapNaviCtrl_GetMapScale();
			if (mapscale.scaleid == 0) {
				mNavi_ZoomOut.setEnabled(false);
			} else {
				mNavi_ZoomOut.setEnabled(true);
			}

			if (mapscale.scaleid == mapscale.scalecount) {
				mNavi_ZoomIn.setEnabled(false);
			} else {
				mNavi_ZoomIn.setEnabled(true);
			}
		}
	}

	/**
	 * Prepares a new scene. It drops the old background and arrow, decodes the dot once with
	 * inDensity equal to inTargetDensity so it is not rescaled, and decodes the scene images from
	 * the controller's byte arrays. Any exception returns early and leaves the previous points and
	 * timing. The frame time spreads 3000 ms over the points, so 6 points give 500 ms each; with
	 * no points mDuration keeps its previous value. Pending frames are cancelled so drawRealMap
	 * starts the new sequence.
	 */
	private void initRealMap(NaviRealScene realScene) {
		if (mRealMapBack != null) {
			if (!mRealMapBack.isRecycled()) {
				mRealMapBack.recycle();
			}
			mRealMapBack = null;
		}
		if (mRealMapArrow != null) {
			if (!mRealMapArrow.isRecycled()) {
				mRealMapArrow.recycle();
			}
			mRealMapArrow = null;
		}
		try {
			if (mRealMapDot == null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inDensity = opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
				mRealMapDot = BitmapFactory.decodeResource(getResources(), R.drawable.zuobiao, opts);
			}
			if (realScene.m_BgImgSize > 0 && realScene.m_pBackgroundImg != null) {
				mRealMapBack = BitmapFactory.decodeByteArray(realScene.m_pBackgroundImg, 0,
						realScene.m_BgImgSize);
			}

			if (realScene.m_ArrowImgSize > 0 && realScene.m_pArrowImg != null) {
				mRealMapArrow = BitmapFactory.decodeByteArray(realScene.m_pArrowImg, 0,
						realScene.m_ArrowImgSize);
			}
		} catch (Exception e) {
			return;
		}

		mPointIndex = 0;
		mRealMapPoints = realScene.m_pPoints;
		if (realScene.m_PointCount > 0 && realScene.m_pPoints != null) {
			mDuration = 3000 / realScene.m_PointCount;
		}
		mHandler.removeMessages(MSG_UPDATE_REALMAP);
	}

	/**
	 * 重绘实景图
	 */
	private synchronized void drawRealMap() {
		// Composes a fresh ARGB_8888 frame: a white fill, the background, the arrow at 0,0, then
		// the dot centred on the current point. It schedules the next frame 1000 ms after the last
		// point and mDuration after any other point. Without a background nothing is drawn, and
		// any exception ends the frame silently.
		try {
			if (mRealMapBitmap != null && !mRealMapBitmap.isRecycled()) {
				if (mRealMapBack != null) {
					if (mRealMapBitmap.getWidth() != mRealMapBack.getWidth()
							|| mRealMapBitmap.getHeight() != mRealMapBack.getHeight()) {
						mRealMapBitmap.recycle();
						mRealMapBitmap = null;
					}
				}
			}
			if (mRealMapBack != null) {
				mRealMapBitmap = Bitmap.createBitmap(mRealMapBack.getWidth(),
						mRealMapBack.getHeight(), Bitmap.Config.ARGB_8888);
				mRealMapCanvas = new Canvas(mRealMapBitmap);
				mRealMapCanvas.drawColor(0xFFFFFFFF);
				mRealMapCanvas.drawBitmap(mRealMapBack, 0, 0, null);
				if (mRealMapArrow != null) {
					mRealMapCanvas.drawBitmap(mRealMapArrow, 0, 0, null);
				}
				if (mRealMapPoints != null && mPointIndex >= 0) {
					mRealMapCanvas.drawBitmap(mRealMapDot, mRealMapPoints[mPointIndex * 2]
							- mRealMapDot.getWidth() / 2, mRealMapPoints[mPointIndex * 2 + 1]
							- mRealMapDot.getHeight() / 2, null);
					mHandler.removeMessages(MSG_UPDATE_REALMAP);
					if (mPointIndex == mRealMapPoints.length / 2 - 1) {
						mHandler.sendEmptyMessageAtTime(MSG_UPDATE_REALMAP,
								SystemClock.uptimeMillis() + 1000);
					} else {
						mHandler.sendEmptyMessageAtTime(MSG_UPDATE_REALMAP,
								SystemClock.uptimeMillis() + mDuration);
					}
				}
				// Landscape uses the image height but at least navi_real_screne_width. Portrait
				// scales the image to the drawable width: for example, width 720 and a 400x300
				// image give 720*300/400 = 540.
				ViewGroup.LayoutParams params = mRealMapImage.getLayoutParams();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					int screnepixel = getResources().getDimensionPixelSize(
							R.dimen.navi_real_screne_width);
					if (mRealMapBack.getHeight() < screnepixel) {
						params.height = screnepixel;
					} else {
						params.height = mRealMapBack.getHeight();
					}
				} else {
					params.height = DeviceInfo.mDrawableWidth * mRealMapBack.getHeight()
							/ mRealMapBack.getWidth();
				}

				mRealMapImage.setLayoutParams(params);

				mRealMapImage.setImageBitmap(mRealMapBitmap);
				mRealMapImage.invalidate();
			}

		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Acts only while hidden. It marks the scene shown, hides the buttons, the meet speak panel
	 * and the bottom bar, and tells the controller the width left beside the image; in landscape
	 * that is the drawable height plus the status bar minus navi_real_screne_width.
	 */
	private void showRealMap() {
		if (mRealMap.getVisibility() != View.VISIBLE) {
			mIsShowNaviScene = true;
			mNaviBtnLayout.setVisibility(View.GONE);

			// 联合语音 实景图显示隐藏
			if (mIsMeetNavi && bType) {
				mMeetSpeakLayout.setVisibility(View.GONE);
			}

			int realSceneWidth;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mNavi_DataTailLayout.setVisibility(View.INVISIBLE);
				realSceneWidth = DeviceInfo.mDrawableHeight
						+ DeviceInfo.mStatusBarHeight
						- getResources().getDimensionPixelSize(R.dimen.navi_real_screne_width);
				mApplication.mMapNaviCtrl.MapNaviCtrl_ShowNaviRealScene(true, realSceneWidth);
			} else {
				mNavi_DataTailLayout.setVisibility(View.GONE);
				mApplication.mMapNaviCtrl.MapNaviCtrl_ShowNaviRealScene(true,
						DeviceInfo.mDrawableWidth);
			}
			mRealMap.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears mIsShowNaviScene even when the image is already hidden. Otherwise it restores the
	 * hidden controls, reports the full width again, records the hide time and resets the
	 * animation to point 0.
	 */
	private void hideRealMap() {
		mIsShowNaviScene = false;
		if (mRealMap != null && mRealMap.getVisibility() == View.VISIBLE) {
			mNavi_DataTailLayout.setVisibility(View.VISIBLE);

			if (mIsMeetNavi && bType) {
				mMeetSpeakLayout.setVisibility(View.VISIBLE);
			}
			mNaviBtnLayout.setVisibility(View.VISIBLE);

			mRealMap.setVisibility(View.GONE);
			updateHideRealMapPosition();
			mRealmapHideTime = System.currentTimeMillis();
			mHandler.removeMessages(MSG_UPDATE_REALMAP);
			mPointIndex = 0;
		}
	}

	/**
	 * 显示加载dialog
	 */
	private void showLoadingDialog() {
		// One dialog is reused until hideLoadingDialog nulls it; cancelling it exits navigation.
		if (mLoadingDialog == null) {
			mLoadingDialog = new GifLoadingDialog.Builder(this).setMessage("加载路线...")
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// 正在加载路网点击返回键直接退出
							executionNaviBack();
						}
					}).create();
		}
		mLoadingDialog.show();
	}

	/**
	 * Shown while waiting for the first fix in real navigation; cancelling it exits navigation.
	 */
	private void showGPSDialog() {
		if (mGPSDialog == null) {
			mGPSDialog = new GifLoadingDialog.Builder(this)
					.setMessage(new String[] { "GPS卫星定位中...", "请到室外使用" })
					.setMessageAnimation().setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							executionNaviBack();
						}
					}).create();
		}
		mGPSDialog.show();

	}
	
	/**
	 * Stops and releases the animated image before dropping the dialog, so the next show builds a
	 * new one.
	 */
	private void hideGPSDialog() {
		if (mGPSDialog != null) {
			mGPSDialog.dismiss();
			mGPSDialog.stopGifView();
			mGPSDialog.releaseGifView();
			mGPSDialog = null;
		}
	}

	/**
	 * 隐藏mLoadingDialog，并停止播放动画
	 */
	private void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog.stopGifView();
			mLoadingDialog.releaseGifView();
			mLoadingDialog = null;
		}
	}

	// 退出导航
	private void showExitNaviDialog() {
		// Built and shown only when none exists, so a second tap while it is open does nothing.
		// Confirm records statistic 4 and exits; the cancel button and the back key only dismiss.
		if (mExitNaviDialog == null) {
			mExitNaviDialog = new CustomDialog.Builder(this, mApplication).setTitle("提示")
					.setMessage("您确定要退出当前导航吗?")
					.setRightButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideExitNaviDialog();
							// 结束本次导航
							statistical("navi", 4);
							executionNaviBack();
						}
					}).setLeftButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideExitNaviDialog();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							hideExitNaviDialog();
						}
					}).create();
			mExitNaviDialog.show();
		}
	}

	private void hideExitNaviDialog() {
		if (mExitNaviDialog != null) {
			mExitNaviDialog.dismiss();
			mExitNaviDialog = null;
		}
	}

	/**
	 * Bottom sheet with HUD, whole-route and cancel buttons. It is built on each show because the
	 * hide method nulls it, and a dimming mask view is shown alongside it.
	 */
	private void showMoreNaviDialog() {
		if (mMoreNaviDialog == null) {
			mMoreNaviDialog = new Dialog(this, R.style.BottomAlertDialog);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.navimore_alertdialog, null);
			mBtnMoreNaviHUD = (Button) layout.findViewById(R.id.navimore_alert_dialog_btn1);
			mBtnMoreNaviRouteView = (Button) layout.findViewById(R.id.navimore_alert_dialog_btn2);
			mBtnMoreNaviCancel = (Button) layout.findViewById(R.id.navimore_alert_dialog_cancel);
			mMoreNaviDialog.setContentView(layout);

			mMoreNaviDialog.setCanceledOnTouchOutside(true);
			mMoreNaviDialog.setOnCancelListener(mNaviMoreCancelListener);
			mBtnMoreNaviHUD.setOnClickListener(mNaviMoreClickListener);
			mBtnMoreNaviRouteView.setOnClickListener(mNaviMoreClickListener);
			mBtnMoreNaviCancel.setOnClickListener(mNaviMoreClickListener);

			Window window = mMoreNaviDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialog_anim);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
		}
		mNaviMoreDialogMask.setVisibility(View.VISIBLE);
		mMoreNaviDialog.show();
	}

	/**
	 * Also hides the mask and drops the dialog, so the next show inflates it again.
	 */
	private void hideMoreNaviDialog() {
		mNaviMoreDialogMask.setVisibility(View.GONE);
		if (mMoreNaviDialog != null) {
			mMoreNaviDialog.dismiss();
		}
		mMoreNaviDialog = null;
	}

	/**
	 * 导航报错提示dialog
	 */
	private void showErrorDialog(String title, String[] msg) {

		// A dialog that is already showing for the same code as the previous error is left alone;
		// a different code replaces it. Both the button and cancel exit navigation.
		if (mErrorDialog != null) {

			if (mErrorDialog.isShowing()) {
				if (mPrevNaviErrorCode == mNaviErrorCode) {
					return;
				}

				mErrorDialog.dismiss();
			}
			mErrorDialog = null;
		}

		mErrorDialog = new CustomDialog.Builder(this, mApplication, msg.length).setTitle(title)
				.setMessage(msg).setRightButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mErrorDialog.dismiss();
						executionNaviBack();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						executionNaviBack();
					}
				}).create();
		mErrorDialog.show();
	}

	/**
	 * Always updates the text, but slides the banner in only when it is not showing and no
	 * animation is running. The slide distance is the banner's unconstrained height, measured once
	 * when the animation is built.
	 */
	private void showErrorInfo(String msg) {
		mErrorInfoText.setText(msg);

		if (!mIsShowErrorInfoAnimPlaying && !mIsHideErrorInfoAnimPlaying && !mIsErrorInfoShowing) {
			mIsErrorInfoShowing = true;

			if (mShowErrorInfoAnim == null) {
				mErrorInfoLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				mShowErrorInfoAnim = new TranslateAnimation(0, 0, -mErrorInfoLayout
						.getMeasuredHeight(), 0);
				mShowErrorInfoAnim.setDuration(300);

				mShowErrorInfoAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mIsShowErrorInfoAnimPlaying = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mIsShowErrorInfoAnimPlaying = false;
					}
				});
			}

			mErrorInfoLayout.startAnimation(mShowErrorInfoAnim);
			mErrorInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * After a rebuild, shows the banner again without animation and with the last error message.
	 */
	private void holdErrorInfo() {
		if (mIsErrorInfoShowing) {
			mErrorInfoLayout.setVisibility(View.VISIBLE);
			mErrorInfoText.setText(mNaviErrorMessage);
		}
	}

	/**
	 * mIsErrorInfoShowing is cleared only when the slide-out ends, so showErrorInfo during those
	 * 300 ms changes the text but does not bring the banner back.
	 */
	private void hideErrorInfo() {
		if (!mIsShowErrorInfoAnimPlaying && !mIsHideErrorInfoAnimPlaying && mIsErrorInfoShowing) {
			if (mHideErrorInfoAnim == null) {
				mErrorInfoLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				mHideErrorInfoAnim = new TranslateAnimation(0, 0, 0, -mErrorInfoLayout
						.getMeasuredHeight());
				mHideErrorInfoAnim.setDuration(300);
				mHideErrorInfoAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mIsHideErrorInfoAnimPlaying = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mIsErrorInfoShowing = false;
						mIsHideErrorInfoAnimPlaying = false;
					}
				});
			}

			mErrorInfoLayout.startAnimation(mHideErrorInfoAnim);
			mErrorInfoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops navigation and map callbacks, cancels pending timers and finishes. bStopEnable false
	 * keeps onPause from tearing down a second time.
	 */
	private void LeaveNavigationActivity() {
		// 清除资源，资源回收
		bStopEnable = false;
		StopNavi(mApplication.mMapNaviCtrl);
		StopMapResponse();

		mHandler.removeMessages(MSG_OPERATE_TIMEOUT);
		mHandler.removeMessages(MSG_CAMERA_PROMPT_TIMEOUT);
		mHandler.removeMessages(MSG_TRAFFIC_REC_ROUTE_TIMEOUT);
		mHandler.removeMessages(MSG_NAVI_FINISH);
		mHandler.removeMessages(MSG_UPDATE_REALMAP);

		finish();
	}

	/**
	 * 退出导航页，按返回键请使用executionNaviBack
	 */
	private void goBack() {
		// 移除异步处理任务
		mHandler.removeMessages(MSG_KEYBACK);
		// Also drops a pending surface poll and the panel rotation, so nothing from them runs
		// after finish.
		mHandler.removeMessages(MSG_CHECK_SURFACECREATE_OK);
		mHandler.removeMessages(1009);

		LeaveNavigationActivity();

		// Only a real navigation that actually started returns to the map: it sends 4105, destroys
		// the engine, clears bNaviEngineInit and brings MapActivity to the front with CLEAR_TOP
		// and SINGLE_TOP. Simulation and unstarted navigation just finish.
		if (bType && true == mIsNavigating) {

			mApplication.mMapNaviCtrl.MeetManager_SendMessage(4105, 0, 0);

			mApplication.mMapNaviCtrl.MapNaviCtrl_NaviDestroy();
			mApplication.bNaviEngineInit = false;

			Intent mapIntent = new Intent(this, MapActivity.class);
			mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mapIntent.putExtra("close_app", mIsThirdCall);
			mapIntent.putExtra("avtivity_from_intent", "navigation_activity_to_map_activity");
			mapIntent.putExtra(NAVI_IS_SHOWGEYE, isShowGeye);
			startActivity(mapIntent);

			mApplication.clearWebViewStack();
		}
	}

	/**
	 * 退出导航界面
	 */
	private void executionNaviBack() {
		// 判断surface资源是否释放
		if (bSurfaceCreate == true && mRunningBack == false) {
			// Single entry point for leaving, and it runs once. It needs the map surface; without
			// it the request is dropped, which is why MSG_CHECK_SURFACECREATE_OK polls. The
			// current orientation is locked so no rebuild happens during the exit, and goBack runs
			// 10 ms later through MSG_KEYBACK.
			mRunningBack = true;
			forceScreen();
			mHandler.sendEmptyMessageDelayed(MSG_KEYBACK, 10);
		}
	}

	/*
	 * 重建界面后恢复超速提示的显示状态
	 */
	private void setOverSpeedState() {
		// Replays OVER_SPEED_STATE after a rebuild. State 0 shows the warning with a fresh 3000 ms
		// hide only if it was visible, 1 shows the limit until cleared, and 2 hides it.
		// OVER_SPEED_TV_STATE starts at 1, which is neither View.VISIBLE (0) nor View.GONE (8), so
		// state 0 treats it as hidden.
		switch (OVER_SPEED_STATE) {
		case 0:
			mHandler.removeMessages(MSG_OVERSPEED);
			if (OVER_SPEED_TV_STATE == View.VISIBLE) {
				mHandler.sendEmptyMessageDelayed(MSG_OVERSPEED, 3000);
				mNavi_OverSpeed_Warn.setText("" + mOverSpeedLimit);
				mNavi_OverSpeed_Warn.setVisibility(View.VISIBLE);
				OVER_SPEED_STATE = 0;
				OVER_SPEED_TV_STATE = View.VISIBLE;

			} else {
				mNavi_OverSpeed_Warn.setVisibility(View.GONE);
				OVER_SPEED_STATE = 0;
				OVER_SPEED_TV_STATE = View.GONE;
			}
			break;
		case 1:
			mNavi_OverSpeed_Warn.setText("" + mOverSpeedLimit);
			mNavi_OverSpeed_Warn.setVisibility(View.VISIBLE);
			OVER_SPEED_STATE = 1;
			OVER_SPEED_TV_STATE = View.VISIBLE;
			break;
		case 2:
			mNavi_OverSpeed_Warn.setVisibility(View.GONE);
			OVER_SPEED_STATE = 2;
			OVER_SPEED_TV_STATE = View.GONE;
			break;

		default:
			break;
		}
	}

	/**
	 * Back closes the trip summary, then either leaves the detour view with a decline or exits.
	 * Volume keys adjust the music stream and are consumed; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeShareView();
			if (mDetourLayout.getVisibility() == View.VISIBLE) {
				backToNavi(false);
			} else {
				executionNaviBack();
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			DeviceInfo.adjustRaiseMusicVolume();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			DeviceInfo.adjustLowerMusicVolume();
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * Handles rotation in place by rebuilding the layout and replaying cached state, and skips
	 * this entirely during an exit. The detour view is restored as it was; otherwise the last
	 * match info repaints the basic, cue and speed data. The map view is attached again, so
	 * surface creation runs again. The display rect, the hidden real-scene width, the real scene,
	 * the speed warning and the error banner are then restored.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig, mApplication.mMapNaviCtrl);

		if (mRunningBack == false) {
			setContentView(R.layout.navi_new);

			initNaviView();
			if (isShowShareDialog) {
				showShareDialog(overSpeed, pianHangNum);
			}

			if (mIsDetour) {
				mNavi_Layout.setVisibility(View.GONE);
				mDetourLayout.setVisibility(View.VISIBLE);

				// 进入绕行视图
				mApplication.mMapNaviCtrl.MapNaviCtrl_ShowDetourView();
			} else if (mNaviMatchInfo != null) {
				NaviBasicDataProcess(mNaviMatchInfo.stBasicData);
				if (mNaviMatchInfo.stCueData != null) {
					NaviCueDataProcess(mNaviMatchInfo.stCueData);
				}
				if (mNaviMatchInfo.stNaviDrawPoint != null) {
					NaviDrawPointDataProcess(mNaviMatchInfo.stNaviDrawPoint);
				}
				updateDataInfo();
			}

			StopMapResponse();
			RelativeLayoutAddMapView(mNaviContentView);
			mApplication.mMapNaviView.setSurfaceCreateFinishListener(this);

			setDisplayRect();

			if (mRealMap != null && mRealMap.getVisibility() == View.GONE) {
				updateHideRealMapPosition();
			}

			if (mIsShowNaviScene) {
				drawRealMap();
				showRealMap();
			}

			setOverSpeedState();
			holdErrorInfo();
		}
	}

	/**
	 * Reports the real scene as hidden with the full map width, using the same widths as
	 * StartNavi.
	 */
	private void updateHideRealMapPosition() {
		int realSceneWidth;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			realSceneWidth = DeviceInfo.mDrawableHeight + DeviceInfo.mStatusBarHeight;
			mApplication.mMapNaviCtrl.MapNaviCtrl_ShowNaviRealScene(false, realSceneWidth);
		} else {
			mApplication.mMapNaviCtrl.MapNaviCtrl_ShowNaviRealScene(false, DeviceInfo.mDrawableWidth);
		}
	}

	/**
	 * 强制横竖屏
	 */
	private void forceScreen() {
		// Locks the current orientation; any other orientation value leaves the request unchanged.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Forwards render requests only while the surface exists and drawing is enabled, but always
	 * updates the direction and zoom buttons. For example, a controller direction of 90 gives
	 * (360-90)%360 = 270, and 0 stays 0.
	 */
	@Override
	public void MapNotifyCallBack(int event, String data) {
		if (bSurfaceCreate && bStopEnable) {
			mApplication.mMapNaviView.mRequestRender(event);
		}

		mMapDirection = mApplication.mMapNaviCtrl.MapNaviCtrl_GetMapDirection();
		mMapDirection = (360 - mMapDirection) % 360;

		updateZoomState();
	}

	/**
	 * Dispatches on the controller's notify code and ignores everything once an exit is scheduled.
	 * Code 1 clears the loading and off-route UI, 2 handles an error code, 4 and 5 update guidance
	 * (5 also updates cue data), 6 marks navigation as started, 7 handles arrival and 8 a detour
	 * proposal.
	 */
	@Override
	public void NaviEventNotifyCallBack(int notify, NaviMatchInfo navimatchinfo, int dwError) {
		if (mRunningBack == false) {
			switch (notify) {
			case 1:
				hideLoadingDialog();
				hideOffRouteDialog();
				hideErrorInfo();
				break;

			case 2:
				mNaviErrorCode = dwError;
				hideLoadingDialog();
				hideOffRouteDialog();
				// The first group shows a retrying banner, the second a server-error dialog, the
				// third a retrying banner, 0x6A4 is ignored, and any other code gets a generic
				// error dialog. Both dialogs exit navigation when dismissed.
				if (dwError == 0x258 || dwError == 0x2BC || dwError == 0x2BD) {
					mNaviErrorMessage = "网络信号丢失,努力搜索中..." + "(" + dwError + ")";
					showErrorInfo(mNaviErrorMessage);
				} else if (dwError == 0x44C || dwError == 0x44E || dwError == 0x4B2
						|| dwError == 0x4B3) {
					showErrorDialog("服务器错误", new String[] { "服务器出错了，稍后再试试吧！", "(" + dwError + ")" });
				} else if (dwError == 0x4B0 || dwError == 0x4B1 || dwError == 0x4B4
						|| dwError == 0x514 || dwError == 0x578 || dwError == 0x5DC
						|| dwError == 0x5DD || dwError == 0x5DE || dwError == 0x640) {
					mNaviErrorMessage = "出错了,正在为您重试..." + "(" + dwError + ")";
					showErrorInfo(mNaviErrorMessage);
				} else if (dwError == 0x6A4) {
				} else {
					showErrorDialog("出错了", new String[] { "出错了，稍后再试试吧！", "(" + dwError + ")" });
				}

				// Stored after the dialog decision, so the next error event compares against this
				// one.
				mPrevNaviErrorCode = mNaviErrorCode;
				break;

			case 7:
				// 到达目的地，根据配置显示分享页面
				int isShowNaviDialog = LuaUtil.getNaviShareConfig(mApplication.mLuaState);
				// The summary is shown only when the share config is 1, the navigation is real and
				// the gender value is 2. Every other path finishes with the automatic exit.
				if (isShowNaviDialog == 1) {
					if (bType) {
						// 获取用户性别
						int style = LuaUtil.getUserGender(mApplication.mLuaState);
						isShowGeye = true;
						if (style == 2) {
							int overSpeed = 0;
							byte uOffRoute = 0;
							// The trip counts stay at zero when the share info is missing.
							if (navimatchinfo != null && navimatchinfo.stNaviShareInfo != null) {
								overSpeed = mApplication.mMapNaviCtrl
										.MapNaviCtrl_GetOverspeedNumber();
								uOffRoute = navimatchinfo.stNaviShareInfo.uOffRoute;
								dwTime = navimatchinfo.stNaviShareInfo.dwTime;
								dwDistance = navimatchinfo.stNaviShareInfo.dwDistance;
							}
							showShareDialog(overSpeed, uOffRoute);
						} else {
							doNaviFinish(false, true);
						}
					} else {
						doNaviFinish(false, true);
					}
				} else {
					doNaviFinish(false, true);
				}
				break;

			case 8:
				hideErrorInfo();
				if (navimatchinfo != null && navimatchinfo.pNaviDetour != null) {
					NaviDetourProcess(navimatchinfo.pNaviDetour);
				}
				break;

			case 6: {
				hideErrorInfo();

				Utils.pauseMusic(this);
				mIsNavigating = true;
				hideLoadingDialog();
				mHandler.sendEmptyMessageDelayed(MSG_OPERATE_TIMEOUT, HIDE_OPERATE_TIMEOUT);
				// Starts the inactivity timer for the controls and the 3000 ms panel rotation.
				mHandler.sendEmptyMessageDelayed(1009, 3000);
			}
				break;

			case 4:
				hideErrorInfo();
				mNaviMatchInfo = navimatchinfo;
				// Code 4 carries no cue data here; mNaviMatchInfo keeps the object for replay
				// after rotation.
				NaviBasicDataProcess(navimatchinfo.stBasicData);
				NaviDrawPointDataProcess(navimatchinfo.stNaviDrawPoint);
				updateDataInfo();
				break;

			case 5:

				hideErrorInfo();

				if (navimatchinfo != null) {
					mNaviMatchInfo = navimatchinfo;
					// Basic data goes first because NaviCueDataProcess reads the mNaviStatus it
					// sets.
					NaviBasicDataProcess(navimatchinfo.stBasicData);
					NaviCueDataProcess(navimatchinfo.stCueData);
					NaviDrawPointDataProcess(navimatchinfo.stNaviDrawPoint);
					updateDataInfo();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Marks arrival and stops the panel rotation. isNowClose exits at once. Otherwise, with
	 * isClose and outside the HUD, an exit is scheduled after NAVI_FINISH_TIMEOUT, and
	 * MSG_NAVI_FINISH still skips the exit if the HUD was entered meanwhile. isClose false leaves
	 * the screen open.
	 */
	public void doNaviFinish(boolean isNowClose, boolean isClose) {
		hideErrorInfo();
		mIsNaviOver = true;
		mNaviOverTime = System.currentTimeMillis();

		if (isNowClose) {
			goBack();
		} else {
			// 如果是HUD 则不做自动结束,其他则做自动结束
			if (!mIsEnterHUD && isClose) {
				mHandler.removeMessages(MSG_NAVI_FINISH);
				mHandler.sendEmptyMessageDelayed(MSG_NAVI_FINISH, NAVI_FINISH_TIMEOUT);
			}
		}

		mHandler.removeMessages(1009);
	}

	private void updateDataInfo() {
		updateSurplusDistanceTimeInfo();
		updateReachTimeInfo();
		updateSpeed();
	}

	/**
	 * Does nothing before the first basic data arrives. Hour or minute parts that GetSurplusTime
	 * returned as null are hidden together with their units.
	 */
	private void updateSurplusDistanceTimeInfo() {
		if (mSurplusDistance != null) {
			mNavi_DataLeftDistance.setText(mSurplusDistance);
			mNavi_DataLeftDistanceUnit.setText(mSurplusDistanceUnit);

			if (mSurplusTime_Hour != null) {
				if (mNavi_DataLeftHour.getVisibility() == View.GONE) {
					mNavi_DataLeftHour.setVisibility(View.VISIBLE);
					mNavi_DataLeftHourUnit.setVisibility(View.VISIBLE);
				}
				mNavi_DataLeftHour.setText(mSurplusTime_Hour);
				mNavi_DataLeftHourUnit.setText(mSurplusTimeHourUnit);
			} else {
				mNavi_DataLeftHour.setVisibility(View.GONE);
				mNavi_DataLeftHourUnit.setVisibility(View.GONE);
			}

			if (mSurplusTime_Minute != null) {
				if (mNavi_DataLeftMinute.getVisibility() == View.GONE) {
					mNavi_DataLeftMinute.setVisibility(View.VISIBLE);
					mNavi_DataLeftMinuteUnit.setVisibility(View.VISIBLE);
				}
				mNavi_DataLeftMinute.setText(mSurplusTime_Minute);
				mNavi_DataLeftMinuteUnit.setText(mSurplusTimeMinuteUnit);
			} else {
				mNavi_DataLeftMinute.setVisibility(View.GONE);
				mNavi_DataLeftMinuteUnit.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Day string "0" shows only the time, "1" and "2" show fixed day words, and any other value
	 * shows the day number between the label words.
	 */
	private void updateReachTimeInfo() {
		if (mReachTime_Day != null) {
			if (mReachTime_Day.equals("0")) {
				if (mDataDayIndex != DATA_DAY_0) {
					mDataDayIndex = DATA_DAY_0;

					mNavi_DataRightNum.setVisibility(View.GONE);
					mNavi_DataRightDay.setText("");
					mNavi_DataRightDayUnit.setText("");
				}
				mNavi_DataRightTime.setText(mReachTime);
				mNavi_DataRightReachTime.setText("到");
			} else if (mReachTime_Day.equals("1")) {
				if (mDataDayIndex != DATA_DAY_1) {
					mDataDayIndex = DATA_DAY_1;

					mNavi_DataRightNum.setVisibility(View.GONE);
				}
				mNavi_DataRightDay.setText("明");
				mNavi_DataRightDayUnit.setText("天");

				mNavi_DataRightTime.setText(mReachTime);
				mNavi_DataRightReachTime.setText("到");
			} else if (mReachTime_Day.equals("2")) {
				if (mDataDayIndex != DATA_DAY_2) {
					mDataDayIndex = DATA_DAY_2;

					mNavi_DataRightNum.setVisibility(View.GONE);
				}
				mNavi_DataRightDay.setText("后");
				mNavi_DataRightDayUnit.setText("天");

				mNavi_DataRightTime.setText(mReachTime);
				mNavi_DataRightReachTime.setText("到");
			} else {
				if (mDataDayIndex != DATA_DAY_3) {
					mDataDayIndex = DATA_DAY_3;

					mNavi_DataRightNum.setVisibility(View.VISIBLE);
				}
				mNavi_DataRightDay.setText("第");
				mNavi_DataRightNum.setText(mReachTime_Day);
				mNavi_DataRightDayUnit.setText("天");

				mNavi_DataRightTime.setText(mReachTime);
				mNavi_DataRightReachTime.setText("到");
			}
		}
	}

	private void updateSpeed() {
		if (mCurrentSpeed != null) {
			mNavi_DataRightSpeedNum.setText(mCurrentSpeed);
			mNavi_DataRightSpeedUnit.setText(mCurrentSpeedUnit);
		}
	}

	/**
	 * GetReachTime returns the day at index 0 and the clock time at index 1.
	 */
	private void refreshSurplusTime(int surplusTime) {
		String[] date = GetReachTime(surplusTime);
		mReachTime_Day = date[0];
		mReachTime = date[1];
	}

	/**
	 * Switches to the detour view. The proposal timer is cancelled so the timeout cannot answer
	 * while the user looks at the route.
	 */
	private void showDetourLayout() {
		hideDetourDialog();
		mHandler.removeMessages(MSG_TRAFFIC_REC_ROUTE_TIMEOUT);
		mNavi_Layout.setVisibility(View.GONE);
		mDetourLayout.setVisibility(View.VISIBLE);

		// 进入绕行视图
		mApplication.mMapNaviCtrl.MapNaviCtrl_ShowDetourView();
	}

	/**
	 * Leaves the detour view, sends flag as the answer to the proposal and sets show mode 1.
	 */
	private void backToNavi(boolean flag) {
		mIsDetour = false;
		mCircumventUpdateOrNot = flag;
		mNavi_Layout.setVisibility(View.VISIBLE);
		mDetourLayout.setVisibility(View.GONE);

		mApplication.mMapNaviCtrl.MapNaviCtrl_CircumventUpdateOrNot(flag);
		mApplication.mMapNaviCtrl.MapNaviCtrl_ShowModeSetting(1);
	}

	/**
	 * Restores only the layout and the show mode and sends no answer; showDetourDialog uses it
	 * when a new proposal arrives while the detour view is open.
	 */
	private void backToNavi() {
		mNavi_Layout.setVisibility(View.VISIBLE);
		mDetourLayout.setVisibility(View.GONE);

		mApplication.mMapNaviCtrl.MapNaviCtrl_ShowModeSetting(1);
	}

	/**
	 * The message is set only when the dialog is built, and hideDetourDialog nulls it. Each call
	 * restarts the timeout, and cancelling the dialog declines the proposal.
	 */
	private void showDetourDialog(String msg) {
		if (mDetourLayout.getVisibility() == View.VISIBLE) {
			backToNavi();
		}

		if (mDetourDialog == null) {
			mDetourDialog = new Dialog(this, R.style.CustomDialog);

			View contentView = LayoutInflater.from(this).inflate(R.layout.detourdialog, null);
			TextView message = (TextView) contentView.findViewById(R.id.detourdialog_message);
			Button btnView = (Button) contentView.findViewById(R.id.detourdialog_view);
			Button btnCancel = (Button) contentView.findViewById(R.id.detourdialog_btn_left);
			Button btnDetour = (Button) contentView.findViewById(R.id.detourdialog_btn_right);

			message.setText(msg);
			btnView.setOnClickListener(mDetourDialogListener);
			btnCancel.setOnClickListener(mDetourDialogListener);
			btnDetour.setOnClickListener(mDetourDialogListener);

			mDetourDialog.setContentView(contentView);
			mDetourDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mApplication.mMapNaviCtrl.MapNaviCtrl_CircumventUpdateOrNot(false);
				}
			});
		}
		mDetourDialog.show();
		mHandler.removeMessages(MSG_TRAFFIC_REC_ROUTE_TIMEOUT);
		mHandler.sendEmptyMessageDelayed(MSG_TRAFFIC_REC_ROUTE_TIMEOUT, HIDE_TRAFFIC_REC_ROUTE_TIMEOUT);
	}

	private void hideDetourDialog() {
		mHandler.removeMessages(MSG_TRAFFIC_REC_ROUTE_TIMEOUT);
		if (mDetourDialog != null) {
			mDetourDialog.dismiss();
			mDetourDialog = null;
		}
	}

	/**
	 * 偏航重新规划
	 */
	private void showOffRouteDialog() {
		// An open detour view is closed first with a decline. The dialog shows a progress bar and
		// closes when acknowledged or on the next code 1 or 2 event.
		if (mDetourLayout.getVisibility() == View.VISIBLE) {
			backToNavi(false);
		}

		if (mOffRouteDialog == null) {
			String[] msg = CustomDialog.splitMessage(mApplication, "已偏离原来的路线，系统正在为您规划新的路线");
			mOffRouteDialog = new CustomDialog.Builder(this, mApplication, msg.length)
					.setTitle("规划新路线").setMessage(msg)
					.setRightButton("知道了", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideOffRouteDialog();
						}
					}).setIsShowProgressBar(true).create();
		}
		mOffRouteDialog.show();
	}

	/**
	 * 隐藏偏航
	 */
	private void hideOffRouteDialog() {
		if (mOffRouteDialog != null) {
			mOffRouteDialog.dismiss();
			mOffRouteDialog = null;
		}
	}

	/*************************************************************************
	 * NAVI 数据事件处理
	 ***********************************************/

	/**
	 * 绕行和是否使用规划建议的处理
	 */
	private void NaviDetourProcess(NaviDetourInfo detourInfo) {
		// mNaviTrafficRecRoute selects the policy: 1 declines at once, 0 asks through the dialog,
		// 2 accepts. For the other values, backlight type 3 with a voice clip present disables the
		// keyguard and briefly wakes the screen.
		if (detourInfo != null) {
			if (DeviceInfo.mNaviTrafficRecRoute == 1) {
				mApplication.mMapNaviCtrl.MapNaviCtrl_CircumventUpdateOrNot(false);
			} else {
				if (DeviceInfo.mNaviTrafficRecRoute == 0) {
					if (detourInfo.pDetourMsg != null) {
						showDetourDialog(detourInfo.pDetourMsg);
					}
				} else if (DeviceInfo.mNaviTrafficRecRoute == 2) {
					mApplication.mMapNaviCtrl.MapNaviCtrl_CircumventUpdateOrNot(true);
				}

				if (detourInfo.pDetourVoice != null && detourInfo.pDetourVoice.pNaviWavData != null) {
					if (DeviceInfo.mBackLightType == 3) {
						Utils.disableKeyguard(this);
						Utils.acquireWakeLock(this);
						Utils.releaseWakeLock();
					}
				}
			}
		}
	}

	/**
	 * 更新当前速度
	 */
	private void NaviDrawPointDataProcess(NaviDrawPoint pNaviDrawPoint) {
		if (pNaviDrawPoint != null) {
			mCurrentSpeed = GetNaviSpeed(pNaviDrawPoint.dSpeed);
			mCurrentSpeedUnit = getResources().getString(R.string.navi_km_hour);
		}
	}

	/**
	 * 更新剩余距离、剩余时间和道路名称
	 */
	private void NaviBasicDataProcess(NaviBasicData pBasicData) {
		// Caches distance, time, direction and status, and writes the road names straight to the
		// views. The distance string from GetTailDistance ends in either the kilometre or the
		// metre resource string; the unit is cut off, so a value ending in the kilometre string
		// keeps only its number part in mSurplusDistance.
		if (pBasicData != null) {
			mDirectionToEnd = (int) pBasicData.dDirectionToEnd;
			mNaviStatus = pBasicData.iNaviStatus;

			int dwSumDistance = pBasicData.dwSumDistance;

			String surplusDistance = GetTailDistance(pBasicData.dwSurplusDistance);

			if (surplusDistance.endsWith(getResources().getString(R.string.navi_kilometre))) {
				mSurplusDistanceUnit = getResources().getString(R.string.navi_kilometre);
			} else {
				mSurplusDistanceUnit = getResources().getString(R.string.navi_metre);
			}
			mSurplusDistance = surplusDistance.substring(0, surplusDistance.length()
					- mSurplusDistanceUnit.length());

			// 设置剩余时间
			String[] result = GetSurplusTime(pBasicData.dwSurplusTime);
			mSurplusTime_Hour = result[0];
			mSurplusTimeHourUnit = result[1];
			mSurplusTime_Minute = result[2];
			mSurplusTimeMinuteUnit = result[3];

			// Raw value kept for the periodic arrival-time refresh.
			mSurplusTime = pBasicData.dwSurplusTime;
			refreshSurplusTime(pBasicData.dwSurplusTime);

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				String pRouteName = pBasicData.pRouteName;
				if (pRouteName != null) {
					mNavi_CurrentRouteNameTextView.setText(pRouteName);
				} else {
					mNavi_CurrentRouteNameTextView.setText("当前道路");
				}

				String pNextRouteName = pBasicData.pNextRouteName;
				if (pNextRouteName != null) {
					// For these two values the enter label is hidden. Portrait centres the name in
					// its parent, and landscape also hides the current road name.
					if (pNextRouteName.equals("沿当前道路行驶") || pNextRouteName.equals("目的地")) {
						mNavi_Enter.setVisibility(View.GONE);
						((RelativeLayout) mNavi_FrontRouteNameTextView.getParent())
								.setGravity(Gravity.CENTER_HORIZONTAL);

					} else {
						mNavi_Enter.setVisibility(View.VISIBLE);
						((RelativeLayout) mNavi_FrontRouteNameTextView.getParent())
								.setGravity(Gravity.LEFT);
					}

					mNavi_FrontRouteNameTextView.setText(pNextRouteName);
				} else {
					mNavi_FrontRouteNameTextView.setText("沿当前道路行驶");

					mNavi_Enter.setVisibility(View.GONE);
					((RelativeLayout) mNavi_FrontRouteNameTextView.getParent())
							.setGravity(Gravity.CENTER_HORIZONTAL);
				}

			} else {
				String pRouteName = pBasicData.pRouteName;
				if (pRouteName != null) {
					mNavi_CurrentRouteNameTextView.setText(pRouteName);
				} else {
					mNavi_CurrentRouteNameTextView.setText("当前道路");
				}

				String pNextRouteName = pBasicData.pNextRouteName;
				if (pNextRouteName != null) {
					if (pNextRouteName.equals("沿当前道路行驶") || pNextRouteName.equals("目的地")) {
						mNavi_Enter.setVisibility(View.GONE);
						mNavi_CurrentRouteNameTextView.setVisibility(View.GONE);
						mNavi_FrontRouteNameTextView.setGravity(Gravity.CENTER);
					} else {
						mNavi_Enter.setVisibility(View.VISIBLE);
						mNavi_CurrentRouteNameTextView.setVisibility(View.VISIBLE);
						mNavi_FrontRouteNameTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}

					mNavi_FrontRouteNameTextView.setText(pNextRouteName);
				} else {
					mNavi_FrontRouteNameTextView.setText("沿当前道路行驶");

					mNavi_Enter.setVisibility(View.GONE);
					mNavi_CurrentRouteNameTextView.setVisibility(View.GONE);
				}

			}

			// HUD progress is the total of remaining and driven distance. For example, 3000 driven
			// and 7000 remaining give max 10000 and current 3000.
			mMaxProgress = pBasicData.dwSurplusDistance + dwSumDistance;
			mCurProgress = dwSumDistance;
		}
	}

	/**
	 * 处理路口提示、语音播报和实景图
	 */
	private void NaviCueDataProcess(NaviCueData pCueData) {
		// Handles the off-route state, the direction cue, the voice wake-up and the real scene, in
		// that order.
		if (pCueData != null) {
			if (mNaviStatus == 2) {
				hideDetourDialog();
				showOffRouteDialog();
			}

			// 其他信息
			if (pCueData.pOtherCuePoint != null) {
				int cuetype = pCueData.pOtherCuePoint.iCueType;
				// 更新方向图标
				if (cuetype > 0 && cuetype <= 51) {
					// Only types 1..51 count. Types 44..47 show the toll, speed or service-area
					// prompt instead of changing the direction icon.
					mCueType = cuetype;
					// 收费站、测速和服务区提示
					if (cuetype >= 44 && cuetype <= 47) {
						setCameraPromptTimeout(cuetype);
					} else {
						int rid = GetNaviCrossingIconTypeID(cuetype);
						mNavi_FrontDirectImageView.setImageResource(rid);
						mTopLayout.postInvalidate();
					}
				}

				// 更新距离
				String crossingDistance = GetDistance(pCueData.pOtherCuePoint.dwCueValueDistance);
				// Same unit split as for the remaining distance, but with the kilometer and meter
				// resource strings.
				if (crossingDistance.endsWith(getResources().getString(R.string.kilometer))) {
					mCrossingDistanceUnit = getResources().getString(R.string.kilometer);
				} else {
					mCrossingDistanceUnit = getResources().getString(R.string.meter);
				}
				mCrossingDistance = crossingDistance.substring(0, crossingDistance.length()
						- mCrossingDistanceUnit.length());

				mNavi_FrontCrossingDistanceTextView.setText(mCrossingDistance);
				mNavi_FrontCrossingDistanceUnit.setText(mCrossingDistanceUnit);
			}

			// 语音播报
			if (pCueData.pVoiceCuePoint != null) {
				if (pCueData.pVoiceCuePoint.dwNaviSizeWavData > 0
						&& pCueData.pVoiceCuePoint.pNaviWavData != null) {
					// Wakes the screen for a voice cue only with backlight type 3, and only when
					// not off-route or when off-course voice is enabled.
					if (mNaviStatus != 2 || DeviceInfo.mOffCourseVoice == 1) {
						if (DeviceInfo.mBackLightType == 3) {
							Utils.disableKeyguard(this);
							Utils.acquireAndReleaseWakeLock(this);
						}
					}
				}
			}

			// 实景图
			if (pCueData.pNaviCueGuidePoint != null) {
				mRealMapSurplusDis.setText(pCueData.pNaviCueGuidePoint.dwDistance + "");
				mRealMapProgressBar.setProgress(pCueData.pNaviCueGuidePoint.uScale);

				// Scene data is fetched for every guide point, but the image is rebuilt only when
				// one of the four ids changes. For the same scene, a hidden image returns on the
				// first guide point more than 10000 ms after the hide.
				NaviRealScene realScene = mApplication.mMapNaviCtrl
						.MapNaviCtrl_GetNaviRealSceneData();
				if (pCueData.pNaviCueGuidePoint.uType != uType
						|| pCueData.pNaviCueGuidePoint.dwCityID != dwCityID
						|| pCueData.pNaviCueGuidePoint.dwBackID != dwBackID
						|| pCueData.pNaviCueGuidePoint.dwArrowID != dwArrowID) {
					uType = pCueData.pNaviCueGuidePoint.uType;
					dwCityID = pCueData.pNaviCueGuidePoint.dwCityID;
					dwBackID = pCueData.pNaviCueGuidePoint.dwBackID;
					dwArrowID = pCueData.pNaviCueGuidePoint.dwArrowID;

					if (realScene != null && realScene.m_pBackgroundImg != null) {
						initRealMap(realScene);
						drawRealMap();
						showRealMap();
					}

				} else {
					if (mRealMap.getVisibility() != View.VISIBLE) {
						if (System.currentTimeMillis() - mRealmapHideTime > 10000) {
							if (realScene != null && realScene.m_pBackgroundImg != null) {
								drawRealMap();
								showRealMap();
							}
						}
					}
				}
			} else {
				// Cue data without a guide point hides the image.
				hideRealMap();
			}
		}
	}

	/*************************************************************************
	 * 事件处理
	 ***********************************************/

	// 控件操作响应

	private View.OnClickListener mDetourDialogListener = new View.OnClickListener() {
		// The view button opens the detour view with the timeout cancelled. Accept shows the
		// loading dialog and sends true; decline dismisses and sends false.
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.detourdialog_view) {
				mIsDetour = true;
				showDetourLayout();
			} else if (v.getId() == R.id.detourdialog_btn_right) {
				mCircumventUpdateOrNot = true;
				hideDetourDialog();
				showLoadingDialog();
				mApplication.mMapNaviCtrl.MapNaviCtrl_CircumventUpdateOrNot(true);
			} else if (v.getId() == R.id.detourdialog_btn_left) {
				mCircumventUpdateOrNot = false;
				hideDetourDialog();
				mApplication.mMapNaviCtrl.MapNaviCtrl_CircumventUpdateOrNot(false);
			}
		}
	};

	/**
	 * 实时路况控件点击事件
	 */
	private View.OnClickListener mRealTimeTrafficClickListener = new View.OnClickListener() {
		// Toggles the road condition type between 0 and 2, writing it to the Lua config between
		// the open and close calls. When MapNaviCtrl_RoadConditionPro is false, switching on also
		// shows a toast. The button is refreshed and the map restarted in both cases.
		@Override
		public void onClick(View v) {
			if (mApplication.mMapNaviCtrl.MapNaviCtrl_RoadConditionPro()) {
				if (DeviceInfo.mMapRoadConditionType == 0) {
					DeviceInfo.SetMapRoadConditionType(2);
					LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
					LuaUtil.Setting_SetMapRoadConditionType(mApplication.mLuaState, 2);
					LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
				} else {
					DeviceInfo.SetMapRoadConditionType(0);
					LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
					LuaUtil.Setting_SetMapRoadConditionType(mApplication.mLuaState, 0);
					LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
				}

				updateMapComponents(mNaviRealTimeTrafficBtn);
			} else {
				if (DeviceInfo.mMapRoadConditionType == 0) {
					DeviceInfo.SetMapRoadConditionType(2);
					LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
					LuaUtil.Setting_SetMapRoadConditionType(mApplication.mLuaState, 2);
					LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);

					ToastUtil.showToast(NavigationActivity.this, R.drawable.thenew_icon,
							"此区域无实时路况");
				} else {
					DeviceInfo.SetMapRoadConditionType(0);
					LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
					LuaUtil.Setting_SetMapRoadConditionType(mApplication.mLuaState, 0);
					LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
				}

				updateMapComponents(mNaviRealTimeTrafficBtn);
			}

			mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();
		}
	};

	private View.OnClickListener mZoomInClickListener = new View.OnClickListener() {
		// Sends key 9 at the map centre. Landscape swaps the stored portrait dimensions: height
		// 1280, width 720 and status bar 50 give (1330/2, 670/2) = (665, 335).
		@Override
		public void onClick(View v) {
			if (mApplication.mMapNaviCtrl != null) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(9,
							(DeviceInfo.mDrawableHeight + DeviceInfo.mStatusBarHeight) / 2, (DeviceInfo.mDrawableWidth - DeviceInfo.mStatusBarHeight) / 2, 0f);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(9,
							DeviceInfo.mDrawableWidth / 2, DeviceInfo.mDrawableHeight / 2, 0f);
				}
			}
			statistical("navi", 2);
		}
	};

	private View.OnClickListener mZoomOutClickListener = new View.OnClickListener() {
		// Same centre as zoom-in, but sends key 10.
		@Override
		public void onClick(View v) {
			if (mApplication.mMapNaviCtrl != null) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(10,
							(DeviceInfo.mDrawableHeight + DeviceInfo.mStatusBarHeight) / 2, (DeviceInfo.mDrawableWidth - DeviceInfo.mStatusBarHeight) / 2, 0f);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(10,
							DeviceInfo.mDrawableWidth / 2, DeviceInfo.mDrawableHeight / 2, 0f);
				}
			}

			statistical("navi", 2);
		}
	};

	private View.OnClickListener mPosClickListener = new View.OnClickListener() {
		// Recentres on the location and hides the button until the next map touch brings it back.
		@Override
		public void onClick(View v) {
			mApplication.mMapNaviCtrl.MapNaviCtrl_FixLocation();

			mNavi_Pos.startAnimation(AnimUtil.alphaAnim(false));

			mNavi_Pos.setVisibility(View.INVISIBLE);

			statistical("navi", 1);
		}
	};

	private View.OnClickListener mDataModuleClickListener = new View.OnClickListener() {
		// A tap rotates at once and restarts the 3000 ms cycle, so the new panel stays for a full
		// period.
		@Override
		public void onClick(View v) {
			mHandler.removeMessages(1009);
			changeNaviBottomUIAndInfo();

			mHandler.sendEmptyMessageDelayed(1009, 3000);
			statistical("navi", 3);
		}
	};

	private View.OnClickListener mExitClickListener = new View.OnClickListener() {
		// Ignored while the HUD is entered.
		@Override
		public void onClick(View v) {
			synchronized (mLock) {
				if (!mIsEnterHUD) {
					showExitNaviDialog();
				}
			}
		}
	};

	private View.OnClickListener mMoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showMoreNaviDialog();
		}
	};

	private DialogInterface.OnCancelListener mNaviMoreCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			hideMoreNaviDialog();
		}
	};

	private View.OnClickListener mNaviMoreClickListener = new View.OnClickListener() {
		// HUD entry runs under mLock. It refuses during an exit or a repeated entry, then stops
		// this screen's drawing and navigation callbacks and passes the current display state to
		// HUDActivity; the "distance" extra is added only when both number and unit exist. The
		// route button shows the whole route. The sheet closes after handling, except when HUD
		// entry is refused.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navimore_alert_dialog_btn1:
				synchronized (mLock) {
					if (mRunningBack) {
						return;
					}
					if (mIsEnterHUD) {
						return;
					}
					mIsEnterHUD = true;
					bStopEnable = false;
					mApplication.setNaviNotifyEventInterface(null);
					stopDrawScreenAndbReciveData(true);
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowHudView();
					Intent intent = new Intent(NavigationActivity.this, HUDActivity.class);
					intent.putExtra("front_road", mNavi_FrontRouteNameTextView.getText());
					intent.putExtra("map_direction", mMapDirection);
					intent.putExtra("direction_to_end", mDirectionToEnd);
					intent.putExtra("speed", mCurrentSpeed);
					intent.putExtra("cuetype", mCueType);
					if ((mCrossingDistance != null) && (mCrossingDistanceUnit != null)) {
						intent.putExtra("distance", mCrossingDistance + mCrossingDistanceUnit);
					}
					intent.putExtra("surplus_distance", mSurplusDistance);
					intent.putExtra("surplus_distance_unit", mSurplusDistanceUnit);
					intent.putExtra("max_progress", mMaxProgress);
					intent.putExtra("cur_progress", mCurProgress);
					intent.putExtra("navi_over", mIsNaviOver);
					intent.putExtra("navi_over_time", mNaviOverTime);

					startActivity(intent);

					statistical("navi", 0);
				}
				break;
			case R.id.navimore_alert_dialog_btn2:
				mApplication.mMapNaviCtrl.MapNaviCtrl_ShowWholeNaviRouteTenSecs();
				break;
			default:
				break;
			}
			hideMoreNaviDialog();
		}
	};

	private View.OnClickListener mNaviMeetShowAllUserClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mApplication.mMapNaviCtrl.MapNaviCtrl_ShowAllUser();
		}
	};

	/**
	 * 绕行界面按钮点击事件
	 */
	private View.OnClickListener mDetourOnClickListener = new View.OnClickListener() {

		// Back declines and change accepts with a loading dialog. Zoom and locate mirror the
		// navigation buttons, and locate hides itself with GONE to match operateTimeout.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navi_detour_back:
				backToNavi(false);
				break;
			case R.id.navi_detour_change:
				showLoadingDialog();
				backToNavi(true);
				break;
			case R.id.navi_detour_zoomin:
				if (mApplication.mMapNaviCtrl != null) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(9, (DeviceInfo.mDrawableHeight + DeviceInfo.mStatusBarHeight) / 2,
								(DeviceInfo.mDrawableWidth - DeviceInfo.mStatusBarHeight) / 2, 0f);
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(9, DeviceInfo.mDrawableWidth / 2,
								DeviceInfo.mDrawableHeight / 2, 0f);
					}
				}
				break;
			case R.id.navi_detour_zoomout:
				if (mApplication.mMapNaviCtrl != null) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(10, (DeviceInfo.mDrawableHeight + DeviceInfo.mStatusBarHeight) / 2,
								(DeviceInfo.mDrawableWidth - DeviceInfo.mStatusBarHeight) / 2, 0f);
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(10, DeviceInfo.mDrawableWidth / 2,
								DeviceInfo.mDrawableHeight / 2, 0f);
					}
				}
				break;
			case R.id.navi_detour_pos:
				mApplication.mMapNaviCtrl.MapNaviCtrl_FixLocation();

				mDetourPos.startAnimation(AnimUtil.alphaAnim(false));
				mDetourPos.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Any map touch brings back the controls, restarts their timer, restores the meet button and
	 * hides the real-scene image. Returning false does not claim the gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		setOperateTimeout();
		setMeetSpeakTimeOut();

		hideRealMap();

		return false;
	}

	/**
	 * The remaining gesture callbacks have no effect here and only return fixed values.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public boolean onScrollEnd(MotionEvent e1, MotionEvent e2) {
		return false;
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
		return false;
	}

	@Override
	public boolean onScale(MyGestureDetector detector) {
		return true;
	}

	@Override
	public boolean onScaleBegin(MyGestureDetector detector) {
		return false;
	}

	@Override
	public void onScaleEnd(MyGestureDetector detector, boolean cancel) {
	}

	@Override
	public boolean onRotate(MyGestureDetector detector) {

		return false;
	}

	@Override
	public boolean onRotateBegin(MyGestureDetector detector) {

		return false;
	}

	@Override
	public void onRotateEnd(MyGestureDetector detector, boolean cancel) {
	}

	@Override
	public boolean onMultiPress(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onMultiTapUp(MyGestureDetector detector) {
		return true;
	}

	/**
	 * Event 1 shows the GPS dialog until the first fix and prompts again if location is off. Event
	 * 3 records the fix application-wide and, on the first one, swaps the GPS dialog for the
	 * loading dialog. Event 5 shows the signal-lost banner.
	 */
	@Override
	public void LocateNotifyEventCallBack(int event) {
		switch (event) {
		case 1:
			// 定位中
			if (bType && !bGetLocation) {
				showGPSDialog();
			}
			if (!Utils.isGpsEnabled(this) && bType) {
				if (mGPSCloseDialog == null) {
					showInitGPS();
				}
			}
			break;
		case 3:
			// 定位成功
			mApplication.bGetLocation = true;
			if (bType && !bGetLocation) {
				bGetLocation = true;
				hideGPSDialog();
				showLoadingDialog();
			}
			break;
		case 5:
			mNaviErrorMessage = "失去GPS信号，努力寻找中…";
			showErrorInfo(mNaviErrorMessage);
			break;
		default:
			break;
		}
	}

	@Override
	public void RenderSurfaceCreateFinishNotifyCallBack(String gl_renderer, String gl_vendor,
			String gl_version) {
	}

	/**
	 * Any meet dialog first closes the inherited meet loading dialog. meet_id 7 reports recording
	 * status through left_id. meet_id 8 carries the volume in str_UserId, which must parse as an
	 * integer because Integer.valueOf throws otherwise.
	 */
	@Override
	public void Meet_ShowDialog(int meet_id, String str_UserId, String[] content_msg,
			String left_btn_msg, String right_btn_msg, int left_id, int right_id,
			int meetdialogtype) {

		if (mMeetLoadingDialog != null) {
			mMeetLoadingDialog.dismiss();
			mMeetLoadingDialog = null;
		}

		switch (meet_id) {
		// 联合语音
		case 7: {
			hideMeetRecordLoadingDialog();
			// 0 starts recording with a sound, 1 shows the too-short hint, and 3 ends it with the
			// timeout banner if still recording or the sent banner otherwise. 2 stops, 4 shows a
			// network error, and 5 and 6 show presence notices for 4000 ms.
			if (left_id == 0) {
				bStartRecord = true;
				mNaviMeetVoiceTimeshortLayout.setVisibility(View.GONE);
				SoundUtil.playSound(this, 2);
				mNaviMeetVoiceSpeaking.setVisibility(View.VISIBLE);
			} else if (left_id == 1) {
				bStartRecord = false;
				mNaviMeetVoiceSpeaking.setVisibility(View.GONE);
				mNaviMeetVoiceTimeshortLayout.setVisibility(View.VISIBLE);

				mHandler.sendEmptyMessageDelayed(MSG_HIDE_MEET_RECORD_TIMESHORT, 2000);
			} else if (left_id == 3) {
				mNaviMeetVoiceSpeaking.setVisibility(View.GONE);
				mNaviMeetVoiceCancelLayout.setVisibility(View.GONE);
				if (bStartRecord) {
					SoundUtil.playSound(this, 3);
					mNaviMeetVoiceTimeoutLayout.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(MSG_HIDE_MEET_RECORD_TIMEOUT, 2000);

				} else {
					mNaviMeetVoiceSendSuccessLayout.setVisibility(View.VISIBLE);

					mHandler.sendEmptyMessageDelayed(MSG_HIDE_MEET_SEND, 2000);
				}
				bStartRecord = false;
			} else if (left_id == 2) {
				bStartRecord = false;
				mNaviMeetVoiceSpeaking.setVisibility(View.GONE);
			} else if (left_id == 4) {
				bStartRecord = false;
				mNaviMeetVoiceSpeaking.setVisibility(View.GONE);
				mNaviMeetNetworkErrorLayout.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_NETWORK_ERR, 3000);
			} else if (left_id == 5) {
				if (mNaviMeetAllPersonOutLayout.getVisibility() == View.GONE) {
					mNaviMeetAllPersonOutLayout.setVisibility(View.VISIBLE);
				}
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_ALL_PERSON_OUT, 4000);
			} else if (left_id == 6) {
				if (mNaviMeetNoPersonAddLayout.getVisibility() == View.GONE) {
					mNaviMeetNoPersonAddLayout.setVisibility(View.VISIBLE);
				}
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_NO_PERSON_ADD, 4000);
			}
			break;
		}
		// 录音音量
		case 8: {
			MeetAudioStrengthViewUpdate(Integer.valueOf(str_UserId));
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Maps 0..100 to seven images in bands of 14 (the last band is 16), with louder input giving
	 * lower codes. For example, 30 falls in 29..42 and gives "05", and 90 gives "01"; values
	 * outside 0..100 keep "05".
	 */
	private void MeetAudioStrengthViewUpdate(int decibel) {
		String voicelevel = "05";

		if (decibel >= 0 && decibel <= 14) {
			voicelevel = "07";
		} else if (decibel > 14 && decibel <= 28) {
			voicelevel = "06";
		} else if (decibel > 28 && decibel <= 42) {
			voicelevel = "05";
		} else if (decibel > 42 && decibel <= 56) {
			voicelevel = "04";
		} else if (decibel > 56 && decibel <= 70) {
			voicelevel = "03";
		} else if (decibel > 70 && decibel <= 84) {
			voicelevel = "02";
		} else if (decibel > 84 && decibel <= 100) {
			voicelevel = "01";
		}

		mNaviMeetVoiceSpeakAmp.setBackgroundResource(GetAudioStrengthTypeID(voicelevel));
	}

	/**
	 * Shows the dialog only when it builds a new one. The hide method nulls it only if it is
	 * showing.
	 */
	private void showMeetRecordLoadingDialog() {
		if (mMapMeetRecordLoadDialog == null) {
			mMapMeetRecordLoadDialog = new GifLoadingDialog.Builder(NavigationActivity.this)
					.setMessage("正在连接服务器...").setCancelable(true).setCancelLayout(false)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							hideMeetRecordLoadingDialog();
						}
					}).create();
			mMapMeetRecordLoadDialog.show();
		}
	}

	private void hideMeetRecordLoadingDialog() {
		if (mMapMeetRecordLoadDialog != null && mMapMeetRecordLoadDialog.isShowing()) {
			mMapMeetRecordLoadDialog.dismiss();
			mMapMeetRecordLoadDialog.stopGifView();
			mMapMeetRecordLoadDialog.releaseGifView();
			mMapMeetRecordLoadDialog = null;
		}
	}

	/**
	 * Asks the user to enable location. The left button and cancel exit navigation; the right
	 * button opens the location settings, and any failure to start them is swallowed.
	 */
	public void showInitGPS() {
		String[] msg = CustomDialog.splitMessage(mApplication, "您需要在设备中开启定位服务，导航犬才能确定您的位置哦!");

		mGPSCloseDialog = new CustomDialog.Builder(this, mApplication, msg.length)
				.setTitle("定位未开启")
				.setMessage(msg)
				.setLeftButton("知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mGPSCloseDialog != null) {
							mGPSCloseDialog.dismiss();
							mGPSCloseDialog = null;
						}	
						if (mGPSDialog != null) {
							mGPSDialog.dismiss();
							mGPSDialog = null;
						}
						executionNaviBack();
					}
				})
				.setRightButton("马上开启", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (mGPSCloseDialog != null) {

								mGPSCloseDialog.dismiss();
								mGPSCloseDialog = null;

								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(intent);
							}
						} catch (Exception e) {
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (mGPSCloseDialog != null) {
							mGPSCloseDialog.dismiss();
							mGPSCloseDialog = null;
						}
						if (mGPSDialog != null) {
							mGPSDialog.dismiss();
							mGPSDialog = null;
						}
						executionNaviBack();
					}
				}).create();

		mGPSCloseDialog.show();
	}

	/**
	 * Registers a new listener for call-state changes with the telephony service.
	 */
	public void createPhoneListener() {
		TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephony.listen(new OnePhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);

	}

	// 电话状态监听
	class OnePhoneStateListener extends PhoneStateListener {

		/**
		 * Idle sets the music volume to maximum and ringing mutes the music stream; off-hook
		 * changes nothing.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: // 无任何状态
				DeviceInfo.setMusicVolumeToMax();
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 来电响铃时
				DeviceInfo.setMusicStremMute();
				break;
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * Tells the controller the map area between the top cue bar and the bottom bar, using their
	 * unconstrained measured heights. Portrait: height 1280, top 150 and bottom 120 give h = 1010.
	 * Landscape swaps the stored dimensions: the width is the stored height, and the height is the
	 * stored width minus the status bar.
	 */
	private void setDisplayRect() {
		int x, y, w, h;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mTopLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			mNavi_DataTailLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			x = 0;
			y = mTopLayout.getMeasuredHeight();
			w = DeviceInfo.mDrawableWidth;
			h = DeviceInfo.mDrawableHeight - y - mNavi_DataTailLayout.getMeasuredHeight();
		} else {
			mTopLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			mNavi_DataTailLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			x = 0;
			y = mTopLayout.getMeasuredHeight();
			w = DeviceInfo.mDrawableHeight;
			h = DeviceInfo.mDrawableWidth - DeviceInfo.mStatusBarHeight - y
					- mNavi_DataTailLayout.getMeasuredHeight();
		}
		if (mApplication.mMapNaviCtrl != null) {
			mApplication.mMapNaviCtrl.MapNaviCtrl_HeadListAllViewRect(x, y, w, h);
			mApplication.mMapNaviCtrl.MapNaviCtrl_RouteViewRect(x, y, w, h);
		}
	}

	/**
	 * Event 0 shows the limit for 3000 ms, 1 shows it until event 2, and 2 hides it. The state
	 * fields let setOverSpeedState replay this after rotation.
	 */
	@Override
	public void NaviShowNotifyCallBack(int event, NaviShowInfo pNaviShowInfo) {
		switch (event) {
		// 超速提醒
		case 0:
			mHandler.removeMessages(MSG_OVERSPEED);
			mHandler.sendEmptyMessageDelayed(MSG_OVERSPEED, 3000);
			mNavi_OverSpeed_Warn.setText("" + pNaviShowInfo.speedLimit);
			mNavi_OverSpeed_Warn.setVisibility(View.VISIBLE);
			OVER_SPEED_STATE = 0;
			OVER_SPEED_TV_STATE = View.VISIBLE;
			mOverSpeedLimit = pNaviShowInfo.speedLimit;
			break;
		// 限速提醒
		case 1:
			mHandler.removeMessages(MSG_OVERSPEED);
			mNavi_OverSpeed_Warn.setText("" + pNaviShowInfo.speedLimit);
			mNavi_OverSpeed_Warn.setVisibility(View.VISIBLE);
			OVER_SPEED_STATE = 1;
			OVER_SPEED_TV_STATE = View.VISIBLE;
			mOverSpeedLimit = pNaviShowInfo.speedLimit;
			break;
		// 超速已过
		case 2:
			mHandler.removeMessages(MSG_OVERSPEED);
			mNavi_OverSpeed_Warn.setVisibility(View.GONE);
			OVER_SPEED_STATE = 2;
			OVER_SPEED_TV_STATE = View.GONE;
			break;
		default:
			break;
		}
	}

	/**
	 * 导航犬结束，里程表显示
	 * 
	 * @param overSpeed
	 *            超速
	 * @param pianHangNum
	 *            偏航
	 */
	public void showShareDialog(int overSpeed, byte pianHangNum) {
		// Kept so onConfigurationChanged can rebuild the summary with the same counts.
		this.overSpeed = overSpeed;
		this.pianHangNum = pianHangNum;
		initShareView();
	}

	/** 初始化View */
	public void initShareView() {
		// Views are looked up again on each call because rotation replaces the layout. The mask
		// consumes touches so the map cannot be used behind the summary.
		isShowShareDialog = true;
		shareMask = (FrameLayout) findViewById(R.id.navi_mask_share);
		shareMask.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		shareMask.setVisibility(View.VISIBLE);
		
		shareView = (RelativeLayout) findViewById(R.id.navi_share2);
		shareView.setVisibility(View.VISIBLE);

		shareDialogConfirm = (Button) findViewById(R.id.navi_finish_share_btn);
		shareDialogConfirm.setOnClickListener(onCLickListener);
		// 记得每次进来设置好选钩状态
		checkBox = (CheckBox) findViewById(R.id.navi_finish_isagain_show_checkbox);
		checkBox.setChecked(isShowShareBox);
		overTxt = (TextView) findViewById(R.id.navi_finish_overspeed_tv);
		overTxt.setText(overSpeed + " 次超速");
		pianhangTxt = (TextView) findViewById(R.id.navi_finish_offroute_tv);
		pianhangTxt.setText(pianHangNum + " 次偏航");
		closeIbtn = (ImageView) findViewById(R.id.navi_finish_close);
		closeIbtn.setOnClickListener(onCLickListener);
		poiNameTview = (TextView) findViewById(R.id.navi_finish_poiname_tv);
		poiNameTview.setText("哇唔，您已安全到达" + poiEndName + "了，快让Ta安心，报个平安吧？");

	}

	/**
	 * 关闭分享页面
	 */
	public void closeShareView() {
		// Clears isShowShareDialog first, so a later rotation does not rebuild the summary.
		isShowShareDialog = false;
		if (shareView != null && shareView.getVisibility() == View.VISIBLE) {
			shareView.setVisibility(View.GONE);
		}
		if (shareMask != null && shareMask.getVisibility() == View.VISIBLE) {
			shareMask.setVisibility(View.GONE);
		}
	}

	/**
	 * 分享
	 */
	public void share() {
		// Checking the box sets the share config to 0, so later arrivals skip the summary. The
		// text is built from the counts: one of two arrival phrases, depending on both counts
		// being positive; a sentence for the over-speed and off-route combination; the distance in
		// metres below 1000, otherwise whole kilometres (2500 gives 2); and the duration.
		// Navigation then finishes without the automatic exit.
		if (checkBox.isChecked()) {
			LuaUtil.setNaviShareConfig(mApplication.mLuaState, 0);
		}

		StringBuffer sbTemp = new StringBuffer();
		String endStr = "";
		sbTemp.append("达令，我");
		if (overSpeed > 0 && pianHangNum > 0) {
			sbTemp.append("已经安全到达" + poiEndName + "了,");
		} else {
			sbTemp.append("终于安全到达" + poiEndName + "了,");
		}

		if (overSpeed > 0) {
			if (pianHangNum <= 0) {
				sbTemp.append("偷偷告诉你这一路我超速" + overSpeed + "次,可是一次都没有瞎走哦,");
				endStr = "小迷糊向你报平安啦！放心吧！";
			} else {
				sbTemp.append("这一路我超速" + overSpeed + "次,自己瞎走了" + pianHangNum + "次,");
				endStr = "向你报平安啦！放心吧！";
			}
		} else if (overSpeed <= 0) {
			sbTemp.append("这一路我相当守法,居然没有超速耶,");
			if (pianHangNum <= 0) {
				sbTemp.append("也一直听话按照导航犬的指示走,");
			} else {
				sbTemp.append("不过自己瞎走了" + pianHangNum + "次,");
			}
			endStr = "不要担心了哈！放心吧！";
		}

		if (dwDistance < 1000) {
			sbTemp.append("开了" + dwDistance + "米,");
		} else {
			sbTemp.append("开了" + dwDistance / 1000 + "公里,");
		}
		sbTemp.append("用时" + Utils.changeTime(dwTime) + "。");
		sbTemp.append(endStr);

		shareContent = sbTemp.toString().trim();

		initWeiXin();
		UMSocialUtil.shareTo(this, shareContent, mWXPlatform, mWXCircle);
		sbTemp.setLength(0);

		doNaviFinish(false, false);
	}

	/**
	 * 不分享
	 */
	public void cacle() {
		// Closes the summary and finishes without the automatic exit.
		closeShareView();
		doNaviFinish(false, false);
	}

	/**
	 * 关闭分享页面并立即结束导航
	 */
	public void close() {
		// Closes the summary and exits navigation at once.
		closeShareView();
		doNaviFinish(true, true);
	}

	/**
	 * Share sends the text and close exits; both buttons of the summary view come here.
	 */
	View.OnClickListener onCLickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navi_finish_share_btn:
				share();
				break;
			case R.id.navi_finish_close:
				close();
				break;
			}
		}
	};
	

	/**
	 * Passes results on to UMSocialUtil so the share flow can complete.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSocialUtil.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds two custom share platforms. Each checks that the app is installed and supports the
	 * API, sends through sendByWX, and on success posts an analytics record with the text and
	 * media.
	 */
	private void initWeiXin() {
		mWXAPI = mApplication.getWXApi();

		mWXPlatform = new CustomPlatform("微信", R.drawable.weixin_icon);
		mWXPlatform.mClickListener = new SocializeListeners.OnCustomPlatformClickListener() {

			@Override
			public void onClick(CustomPlatform platform, SocializeEntity se,
					SocializeListeners.SnsPostListener snsPostListener) {
				String shareContent = se.getShareContent();
				UMediaObject shareImage = se.getMedia();
				if (!mWXAPI.isWXAppInstalled()) {
					Toast.makeText(NavigationActivity.this, "你还没有安装微信", Toast.LENGTH_SHORT).show();
				} else if (!mWXAPI.isWXAppSupportAPI()) {
					Toast.makeText(NavigationActivity.this, "你安装的微信版本不支持当前API",
							Toast.LENGTH_SHORT).show();
				} else {
					boolean sendReq = sendByWX(false);
					if (sendReq) {
						UMSocialService anaService = UMServiceFactory.getUMSocialService("Weixin",
								RequestType.ANALYTICS);

						UMShareMsg shareMsg = new UMShareMsg();
						shareMsg.mText = shareContent;
						shareMsg.setMediaData(UMRichMedia.toUMRichMedia(shareImage));

						anaService.postShareByCustomPlatform(NavigationActivity.this, null,
								"wxsession", shareMsg, null);
					}
				}
			}
		};
		mWXCircle = new CustomPlatform("微信朋友圈", R.drawable.wxcircel);
		mWXCircle.mClickListener = new SocializeListeners.OnCustomPlatformClickListener() {

			@Override
			public void onClick(CustomPlatform platform, SocializeEntity se,
					SocializeListeners.SnsPostListener snsPostListener) {
				String shareContent = se.getShareContent();
				UMediaObject shareImage = se.getMedia();
				if (!mWXAPI.isWXAppInstalled()) {
					Toast.makeText(NavigationActivity.this, "你还没有安装微信", Toast.LENGTH_SHORT).show();
				} else if (!mWXAPI.isWXAppSupportAPI()) {
					Toast.makeText(NavigationActivity.this, "你安装的微信版本不支持当前API",
							Toast.LENGTH_SHORT).show();
				} else {
					boolean sendReq = sendByWX(true);
					if (sendReq) {
						UMSocialService anaService = UMServiceFactory.getUMSocialService("weixin",
								RequestType.ANALYTICS);
						UMShareMsg shareMsg = new UMShareMsg();
						shareMsg.setMediaData(UMRichMedia.toUMRichMedia(shareImage));
						shareMsg.mText = shareContent;
						anaService.postShareByCustomPlatform(NavigationActivity.this, null,
								"wxtimeline", shareMsg, null);
					}
				}
			}
		};
	}

	/**
	 * @param toCircle
	 *            是不是分享到朋友圈 true:分享到朋友圈
	 * @return true:发送成功
	 */
	private boolean sendByWX(boolean toCircle) {
		// 清除资源，资源回收
		bStopEnable = false;
		// Navigation and map callbacks are stopped before the hand-off. The message is plain text
		// with the app icon as its thumbnail and a scene chosen by toCircle, and the method
		// returns the API's sendReq result.
		StopNavi(mApplication.mMapNaviCtrl);
		StopMapResponse();

		WXTextObject textObj = new WXTextObject();
		textObj.text = shareContent;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = shareContent;
		Bitmap thumb = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon)).getBitmap();
		msg.setThumbImage(thumb);

		Req req = new Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return mWXAPI.sendReq(req);
	}
	
	/**
	 * Unique tag for the request: the type followed by the current millisecond count, or only the
	 * count when the type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? 
				String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
