/*
 * Turns an Intent delivered from outside the normal launch flow into page changes or a navigation
 * start, through one shared instance created by SingletonHolder. setIntent must be called first to
 * store the intent. begin then hands it, in a fixed order, to handlers that each look for their
 * own extra or data URI (data store key, auto-navi action, search text, navi key, push page,
 * WeChat message, group invite link) and act only when it is present. begin does nothing while
 * navigation is active; otherwise it clears the intent and stamps lastRunTime, so TMC
 * notifications can tell whether setup is still recent. Navigating home or to the company reads
 * the favorites store. When that address is missing, it opens the search center for a result,
 * saves the picked POI and navigates to it.
 */
package com.ellaza.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ellaza.android.AppConstants;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.WechatManager;
import com.ellaza.android.manager.group.GroupManager;
import com.ellaza.android.manager.pushcontrol.PushController;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.task.AppUpdateTask;
import com.ellaza.android.task.SmartDestinationTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.task.ToggleTask;
import com.ellaza.android.util.GuidePromptStore;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.controller.ViolationController;
import com.umeng.social.UMengAnalysis;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * 外部控制类
 */
@TraceAnnotation
public class OutBeginController {

	/**
	 * Value the actionType extra must match, ignoring case, before goToNavi starts navigation.
	 */
	private final static String ACTION_AUTO_NAVI = "auto_navi";

	// -----------几种Poi的标记
	private final static String HOME_TYPE = "home";
	/**
	 * With HOME_TYPE above, these are the endType values goToNavi switches on; that match is
	 * case-sensitive, and a null or unknown endType takes the NORMAL_TYPE coordinate path.
	 */
	private final static String COMPANY_TYPE = "company";
	private final static String NORMAL_TYPE = "normal";

	/**
	 * Set by setIntent and read by begin; begin clears it once handled, so a later begin call
	 * does not process the same intent again.
	 */
	private Intent pendingIntent;

	/** 上次执行begin的时间 */
	private long lastRunTime = 0;

	/**
	 * Cached after setHomeCompany saves an address; goToNavi does not read these but queries the
	 * favorites store afresh each time.
	 */
	private Poi homePoi;// 家的poi
	private Poi companyPoi;// 公司的poi
	/**
	 * Overwritten by updateRoutePoi from every returned search result, with null when the result
	 * carries no purpose.
	 */
	private SpecifyPoiPurpose purpose;

	/**
	 * Exposes the same object as SingletonHolder; the instance is built when either holder class
	 * is first initialised, so the JVM's class initialisation guards its creation.
	 */
	public static final class InstanceHolder {
		public static final OutBeginController instance = SingletonHolder.instance;
	}

	public static final class SingletonHolder {
		public static final OutBeginController instance = new OutBeginController();
	}

	/**
	 * 外部控制类的入口方法
	 * 
	 * @param intent
	 */
	public void setIntent(Intent intent) {
		// Replaces any intent that begin has not yet consumed.
		this.pendingIntent = intent;
	}

	// =======================核心部分========================

	/**
	 * 外部请求开始
	 * 
	 * @param isStart
	 *            UI是否是第一次初始化
	 */
	public void begin(boolean isStart) {
		// 如果外部Intent为空，也就是走正常流程，不处理
		if (pendingIntent == null) {
			// Nothing to do in the normal launch flow; lastRunTime is also left unchanged here.
			return;
		}
		// 1.其他条件准备好后的统计
		if (!Intent.ACTION_MAIN.equals(pendingIntent.getAction())) {
			// Launcher ACTION_MAIN starts are not counted as outside calls; every other action is
			// reported before any page decision.
			OutCallAnalysisController.InstanceHolder.instance
					.callAnalysis(pendingIntent);
		}

		// 1.1如果当前是路线浏览或路线规划页面，直接切换到导航界面
		if (BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage
				|| BackStackManager.getInstance().getCurrent() instanceof RoutePlanPage) {
			// goToNaviCenter only pushes RoutePlanPage when the intent has key_navi and
			// RoutePlanPage is not already current, so here it can act only from RouteBrowsePage.
			this.goToNaviCenter(pendingIntent);
		}
		// 只要还是在导航的过程中，就不做任何操作
		if (NaviStatus.NAVI_RELATED.isActive()
				|| BackStackManager.getInstance().getCurrent() instanceof RoutePlanPage) {
			// This return skips the pendingIntent reset at the end, so the same intent is still
			// pending for the next begin call.
			return;
		}
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL,
					" -->> , this = " + this + ", intent = "
							+ pendingIntent.getAction());
		}
		// 2.根据判断需要到的页面
		// 前往数据厨房
		this.gotoDatastore(pendingIntent);
		// 如果有导航到目的地的Intent，直接发起路线导航
		this.goToNavi(pendingIntent);
		// 搜索noti的intent
		this.goToSearchPage(pendingIntent);// 搜索点击notification后跳到搜索页
		// Unlike the guarded call above, this runs for any current page; like the other handlers
		// here, it acts only when its extra is present, so several handlers may act on one intent.
		this.goToNaviCenter(pendingIntent);
		// 处理从推送消息Notification进入地图
		this.dealNotificaiton(pendingIntent);
		// 处理微信消息
		this.dealWechatNotification(pendingIntent);
		// 如果有指定要加入的组,直接加入
		this.fastJoinGroupEntry(pendingIntent);

		// 导航中的，路况信息，处理，进入路线规划的状态
		if (isStart) {
			// 如果是第一次执行的话,那么意味着"一些初始化工作还没做好",故而先将数据保存起来
			TMCRssController.ControllerHolder.instance
					.stageRouteInfo(pendingIntent);
			// On first UI start the route info is staged and then shown by the no-argument
			// toRouteBrowseViewer call, instead of going through routeNoti's timing check.
			TMCRssController.ControllerHolder.instance.toRouteBrowseViewer();

		} else {
			// routeNoti compares against lastRunTime from the previous handled begin, because the
			// stamp below is written only after it.
			routeNoti();
		}
		// Stamped only when the intent was handled here; isRecentlyActive measures from this
		// moment.
		lastRunTime = System.currentTimeMillis();
		// Consumes the intent so repeated begin calls without a new setIntent return at the top.
		pendingIntent = null;
	}

	/**
	 * 处理从TMC消息Notification进入地图
	 */
	private void routeNoti() {
		// begin calls this only after its own null check, so this branch logs only for other
		// callers.
		if (pendingIntent == null) {
			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG))
				Log.i(LogTag.TMCRSS, "routeNoti intent 为空");
		} else {
			String sPage = pendingIntent.getStringExtra("page");
			// Only a page extra equal to tmcrss, ignoring case, is handled here; values such as
			// ViolationQuery are handled by dealNotificaiton.
			if (!TextUtils.isEmpty(sPage) && sPage.equalsIgnoreCase("tmcrss")) {
				// 最近5秒内执行过begin,说明初始化还没做好,先将数据保存起来
				if (this.isRecentlyActive()) {
					// Within five seconds of the previous handled begin the route info is only
					// staged, as on first start.
					TMCRssController.ControllerHolder.instance
							.stageRouteInfo(pendingIntent);
					if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG))
						Log.i(LogTag.TMCRSS,
								"routeNoti第一次进来,那么意为\"一些初始化工作还没做好\",故而先将数据保存起来");
				} else {
					// 进入到导航算路的界面中
					if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG))
						Log.i(LogTag.TMCRSS, "routeNoti 方法,要进入导航算路啦");
					// Otherwise the intent itself is passed on and the route browse viewer is
					// opened.
					TMCRssController.ControllerHolder.instance
							.toRouteBrowseViewer(pendingIntent);
				}
			}

		}
	}

	/**
	 * 判断当前是否在最近的5秒中 为边界值，在5秒内返回true，在5秒外为false
	 * 
	 * @return
	 */
	private boolean isRecentlyActive() {
		// toSeconds truncates: a gap of 5999 ms gives 5 and returns true, 6000 ms gives 6 and
		// returns false. While lastRunTime is still 0 the gap is the whole epoch time, so the
		// result is false.
		long currentTime = System.currentTimeMillis();
		long seconds = TimeUnit.MILLISECONDS.toSeconds(currentTime
				- lastRunTime);
		if (seconds <= 5) {
			return true;
		}
		return false;
	}

	/**
	 * 处理从搜索中心选择某搜索点时的监听
	 * 
	 * @param pageData
	 *            返回的数据
	 */
	// 注意：是从搜索接口回来的
	public void onPoiReturnFromSearchCenter(SearchPageData pageData) {
		// purpose is read only for the log; updateRoutePoi reads it again and stores it in the
		// field.
		SpecifyPoiPurpose purpose = pageData.getSpecifyPoiPurpose();
		if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_ROUTE, ",  key -> " + purpose);
		}
		// Search markers are cleared before the chosen POI is saved as home or company.
		SearchPoiController.getInstance().clearAll();
		updateRoutePoi(pageData);
	}

	/**
	 * 收到返回的poi了，按用途设置为家或公司
	 * 
	 * @param data
	 */
	private void updateRoutePoi(SearchPageData data) {

		// Stored before the null check, so the field reflects the latest result even when it has
		// no purpose.
		this.purpose = data.getSpecifyPoiPurpose();
		if (purpose == null) {
			// 没有指定的设置名字
			return;
		}
		Poi remotePoi = data.getPoiReturn();
		if (remotePoi == null) {
			return;
		}

		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " -->> " + remotePoi);
		}
		// HOME saves with favorite type 1 and COMPANY with type 2; any other purpose saves
		// nothing.
		switch (purpose) {
		case HOME:
			setHomeCompany(remotePoi, 1, purpose);
			break;
		case COMPANY:
			setHomeCompany(remotePoi, 2, purpose);
			break;

		default:
			break;
		}

		if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_ROUTE, ",  key -> " + purpose
					+ ",  remotePoi -> " + remotePoi);

		}

	}

	/**
	 * config 为Favor表中的类型,1家,2公司
	 */
	private void setHomeCompany(Poi destPoi, int config, SpecifyPoiPurpose key) {
		// Assumes the back stack has a current page; its viewer is handed to the setter.
		BaseViewer viewer = BackStackManager.getInstance().getCurrent().getViewer();
		OftenAddressListener listener = new OftenAddressListener(this);

		// strategy2 receives the favorite type (1 home, 2 company) together with a listener whose
		// onEvent does nothing.
		OftenAddressSetter.strategy2(GlobalUtil.getContext(), destPoi, config,
				listener, viewer);
		// The cached POI is then re-read from the favorites store through queryOftenAddress, which
		// uses the same type numbers.
		switch (key) {
		case HOME:
			homePoi = queryOftenAddress(true);
			break;
		case COMPANY:
			companyPoi = queryOftenAddress(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 去公司导航,公司未设置时去选择公司
	 */
	private void goCompany(Poi companyPoi) {
		// 如果当前公司没有设置
		String str = "路线规划_公司：导航";
		// A null or unavailable company POI sends the user to pick one in the search center, which
		// then saves it and navigates there.
		if (companyPoi != null && companyPoi.isAvailable()) {
			UMengAnalysis.sendEvent("route", str);
			this.startAutoNavi(companyPoi);
		} else {
			this.selectHomeOrCompany(SpecifyPoiPurpose.COMPANY);
		}

	}

	/**
	 * 去家导航,家未设置时去选择家
	 */
	private void goHome(Poi homePoi) {
		// 如果家还没设置
		String str = "路线规划_家：导航";
		// Same rule as goCompany: only an available home POI starts navigation and sends an
		// analytics event; otherwise home is chosen first.
		if (homePoi != null && homePoi.isAvailable()) {
			UMengAnalysis.sendEvent("route", str);
			this.startAutoNavi(homePoi);
		} else {
			this.selectHomeOrCompany(SpecifyPoiPurpose.HOME);
		}

	}

	/**
	 * 构造方法私有
	 */
	private OutBeginController() {
	}

	/**
	 * 前往搜索页
	 * 
	 * @param intent
	 *            外部intent
	 */
	private void goToSearchPage(Intent intent) {
		if (intent == null) {
			return;
		}
		// The shared pendingText is overwritten even when the extra is absent, so an earlier
		// search text does not survive this call.
		AppConstants.pendingText = intent.getStringExtra("typeName");

		boolean isGlobalSearch = intent.getBooleanExtra("isGlobalSearch",
				false);
		// Without search text there is no search to open, so the isGlobalSearch flag is ignored.
		if (StringUtil.isEmpty(AppConstants.pendingText)) {
			return;
		}
		SearchController.sSuggestEnabled = true;
		if (isGlobalSearch) {
			// 全局搜索从这个地方进去
			this.goSearchCenterPage();
		} else {
			// 搜索周边从这个地方进去
			this.goNearNearbyPage();
		}

	}

	/**
	 * 如果有导航到目的地的Intent，直接发起路线导航
	 */
	public void goToNavi(Intent intent) {
		// intent must be non-null; begin ensures this with its own check.
		String actionType = intent.getStringExtra("actionType");
		String endType = intent.getStringExtra("endType");
		String lat = intent.getStringExtra("lat");
		String lon = intent.getStringExtra("lon");
		// 直接去除一些不是导航的
		if (!ACTION_AUTO_NAVI.equalsIgnoreCase(actionType)) {
			return;
		}
		// A missing endType is mapped to NORMAL_TYPE because a switch on a null String throws
		// NullPointerException.
		switch (endType == null ? NORMAL_TYPE : endType) {
		case HOME_TYPE:
			// Home and company are read fresh from the favorites store (types 1 and 2), not from
			// the cached fields.
			this.goHome(queryOftenAddress(true));
			break;
		case COMPANY_TYPE:
			this.goCompany(queryOftenAddress(false));
			break;
		case NORMAL_TYPE:
		default:
			// Normal and unknown end types build a bare POI from the lat and lon extras, converted
			// by GISUtils.castToInt.
			Poi poi = new Poi();
			poi.setLat(GISUtils.castToInt(lat));
			poi.setLon(GISUtils.castToInt(lon));
			this.startAutoNavi(poi);
			break;
		}
	}

	/**
	 * 有导航的Intent时前往路线规划页面
	 */
	private void goToNaviCenter(Intent intent) {
		// Pushes only when key_navi is non-empty and RoutePlanPage is not on top, so a call while
		// RoutePlanPage is current does nothing.
		if (!TextUtils.isEmpty(intent.getStringExtra("key_navi"))
				&& !(BackStackManager.getInstance().getCurrent() instanceof RoutePlanPage)) {
			if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
				Log.i(LogTag.OUT_CALL, "=====去路线规划页面");
			}
			PageManager.go(new RoutePlanPage());
		}
	}

	// 前往本地数据管理
	public void gotoDatastore(Intent intent) {
		// A non-empty datastore_notify extra opens DataStorePage unless it is already the current
		// page.
		String datastoreNotifyKey = intent
				.getStringExtra("datastore_notify");
		if (Log.isLoggable(LogTag.DATA, 1)) {
			Log.v(LogTag.DATA, " -->> key == " + datastoreNotifyKey);
		}
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " -->> gotoDatastore");
		}
		if (!TextUtils.isEmpty(datastoreNotifyKey)
				&& !(BackStackManager.getInstance().getCurrent() instanceof DataStorePage)) {
			PageManager.go(new DataStorePage());
		}
	}

	/**
	 * 去搜索中心
	 */
	private void goSearchCenterPage() {
		// If the search center is already on top, only its default search text is replaced and no
		// second copy is pushed.
		if (!(BackStackManager.getInstance().getCurrent() instanceof SearchCenterPage)) {
			SearchCenterPage searchCenterPage = new SearchCenterPage();
			// During active navigation the results are shown in NAVI list mode.
			if (NaviStatus.NAVIGATING.isActive()) {
				searchCenterPage.getPageData().setResultListMode(MenuMode.NAVI);
			}
			searchCenterPage.getPageData().setDefaultSearchStr(
					AppConstants.pendingText);
			PageManager.go(searchCenterPage);
		} else {
			((SearchCenterPage.SearchCenterPageData) BackStackManager.getInstance().getCurrent()
					.getPageData()).setDefaultSearchStr(AppConstants.pendingText);
		}
	}

	/**
	 * 去周边搜索页
	 */
	private void goNearNearbyPage() {
		// Mirrors goSearchCenterPage for the nearby page, using pendingText as the nearby keyword.
		if (!(BackStackManager.getInstance().getCurrent() instanceof SearchNearbyPage)) {
			SearchNearbyPage nearbyPage = new SearchNearbyPage();
			if (NaviStatus.NAVIGATING.isActive()) {
				nearbyPage.getPageData().setResultListMode(MenuMode.NAVI);
			}
			nearbyPage.getPageData().setNearby(AppConstants.pendingText);
			PageManager.go(nearbyPage);
		} else {
			((SearchNearbyPage.SearchNearbyPageData) BackStackManager.getInstance().getCurrent()
					.getPageData())
					.setNearby(AppConstants.pendingText);
		}
	}

	/**
	 * 去搜索中心选点,选中后返回并导航
	 * 
	 * @param params
	 */
	private void goSearchCenter(SpecifyPoiPurpose params) {
		if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_ROUTE, ", 去搜索页面传递的参数 params -> " + params
					+ ", getSearchResultButtonName -> "
					+ params.getSearchResultButtonName());
		}

		// The page is set up to return the picked POI, tagged with the purpose, so updateRoutePoi
		// knows whether to save it as home or company.
		SearchCenterPage searchCenterPage = new SearchCenterPage();
		searchCenterPage.getPageData().setNeedReturn(Boolean.TRUE);
		searchCenterPage.getPageData().setSpecifyPoiPurpose(params);
		searchCenterPage.getPageData().setResultListMode(MenuMode.RETURN);
		// The interceptor goes on the page that is on top before the search center opens.
		final BasePage prevPage = BackStackManager.getInstance().getCurrent();

		// 拦截页面返回结果,进行后续逻辑处理.
		CommonPageInterceptor interceptor = new CommonPageInterceptor() {
			@Override
			public void onPageResult(PageInterceptorChain chain,
					int requestCode, int resultCode, PageData data) {
				super.onPageResult(chain, requestCode, resultCode, data);
				// 2 matches the request code passed to goForResult below; results for other
				// requests go on down the chain.
				if (requestCode == 2
						&& resultCode == Activity.RESULT_OK) {
					if (data instanceof SearchPageData) {
						SearchPageData searchPageData = (SearchPageData) data;
						Poi target = searchPageData
								.getPoiReturn();
						// Saving comes first: it clears search markers and stores the POI as home
						// or company before navigation to it starts.
						onPoiReturnFromSearchCenter(searchPageData);
						// 直接导航到选中的poi
						startAutoNavi(target);
					}
					// The interceptor removes itself after its first OK result for request 2, even
					// if the data was not SearchPageData.
					prevPage.removeInterceptor(this);
				} else {
					// A non-OK result for request 2 also lands here and leaves the interceptor
					// attached.
					chain.onPageResult(requestCode, resultCode, data);
				}
			}
		};
		// Added before goForResult so it is in place when the result comes back.
		prevPage.addInterceptor(interceptor);
		PageManager.goForResult(searchCenterPage, 2);
	}

	/**
	 * 选择家或公司:去搜索中心选点
	 * 
	 * @param purpose
	 */
	private void selectHomeOrCompany(SpecifyPoiPurpose purpose) {
		goSearchCenter(purpose);
	}

	private Poi queryOftenAddress(boolean isHome) {
		// Type 1 is home and 2 is company, the same numbers setHomeCompany saves with.
		if (isHome) {// 查询家
			return FavoriteProviderUtil.queryOftenAddressByTrench(
					GlobalUtil.getContext(), 1, false);
		}
		return FavoriteProviderUtil.queryOftenAddressByTrench(
				GlobalUtil.getContext(), 2, false);
	}

	/**
	 * 处理从推送消息Notification进入地图
	 * 
	 * @param intent
	 */
	private void dealNotificaiton(Intent intent) {
		if (intent != null) {
			String sPage = intent.getStringExtra("page");
			if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
				Log.i(LogTag.PUSH, " -->> , intent = " + intent
						+ ", sPage = " + sPage);
			}
			// Page names compare ignoring case; an empty value or any other name, including tmcrss
			// handled by routeNoti, does nothing here.
			if (!TextUtils.isEmpty(sPage)) {
				if (sPage.equalsIgnoreCase("ViolationQuery")) {
					final ViolationCarListPage violationCarListPage = new ViolationCarListPage();
					CarInfoBean mCarInfo = (CarInfoBean) intent
							.getSerializableExtra("carInfoBean");
					// Without a carInfoBean extra the list page opens with its default car info.
					if (mCarInfo != null) {
						violationCarListPage.getPageData().setCarInfo(mCarInfo);
					}

					ViolationController.CarList mCarList = ViolationController.InstanceHolder.instance
							.getCarList();
					if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
						Log.d(LogTag.PUSH, " -->> VoolationQuery");
					}
					// With no cars registered the user is sent to add one instead, and the
					// prepared list page is not shown.
					if (mCarList.isEmpty()) {
						PageManager.go(new AddCarPage());
					} else {
						// Posted to the app handler, so the page change runs on a later turn;
						// PushController.carInfo is cleared only then.
						GlobalUtil.getHandler().post(new Runnable() {
							@Override
							public void run() {
								PageManager.go(violationCarListPage);
								PushController.carInfo = null;
							}
						});
					}
					// Runs for both outcomes once the push has been acted on.
					GuidePromptStore.closeGuidePrompt("violatior_business_mark");
				} else if (sPage.equalsIgnoreCase("MessageBox")) {
					// MessageBox opens a ServicePage showing the message URL, passed through the
					// bundle key serviceView.
					ActivityConfigurationContent activityContent = new ActivityConfigurationContent();
					activityContent.setActivityTitle("消息盒子");
					activityContent.setPageUrl(ThirdPartyUrlConfigs.MESSAGE_URL);
					activityContent.setMapAdCheckBoxShow(false);
					ServicePage servicePage = new ServicePage();
					Bundle bundle = new Bundle();
					bundle.putSerializable("serviceView", activityContent);
					servicePage.getPageData().mergeBundle(bundle);
					PageManager.go(servicePage);
				}
			}
		} else {
			if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
				Log.i(LogTag.PUSH, "intent == null || isFirst()");
			}
		}

	}

	/**
	 * 处理微信发送的消息
	 * 
	 * @param intent
	 */
	private void dealWechatNotification(Intent intent) {
		// Requires the intent to have extras; an empty wechat_message is ignored.
		if (intent != null && intent.getExtras() != null) {
			String message = intent.getExtras().getString("wechat_message");
			if (StringUtil.isEmpty(message)) {
				return;
			}
			try {
				// The message is parsed now, but handling is posted 100 ms later through
				// WechatDelayTask; a JSONException prevents the post and only prints the stack
				// trace.
				WechatReceiveBean wechatReceiveBean = WechatManager
						.getInstance().parseReceiveMessage(message);
				GlobalUtil.getHandler().postDelayed(
						new WechatDelayTask(
								this, message, wechatReceiveBean), 100);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 迅速加入到组路书中
	 * 
	 * @param intent
	 */
	private void fastJoinGroupEntry(Intent intent) {
		if (intent != null) {

			Uri data = intent.getData();
			if (data != null) {
				String host = data.getHost();
				String path = data.getPath();
				if (host != null && host.equals("groupnavi") && path != null
						&& path.equals("/invite")) {
					// groupCode is null when the query parameter is missing and is passed to
					// joinGroup as it is.
					String groupCode = data.getQueryParameter("groupCode");
					GroupManager.getInstance().joinGroup(groupCode, null);
					Log.d(LogTag.GROUP_NAVI, "group_code = " + groupCode);
				}
			}
		}
	}

	/**
	 * 以poi为终点发起导航算路
	 */
	@androidx.annotation.Nullable
	final void startAutoNavi(Poi poi) {
		// The end point is set before refreshRoute so the new route targets this POI.
		NaviManager.getInstance().getNaviConfig().setEndPoi(poi);
		// Marks a route change and switches off the app update and toggle tasks before
		// SmartDestinationTask runs; the casts assume TaskManager holds tasks of these classes.
		NaviSessionManager.getInstance().setRouteChanging(true);
		((AppUpdateTask) TaskManager.getInstance().getTask(AppUpdateTask.class)).setNeedUpdate(false);
		((ToggleTask) TaskManager.getInstance().getTask(ToggleTask.class)).setEnabled(false);
		TaskManager.getInstance().execute(SmartDestinationTask.class);
		// The start point is replaced with the current position only when located; otherwise the
		// earlier start in the navi config remains.
		if (LocationController.getInstance().isLocated()) {
			NaviManager.getInstance().getNaviConfig()
					.setStartPoi(LocationController.getInstance().getMyPoint());
		}
		// Recomputes the route from the start and end just set.
		RouteManager.getInstance().refreshRoute();
	}

}
