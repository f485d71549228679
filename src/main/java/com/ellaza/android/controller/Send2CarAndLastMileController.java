/*
 * Sends a point of interest either to a brand car or, as a last-mile message, to the paired app
 * through SendToCarApi. It also binds or unbinds this device with the account and keeps the
 * notification and red-dot flags. If a manual send finds the user logged out, it opens a login
 * page for result 10 and installs a page interceptor that repeats the send after a successful
 * login. Route events from NaviManager reset a flag, so a car device pushes the destination to the
 * phone once per route, inside 1000 m.
 */
package com.ellaza.android.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.manager.NaviConfigEventInfo;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.data.NotificationHelper;
import com.ellaza.android.manager.send2car.SendToCarApi;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.page.send2car.LastMileMessagePage;
import com.ellaza.android.page.send2car.Send2CarMessagePage;
import com.ellaza.android.page.user.AbsLoginPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.page.user.UserQRCodeLoginPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.util.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import com.ellaza.android.controller.NaviStatusController;

/**
 * Used as a process-wide singleton through getInstance. The public constructor also allows extra
 * instances, and each one registers its own route listener.
 */
@TraceAnnotation
public class Send2CarAndLastMileController {

	/**
	 * Created in the static block under a fixed private preference file, so the red-dot value
	 * lasts across restarts.
	 */
	public static final SharedPreferencesWrapper preferences;
	private static final BooleanPreferences shouldShowRedDotPreference;
	/**
	 * The holder class defers building the singleton until getInstance first runs, after the outer
	 * class's static block has set up the preferences.
	 */
	public static class InstanceHolder {
		private static Send2CarAndLastMileController instance = new Send2CarAndLastMileController();
	}

	private final ControllerEventListener eventListener;

	/**
	 * The token set through setiXinTuiToken. getDeviceId uses it as the device id when it is not
	 * empty.
	 */
	private String obreTorToken;
	//标记是否有新的消息通知
	private boolean hasNewNotification = false;
	//标记是否已自动向手机发送过消息，非步行导航算路完成时置为false
	private boolean hasAutoSendMessageToPhone = false;

	static {
		preferences = new SharedPreferencesWrapper(
				GlobalUtil.getContext(), "send2carAndLastMilePreference", Context.MODE_PRIVATE);
		shouldShowRedDotPreference = new BooleanPreferences(
				Send2CarAndLastMileController.preferences, "should_show_red_dot", false);
	}

	/**
	 * Each instance registers with NaviManager, so its flag resets as soon as a route is
	 * calculated.
	 */
	public Send2CarAndLastMileController() {
		eventListener = new ControllerEventListener();
		//线路引导相关事件
		NaviManager.getInstance().addRouteListener(eventListener);

	}

	private class ControllerEventListener implements Listener.GenericListener<NaviConfigEventInfo> {
		@Override
		public void onEvent(NaviConfigEventInfo naviConfigEventInfo) {
			// COMPLETE and RE_COMPLETE clear hasAutoSendMessageToPhone unless walk navigation is
			// active, so the next route can push again. FAIL only logs.
			switch (naviConfigEventInfo.getEvent()) {
			case COMPLETE:
				if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)){
					Log.filePrint(3, LogTag.SEND2CAR, "COMPLETE--------->",null);
				}
				if (!NaviStatus.NAVI_WALK.isActive()){
					hasAutoSendMessageToPhone = false;
				}
				break;
			case FAIL:
				if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)){
					Log.filePrint(3, LogTag.SEND2CAR, "FAIL--------->",null);
				}
				break;
			case RE_COMPLETE:
				if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)){
					Log.filePrint(3, LogTag.SEND2CAR, "RE_COMPLETE--------->",null);
				}
				if (!NaviStatus.NAVI_WALK.isActive()){
					hasAutoSendMessageToPhone = false;
				}
				break;
			default:

			}
		}

	}

	public static Send2CarAndLastMileController getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Posts deviceType "3" on a car device and "1" otherwise, along with the device id and app
	 * code. BindDeviceListener receives the answer.
	 */
	public void bindAccountWithDevice() {
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("deviceType", DeviceUtil.isCarDevice() ? "3" : "1");
		postData.put("deviceId", getDeviceId());
		postData.put("appliCode", String.valueOf(getAppliCode()));
		BindDeviceListener listener = new BindDeviceListener(this);
		SendToCarApi.getInstance().bindDevice(postData, listener);
	}

	public void unBindAccountWithDevice() {
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("deviceId", getDeviceId());
		postData.put("appliCode", String.valueOf(getAppliCode()));
		postData.put("deviceType", DeviceUtil.isCarDevice() ? "3" : "1");
		UnbindDeviceListener listener = new UnbindDeviceListener(this);
		SendToCarApi.getInstance().unbindDevice(postData, listener);
	}

	/**
	 * Only kept in memory, unlike the red dot, which is stored in preferences.
	 */
	public void setHasNewNotification(boolean hasNewNotification) {
		this.hasNewNotification = hasNewNotification;
	}

	public boolean getHasNewNotification() {
		return hasNewNotification;
	}

	public void setShouldShowRedDot(boolean shouldShowRedDot) {
		shouldShowRedDotPreference.set(shouldShowRedDot);
	}

	public boolean getShouldShowRedDot() {
		return shouldShowRedDotPreference.get();
	}


	/**
	 * A logged-in user pushes at once; otherwise the push waits behind a login page and
	 * LoginThenPushInterceptor.
	 */
	public void pushMessageToMapBarAppManually(final BasePage curPage, final Poi poi) {
		if (LoginInfoManager.getInstance().isLogin()) {
			doPush2MapBarApp(curPage, poi);
		} else {
			loginThenAutoPushMapBarApp(curPage, poi);
		}
	}

	/**
	 * Always opens the phone-style UserLoginPage, even on a car device, unlike
	 * loginThenAutoPushMapBarApp. The interceptor must be added before the page opens so that it
	 * can see the result for request 10.
	 */
	public void loginThenAutoSendToBrandCar(final BasePage curPage, final Poi poi, final String brandId) {
		UserLoginPage loginPage = new UserLoginPage();
		curPage.addInterceptor(new LoginThenSendInterceptor(this, poi, brandId, curPage));
		PageManager.goForResult(loginPage, 10);
	}

	final void loginThenAutoPushMapBarApp(final BasePage curPage, final Poi poi) {

		// A car device logs in by QR code and a phone by the normal login page. Both are opened
		// for request 10, which the interceptor matches.
		AbsLoginPage loginPage = DeviceUtil.isCarDevice() ? new UserQRCodeLoginPage() : new UserLoginPage();
		curPage.addInterceptor(new LoginThenPushInterceptor(this, curPage, poi));
		PageManager.goForResult(loginPage, 10);
	}

	/**
	 * With no network, the method shows a toast and posts nothing. curPage may be null; it only
	 * reaches PushResultListener, where null turns off the 1004 login retry.
	 */
	final void doPush2MapBarApp(final BasePage curPage, final Poi poi) {
		if (!NetUtil.isNetLinked(GlobalUtil.getContext())) {
			DebugToast.showDebugToastOnUi("网络不畅,请检查后重试");
			return;
		}
		if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
			Log.filePrint(3, LogTag.SEND2CAR, "目的地----->" + poi.getName() + " " + poi.getAddress(), null);
		}
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("name", poi.getName());
		postData.put("address", poi.getAddress());
		postData.put("longitude", String.valueOf(poi.getLon()));
		postData.put("latitude", String.valueOf(poi.getLat()));
		postData.put("phoneNumber", poi.getPhone());
		postData.put("appliCode", String.valueOf(getAppliCode()));
		postData.put("flag", getFlag());
		// sendType is "2" from a car device and "1" from any other.
		if (DeviceUtil.isCarDevice()) {
			postData.put("sendType", "2");
		} else {
			postData.put("sendType", "1");
		}
		PushResultListener listener = new PushResultListener(Send2CarAndLastMileController.this, curPage, poi);
		SendToCarApi.getInstance().pushLastMile(postData, listener);
	}

	/**
	 * Passing a null page means a 1004 answer cannot open a login page during automatic or
	 * post-login sends.
	 */
	private void doPushMapBarAppWithoutHandleTokenInvalidate(Poi poi) {
		doPush2MapBarApp(null, poi);
	}

	final void doSend2BrandCarWithoutHandleTokenInvalidate(final Poi poi, final String brandId) {
		doSend2BrandCar(null, poi, brandId);
	}

	/**
	 * Only a logged-in user triggers a push. When the user is logged out, nothing is sent and the
	 * flag stays false, so a later distance update can try again.
	 */
	public void autoPushMessage2Phone(int distanceToEnd) {
		if (canAutoSendMessage(distanceToEnd)) {
			boolean isLogin = LoginInfoManager.getInstance().isLogin();
			if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
				Log.filePrint(3, LogTag.SEND2CAR, "isLogin------>" + isLogin, null);
			}
			if (isLogin) {
				// The flag is set before the request, so later updates on the same route skip the
				// push whatever its result.
				hasAutoSendMessageToPhone = true;
				Poi mPoi = NaviManager.getInstance().getRouteInfo().getEndPoi();
				doPushMapBarAppWithoutHandleTokenInvalidate(mPoi);
			}
		}
	}

	/** 重新登录或跳转登录页面 */
	public void reLogin() {
		// Unlike the login-then-send paths, this opens login without an interceptor, so nothing is
		// resent afterwards.
		if (DeviceUtil.isCarDevice()) {
			UserController.getInstance().loginByQrCodeDefault();
		} else {
			PageManager.go(new UserLoginPage());
		}
	}

	/**
	 * The brand send has the same network check and POI fields as the push, but adds brandId and
	 * leaves out appliCode, flag and sendType.
	 */
	private void doSend2BrandCar(final BasePage curPage, final Poi poi, final String brandId) {
		if (!NetUtil.isNetLinked(GlobalUtil.getContext())) {
			DebugToast.showDebugToastOnUi("网络不畅,请检查后重试");
			return;
		}
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("name", poi.getName());
		postData.put("address", poi.getAddress());
		postData.put("longitude", String.valueOf(poi.getLon()));
		postData.put("latitude", String.valueOf(poi.getLat()));
		postData.put("phoneNumber", poi.getPhone());
		postData.put("brandId", brandId);
		SendToBrandResultListener listener = new SendToBrandResultListener(
				Send2CarAndLastMileController.this, curPage, poi, brandId);
		SendToCarApi.getInstance().addSendToCar(postData, listener);
	}

	/**
	 * Logged in, it sends at once; otherwise it goes through login and LoginThenSendInterceptor.
	 */
	public void sendMsg2BrandCar(final BasePage curPage, final Poi poi, final String brandId) {
		LoginInfoManager userInfoManager2 = LoginInfoManager.getInstance();
		if (userInfoManager2.isLogin()) {
			doSend2BrandCar(curPage, poi, brandId);
		} else {
			loginThenAutoSendToBrandCar(curPage, poi, brandId);
		}
	}

	/** 是否满足自动向手机推送终点消息的条件 */
	public boolean canAutoSendMessage(int distanceToEnd) {

		boolean walkMode = NaviStatus.NAVI_WALK.isActive();
		boolean isCar = DeviceUtil.isCarDevice();
		// For example, on a car device outside walk mode with the flag clear, 1000 gives true and
		// 1001 or 0 gives false.
		boolean suitableDistance = distanceToEnd > 0 && distanceToEnd <= 1000;
		//车机端非步行导航且距终点1000米以内时自动将消息发送给手机端
		boolean result = isCar && !hasAutoSendMessageToPhone && suitableDistance && !walkMode;
		if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
			Log.filePrint(3, LogTag.SEND2CAR, "发送条件------>walkMode：："+walkMode+" isCar::"+isCar+" suitableDistance::"+
					suitableDistance+" hasAutoSendMessageToPhone::"+hasAutoSendMessageToPhone+" result:::"+result, null);
		}
		return result;
	}

	/** 获取当前应用的编号 */
	public int getAppliCode() {
		// Maps the package name to 1, 2 or 3. For example, "cn.com.mirarex.android.navidog4x" gives
		// 2, and any other package gives -1, which is posted as "-1".
		Context context = GlobalUtil.getContext();
		String packageName = DeviceInfoUtil2.getPackageName2(context);
		if ("cn.com.mirarex.android.navidog".equals(packageName)) {
			return 1;
		} else if ("cn.com.mirarex.android.navidog4x".equals(packageName)) {
			return 2;
		} else if ("com.ellaza.android.mapbarmap".equals(packageName)) {
			return 3;
		} else {
			return -1;
		}
	}

	/** 获取当前应用的标志字段 */
	public String getFlag() {
		// Uses the same package names as getAppliCode, with a car or phone suffix from DeviceUtil;
		// an unknown package gives an empty flag.
		Context context = GlobalUtil.getContext();
		String packageName = DeviceInfoUtil2.getPackageName2(context);
		if ("cn.com.mirarex.android.navidog".equals(packageName)) {
			return DeviceUtil.isCarDevice() ? "blue_dog_car" : "blue_dog_phone";
		} else if ("cn.com.mirarex.android.navidog4x".equals(packageName)) {
			return DeviceUtil.isCarDevice() ? "yellow_dog_car" : "yellow_dog_phone";
		} else if ("com.ellaza.android.mapbarmap".equals(packageName)) {
			return DeviceUtil.isCarDevice() ? "mapbar_car" : "mapbar_phone";
		} else {
			return "";
		}

	}

	public String getiXinTuiToken() {
		return obreTorToken;
	}

	public void setiXinTuiToken(String obreTorToken) {
		this.obreTorToken = obreTorToken;
	}

	public String getDeviceId() {
		// An empty or null obreTorToken falls back to the stored push token.
		return TextUtils.isEmpty(obreTorToken) ? String.valueOf(AppPreferences.tokenKey.get()) : obreTorToken;
	}

	/**
	 * On a phone, walk mode is set before routing starts; a car device routes in its current mode.
	 */
	public void goToTargetPoint(Poi poi) {
		if(!DeviceUtil.isCarDevice()){
			NaviStatusController.InstanceHolder.INSTANCE.setWalkMode(true);
		}
		RouteManager.getInstance().routeToEndPoi(poi);
	}

	//点击推送消息
	public void handleReceivedMessageOnClickNotification(Poi poi) {
		// Clears the persisted red dot before starting the route and then removes the send-to-car
		// notification.
		setShouldShowRedDot(false);
		goToTargetPoint(poi);
		NotificationHelper.getInstance().cancelSendToCarNotification();
	}

	//自动打开应用收到消息时，按当前页面更新红点
	public void handleReceivedMessageOnAutoOpenApp() {
		BasePage curPage = BackStackManager.getInstance().getCurrent().getPage();
		// The red dot is cleared only when the user is already on this device type's message page:
		// Send2CarMessagePage on a car, LastMileMessagePage on a phone.
		setShouldShowRedDot(!(DeviceUtil.isCarDevice() ? curPage instanceof Send2CarMessagePage : curPage instanceof LastMileMessagePage));
	}

	//收到新消息时刷新当前的消息页面
	public void refreshUIOnNewMessageIfNeeded() {
		// The refresh event is sent only when the current entry is this device type's message
		// page.
		BasePage curPage = BackStackManager.getInstance().getCurrent();
		if (DeviceUtil.isCarDevice()) {
			if (curPage instanceof Send2CarMessagePage) {
				EventManager.getInstance().sendToCycle(R.id.event_refresh_on_new_message);
			}
		} else {
			if (curPage instanceof LastMileMessagePage) {
				EventManager.getInstance().sendToCycle(R.id.event_refresh_on_new_message);
			}
		}
	}

	public void loadCarBrandList(Listener.GenericListener listener) {
		SendToCarApi.getInstance().requestCarBrands("/autoBrand/brandList", listener);
	}

	/**
	 * Appends one line per call to push.log in the "push" folder under the base storage dir,
	 * creating the folder and file first when they are absent.
	 */
	public static void appendPushLog(String push){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String dirpath = StoragePaths.getBaseDir()+"push";
			File file = new File(dirpath);
			if (!file.exists()) {
				file.mkdirs();
			}
				file = new File(dirpath,"push.log");
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileOutputStream os = null;
			try {
				// Opened in append mode, so earlier lines are kept. Each line is the formatted
				// current time, four spaces, the text and a newline.
				os = new FileOutputStream(file, true);
				String text = formatter.format(System.currentTimeMillis()) + "    "+push + "\n";
			  os.write(text.getBytes(),0,text.getBytes().length);
			} catch (Exception e) {
				// When the write fails, the stream is flushed here, and the finally block still
				// closes it.
				if (os != null) {
					try {
						os.flush();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	}
}
