/*
 * Receives events from two push channels, the Baidu push library and the obreTor SDK, and turns
 * them into app actions. Custom messages are routed by their type field in dispatchMessage.
 * Notification payloads set the shared page, route points and car info, which launchMainActivity
 * then puts into the main-activity intent. After startPush, bindAlias and onTokenReceived each
 * store their identifier in AppPreferences and schedule a message on pushHandler, which sends the
 * PUSH_INFO gateway request; the aliasBound and tokenBound flags let whichever identifier arrives
 * second send it at once instead of after 15 seconds. One shared instance from getInstance holds
 * this state.
 */
package com.ellaza.android.manager.pushcontrol;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.obretor.pushsdk.PushSdkApi;
import com.ellaza.android.AppConstants;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.WeChatPreferences;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.controller.WechatController;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.manager.GatewayManager;
import com.ellaza.android.manager.WechatManager;
import com.ellaza.android.manager.group.GroupInviteManager;
import com.ellaza.android.manager.data.NotificationHelper;
import com.ellaza.android.manager.push.obretor.ObreTorPushManager;
import com.ellaza.android.manager.send2car.PoiReceiver;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.JsonResponseHandler;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.receiver.NetworkChangeReceiver;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.UrlConfig;
import com.ellaza.feature_webview_lib.util.IntentLauncher;
import com.ellaza.violation.bean.CarInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushController {

  /**
   * Single shared instance, created lazily by getInstance and never reset in this class.
   */
  private static PushController instance;

  public static boolean enabled;

  /**
   * Fallback Baidu API key, used in startPush and resumePush whenever TestHelper has no
   * BAIDU_APP_KEY test value.
   */
  public static String baiduAppKey = "YOUR_BAIDU_API_KEY";

  public static String appId = "YOUR_APP_ID";

  /**
   * Page name for route data; parseRouteData and launchMainActivity match it ignoring case.
   */
  public static final String TMCRSS_PAGE = "tmcrss";
  /**
   * Key read from the notification JSON, and also the intent extra name under which the page is
   * passed on.
   */
  public static final String PAGE_KEY = "page";
  public static final String START_KEY = "start";
  public static final String END_KEY = "end";
  public static final String NAME_KEY = "name";
  public static final String LON_KEY = "lon";
  public static final String LAT_KEY = "lat";
  public static final String SEND_2_CAR_KEY = "send_2_car";
  public static final String LAST_MILE_KEY = "last_mile";

  public static String xiaomiAppIdKey = "xiaomi_app_id";

  public static String xiaomiAppKeyKey = "xiaomi_app_key";

  public static String meizuAppIdKey = "meizu_app_id";

  public static String meizuAppKeyKey = "meizu_app_key";

  /**
   * Car data parsed from the last notification that carried a carkey. For the ViolationQuery page,
   * launchMainActivity attaches it and then sets it back to null, so it is handed over at most
   * once.
   */
  public static CarInfoBean carInfo;

  private static final int STATE_IDLE = 0;
  private static final int STATE_STARTING = 1;
  private static final int STATE_RUNNING = 2;
  private static final int STATE_STOPPED = 3;

  /**
   * Route end points for the tmcrss page, filled by parseRouteData. They are not cleared after a
   * launch, so a later tmcrss payload without start or end reuses the old values.
   */
  private Poi startPoi;
  private Poi endPoi;

  /**
   * Optional callback for the unbind, bind and location message types; when it is null,
   * dispatchMessage saves the data through WeChatPreferences itself.
   */
  private Listener.SimpleListener listener;



  /**
   * Set from test values on each startPush, with true as the default. stopPush, resumePush,
   * bindAlias and onTokenReceived read them, so before the first startPush both channels count as
   * enabled.
   */
  private boolean baiduPushEnabled = true;
  private boolean obretorPushEnabled = true;


  private String message;
  private NetworkChangeReceiver.NetworkListener networkListener;

  /**
   * Record that bindAlias or onTokenReceived has run at least once. Each of those methods checks
   * the other's flag to choose between sending the gateway request now or in 15 seconds.
   */
  private boolean aliasBound = false;
  private boolean tokenBound = false;
  private boolean needRebind = true;

  /**
   * Every sender uses what 0, and each delivered message, whatever its what, triggers one
   * PUSH_INFO gateway request. removeMessages(0) therefore cancels any pending request before a
   * new one is scheduled.
   */
  private Handler pushHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
        Log.d(LogTag.PUSH, " -->> " + "开始执行GateWay");
      }
      GatewayManager.GatewayRequest request =
          new GatewayManager.GatewayRequest(GatewayManager.GATEWAY_TYPE.PUSH_INFO, null);
      GatewayManager.getInstance().request(request);
    }

  };

  /**
   * <pre>
   * 推送相关的数据信息
   * <li>1.存放push对应的page信息</li>
   * <li>2. 对不同的page信息进行相对于页面的跳转</li>
   * </pre>
   */
  private String page = null;

  /**
   * Creates the instance on the first call and returns the same one afterwards.
   */
  public static PushController getInstance() {
    if (instance == null) {
      instance = new PushController();
    }
    return instance;
  }

  private void showGroupInvite(String title, String body, String groupCode, String invitees) {
    GroupInviteManager.getInstance().onInviteReceived(title, body, groupCode, invitees);
  }

  private void parseCarInfo(JSONObject json) throws JSONException {

    // carInfo is replaced before carkey is read, so if getString throws, the field keeps an empty
    // bean. The plate number and its prefix both come from carkey through CarInfoBean helpers;
    // classno and engineno become null when missing.
    carInfo = new CarInfoBean();
    String carkey = json.getString("carkey");
    carInfo.setCarNum(CarInfoBean.getCarNo(carkey));
    carInfo.setClassno(json.optString("classno", null));
    carInfo.setEngineno(json.optString("engineno", null));
    carInfo.setCarNumTop(CarInfoBean.getAdds(carkey));
  }

  /**
   * Looks at up to 10 running tasks. The result is true only when bandCarFlag is set and some top
   * activity is in com.ellaza.android and is not named as this class.
   */
  private boolean isMapbarTaskRunning(Context context) {

    String yourCilsName = PushController.class.getName();
    ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // At most 10 tasks are checked; a null or empty list gives false.
    List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(10);
    boolean flag = false;
    if (null != taskList && taskList.size() > 0) {
      for (int i = 0; i < taskList.size(); i++) {
        String activityName = taskList.get(i).topActivity.getClassName();
        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
          Log.d(LogTag.PUSH, " -->> " + activityName);
        }
        // Both conditions must hold, so while bandCarFlag is false this loop cannot set the flag.
        if (activityName.startsWith("com.ellaza.android") && AppConstants.bandCarFlag) {
          if (!activityName.equals(yourCilsName)) {
            flag = true;
            break;
          }
        }
      }
    }
    return flag;
  }

  /**
   * <pre>
   * 针对当前的用户id去处理消息传递过来的userId
   * </pre>
   */
  private boolean isCurrentUser(String userId) {
    String userid = LoginInfoManager.getInstance().getUserInfo().getUserId();
    // A null or empty userId from the message never matches, so such messages are dropped; the
    // match is exact and case sensitive.
    return !TextUtils.isEmpty(userId) && userId.equals(userid);
  }

  /**
   * <pre>
   * 清空push对应的page信息
   * <li>1.用于在每次跳转之后，实现对page信息的清空处理</li>
   * </pre>
   */
  private void clearPage() {
    // Sets an empty string rather than null. TextUtils.isEmpty treats both alike, and
    // equalsIgnoreCase on the empty string returns false, so a cleared page matches nothing.
    page = "";
  }

  /**
   * 启动主activity
   */
  private void launchMainActivity(Context context) {
    Intent intent = new Intent();
    // NEW_TASK lets the activity start from a non-activity context, such as a receiver or the
    // application context.
    intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DEFAULT)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setClass(context, MainActivity.class);
    boolean mapbarTaskRunning = isMapbarTaskRunning(context);
    if (mapbarTaskRunning) {
      // page is matched ignoring case against three names. An unknown page adds no extras and is
      // not cleared, so it stays in place for the next launch.
      if (!TextUtils.isEmpty(page)) {
        if (page.equalsIgnoreCase("ViolationQuery")) {
          intent.putExtra(PAGE_KEY, page);
          // Car data is attached only when a plate number was parsed; otherwise carInfo is kept,
          // and the page is still cleared.
          if (carInfo != null && carInfo.getCarNum() != null) {
            intent.putExtra("carInfoBean", carInfo);
            if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
              Log.d(LogTag.PUSH, " carBeanInfo-->> " + carInfo);
            }
            carInfo = null;
          }
          clearPage();
        } else if (page.equalsIgnoreCase("MessageBox")) {
          intent.putExtra(PAGE_KEY, page);
          clearPage();
        } else if (page.equalsIgnoreCase(TMCRSS_PAGE)) {
          // startPoi and endPoi go into the intent as they are, which may be null if no route
          // payload has set them yet.
          intent.putExtra(PAGE_KEY, page).putExtra(START_KEY, startPoi).putExtra(END_KEY, endPoi);
          clearPage();
        }
      }
    } else {
      // Same page handling as above, for the case where no matching task was found.
      if (!TextUtils.isEmpty(page)) {
        if (page.equalsIgnoreCase("ViolationQuery")) {
          intent.putExtra(PAGE_KEY, page);
          if (carInfo != null && carInfo.getCarNum() != null) {
            intent.putExtra("carInfoBean", carInfo);
            if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
              Log.d(LogTag.PUSH, " carBeanInfo-->> " + carInfo);
            }
            carInfo = null;
          }
          clearPage();
        } else if (page.equalsIgnoreCase("MessageBox")) {
          intent.putExtra(PAGE_KEY, page);
          clearPage();
        } else if (page.equalsIgnoreCase(TMCRSS_PAGE)) {
          intent.putExtra(PAGE_KEY, page).putExtra(START_KEY, startPoi).putExtra(END_KEY, endPoi);
          clearPage();
        }
      }
    }
    IntentLauncher launcher = new IntentLauncher(context, intent);
    launcher.start();
  }

  /**
   * <pre>
   * 解析推送传递的路线数据
   * <li>1.存放start或者是end信息的封装</li>
   * <li>2. 转移对应的start与end数据到主界面的intent中</li>
   * </pre>
   */
  private void parseRouteData(JSONObject json) throws JSONException {
    if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
      Log.i(LogTag.PUSH, "transferTMCRssData 需要转移的 json 数据>>>" + json);
    }
    // Acts only when page is already tmcrss, so showNotification must set page from the same
    // payload before calling this.
    if (page != null && page.equalsIgnoreCase(TMCRSS_PAGE)) {
      if (json.has(START_KEY)) {
        // A new Poi replaces the old one as soon as the key exists, before its text is checked.
        startPoi = new Poi();
        String starts = json.getString(START_KEY);
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
          Log.i(LogTag.PUSH, "起点相关的info" + starts);
        }
        // name,lon,lat
        String[] strs = starts.split(",");
        // Expects exactly three comma-separated parts, name,lon,lat, with integer coordinates. For
        // example "Home,1163000,399000" gives name Home, lon and naviLon 1163000, lat and naviLat
        // 399000. A name containing a comma or any other part count leaves an empty Poi, and a
        // non-integer coordinate throws NumberFormatException to the caller.
        if (strs.length == 3) {
          startPoi.setName(strs[0]);
          int naviLon = Integer.parseInt(strs[1]);
          startPoi.setNaviLon(naviLon);
          startPoi.setLon(naviLon);
          int naviLat = Integer.parseInt(strs[2]);
          startPoi.setNaviLat(naviLat);
          startPoi.setLat(naviLat);
        }
      }
      if (json.has(END_KEY)) {
        // Same format and rules as the start point.
        endPoi = new Poi();
        String ends = json.getString(END_KEY);
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
          Log.i(LogTag.PUSH, "终点相关的info" + ends);
        }
        String[] strs = ends.split(",");
        if (strs.length == 3) {
          endPoi.setName(strs[0]);
          int lon = Integer.parseInt(strs[1]);
          endPoi.setNaviLon(lon);
          endPoi.setLon(lon);
          int lat = Integer.parseInt(strs[2]);
          endPoi.setNaviLat(lat);
          endPoi.setLat(lat);
        }
      }
    }
  }

  public void deleteTag(Context context, String channelName) {
    if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
      Log.i(LogTag.PUSH, "delTag=" + channelName);
    }
    ArrayList<String> tagsList = new ArrayList<String>();
    tagsList.add(channelName);
    PushManager.delTags(context, tagsList);
    // The raw list holds Short values, the form passed to PushSdkApi here.
    ArrayList obretorTags = new ArrayList();
    // channelName must be a decimal number in short range (-32768 to 32767), or Short.valueOf
    // throws NumberFormatException. By then the Baidu tag has already been deleted, so the two
    // channels end up differing.
    obretorTags.add(Short.valueOf(channelName));
    PushSdkApi.deleteTags(context, obretorTags);
    if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
      Log.i(LogTag.PUSH, "Tags=" + obretorTags);
    }
  }

  public void unbindObretorUser() {

    // Posts an unbind request for the logged-in account on the HttpClient thread pool and only
    // logs the outcome. Unlike bindObretorUser, it sends no deviceId.
    HttpClient.sendOnThreadPool(new JsonResponseHandler() {


      @Override
      public void prepareRequest(HttpRequest request) {
        request.setMethod(HttpMethod.POST);
        request.setUrl(UrlConfig.DEVICE_UNBIND_URL);
        request.addHeader("Content-Type", "application/json");
        // The terminal type is 2 on a pad and 3 otherwise, and is sent both as a header and as the
        // deviceType parameter.
        int devicetype = DeviceUtil.isPad() ? 2 : 3;
        String token = LoginInfoManager.getInstance().getUserInfo().getUserToken();
        request.addHeader("terminalType", "" + devicetype);
        request.addHeader("token", token);
        request.addParam("deviceType", "" + devicetype);
        request.addParam("accountId", LoginInfoManager.getInstance().getUserInfo().getUserId());
        String packageName = DeviceInfoUtil2.getPackageName2(GlobalUtil.getContext());
        int appType;
        // Only the three listed package names map to app types 1, 2 and 3; any other package sends
        // -1.
        if ("cn.com.mirarex.android.navidog".equals(packageName)) {
          appType = 1;
        } else if ("cn.com.mirarex.android.navidog4x".equals(packageName)) {
          appType = 2;
        } else if ("com.ellaza.android.mapbarmap".equals(packageName)) {
          appType = 3;
        } else {
          appType = -1;
        }
        request.addParam("appType", String.valueOf(appType));

      }

      @Override
      public void onFailure(HttpError error) {
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
          Log.i(LogTag.PUSH, "unbindObreTorWithUser --> onError : error=" + error.toString());
        }

      }

      @Override
      public void onErrorMessage(int errorCode, String errMsg) {
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
          Log.i(LogTag.PUSH, "unbindObreTorWithUser --> onLogicFailed : errMsg=" + errMsg);
        }
      }

      @Override
      public void onSuccess(JSONObject dataInfo) {
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
          Log.i(LogTag.PUSH, "unbindObreTorWithUser --> onLogicSuccess : dataInfo="
              + dataInfo.toString());
        }

      }
    });



  }

  public String getMessage2() {
    // The last non-empty raw message given to dispatchMessage, including one that then failed to
    // parse or was ignored; null before the first.
    return message;
  }

  /**
   * <pre>
   * 设置监听器
   * <li>1.可以实现两个模块之前的相互操作，进行接口回调</li>
   * </pre>
   */
  public void setListener(Listener.SimpleListener listener) {
    this.listener = listener;
  }

  /**
   * Ready means the obreTor service is running and a token has been received. Baidu state is not
   * checked.
   */
  public boolean isPushReady() {
    // The token is read from Send2CarAndLastMileController, not from AppPreferences.tokenKey.
    Send2CarAndLastMileController mBgController = Send2CarAndLastMileController.getInstance();
    return ObreTorPushManager.isPushServiceRunning()
        && !TextUtils.isEmpty(mBgController.getiXinTuiToken());
  }

  public void startPush(Context context) {
    // The enable flags and the 15 s gateway message are set even when the bdPushSwitch preference
    // is off; only the channel starts depend on that switch.
    baiduPushEnabled = "true".equals(TestHelper.getInstance().getTestValue(
        UriType.ENABLE_BAIDU_PUSH, "true"));
    obretorPushEnabled = "true".equals(TestHelper.getInstance().getTestValue(
        UriType.ENABLE_OBRETOR_PUSH, "true"));
    needRebind = AppPreferences.spBindSucc.get();

    // No earlier message is removed here, so repeated calls, such as those from the network
    // listener, can queue several gateway requests.
    pushHandler.sendEmptyMessageDelayed(0, 15000);
    if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
      Log.i(LogTag.PUSH, " -->>" + "百度推送初始化 ");
    }
    // This stored switch gates both channels, Baidu and obreTor.
    boolean spBDPushSwitch = AppPreferences.bdPushSwitch.get();
    if (spBDPushSwitch) {
      if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
        Log.i(LogTag.PUSH, " -->> " + "=----startWork-----");
      }
      if (baiduPushEnabled) {
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
          String baiduKey = TestHelper.getInstance().getTestValue(UriType.BAIDU_APP_KEY,
              baiduAppKey);
          Log.d(LogTag.PUSH, " -->> " + "百度appkey=" + baiduKey);
        }
        // The test value overrides baiduAppKey when one is set.
        PushManager.startWork(context, 0,
            TestHelper.getInstance().getTestValue(UriType.BAIDU_APP_KEY, baiduAppKey));
      }

      if (obretorPushEnabled) {
        ObreTorPushManager.getInstance().registerPush(context);
      }
    }
  }

  public void bindAlias(final Context context, final String userId, final String appKey) {
    // For example, userId 42 and appKey abc give "42-abc". Only a value different from the stored
    // one is saved and triggers a gateway request; a repeated call only sets aliasBound.
    String channelId = userId + "-" + appKey;

    if (!AppPreferences.channelId.get().equals(channelId)) {
      needRebind = false;
      AppPreferences.channelId.set(channelId);

      // Cancels any pending request, so only one is sent for this change.
      pushHandler.removeMessages(0);
      // If the obreTor token has not arrived yet, the request waits 15 s for it. Otherwise both
      // identifiers are known and it is sent now.
      if (obretorPushEnabled && !tokenBound) {
        pushHandler.sendEmptyMessageDelayed(0, 15000);
      } else {
        pushHandler.sendEmptyMessage(0);
      }
    }
    aliasBound = true;
  }

  public void registerNetworkListener() {
    // The listener is created once and registered on every call. On a Wi-Fi or mobile connection
    // it calls startPush while isPushReady is false, so a stopped obreTor service or a missing
    // token is retried when a network comes back.
    if (networkListener == null) {
      networkListener = new NetworkChangeReceiver.NetworkListener() {

        @Override
        public void onWifiConnected() {
          if (!isPushReady()) {
            startPush(GlobalUtil.getContext());
          }
        }

        @Override
        public void onNetworkChanged() {

        }

        @Override
        public void onMobileConnected() {
          if (!isPushReady()) {
            startPush(GlobalUtil.getContext());
          }
        }

        @Override
        public void onDisconnected() {

        }
      };
    }
    NetworkChangeReceiver.addListener(networkListener);
  }

  public void stopPush(Context context) {
    // Uses the flags from the last startPush, so a channel disabled by test value at that time is
    // not stopped here.
    if (baiduPushEnabled) {
      PushManager.stopWork(context);
    }
    if (obretorPushEnabled) {
      ObreTorPushManager.getInstance().stopPush(context);
    }
  }

  public void showNotification(Context context, String title, String description, String customJson) {
    // title and description are not used; only customJson matters. Keys are read in the order
    // appStart, page, route data, carkey. An exception at any step skips the rest, but values
    // already read are kept.
    boolean startApp = true;
    if (!TextUtils.isEmpty(customJson)) {
      try {
        JSONObject json = new JSONObject(customJson);
        // startApp defaults to true, so a payload without appStart, an empty customJson, or an
        // appStart that fails to parse all lead to a launch.
        if (json.has("appStart")) {
          startApp = json.getBoolean("appStart");
        }
        if (json.has(PAGE_KEY)) {
          // page persists across notifications, so a payload without a page key leaves the
          // previous page in place.
          page = json.getString(PAGE_KEY);
        }
        // Must follow the page assignment, because parseRouteData acts only when page is tmcrss.
        parseRouteData(json);
        if (json.has("carkey")) {
          parseCarInfo(json);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
        Log.i(LogTag.PUSH, " -->> " + ",startApp=" + startApp + ",sPage=" + page + ",carInfoBean="
            + carInfo + ",extra=" + customJson);
      }
    } else {
      if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
        Log.i(LogTag.PUSH, "extra 为空 >>> TextUtils.isEmpty(extra)");
      }
    }
    if (startApp) {
      launchMainActivity(context);
    }
  }

  public boolean isStarted() {
    // Returns the flag set through setStarted; nothing else in this class changes it.
    return started;
  }

  public void setStarted(boolean started) {
    this.started = started;
  }

  public void onTokenReceived(Context context, String token) {
    if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
      Log.d(LogTag.PUSH, " -->> token=" + token);
    }
    // Works like bindAlias, but for the token. Only a token different from the stored tokenKey is
    // saved and schedules the request. The request is sent at once if the alias is already bound
    // or Baidu is disabled, and after 15 s otherwise. Example: if bindAlias queued a 15 s wait, a
    // new token here cancels it and sends now.
    ObreTorPushManager.getInstance().setEnabled(true);

    // Send to gateway
    if (!AppPreferences.tokenKey.get().equals(token)) {
      needRebind = false;
      AppPreferences.tokenKey.set(token);
      pushHandler.removeMessages(0);
      if (baiduPushEnabled && !aliasBound) {
        pushHandler.sendEmptyMessageDelayed(0, 15000);
      } else {
        pushHandler.sendEmptyMessage(0);
      }
    }
    tokenBound = true;
  }


  public void bindObretorUser() {
    // Posts the bind request that ties the logged-in account to this device on the thread pool and
    // only logs the outcome. Nothing here waits for a token; the caller decides when to run it.
    HttpClient.sendOnThreadPool(new JsonResponseHandler() {

      @Override
      public void prepareRequest(HttpRequest request) {
        request.setMethod(HttpMethod.POST);
        request.setUrl(UrlConfig.DEVICE_BIND_URL);
        request.addHeader("Content-Type", "application/json");
        int devicetype = DeviceUtil.isPad() ? 2 : 3;
        String token = LoginInfoManager.getInstance().getUserInfo().getUserToken();
        request.addHeader("terminalType", "" + devicetype);
        request.addHeader("token", token);
        request.addParam("deviceType", "" + devicetype);
        request.addParam("accountId", LoginInfoManager.getInstance().getUserInfo().getUserId());
        String packageName = DeviceInfoUtil2.getPackageName2(GlobalUtil.getContext());
        int appType;
        if ("cn.com.mirarex.android.navidog".equals(packageName)) {
          appType = 1;
        } else if ("cn.com.mirarex.android.navidog4x".equals(packageName)) {
          appType = 2;
        } else if ("com.ellaza.android.mapbarmap".equals(packageName)) {
          appType = 3;
        } else {
          appType = -1;
        }
        request.addParam("appType", String.valueOf(appType));
        // The deviceId is the obreTor token last stored by onTokenReceived.
        request.addParam("deviceId", AppPreferences.tokenKey.get());
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
          Log.i(LogTag.PUSH, "bindObreTorWithUser -->  request=" + request.getUrl());
        }
      }

      @Override
      public void onFailure(HttpError error) {
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
          Log.i(LogTag.PUSH, "bindObreTorWithUser --> onError : error=" + error.getError().getCause());
        }
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
          Log.i(LogTag.PUSH, "bindObreTorWithUser --> onError : error=" + error.getError().getMessage());
        }
      }

      @Override
      public void onErrorMessage(int errorCode, String errMsg) {
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
          Log.i(LogTag.PUSH, "bindObreTorWithUser --> onLogicFailed : errMsg=" + errMsg);
        }
      }

      @Override
      public void onSuccess(JSONObject dataInfo) {
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
          Log.i(LogTag.PUSH, "bindObreTorWithUser --> onLogicSuccess : dataInfo=" + dataInfo.toString());
        }
      }
    });
  }

  /**
   * Only read and written by isStarted and setStarted.
   */
  private boolean started = false;

  /**
   * 解析包含 title、content、extra 的推送 json，并交给 showNotification 处理
   */
  public void handleNotificationJson(Context context, String json) {
    // If the json cannot be parsed, object stays null and title, content and extra all become
    // empty strings. showNotification then gets an empty extra and still launches the main
    // activity.
    JSONObject object;
    try {
      object = new JSONObject(json);
    } catch (JSONException e) {
      e.printStackTrace();
      object = null;
    }
    String title = "";
    String content;
    String extra;
    if (object != null) {
      title = object.optString("title", "");
      content = object.optString("content", "");
      extra = object.optString("extra", "");
    } else {
      extra = "";
      content = "";
    }
    showNotification(context, title, content, extra);
  }

  public void dispatchMessage(Context context, String msg, String jsonInfo) {
    
    // Handles the first match: a "flag" key wins over any type, then the types ad, statistical,
    // group_navi_invite, unbind, bind and location; other types are ignored. jsonInfo is not used.
    // JSON and number errors are caught and logged, so a bad message is dropped without throwing.
    try {
      if (StringUtil.isEmpty(msg)) {
        return;
      }
      // Stored before parsing, so getMessage2 also returns messages that fail below.
      this.message = msg;
      if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
        Log.i(LogTag.PUSH, " -->> , this = " + this + ", message = " + msg);
      }
      JSONObject object = new JSONObject(msg);
      String sType = "";
      if (object.has("type")) {
        sType = object.getString("type");
      }

      if (object.has("flag")) {
        String userId = object.optString("userId");
        // Send-to-car messages meant for another account are dropped here.
        if (!isCurrentUser(userId)) {
          return;
        }
        Poi poi = new Poi();
        poi.setName(object.optString("name"));
        poi.setAddress(object.optString("address"));
        poi.setPhoto(object.optString("phoneNumber"));
        // longitude and latitude must be integer strings. Otherwise Integer.valueOf throws
        // NumberFormatException, which the handler below catches, and the POI is dropped.
        poi.setLon(Integer.valueOf(object.optString("longitude")));
        poi.setLat(Integer.valueOf(object.optString("latitude")));
        // The POI is set as current first, then passed to onMessageReceived.
        PoiReceiver.getInstance().setCurrentPoi(poi);
        PoiReceiver.getInstance().onMessageReceived(poi);
      } else if ("ad".equals(sType)) {
        String adID = "";
        if (object.has("id")) {
          adID = object.getString("id");
        }
        if (!StringUtil.isNull(adID)) {
          AppPreferences.expireKey.set(adID);
        }
      } else if ("statistical".equals(sType)) {
        String showName = "";
        if (object.has("eventname")) {
          showName = object.getString("eventname");

        }
        StringUtil.isNull(showName);
      } else if ("group_navi_invite".equals(sType)) {
        // All four fields are required; a missing one throws JSONException, which is caught below,
        // and no invite is shown.
        String title=object.getString("title");
        String body=object.getString("body");
        String groupCode=object.getString("groupCode");
        String invitees=object.getString("invitees");
        showGroupInvite(title, body, groupCode, invitees);
      }
      /**
       * 微信解除绑定消息。
       */
       else if ("unbind".equals(sType)) {
         // With a listener, the event is forwarded and nothing is saved here; without one, the
         // stored user info is cleared by saving null.
         if (listener != null) {
           listener.onEvent(WechatController.ReceiveType.WECHAT_UNBIND);
         } else {
           WeChatPreferences.saveUserInfo(null);
         }
      }
      /**
       * 微信绑定用户信息。
       */
       else if ("bind".equals(sType)) {
         if (listener != null) {
           listener.onEvent(WechatController.ReceiveType.WECHAT_BIND);
         } else {
           // The whole raw msg is parsed again by WechatManager; a null result saves nothing.
           WechatReceiveBean receiveBean =
               WechatManager.getInstance().parseReceiveMessage(msg);
           if (receiveBean != null) {
             WeChatPreferences.saveUserInfo(receiveBean.getBindInfo());
           }
         }
      }
      /**
       * 微信位置信息。
       */
       else if ("location".equals(sType)) {
         if (listener == null) {
           WechatReceiveBean receiveBean =
               WechatManager.getInstance().parseReceiveMessage(msg);
           // Without a listener, the location is saved and a notification is shown; a message
           // lacking location info stops here.
           if (receiveBean == null || receiveBean.getLocationInfo() == null) return;
           WeChatPreferences.saveLocationMessage(receiveBean.getLocationInfo());
           WechatReceiveBean.LocationBean locationInfo = receiveBean.getLocationInfo();
           NotificationHelper.getInstance().showWechatNotification(context, msg,
               locationInfo.getName());
           if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
             Log.i(LogTag.PUSH, " -->> , this = " + this + ",发送广播成功");
           }
         } else {
           if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
             Log.i(LogTag.PUSH, " -->> , this = " + this + ",微信服务已初始化 ");
           }
           listener.onEvent(WechatController.ReceiveType.WECHAT_LOCATION);
         }
      }
    } catch (JSONException | NumberFormatException e) {
      if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
        Log.i(LogTag.PUSH, " -->> , this = " + this + ", e.getMessage() = " + e.getMessage());
      }
      e.printStackTrace();
    }
  }

  public void addTag(Context context, String channelName) {
    if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
      Log.i(LogTag.PUSH, "SetTag=" + channelName);
    }
    ArrayList<String> tagsList = new ArrayList<String>();
    tagsList.add(channelName);
    // The Baidu tag is set before the Short conversion below, which follows the same number rule
    // as deleteTag and can throw after this call.
    PushManager.setTags(context, tagsList);
    ArrayList obretorTags = new ArrayList();
    obretorTags.add(Short.valueOf(channelName));
    PushSdkApi.addTags(context, obretorTags);
    // After adding, the obreTor SDK is asked to list its tags.
    PushSdkApi.listTags(context);
    if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
      Log.i(LogTag.PUSH, "Tags=" + obretorTags);
    }
  }

  public void resumePush(Context context) {
    // Unlike startPush, this ignores bdPushSwitch and schedules no gateway request; it uses the
    // enable flags from the last startPush.
    if (baiduPushEnabled) {
      PushManager.startWork(context, 0,
          TestHelper.getInstance().getTestValue(UriType.BAIDU_APP_KEY, baiduAppKey));
    }
    if (obretorPushEnabled) {
      ObreTorPushManager.getInstance().startPush(context);
    }
  }

  public void replaceTags(Context context, String oldTag, String newTag) {
    // If deleteTag throws on a non-numeric oldTag, addTag never runs and the new tag is set on
    // neither channel.
    deleteTag(context, oldTag);

    addTag(context, newTag);
  }
}
