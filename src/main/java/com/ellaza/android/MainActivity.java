/*
 * Hosts the single main screen of the app and coordinates its startup, layout, lifecycle and
 * incoming intents. onCreate builds a stack of full-size layers in a custom root frame:
 * placeholder, interlayer, page layer, popup layer and optional first-release overlays on top. The
 * first onResume posts the startup task chain. onMainPageReady then removes the overlays and lets
 * the back key work. Each new intent goes to OutBeginController and then through handlers for chat
 * location, send-to-car, group invites, new versions and USB accessories. Lifecycle callbacks
 * pause or resume the map, orientation sensing and scene watching, and track whether the app is in
 * the background.
 */
package com.ellaza.android;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aoa.ToyotaAoa;
import com.ellaza.android.bean.groupnavi.GroupInviteMsgBean;
import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.OutBeginController;
import com.ellaza.android.controller.PhotoController;
import com.ellaza.android.controller.SceneController;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.controller.WechatController;
import com.ellaza.android.intermediate.map.IntermediateMapView;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.ActivityLifecycleManager;
import com.ellaza.android.manager.SceneConnectionMonitor;
import com.ellaza.android.manager.StatusBarManager;
import com.ellaza.android.manager.VoiceControlManager;
import com.ellaza.android.manager.WechatManager;
import com.ellaza.android.manager.appupdate.ApkUpdateManager;
import com.ellaza.android.manager.group.GroupInviteManager;
import com.ellaza.android.manager.data.NotificationHelper;
import com.ellaza.android.manager.overlay.OrientationManager;
import com.ellaza.android.manager.push.obretor.ObreTorPushManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseFragmentActivity;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.FragmentActivityEventInfo;
import com.ellaza.android.mapbarmap.core.page.FragmentActivityEventType;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.LayoutEventInfo;
import com.ellaza.android.mapbarmap.view.MyFrameLayout;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.receiver.NetworkChangeReceiver;
import com.ellaza.android.task.AdTask;
import com.ellaza.android.task.AppUpdateTask;
import com.ellaza.android.task.ContinueNaviTask;
import com.ellaza.android.task.ContinueGroupNaviTask;
import com.ellaza.android.task.ControllerInitTask;
import com.ellaza.android.task.DailyUpdateTask;
import com.ellaza.android.task.DataLoadTask;
import com.ellaza.android.task.DebugConfigTask;
import com.ellaza.android.task.DelayedDownloadTask;
import com.ellaza.android.task.DisclaimerTask;
import com.ellaza.android.task.EngineInitTask;
import com.ellaza.android.task.FavoriteSyncTask;
import com.ellaza.android.task.GuideTask;
import com.ellaza.android.task.IndexPageTask;
import com.ellaza.android.task.InterceptorRegisterTask;
import com.ellaza.android.task.MapInitTask;
import com.ellaza.android.task.MapUrlReplaceTask;
import com.ellaza.android.task.NaviInitTask;
import com.ellaza.android.task.NetGpsDialogTask;
import com.ellaza.android.task.PermissionRequestTask;
import com.ellaza.android.task.PushInitTask;
import com.ellaza.android.task.SceneInitTask;
import com.ellaza.android.task.SmartDestinationTask;
import com.ellaza.android.task.StorageInitTask;
import com.ellaza.android.task.SynCarTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.task.ToggleTask;
import com.ellaza.android.task.ToyotaConfigTask;
import com.ellaza.android.task.TripRecorderTask;
import com.ellaza.android.task.UserCheckTask;
import com.ellaza.android.task.UserSyncTask;
import com.ellaza.android.task.ViewerResetTask;
import com.ellaza.android.task.WechatLocationTask;
import com.ellaza.android.util.dialog.ContinueNaviDialogHelper;
import com.ellaza.android.viewer.user.UserCenterViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.navi.NaviSpeaker;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;

public class MainActivity extends BaseFragmentActivity {
	/**
	 * Set by the constructor and never reset in this class. onDestroy ends the process, so a later
	 * launch starts with a fresh static.
	 */
	private static MainActivity instance;

	private ViewGroup rootLayout;
	// 中间层
	private ViewGroup interlayerContainer;
	/**
	 * The bottom layer of the root stack. Other code reaches it through getPlaceholderView.
	 */
	private View placeholderView;
	/**
	 * Stays false until onMainPageReady runs. Until then onKeyDown swallows the back key.
	 */
	private boolean mainPageReady; 
	/**
	 * Holds the first-release background while it is shown. It is set to null once removed, so
	 * setOverlaysVisible then does nothing.
	 */
	private View firstReleaseMask;
	private View logoView; 
	
	/**
	 * Created once and reused, so calling attachDensityListener again does not build a second
	 * listener object.
	 */
	private Listener.GenericListener<LayoutEventInfo> layoutListener;
	private Listener.GenericListener<FragmentActivityEventInfo> fragmentEventListener; 
	
	public MainActivity() {
		// Any second construction in the same process throws, because instance is only assigned
		// here and never cleared.
		if (instance != null) {
			throw new RuntimeException("MainActivity.INSTANCE is not null");
		}
		instance = this;
		GlobalUtil.setMainActivity(this);
	}
	
	/**
	 * 尺寸变化时动态改变密度dpi
	 */
	private void attachDensityListener(MyFrameLayout layout) {
		if (layoutListener == null) {			
			layoutListener = new Listener.GenericListener<LayoutEventInfo>() {
	
				@Override
				public void onEvent(LayoutEventInfo info) {
					// A square layout scales by its height; any other shape scales by its shorter
					// side. Example: a 1920x720 layout gives 720 either way, and a 720x1280 layout
					// gives 720.
					LayoutUtils.changeDensityForHeight(LayoutUtils.isSquare() ? info.height :
						Math.min(info.width, info.height));
				}
			};
		}
		layout.addSizeChangeListener(layoutListener);
	}
	
	/**
	 * 监听手动显示系统状态栏的事件, 并隐藏状态栏.
	 * <br/>目前只要是横屏, 就隐藏系统状态栏. 
	 */
	private void installUiVisibilityListener() {
		// Registered in onCreate before super.onCreate. When the system bar becomes visible while
		// in landscape, full screen is turned back on.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// 通知栏显示(可能是手动拉出)
				if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && landscapeState == STATE_LANDSCAPE) {
					LayoutUtils.setFullScreen(true);
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void registerNetworkReceiver() {
		// Called only from the posted first-launch runnable in onResume, so networkReceiver stays
		// null until that runs.
		networkReceiver = new NetworkChangeReceiver();
		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, networkFilter);
	}
	
	private void unregisterNetworkReceiver() {
		// The null check covers an activity destroyed before its first-launch runnable registered
		// the receiver.
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}
	
	private void hideHiddenApiWarning() {
		Class clazz;
		Method method;
		
		// 修复 hidden api
		try {
			// Loads the hidden class and makes its String constructor accessible; any failure is
			// only printed.
			clazz = Class.forName("android.content.pm.PackageParser$Package");
			Constructor<?> ctor = clazz.getDeclaredConstructor(String.class);
			ctor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 关闭隐藏API警告
		try {
			// Gets the current ActivityThread through reflection and sets its
			// mHiddenApiWarningShown field to true, so the framework treats that warning as
			// already shown. Any reflective failure is printed and startup continues.
			clazz = Class.forName("android.app.ActivityThread");
			method = clazz.getDeclaredMethod("currentActivityThread");
			method.setAccessible(true);
			Object activityThread = method.invoke(null);
			Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void handleGroupInvite(Intent intent) {
		if (null == intent) {
			return;
		}
		// Marks the invite manager as notifying for every non-null intent, even one that yields no
		// invite.
		GroupInviteManager.getInstance().setNotifying(true);
		GroupInviteMsgBean msg = null;
		if (intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			String title = bundle.getString("title");
			String text = bundle.getString("message");
			String groupCode = bundle.getString("groupCode");
			String inviteesId = bundle.getString("inviteesId");
			// getInt returns 0 when the notifyId extra is missing.
			int notifyId = bundle.getInt("notifyId");
			// An invite is built only when inviteesId is non-empty. Title, message and groupCode
			// may still be null.
			if (!TextUtils.isEmpty(inviteesId)) {
				msg = new GroupInviteMsgBean(GroupInviteMsgBean.INVITE_TYPE_NOTIFY, title, text, groupCode, inviteesId, notifyId);
			}
		}
		if (msg != null) {
			GroupInviteManager.getInstance().handleInvite(msg);
		}		
	}
	
	private void handleSendToCar(Intent intent) {
		if (null == intent) {
			return;
		}
		
		Serializable obj = null;
		if (intent.getExtras() != null) {
			obj = intent.getExtras().getSerializable("send_2_car_message");
		}
		final Send2CarAndLastMileController controller = Send2CarAndLastMileController.getInstance();
		// No send_2_car_message extra: a pending notification flag is cleared and handled as an
		// auto-open. A Poi extra is handled as a notification click. Any other serializable type
		// is ignored.
		if (obj == null) {
			if (controller.getHasNewNotification()) {
				controller.setHasNewNotification(false);
				controller.handleReceivedMessageOnAutoOpenApp();
			}
		} else if (obj instanceof Poi) {
			controller.setHasNewNotification(false);
			controller.handleReceivedMessageOnClickNotification((Poi) obj);
		}
		
	}
	
	private void handleNewVersion(Intent intent) {
		if (null == intent) {
			return;
		}
		// The update notification is cancelled whenever the intent has extras, whether or not an
		// install path was found.
		if (intent.getExtras() != null) {
			Serializable obj = intent.getExtras().getSerializable("update_new_version");
			if (obj != null && obj instanceof String) {
				String path = (String)obj;
				// Installs only when the update_new_version extra is a non-empty String path.
				if ((!TextUtils.isEmpty(path))) {
					ApkUpdateManager.installApk(GlobalUtil.getContext(), (String)obj);
				} 
			} 
			NotificationHelper.getInstance().cancelUpdateNotification();
		}
	}
	
	private void handleWechatMessage(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			final String wechatMessage = intent.getExtras().getString("wechat_message");
			if (StringUtil.isEmpty(wechatMessage)) {
				return;
			}
			try {
				// The message is parsed at once, so a JSONException skips the delayed handling
				// entirely.
				final WechatReceiveBean wechatBean = WechatManager.getInstance().parseReceiveMessage(wechatMessage);
				Handler h = GlobalUtil.getHandler();
				// The parsed bean goes to the controller on the main handler after 100 ms, not
				// inside onNewIntent.
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						WechatController.getInstance().handleLocationMessage(wechatMessage, wechatBean, true);	
					}
				}, 100);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void startTasks() {
		/*
		 * 加载数据任务并启动
		 */
		TaskManager.getInstance().add(new DisclaimerTask()) //免责
		.add(new PermissionRequestTask()) //运行期权限申请
		.add(new StorageInitTask<>()) //存储空间初始化
		.add(new EngineInitTask()) //引擎初始化
		.add(new DebugConfigTask()) //调试配置
		.add(new NaviInitTask()) //导航初始化
		.add(new SceneInitTask()) //场景切换
		.add(new MapInitTask()) //在线地图初始化
		.add(new MapUrlReplaceTask()) //自定义地图URL替换
		.add(new DataLoadTask()) //数据加载
		.add(new ControllerInitTask()) //控制器初始化
		.add(new TripRecorderTask()) //启动行程记录器
		.add(new PushInitTask()) //推送初始化
		.add(new WechatLocationTask())
		.add(new SynCarTask()) //车联网
		.add(new InterceptorRegisterTask()) //注册页面跳转拦截器
		.add(new GuideTask()) //新手指南
		.add(new AdTask())
		.add(new IndexPageTask())
		.add(new FavoriteSyncTask()) //收藏同步
		.add(new UserSyncTask()) // 用户信息同步
		.add(new DelayedDownloadTask())
		.add(new DailyUpdateTask()) //T+1更新
		.add(new ToyotaConfigTask())
		.add(new UserCheckTask())
		.add(new NetGpsDialogTask()) //流量使用提示，后台gps先关关闭提示
		.add(new ViewerResetTask().setSkipTag(TaskManager.SkipTag.TAG_BREAK))
		.add(new ContinueGroupNaviTask().setSkipTag(TaskManager.SkipTag.TAG_BREAK))
		.add(new ContinueNaviTask().setSkipTag(TaskManager.SkipTag.TAG_BREAK))
		.add(new ToggleTask().setSkipTag(TaskManager.SkipTag.TAG_BREAK))
		.add(new AppUpdateTask().setSkipTag(TaskManager.SkipTag.TAG_BREAK))
		.add(new SmartDestinationTask());
		// Started once per process, from the runnable posted on first onResume.
		TaskManager.getInstance().start();
	}
	
	/**
	 * 沉浸式状态栏回掉
	 */
	private void installConfigurationListener() {
		// The listener is created only once, but addListener runs on every call.
		if(fragmentEventListener == null){
			fragmentEventListener = new Listener.GenericListener<FragmentActivityEventInfo>(){

				@Override
				public void onEvent(FragmentActivityEventInfo eventInfo) {
					if(eventInfo.getEvent() == FragmentActivityEventType.CONFIGURATION_CHANGED){	
						// After a configuration change the page layer is padded by the status bar
						// height in portrait and by 0 in real landscape. This matches the padding
						// set in onCreate.
						findViewById(com.ellaza.violation.R.id.main_activity_page_layer).setPadding(0, LayoutUtils.isRealLandscape() ? 0 : GlobalUtil.getStatusBarHeight(), 0, 0);
						// The status bar is shown only in portrait.
						StatusBarManager.getInstance().setStatusBarVisible(!LayoutUtils.isRealLandscape());
					}
				}	
			};
		}
		addListener(fragmentEventListener);
	}
	
	private final static int STATE_UNKNOWN = -1; // 未知
	private final static int STATE_SKIPPED = -2; // 跳过
	private final static int STATE_PORTRAIT = 0; // 竖屏
	private final static int STATE_LANDSCAPE = 1; // 横屏
	private NetworkChangeReceiver networkReceiver;
	/**
	 * Starts as STATE_UNKNOWN. The first updateFullScreen call only moves it to STATE_SKIPPED.
	 */
	private int landscapeState = STATE_UNKNOWN;
	
	/**
	 * 修正全屏状态<br/>
	 * 目前只要是横屏, 就隐藏系统状态栏.
	 */
	public void updateFullScreen() {
		// The first call changes nothing on screen. A later call compares against STATE_SKIPPED,
		// which equals neither real state, so full screen is always applied then.
		if (landscapeState == STATE_UNKNOWN) {
			landscapeState = STATE_SKIPPED;
			return;
		}
		
		// Example: after the skip, a landscape check gives 1. That differs from -2, so full screen
		// is turned on. Another landscape check returns early at the equality test.
		int state = LayoutUtils.isRealLandscape() 
				? STATE_LANDSCAPE : STATE_PORTRAIT;
		if (state == landscapeState) {
			return;
		}
		
		landscapeState = state;
		LayoutUtils.setFullScreen(state == STATE_LANDSCAPE);
	}
	
	/**
	 * 单例模式 获取MainActivity对象
	 */
	public static MainActivity getInstance() {
		return instance;
	}
	
	private void addFirstReleaseOverlay(Drawable drawable) {
		// The resource flag also drives onMainPageReady: when false, no overlay is built and that
		// method returns before updateFullScreen.
		showFirstRelease = getResources().getBoolean(R.bool.is_show_first_release);
		if (!showFirstRelease) {
			return;
		}
		
		// 首次展示的bg
		
		firstReleaseMask = new View(this);
		// Consumes every touch, so layers underneath get no input while the mask is shown.
		firstReleaseMask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		firstReleaseMask.setBackgroundDrawable(drawable);
		// Added after the popup layer, so it covers every other layer of the root.
		rootLayout.addView(firstReleaseMask, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		// 首次展示的右上角logo
		logoView = new BaseView(this);
		logoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		logoView.setBackgroundResource(R.drawable.logo);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The logo sits at the top-right with the OM1 dimension as margin on every side.
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		int margin = LayoutUtils.getPxByDimens(R.dimen.OM1);
		params.setMargins(margin, margin, margin, margin);
		rootLayout.addView(logoView, params);
	}
	
	private void handleUsbAccessory(Intent intent) {
		// Does nothing unless the intent action is USB accessory attached. onResume calls this
		// with getIntent() after every resume, so the connect is tried again each time that intent
		// is current.
		if (intent == null || !"android.hardware.usb.action.USB_ACCESSORY_ATTACHED".equals(intent.getAction())) return;
		
		ToyotaAoa.connect(new ToyotaAoa.ConnectCallback() {
			@Override
			public void onConnected() {
				// On connect, the current page gets its data item shown only if its viewer is a
				// UserCenterViewer. The dialog is shown in every case.
				BasePage basePage = BackStackManager.getInstance().getCurrent();
				if (basePage != null) {
					BaseViewer viewer = basePage.getViewer();
					if (viewer instanceof UserCenterViewer) {
						((UserCenterViewer)viewer).updateToyotaDataVisibility(true);
					}
				}
				//弹出Dialog
				CustomDialog dialog = new CustomDialog(MainActivity.this);
				dialog.setButtonMode(CustomDialog.ButtonMode.single);
				dialog.setTitle(R.string.toyota_matched);
				dialog.setTitleId(R.string.toyota_load_data_item_visible);
				dialog.setNeutralTextId(R.string.know);
				dialog.show();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the reflection changes take effect before the base
		// activity is set up.
		hideHiddenApiWarning();
		// Loaded before the layers exist and handed to addFirstReleaseOverlay at the end of setup.
		final Drawable drawable = GlobalUtil.getResources().getDrawable(
				R.drawable.biz_ad_slogan);
	    installUiVisibilityListener();
		// super.onCreate is placed between the early setup steps and the keep-screen-on check.
		super.onCreate(savedInstanceState);
		//设置亮屏
		if(SettingsPreferences.screenPowerSwitch.get()){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		// Set here and cleared at the start of onDestroy.
		AppConstants.bandCarFlag = true;

		// Children of this frame are stacked in the order they are added, so later layers draw
		// above earlier ones.
		rootLayout = new MyFrameLayout(this);
		attachDensityListener((MyFrameLayout) rootLayout);
		
		// 占位view
		placeholderView = new View(this);
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
				   ViewGroup.LayoutParams.MATCH_PARENT,
				   ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.addView(placeholderView, vlp);
		
		interlayerContainer = new FrameLayout(this);
		rootLayout.addView(interlayerContainer, new ViewGroup.LayoutParams(
				 ViewGroup.LayoutParams.MATCH_PARENT,
				 ViewGroup.LayoutParams.MATCH_PARENT));
		
		FrameLayout pageLayer = new FrameLayout(this);
		// Initialised before the page layer padding and the configuration listener, both of which
		// depend on status bar handling.
		StatusBarManager.init(GlobalUtil.getMainActivity());
		pageLayer.setPadding(0, LayoutUtils.isRealLandscape() ? 0 : GlobalUtil.getStatusBarHeight(), 0, 0);
		installConfigurationListener();
		// The ID lets the configuration listener find the page layer again with findViewById.
		pageLayer.setId(com.ellaza.violation.R.id.main_activity_page_layer);
		rootLayout.addView(pageLayer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		FrameLayout popupLayer = new FrameLayout(this);
		popupLayer.setId(com.ellaza.violation.R.id.main_activity_popup_layer);
		rootLayout.addView(popupLayer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		addFirstReleaseOverlay(drawable);
		
		// The root becomes the content view only after all layers and overlays are in place.
		setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
		// is_just_have_car_mode为true时直接进入车机模式, 否则取cCarMode设置
		carModeEnabled = SettingsPreferences.cCarMode.get();
		// When is_just_have_car_mode is true it overrides the saved cCarMode setting. Either way,
		// a true result switches the scene to OBU.
		carModeEnabled = getResources().getBoolean(R.bool.is_just_have_car_mode) ? true : carModeEnabled;
		if(carModeEnabled){
			SceneController.SingletonHolder.instance.switch2OBU();
		}
	}
	/**
	 * super is not called, so the base class saves no state either.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存当前状态
	}
	
	@Override
	protected void onDestroy() {
		AppConstants.bandCarFlag = false;
		// The flag is cleared before super.onDestroy. The unregister calls follow, and System.exit
		// then ends the whole process.
		super.onDestroy();
		ActivityLifecycleManager.getInstance().unregister(this);
		ObreTorPushManager.getInstance().unregisterReceivers(GlobalUtil.getContext());
		unregisterNetworkReceiver();
		
		System.exit(0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 主页面加载完成前不响应返回键
			if(!mainPageReady){
				return true;
			}
			// When the info screen is active, back leaves it and goes back one page, and the event
			// is consumed here.
			if (IllegalInfoController.SingletonHolder.instance.isIllegalActive()){
				IllegalInfoController.SingletonHolder.instance.exitIllegalInfo();
				PageManager.back();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void setOverlaysVisible(boolean overlaysVisible) {
		if (firstReleaseMask != null) {
			// Affects the overlays only while they exist; after onMainPageReady removes them they
			// are null.
			firstReleaseMask.setVisibility(overlaysVisible ? View.VISIBLE : View.GONE);
		}
		if (logoView != null) {
			logoView.setVisibility(overlaysVisible ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only adds verbose logging; the event always goes on to the base dispatch.
		if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
			String message = " -->> MainActivity event action = " + event.getAction();
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG))
			com.ellaza.android.mapbarmap.log.Log.i(LogTag.TMCRSS, "onNewIntent method");
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, String.format("onNewIntent>>> intent action:%s", intent.getAction()));
			Uri uri = intent.getData();
			if (uri != null) {
				Log.i(LogTag.LIGHT_NAVI, String.format("onNewIntent>>> scheme:%s, info:%s ", uri, uri.getSchemeSpecificPart()));
			} else {
				Log.i(LogTag.LIGHT_NAVI, "uri 为空");
			}
		}
		// A non-empty page extra marks the activity as opened from a page. onStop reads this flag
		// and onResume clears it.
		if(null != intent && !TextUtils.isEmpty(intent.getStringExtra("page"))){
			openedFromPage = true;
		}
		//设置Intent
		OutBeginController.SingletonHolder.instance.setIntent(intent);
		//继续导航对话框显示时不响应外跳事件
		if(!ContinueNaviDialogHelper.getInstance().isShowing()) {
			OutBeginController.SingletonHolder.instance.begin(false);
		}
		
		// Queries the scene state before the intent handlers run.
		releaseScene();
		// 如果从微信导航按钮直接回到此界面 
		handleWechatMessage(intent);
		//用户点击“发送至车”通知
		handleSendToCar(intent);
		//群导航消息
		handleGroupInvite(intent);
		Log.isLoggable(LogTag.TMCRSS, Log.DEBUG);
		handleNewVersion(intent);
		handleUsbAccessory(intent);
	}
	
	/* ==================================== 生命周期 ==================================== */
	
	@Override
	public void onPause() {
		super.onPause();
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG))
			com.ellaza.android.mapbarmap.log.Log.i(LogTag.TMCRSS, "main activity onPause");
		IntermediateMapView mapView = MapManager.getInstance().getViewListener();
		if (mapView != null) {
			// The map view exists only once MapManager has one registered, so the null check
			// covers early pauses.
			mapView.onPause();
		}
		// Touch on the map camera is enabled again whenever the activity pauses.
		MapCameraController.getInstance().setTouchEnabled(true);
		controller.update();
		// 暂停方向传感器
		OrientationManager.getInstance().setListening(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG))
			com.ellaza.android.mapbarmap.log.Log.i(LogTag.TMCRSS, "main activity onResume");
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.DEBUG)) {
			Log.i(LogTag.SYSTEM_ANDROID, " -->> " + ", onResume = ");
		}
		IntermediateMapView mapView = MapManager.getInstance().getViewListener();
		if (mapView != null) {
			mapView.onResume();
		}
		
		// The runnable runs after onResume returns, but the flag is cleared at once. A quick
		// second resume therefore cannot post the tasks twice.
		if (isFirstLaunch()) {
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					registerNetworkReceiver();
					startTasks();
				}
			});

			// onStart reads this flag before onResume clears it, so only the first onStart records
			// the launch intent.
			setFirstLaunch(false);
		}

		openedFromPage = false;
		controller.update();
		SceneController.SingletonHolder.instance.startWatchSimulateSceneChange();
		OrientationManager.getInstance().setListening(true);
		
		// 延时处理USB配件连接
		GlobalUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				handleUsbAccessory(getIntent());
			}
		}, 1000);
		// The route action is replaced with an empty string before the page opens, so later
		// resumes with the same intent do not open the search page again.
		if ("android.intent.action.route".equals(getIntent().getAction())) {
			getIntent().setAction("");
			GlobalUtil.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					PageManager.go(new SearchCenterPage());
				}
			}, 1000);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Marks the app as in the foreground. onStop sets it back to background.
		GlobalUtil.setIsBackGround(false);
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG))
			com.ellaza.android.mapbarmap.log.Log.i(LogTag.TMCRSS, "main activity onStart");
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Intent intent = getIntent();
			Log.i(LogTag.LIGHT_NAVI, String.format("onStart>>> intent action:%s", intent.getAction()));
			Uri uri = intent.getData();
			if (uri != null) {
				Log.i(LogTag.LIGHT_NAVI, String.format("onStart>>> scheme:%s, info:%s ", uri, uri.getSchemeSpecificPart()));
			} else {
				Log.i(LogTag.LIGHT_NAVI, "uri 为空");
			}
		}
		SceneConnectionMonitor.SceneMonitorHolder.INSTANCE.registerListener();
		
		// Only the first start records the launch intent. Later intents reach OutBeginController
		// through onNewIntent.
		if (isFirstLaunch()) {
			// 记录Intent
			OutBeginController.SingletonHolder.instance.setIntent(getIntent());
			Log.isLoggable(LogTag.TMCRSS, Log.DEBUG);
		}
		//打开主页面，清除掉消息通知栏的微信通知
		NotificationHelper.getInstance().cancelWechatNotification();
		// onStop sets style 4, so the voice style switches between these two values with
		// visibility.
		VoiceControlManager.SingletonHolder.instance.setStyle(3);
	}
	
	private boolean openedFromPage = false;
	
	private void announceNavigatingInBackground() {
		// Speaks the prompt only while navigation is active.
		if (NaviStatus.NAVIGATING.isActive()) {
			NaviSpeaker.enqueue(GlobalUtil.getResources().getString(R.string.navi_voice_prompt));
			if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
				Log.i(LogTag.TTS_AUDIO, "程序进入到后台了且正在导航中，播报语音 >>> 将继续为您导航");				
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GlobalUtil.setIsBackGround(true);
		// The prompt is skipped only when onNewIntent set openedFromPage and no onResume has
		// cleared it yet.
		if (!openedFromPage) {
			announceNavigatingInBackground();
		}
		// Stops the simulated scene watching that onResume started.
		SceneController.SingletonHolder.instance.stopWatchSimulateSceneChange();
		VoiceControlManager.SingletonHolder.instance.setStyle(4);
	}
	
	/**
	 * 获得占位view
	 */
	public View getPlaceholderView() {
		return placeholderView;
	}
	
	/**
	 * 获取FragmentManager
	 */
	public FragmentManager getSupportFragments() {
		return getSupportFragmentManager();
	}

	@Override
	public ViewGroup getInterlayerContainer() {
		return interlayerContainer;
	}
	
	/**
	 * 获取rootLayout
	 */
	public ViewGroup getRootLayout(){
		return rootLayout;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the photo controller handles the result, the share API is not called. The base
		// class gets the result in both cases.
		if(PhotoController.InstanceHolder.instance.onActivityResult(
				this, requestCode, resultCode, data)){
			
		} else {
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 响应主页面加载完成的事件
	 */
	public void onMainPageReady() {
		// From now on onKeyDown passes the back key through.
		mainPageReady = true;
		// 移除window.background
		getWindow().setBackgroundDrawable(null);
		rootLayout.setVisibility(View.VISIBLE);
		
		// Without the first-release overlay there is nothing to remove, and updateFullScreen is
		// not called from here.
		if (!showFirstRelease) {
			return;
		}
		
		// 移除首次展示的bg
		if (firstReleaseMask != null) {
			rootLayout.removeView(firstReleaseMask);
			firstReleaseMask = null;
		}
		// 移除首次展示的右上角logo
		if (logoView != null) {
			rootLayout.removeView(logoView);
			logoView = null;
		}
		// 修正全屏状态
		updateFullScreen();
		((MyFrameLayout) rootLayout).setOnMeasureChangedListener(null);
	}
	
	/** 程序是否第一次启动进来 */
	public boolean firstLaunch = true;
	/** 是否开启了车机模式 */
	private boolean carModeEnabled = false;
	/** 程序是否第一次启动进来 */
	public boolean isFirstLaunch() {
		return firstLaunch;
	}

	/** 设置程序第一次启动的标志 */
	public void setFirstLaunch(boolean firstLaunch) {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG))
			com.ellaza.android.mapbarmap.log.Log.i(LogTag.TMCRSS, "setFirst");
		this.firstLaunch = firstLaunch;
	}
	private void releaseScene() {
		// The only step is to query the current scene state. onNewIntent calls it before the
		// intent handlers run.
		SceneController.SingletonHolder.instance.querySceneState();
	}
	/**
	 * Shared location controller. onPause and onResume both call update on it.
	 */
	private final LocationController controller = LocationController.LocationHolder.instance;
	/**
	 * Defaults to true until addFirstReleaseOverlay reads the resource flag in onCreate.
	 */
	private boolean showFirstRelease = true;
}
