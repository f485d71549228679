/*
 * Builds the user-center screen in one of three layouts (portrait, landscape and square) and
 * routes each row, bottom-guide item, grid cell and ad slot to a destination page. `appear()`
 * drives setup, branching on lifecycle flags. On first creation it caches the login manager and
 * violation car list that later click handlers read. On each new orientation it fills either the
 * row items or the square grid. On an orientation change it moves the shared head view into the
 * current container. The `@PageTrigger` methods refresh the head, the find-my-car row, the head
 * image and the two ad rows when their events arrive. The third-party native ad is loaded into
 * `adContainerLayout` through `TtAdManager` and destroyed in `onDestroy`.
 */
package com.ellaza.android.viewer.user;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.aoa.ToyotaAoa;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.TmcRssPreferences;
import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.controller.AdController;
import com.ellaza.android.controller.CarModelManager;
import com.ellaza.android.controller.FindCarController;
import com.ellaza.android.controller.NaviDataController;
import com.ellaza.android.controller.PhotoController;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.controller.TtAdManager;
import com.ellaza.android.manager.SynCarManager;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.manager.user.UserTokenValidator;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.TMCSurverPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.page.datastore.DownloadDataPage;
import com.ellaza.android.page.datastore.UserToyotaDataListPage;
import com.ellaza.android.page.favorite.FavoritePage;
import com.ellaza.android.page.findcar.SettingPasswordPage;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.mileage.MileageCenterPage;
import com.ellaza.android.page.send2car.LastMileMessagePage;
import com.ellaza.android.page.send2car.Send2CarMessagePage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.transport.TransportCarPage;
import com.ellaza.android.page.transport.TransportPhonePage;
import com.ellaza.android.page.user.UserAboutPage;
import com.ellaza.android.page.user.UserInfoModifyPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.android.page.user.WechatPage;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.usersync.SyncManager;
import com.ellaza.android.util.FeatureSwitch;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.GuidePromptStore;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.util.dialog.FavoriteSyncDialog;
import com.ellaza.android.util.dialog.PasswordDialog;
import com.ellaza.android.util.dialog.TokenErrorDialog;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;
import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.search.GradViewer;
import com.ellaza.android.viewer.search.SearchResultGridViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.violation.controller.ViolationController.CarList;
import com.ellaza.violation.controller.ViolationController;
import com.ellaza.mapdal.ResourceManager;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.aspectj.runtime.reflect.Factory;

/**
 * 
 * @title 用户中心
 */
@ViewerSetting(
        layoutIds = {R.layout.lay_user_center,
                R.layout.lay_land_user_center,
                R.layout.lay_user_center_square})
public class UserCenterViewer extends ViewerBase
		implements
			InjectViewListener,
			AnnotationReader {

	// Runs the initialization advice of UserCenterViewerAspect.
	public UserCenterViewer() {
		// The join point has no static part and passes this instance as both the executing object
		// and the target.
		UserCenterViewerAspect.getInstance().onViewerConstructed(Factory.makeJP(null, this, this));
	}
	
	/** 用户的登录状态 */
	private LoginInfoManager userInfo;
	
	/** 违章卡片管理类 */
	private CarList carList;
	
	// Used as the result code by both group-navi entry points, the row and grid cell 5. It differs
	// from code 10, which the head-icon login and phone-binding flows use, so their interceptors
	// can tell the results apart.
	private static final int GROUP_NAVI_REQUEST_CODE = 51;//群组导航等待页面跳转
	
	// Holds the `TokenErrorDialog` singleton. It is assigned on first `appear` and fetched again
	// lazily by `showProgressDialog` if still null.
	private TokenErrorDialog tokenErrorDialog;

    // Filled only in the square layout, where it replaces the individual item rows.
    @OptionalFieldId(R.id.fun_grad_view)
    SearchResultGridViewer gradViewer;
    
    // Created on the first find-my-car click with a bound car and reused after that. Its confirm
    // listener reads the password back from this same field.
    PasswordDialog passwordDialog;
    
    private final int mode = 0;
    @OptionalFieldId(R.id.title_user_center)
    TitleViewer titleViewer;

    // Has no id, so its content view is placed by `attachUserHeadView` into the title or the
    // content group, depending on the layout.
    @OptionalFieldId
    UserAccountViewer userHeadViewer; //用户头像和昵城控件
    
    // Receives four items, only in portrait, through `initGuideItems`. Item 0 is the violation
    // entry whose red dot `clearViolationRedDot` and `updateGuideRedDot` manage.
    @OptionalFieldId(R.id.llyt_user_func)
    BottomGuideViewer bottomGuideViewer;//工具栏
	
	// Configured only in the landscape branch of `initItemViewers`, with a white title and an
	// arrow.
	@OptionalFieldId(R.id.v_user_wechat) 
	SimpleItemViewer wechatItemViewer;
	
	@OptionalFieldId(R.id.v_user_about)
	SimpleItemViewer aboutItemViewer;
	
	// Opens `GroupNaviPage` directly when logged in; otherwise it goes through login with
	// `GROUP_NAVI_REQUEST_CODE` first.
	@OptionalFieldId(R.id.v_group_navi) 
	SimpleItemViewer groupNaviItemViewer;
	
	// Shown or hidden by `updateToyotaDataVisibility` from `ToyotaAoa.isToyotaConnected()` on
	// layout change or when returning to this page.
	@OptionalFieldId(R.id.v_user_toyota_data)
	SimpleItemViewer toyotaDataItemViewer;
	
	//车机入口
	@OptionalFieldId(R.id.v_transport) 
	SimpleItemViewer transportItemViewer;	
	
	//TMC路况观测
	@OptionalFieldId(R.id.v_tmcSurvey)
	SimpleItemViewer tmcSurveyItemViewer;
	
	@OptionalFieldId(R.id.v_user_navi_data)
	SimpleItemViewer naviDataItemViewer;
	
	// Configured only outside landscape, where its click opens the mall service page.
	@OptionalFieldId(R.id.v_user_store) 
	SimpleItemViewer storeItemViewer;
	
	// May be absent, so every use null-checks both the viewer and its content view.
	@OptionalFieldId(R.id.v_tmcRss) 
	SimpleItemViewer tmcRssItemViewer;
	
	@OptionalFieldId(R.id.v_swipe_code) 
	SimpleItemViewer swipeCodeItemViewer;

	/**短信 */
	@OptionalFieldId(R.id.v_msg)
	SimpleItemViewer messageItemViewer;

	// Configured only in portrait. Its visibility follows the find-car binding state through
	// `setFindMyCarVisible`.
	@OptionalFieldId(R.id.v_user_find_my_car)
	SimpleItemViewer findMyCarItemViewer;

	@OptionalFieldId(R.id.v_user_favorites) 
	SimpleItemViewer favoritesItemViewer;

	// A click handler is attached only when the landscape layout is active after an orientation
	// change.
	@FieldId(R.id.iv_back) 
	ImageView backImageView;
	
	// Null-checked before use; when present it opens the settings page.
	@FieldId(R.id.tv_setting_land)
	TextView settingLandText;
	
	// In landscape it is cleared and holds only the head view.
	@FieldId(R.id.user_center_content)
	ViewGroup userCenterContent;
	
	/** 头条广告 ++ **/
	@FieldId(R.id.v_user_tt_ad_container_rl)
	LinearLayout adContainerLayout;
	
	// Stays hidden until `showAdItem` finds a titled configuration in `adControllerFirstView`.
	@OptionalFieldId(R.id.v_user_ad_1)
	SimpleItemViewer adItemViewer1;
	
	// Filled from `adControllerSecond` in the same way as the first ad row.
	@OptionalFieldId(R.id.v_user_ad_2)
	SimpleItemViewer adItemViewer2;
	
	// Shown and hidden together with `adItemViewer1`.
	@FieldId(R.id.ad1_divider)
	View adDivider1;
	
	@FieldId(R.id.ad2_divider)
	View adDivider2;
	
	// Follows the native ad container: visible after a successful render, gone on error, render
	// failure or dislike.
	@FieldId(R.id.ad_tt_divider)
	View adTtDivider;

	// Shared ad helper used to build slots, bind listeners and create the native loader.
	private TtAdManager adManager = TtAdManager.getInstance();

	// Created once by `initAdManager`; while it is null, no native ad has been requested yet.
	private TTAdNative ttAdNative;
	
	// First ad of the latest successful load. `onDestroy` destroys it if it is set.
	private TTNativeExpressAd ttNativeExpressAd;
	
	// Set only in portrait by `initAdControllers`. `showAdItem` returns before reading it in other
	// layouts.
	private AdController adControllerFirstView;
	
	private AdController adControllerSecond;
	
	/** 头条广告 -- **/
	
	private int[] guideIcons = new int[]{
			R.drawable.user_peccancy,
			R.drawable.user_favorites,
			R.drawable.icon_mileage,
			R.drawable.user_message};
	
	// Parallel to `guideIcons` and `guideClickListeners`. `initGuideItems` loops over this array's
	// length, so the other two must have at least as many entries, currently four each.
	private int[] guideTitles = new int[]{
			R.string.peccancy,
			R.string.add_favorites_text,
			R.string.score,
			R.string.message
	};
	
	// Grid labels for the square layout. Position must match the switch in `onItemClick`: 0
	// favorites, 1 download data, 2 sync, 3 traffic overview, 4 wechat, 5 group navi, 6 about.
	private String[] dataTabNames = new String[]{
			"收藏",
			"下载数据",
			"数据同步",
			"路况概览",
			"微信互联",
			"群组导航",
			"关于"
	};
	
	// Icons parallel to `dataTabNames`. Index 2 and index 4 are also reused as row icons in
	// `initItemViewers`.
	private Integer[] dataTabIcons = new Integer[]{
			R.drawable.user_favorites_land,
			R.drawable.user_navi_data_land,
			R.drawable.ico_transport_h,
			R.drawable.user_survey,
			R.drawable.ico_wechat,
			R.drawable.group_navi_land,
			R.drawable.user_about_land
	};
	
	// Appended as grid entry 7 when connected, which the switch handles as the vehicle-data
	// download.
	private String toyotaDownloadTitle = "下载车机数据";
	private int toyotaDownloadIcon = R.drawable.toyota_download_h;
	
	
	// Order matches `guideTitles`: violation, favorites, score, message box. Index 0 is the entry
	// whose red dot is managed.
	private BottomGuideViewer.ClickCallback[] guideClickListeners = new BottomGuideViewer.ClickCallback[]{
		new BottomGuideViewer.ClickCallback() {
			@Override
			public void onClick() {
				// Trial mode blocks this entry with a toast and skips the red-dot handling below.
				if(FeatureSwitch.isTrialEnabled()){
					DebugToast.showDebugToastNow(getContext().getString(
							R.string.preview_no_support));
					return;
				}
				// `carList` is assigned on first `appear`. An empty list sends the user to add a
				// car first; otherwise the violation list opens.
				if(carList.isEmpty()){
					PageManager.go(new AddCarPage());
				}else{
					
					UMengAnalysis.sendEvent("user","我的_违章");
					PageManager.go(new ViolationCarListPage());
				}
				// The prompt is closed before `clearViolationRedDot`, because that method removes
				// the dot only when the prompt reads as closed.
				GuidePromptStore.closeGuidePrompt("violatior_business_mark");
				clearViolationRedDot();//去掉红点
			}
		},
		new BottomGuideViewer.ClickCallback() {
			@Override
			public void onClick() {
				UMengAnalysis.sendEvent("user","我的_收藏");
				PageManager.go(new FavoritePage());				
			}
		},
		new BottomGuideViewer.ClickCallback() {
			@Override
			public void onClick() {
				// The score center is blocked in trial mode, like the violation and message-box
				// entries.
				if(FeatureSwitch.isTrialEnabled()){
					DebugToast.showDebugToastNow(getContext().getString(
							R.string.preview_no_support));
					return;
				}
				
				//跳转积分中心
				UMengAnalysis.sendEvent("user","我的_积分");
				PageManager.go(new MileageCenterPage());
			}
		},
		new MessageBoxClickListener()
	};

	
	/**我的界面 标题设置*/
	private TitleViewer.TitleClickListener settingClickListener = new TitleViewer.TitleClickListener() {
			@Override
			public void onClick() {
				UMengAnalysis.sendEvent("user","我的_设置");
				PageManager.go(new UserSettingPage());				
			}
		};
	
	// Requests one express ad for the slot id. Old views are cleared first, then the SDK answers
	// asynchronously: an error hides the container and divider, and a load picks the first ad,
	// binds interaction and dislike handlers, and renders it. `ttAdNative` must already exist;
	// `initAdManager` creates it before calling here.
	private void loadNativeAd(String id){
		adContainerLayout.removeAllViews();
        AdSlot adSlot = TtAdManager.getInstance().buildAdSlot(id);
		ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
				adContainerLayout.setVisibility(View.GONE);
				adContainerLayout.removeAllViews();
				adTtDivider.setVisibility(View.GONE);
			}

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
				// A null or empty result leaves the container empty but does not change its
				// visibility.
				if (list == null || list.size() == 0) {
					return;
				}
				// Only the first returned ad is used; any others are ignored.
				ttNativeExpressAd = list.get(0);
				adManager.setInteractionListener(ttNativeExpressAd, new TTNativeExpressAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {

					}

					@Override
					public void onAdShow(View view, int type) {

					}

					@Override
					public void onRenderFail(View view, String s, int i) {
						// Hides the ad area only when the SDK passes a view; a null view leaves
						// the container as it was.
						if (view != null) {
							adTtDivider.setVisibility(View.GONE);
							adContainerLayout.removeAllViews();
							adContainerLayout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onRenderSuccess(View view, float v, float v1) {
						adContainerLayout.setVisibility(View.VISIBLE);
						adTtDivider.setVisibility(View.VISIBLE);
						// Clearing before adding keeps a second successful render from stacking
						// two ad views.
						adContainerLayout.removeAllViews();
						adContainerLayout.addView(view);
					}

					@Override
					public void onAdDismiss() {

					}
				});
				// Choosing a dislike reason removes the ad view and its divider; the container's
				// visibility is left unchanged.
				adManager.bindDislikeDialogWithCallback(ttNativeExpressAd, new TtAdManager.DislikeListener() {
                    @Override
                    public void onDislikeSelected(FilterWord filterWord) {
						adTtDivider.setVisibility(View.GONE);
						adContainerLayout.removeAllViews();
                    }
                });

				// Rendering comes after both listeners are bound, so render success or failure
				// reaches the handlers above.
				ttNativeExpressAd.render();
            }
        });
    }

	// Hides the transport row when layout and device type disagree. Example: a mobile device in
	// landscape gives `true && true`, so the row is GONE; a non-mobile device in landscape gives
	// VISIBLE; a mobile device in portrait also gives VISIBLE.
	private void showTransportVisibility(){
		boolean isMobile = AppPreferences.isMobile();
		if(transportItemViewer!=null && transportItemViewer.getContentView()!=null){			
			if((isNotPortrait() && isMobile) || (!isNotPortrait() && (!isMobile))){
				transportItemViewer.getContentView().setVisibility(View.GONE);
			}else{
				transportItemViewer.getContentView().setVisibility(View.VISIBLE);
			}
		}
	}
	
	// Applies the orientation palette to each row: landscape uses a white title, size `F12` and
	// `*_land` or `_h` icons, while portrait uses `FC29` and `F16`. `appear` skips this for the
	// square layout and runs it after `initItemViewers`, so these styles override the portrait
	// defaults set there.
	private void updateItemStyles(){
        boolean isLand = isNotPortrait();
        
        //关于
 		aboutItemViewer.setTitleColorResource(isLand?R.color.white:R.color.FC29);
 		aboutItemViewer.setIconResource(isLand?R.drawable.user_about_land:R.drawable.user_about);
 		aboutItemViewer.setTitleSizeResource(isLand?R.dimen.F12:R.dimen.F16);
         
         //下载数据
 		naviDataItemViewer.setTitleColorResource(isLand?R.color.white:R.color.FC29);
 		naviDataItemViewer.setIconResource(isLand?R.drawable.user_navi_data_land:R.drawable.user_navi_data);
 		naviDataItemViewer.setTitleSizeResource(isLand?R.dimen.F12:R.dimen.F16);
         
         //路况概览
 		tmcSurveyItemViewer.setIconResource(isLand?R.drawable.user_survey:R.drawable.user_survey_v);
 		tmcSurveyItemViewer.setTitleColorResource(isLand?R.color.white:R.color.FC29);
 		tmcSurveyItemViewer.setTitleSizeResource(isLand?R.dimen.F12:R.dimen.F16);
         
         //车机入口
 		transportItemViewer.setIconResource(isLand?R.drawable.ico_transport_h:R.drawable.ico_transport);
 		transportItemViewer.setTitleColorResource(isLand?R.color.white:R.color.FC29);
 		transportItemViewer.setTitleSizeResource(isLand?R.dimen.F12:R.dimen.F16);
         
         //群组导航
 		groupNaviItemViewer.setTitleColorResource(isLand?R.color.white:R.color.FC29);
 		groupNaviItemViewer.setIconResource(isLand?R.drawable.group_navi_land:R.drawable.group_navi);
 		groupNaviItemViewer.setTitleSizeResource(isLand?R.dimen.F12:R.dimen.F16);
         
         //下载车机数据
		toyotaDataItemViewer.setIconResource(isLand?R.drawable.toyota_download_h:R.drawable.toyota_download);
		toyotaDataItemViewer.setTitleColorResource(isLand ? R.color.white : R.color.FC29);
		toyotaDataItemViewer.setTitleSizeResource(isLand?R.dimen.F12:R.dimen.F16);
		
 		//短信
         if (isLand && !DeviceUtil.isCarDevice()) { // 横屏且不在车机上则去掉短信
 			messageItemViewer.getContentView().setVisibility(View.GONE);
 		}else{
 			messageItemViewer.getContentView().setVisibility(View.VISIBLE);
 			//车机和手机显示不同的消息列表
 	        messageItemViewer.setTitleResource(DeviceUtil.isCarDevice() ? R.string.mobile_msg :R.string.car_msg);
 	        messageItemViewer.setTitleColorResource(!DeviceUtil.isCarDevice() ? R.color.FC29 :R.color.white);
 	        messageItemViewer.setTitleSizeResource(!DeviceUtil.isCarDevice() ? R.dimen.F16 :R.dimen.F12);
 	        
 	        messageItemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow);
 	        messageItemViewer.setIconResource(DeviceUtil.isCarDevice() ?R.drawable.icon_phone_msg :R.drawable.icon_car_msg);

 	        messageItemViewer.setClickListener(new SimpleItemViewer.ItemClickListener() {
 				@Override
 				public void onClick() {
 					// Clears the controller's red-dot flag, so the next `appear` passes false to
 					// `setMessageItemVisible`.
 					Send2CarAndLastMileController.getInstance().setShouldShowRedDot(false);
 					//手机端 -- 消息 -- 显示车机消息
 					//横屏 车机端 -- 消息 -- 显示手机消息
 					PageManager.go(DeviceUtil.isCarDevice() ?new Send2CarMessagePage() :new LastMileMessagePage());
 				}
 	        });
 		}
	}
	
	// Creates the loader only once and immediately loads the user-center slot; later calls do
	// nothing while `ttAdNative` is non-null.
	private void initAdManager(){
		if(ttAdNative == null){
			ttAdNative = adManager.createAdNative2();
			loadNativeAd(TtAdManager.userCenterAdId);
		}
	}

	// The landscape layout keeps its own settings text, so the title's right area is configured
	// only in the portrait and square layouts.
	private void updateTitle(){
		if(isTargetLayout("layout_landscape")){
			return;
		}
		titleViewer.setTitleText(GlobalUtil.getContext().getResources().getString(R.string.user_center_setting), TitleViewer.TitleArea.RIGHT);
		titleViewer.setClickListener(settingClickListener, TitleViewer.TitleArea.RIGHT);
	}
	
	/**
	 * 设置我的车辆条目可见性
	 *
	 */
	private void setFindMyCarVisible(boolean visible) {
		// Outside portrait the row is never toggled. When shown, the badge reflects whether
		// find-my-car is currently active.
		if (isNotPortrait()) {
			return;
		}

		findMyCarItemViewer.getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			findMyCarItemViewer.setShowBadge(FindCarController.getInstance().isFindMyCarActive());
		}
	}

	// Changes only the message row's badge, not the row's visibility.
	public void setMessageItemVisible(boolean visible) {
		messageItemViewer.setShowBadge(visible);
	}

	// Reuses the singleton dialog; the null check covers calls made before the first `appear`
	// assigns it.
	private void showProgressDialog() {
		if(tokenErrorDialog == null) {
			tokenErrorDialog = TokenErrorDialog.getInstance();
		}
		tokenErrorDialog.show();
	}

	/** 检查登录状态，根据返回结果对我的车辆进行刷新 */
	private void checkLoginState() {
		// Does nothing when logged out. When a find-car session is running the row is shown at
		// once; otherwise the controller is asked to check the binding, and `onFindMyCarBindEvent`
		// reacts to the has-bind or no-bind events.
		if (LoginInfoManager.getInstance().isLogin()){
			if (FindCarController.getInstance().isFindMyCarRunning()) {
				setFindMyCarVisible(true);
			} else {
				FindCarController.getInstance().checkCarBind();
			}
		}
	}
	
	
	// Shows the traffic-subscription row when the preference is on, or when debug logging is
	// enabled for the `TMCRSS` tag; otherwise it hides the row if it exists.
	private void updateTmcRssItem(){
		boolean flag = TmcRssPreferences.isTmcRssOpen();
		// Debug logging forces the row on whatever the stored preference says.
		flag = Log.isLoggable(LogTag.TMCRSS, Log.DEBUG) ? true : flag;
		if(flag){
			
			if(tmcRssItemViewer != null){
				tmcRssItemViewer.setTitleResource(R.string.tmc_rss);
		        tmcRssItemViewer.setIconResource(R.drawable.tmc_rss);
		        // Called only from the non-landscape branch, where this evaluates to portrait
		        // styling (`FC29`, `F16`).
		        tmcRssItemViewer.setTitleColorResource(isNotPortrait()?R.color.white:R.color.FC29);
		        tmcRssItemViewer.setTitleSizeResource(isNotPortrait()?R.dimen.F12:R.dimen.F16);
		        tmcRssItemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow); // 向右箭头
		        tmcRssItemViewer.setClickListener(new SimpleItemViewer.ItemClickListener() {
		
					
					@Override
					public void onClick() {
						UMengAnalysis.sendEvent("user","我的_路况订阅");
						PageManager.go(new TMCRssListPage()); 
					}
				});
		        //置为可见
		        if(tmcRssItemViewer.getContentView()!= null){
		        	tmcRssItemViewer.getContentView().setVisibility(View.VISIBLE);
		        }
			}
		}else{
			if(tmcRssItemViewer != null && tmcRssItemViewer.getContentView()!= null){
	        	tmcRssItemViewer.getContentView().setVisibility(View.GONE);
	        }
		}
	}
	// Both controllers are configured the same way (not the map activity, no image) and then asked
	// to refresh their content. Outside portrait they stay null.
	private void initAdControllers() {
		if (isNotPortrait()) {
			return;
		}
		adControllerFirstView = AdController.getUserController1();
		adControllerFirstView.setMapActivity(Boolean.FALSE);
		adControllerFirstView.setIsNeedShowImg(false);
		adControllerFirstView.refreshConfigurationContent();
		
		adControllerSecond = AdController.getUserController2();
		adControllerSecond.setMapActivity(Boolean.FALSE);
		adControllerSecond.setIsNeedShowImg(false);
		adControllerSecond.refreshConfigurationContent();
	}
	

	// Called only in portrait. The click path depends on binding: a bound car asks for the query
	// password; an unbound user with a phone on file goes to password setup; otherwise the phone
	// is bound first.
	private void initFindMyCarItem() {
		findMyCarItemViewer.setTitleResource(R.string.find_my_car);
		findMyCarItemViewer.setTitleColorResource(R.color.FC29);
		findMyCarItemViewer.setIconResource(R.drawable.icon_find_my_car);
		findMyCarItemViewer.setTitleSizeResource(R.dimen.F16);
		findMyCarItemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow); // 向右箭头
		findMyCarItemViewer.setClickListener(new SimpleItemViewer.ItemClickListener() {

			@Override
			public void onClick() {
				/* 已经绑定车辆 */
				if (FindCarController.getInstance().hasBoundCar()) {
					// The dialog and its listener are built once. The listener runs the find-car
					// query with whatever password the dialog holds when confirmed.
					if (passwordDialog == null) {
						passwordDialog = new PasswordDialog("请输入查询密码", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								FindCarController.getInstance().queryFindCar(passwordDialog.getPassword());
							}
						});
					}
					passwordDialog.show();
				} else { /*未绑定车辆 */
					// A null detail or an empty phone both count as no phone bound, which leads to
					// `bindPhoneNumber`.
					UserDetailBean uDetailBean = UserInfoManager.getInstance().getUserDetail();
					// 已绑定手机号
					if (uDetailBean != null && !StringUtil.isNull(uDetailBean.getUserPhone())) {
						PageManager.go(new SettingPasswordPage());
					} else {
						bindPhoneNumber();
					}
				}
			}
		});
	}


	// Opens the account-modify page in mode 150 with the current phone, or null, as the bound
	// account. It then waits for request code 10 so that, after a successful binding, it can
	// continue to password setup.
	private void bindPhoneNumber() {
		UserInfoModifyPage page = new UserInfoModifyPage();
		UserInfoModifyPage.ModifyPageData pageData = page.getPageData();
		pageData.setMode(150);
		UserDetailBean currentDetail = UserInfoManager.getInstance().getUserDetail();
		pageData.setCurrentBindAccount(currentDetail != null ? currentDetail.getUserPhone() : null);
		getPage().addInterceptor(new CommonPageInterceptor() {
			@Override
			public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData pageData) {
				// The base interceptor runs first for every result, before the request-code check.
				super.onPageResult(chain, requestCode, resultCode, pageData);
				// On `RESULT_OK` the detail is read again, and the password page opens only if a
				// phone is now present.
				if (requestCode == 10
						&& resultCode == Activity.RESULT_OK) {

					/* 已绑定手机号 */
					UserDetailBean uDetailBean = UserInfoManager.getInstance().getUserDetail();
					if (uDetailBean != null && !StringUtil.isNull(uDetailBean.getUserPhone())) {
						PageManager.go(new SettingPasswordPage());
					}
					// Removal happens only on an OK result for code 10; any other result leaves
					// this interceptor attached to the page.
					getPage().removeInterceptor(this);
				}
			}
		});
		
		// Code 10 is also used by the head-icon login in `appear`, so while this interceptor is
		// attached it also sees those results.
		PageManager.goForResult(page, 10);
	}
	
	// Builds one vertical bottom-guide item per title, with the shared `FC29` colors, background,
	// icon size and text size, and adds them in array order.
	private void initGuideItems(){
		Resources res = getContext().getResources();
		for(int i=0; i<guideTitles.length; i++){
			String text = res.getString(guideTitles[i]);
			BottomGuideViewer.ViewData item = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical,guideIcons[i],text,guideClickListeners[i]);
			// The red dot is decided before the item is added, so it appears with the first draw.
			updateGuideRedDot(i,item);
			item.setColors(getContext().getResources().getColor(R.color.FC29),getContext().getResources().getColor(R.color.FC29));
			item.setBackgroundResId(R.drawable.map_index_bottom_back);
			item.setIconSize(getContext().getResources().getDimensionPixelOffset(R.dimen.IS4H));
			item.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));
			bottomGuideViewer.addItem(item);
		}	
	}
	
	/**
	 * 为item添加初始文本，事件监听器
	 */
	private void initItemViewers(){
		// Landscape configures the favorites and wechat rows; other layouts configure the store
		// and traffic-subscription rows. The remaining rows get portrait defaults that
		// `updateItemStyles` later adjusts per orientation.
		boolean isLand = isNotPortrait();
		
        if(isLand){
			favoritesItemViewer.setTitleResource(R.string.add_favorites_text);
			favoritesItemViewer.setIconResource(R.drawable.user_favorites_land);
	        favoritesItemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow); // 向右箭头
	        favoritesItemViewer.setTitleColorResource(R.color.white);
	        favoritesItemViewer.setTitleSizeResource(R.dimen.F4);
	        //跳转收藏
	        favoritesItemViewer.setClickListener(new SimpleItemViewer.ItemClickListener() {

	            @Override
	            public void onClick() {
	               PageManager.go(new FavoritePage());
	            }
	        });
	        
	        
	        wechatItemViewer.setTitleResource(R.string.wechat);
			// Index 4 of the grid icons is `ico_wechat`, shared here with the landscape row.
			wechatItemViewer.setIconResource(dataTabIcons[4]);
	        wechatItemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow); // 向右箭头
	        wechatItemViewer.setTitleColorResource(R.color.white);
	        wechatItemViewer.setTitleSizeResource(R.dimen.F4);
	        //跳转微信互联
	        wechatItemViewer.setClickListener(new SimpleItemViewer.ItemClickListener() {

	            @Override
	            public void onClick() {
	               PageManager.go(new WechatPage());
	            }
	        });
        }else{
        	storeItemViewer.setTitleResource(R.string.my_store);
            // In this branch `isNotPortrait()` is false, so this resolves to `FC29` and `F16`.
            storeItemViewer.setTitleColorResource(isNotPortrait()?R.color.white:R.color.FC29);
            storeItemViewer.setTitleSizeResource(isNotPortrait()?R.dimen.F12:R.dimen.F16);
            storeItemViewer.setIconResource(R.drawable.user_store);
	        storeItemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow); // 向右箭头
	        storeItemViewer.setClickListener(new MallClickListener());
            updateTmcRssItem();
        }
		
		aboutItemViewer.setTitleResource(R.string.about);
		aboutItemViewer.setIconResource(R.drawable.user_about);
        aboutItemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow); // 向右箭头
        //跳转关于
        aboutItemViewer.setClickListener(new SimpleItemViewer.ItemClickListener() {
            @Override
            public void onClick() {
            	UMengAnalysis.sendEvent("user","我的_关于");
                PageManager.go(new UserAboutPage());
            }
        });
        
        tmcSurveyItemViewer.setTitle("路况概览");
        tmcSurveyItemViewer.setTitleColorResource(isNotPortrait()?R.color.white:R.color.FC29);
        tmcSurveyItemViewer.setTitleSizeResource(isNotPortrait()?R.dimen.F12:R.dimen.F16);
        tmcSurveyItemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow); // 向右箭头
        //跳转路况概览
        tmcSurveyItemViewer.setClickListener(new SimpleItemViewer.ItemClickListener() {

            @Override
            public void onClick() {
            	UMengAnalysis.sendEvent("user","我的_路况概览");
               PageManager.go(new TMCSurverPage());
            }
        });
        
        transportItemViewer.setTitleResource(R.string.transport_title);
        // Supplies the grid's index-2 icon `ico_transport_h` together with `ico_transport`.
        transportItemViewer.setIconResources(dataTabIcons[2],R.drawable.ico_transport);
        transportItemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow); // 向右箭头
        //跳转车机传输
        transportItemViewer.setClickListener(new SimpleItemViewer.ItemClickListener() {

            @Override
            public void onClick() {
            	// Car devices open the car-side transport page and phones the phone-side page;
            	// each sends its own analytics label.
            	if (DeviceUtil.isCarDevice()) {
            		PageManager.go(new TransportCarPage());
            		UMengAnalysis.sendEvent("data_syn","数据同步_车机入口（车机）");
            	} else {
            		PageManager.go(new TransportPhonePage());
            		UMengAnalysis.sendEvent("data_syn","数据同步_手机入口（手机）");
            	}
            }
        });                
        
        naviDataItemViewer.setTitleResource(R.string.data_store_downloaddata);
        naviDataItemViewer.setIconResource(R.drawable.user_navi_data);
        naviDataItemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow); // 向右箭头
        //跳转 下载数据 
        naviDataItemViewer.setClickListener(new SimpleItemViewer.ItemClickListener() {
            @Override
            public void onClick() {
            	UMengAnalysis.sendEvent("user","我的_下载数据");
                PageManager.go(new DownloadDataPage());
            }
        });


		groupNaviItemViewer.setTitleResource(R.string.group_navi);
		groupNaviItemViewer.setIconResource(R.drawable.group_navi);
		groupNaviItemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow); // 向右箭头

		groupNaviItemViewer.setClickListener(new SimpleItemViewer.ItemClickListener() {
			@Override
			public void onClick() {
				// `userInfo` is set on first `appear`, before any click can reach this handler.
				if (userInfo.isLogin()) {
					PageManager.go(new GroupNaviPage());
				} else {
					UserLoginPage page = new UserLoginPage();
					// Results for other request codes, or non-OK results, are passed down the
					// chain. After a successful login the interceptor opens group navigation and
					// removes itself.
					getPage().addInterceptor(new CommonPageInterceptor() {
						@Override
						public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData pageData) {
							super.onPageResult(chain, requestCode, resultCode, pageData);
							if (requestCode == GROUP_NAVI_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
								//登录
								PageManager.go(new GroupNaviPage());
								getPage().removeInterceptor(this);
							} else {
								chain.onPageResult(requestCode, resultCode, pageData);
							}
						}
					});
					PageManager.goForResult(page, GROUP_NAVI_REQUEST_CODE);
				}
			}
	    });


		toyotaDataItemViewer.setTitleResource(R.string.toyota_load_data);
		toyotaDataItemViewer.setIconResource(R.drawable.toyota_download);
		toyotaDataItemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow); // 向右箭头
		toyotaDataItemViewer.setClickListener(new SimpleItemViewer.ItemClickListener() {
			@Override
			public void onClick() {
				// A non-empty selected car model means the phone-car link is active, so the data
				// page is refused with a toast.
				if (!TextUtils.isEmpty(CarModelManager.getSelectedModel())) {
					DebugToast.showToast("处于手车互联状态，请勿操作");
					return;
				}
				BasePage page = new UserToyotaDataListPage();
				Bundle bundle = page.getPageData().getBundle();
				// The page reads this flag from its bundle, which is fetched after construction
				// and filled before navigating.
				bundle.putBoolean("is_toyota", true);
				PageManager.go(page);

				// The red point is cleared after navigation, so the badge set in
				// `updateToyotaDataVisibility` goes off on the next refresh.
				ToyotaAoa.setRedPointShown(false);
			}
		});
        		
	}
	
	// Sets up the scan row. Clicking asks for camera permission through `PermissionManager`, using
	// the request code mapped to `CAMERA`; a grant starts `CaptureActivity` from the main
	// activity, and a denial shows a toast.
	private void initSwipeCodeItem() {
		swipeCodeItemViewer.setTitleResource(R.string.swipe_code);
		swipeCodeItemViewer.setTitleColorResource(R.color.FC29);
		swipeCodeItemViewer.setIconResource(R.drawable.icon_swipe);
		messageItemViewer.setTitleSizeResource(R.dimen.F16);
		swipeCodeItemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow); // 向右箭头
		
		//扫一扫
     	swipeCodeItemViewer.setClickListener(new SimpleItemViewer.ItemClickListener() {
 			@Override
 			public void onClick() {
 					PermissionManager.InstanceHolder.INSTANCE.requestPermissions(GlobalUtil.getMainActivity(), new PermissionCallback() {

					@Override
					public void onDenied(String... denyPermissions) {
						DebugToast.showDebugToastNow("请开启摄像头权限后重试！");
					}

					@Override
					public void onGranted() {
						Intent intent = new Intent(GlobalUtil.getMainActivity(), CaptureActivity.class);
	 			        GlobalUtil.getMainActivity().startActivity(intent);
					}


				}, PermissionManager.InstanceHolder.INSTANCE.permissionCodes.get(Manifest.permission.CAMERA).intValue(), Manifest.permission.CAMERA);

 			}
        });
	}

	/**
	 * 将用户头像控件放入当前布局
	 */
	private void attachUserHeadView() {
		// Width is always wrap-content; height is wrap-content outside portrait and the
		// `user_info_height` dimension in portrait.
		View contentView = userHeadViewer.getContentView();
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				isNotPortrait() ? ViewGroup.LayoutParams.WRAP_CONTENT : LayoutUtils.getPxByDimens(R.dimen.user_info_height)));
		// The view is detached from its previous parent first, since Android refuses to add a view
		// that already has a parent.
		ViewUtil.removeForParent(contentView);
		// Exactly one destination is used: the content group in landscape, the title's middle area
		// in portrait, or the title's middle area with `Type.ALL` in square.
		if (isTargetLayout("layout_landscape")) {
			userCenterContent.removeAllViews();
			userCenterContent.addView(contentView);
		} else if (isTargetLayout("layout_portrait")) {
			titleViewer.addMidView(contentView);
		} else if (isTargetLayout("layout_square")) {
			titleViewer.addMidViewWithType(contentView, Type.ALL, null);
		}
		updateTitle();
	}
	
	
	// Resets the head to the orientation-specific default icon and the register/login label. When
	// logged in, it then shows the nickname and starts downloading the user's photo from the
	// stored URL.
	public void refreshUserHead(){
		if(isNotPortrait()){
			userHeadViewer.setTitleAndIcon(R.drawable.user_default_icon_land, "注册/登录");
		}else{
			userHeadViewer.setTitleAndIcon(R.drawable.user_default_icon, "注册/登录");
		}
		
		if(userInfo.isLogin()){
			refreshUserInfo();
			String url = UserInfoManager.getInstance().getUserDetail().getPhoto();
			PhotoController.InstanceHolder.instance.downLoadUserIcon(url, null);
		}
	}
	/**
	 * 检查登录状态及本地收藏、搜索记录
	 */
	@PageTrigger(receiveFlag = 2, value = 2131231290)
	public void onClearDataRequest() {
		// The two tasks are posted separately to the `GlobalUtil` handler and run in posting
		// order, find-car check first.
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				checkLoginState();
			}
		});
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// 检查收藏和搜索记录
				Vector<Poi> myFavoriteVector = FavoriteProviderUtil.queryDatasByCategory(getContext(), 1);
				// Frequent addresses are queried with flags `true` and `false`, and category 4
				// entries with `true`, alongside category 1 favorites.
				Vector<Poi> ofenViaVector = FavoriteProviderUtil.queryOfenAddresses(GlobalUtil.getContext(), true, false);
				Vector<Poi> HomeWorkAddressVector = FavoriteProviderUtil.queryDatasByCategory(GlobalUtil.getContext(), 4, true);
				List<Poi> SearchVector = SuggestionProviderUtil.querySearchKeywords(GlobalUtil.getContext());
				// Any one non-empty source is enough to ask the user about syncing local data.
				// Only when all four are null or empty is the collect flag reset to 0 and sync
				// started directly.
				if ((myFavoriteVector != null && myFavoriteVector.size() > 0) || 
						(ofenViaVector != null && ofenViaVector.size() > 0) || 
						(HomeWorkAddressVector != null && HomeWorkAddressVector.size() > 0) || 
						(SearchVector != null && SearchVector.size() > 0)) {
					//存在收藏和历史搜索
					FavoriteSyncDialog.getInstance().show();
				} else {
					UserPreferences.setCollectFlag(0);
					SyncManager.getInstance().start();
				}
			}
		});
	}
	
	/**
	 * 登出界面刷新
	 */
	@PageTrigger(receiveFlag = 2, value = {2131231291, 2131231288})
	public void onLogout(){
		// Logout resets the head to the default icon and label and releases find-car state. Hiding
		// the row then takes effect only in portrait.
		if (isNotPortrait()) {
			userHeadViewer.setTitleAndIcon(R.drawable.user_default_icon_land, "注册/登录");
		} else {
			userHeadViewer.setTitleAndIcon(R.drawable.user_default_icon, "注册/登录");
		}
		FindCarController.getInstance().releaseFindMyCar();
		setFindMyCarVisible(false);
	}
	
	
	// Shares one trigger value with `onClearDataRequest`, so both run for that trigger.
	@PageTrigger(receiveFlag = 2, value = {2131231290, 2131231286, 2131231292})
	public void refreshUserInfo(){
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> 接收登出通知，准备更新界面。isLogin = " + userInfo.isLogin());
		}
		// The nickname is shown truncated to 14 by the controller.
		userHeadViewer.setTitle(NaviDataController.InstanceHolder.instance.getNicknameTruncated(14));
	}
	
	// The has-bind event is checked first; when neither event is present the row is left
	// unchanged.
	@PageTrigger({2131231162, 2131231163})
	public void onFindMyCarBindEvent() {
		if (EventManager.getInstance().isContains(R.id.event_find_my_car_has_car_bind)) {
			setFindMyCarVisible(true);
		} else if (EventManager.getInstance().isContains(R.id.event_find_my_car_no_car_bind)) {
			setFindMyCarVisible(false);
		}
	}
	
	@PageTrigger(receiveFlag = 2, value = 2131231289)
	public void onHeadImageEvent() {
		// A null bitmap leaves the current head icon in place.
		Bitmap bitmap = PhotoController.InstanceHolder.instance.getHeadBitmap();
		if (bitmap != null) {
		    BitmapDrawable icon=new BitmapDrawable(bitmap);
			userHeadViewer.setIcon(icon);
		}
	}

    // Each ad slot is handled on its own, and only when its success event is present and its row
    // is not yet visible, so a row already shown is not rebuilt.
    @PageTrigger({2131231113, 2131231114})
	public void onAdDataEvent() {
		// 在这里监听我的界面是否有广告，并进行相应的处理
		if (EventManager.getInstance()
				.isContains(R.id.event_ad_user_1_data_response_success)
				&& adItemViewer1.getContentView() != null
				&& adItemViewer1.getContentView().getVisibility() != View.VISIBLE) {
			showAdItem(adItemViewer1, adControllerFirstView, adDivider1, 1);
		}
		if (EventManager.getInstance()
				.isContains(R.id.event_ad_user_2_data_response_success)
				&& adItemViewer2.getContentView() != null
				&& adItemViewer2.getContentView().getVisibility() != View.VISIBLE) {
			showAdItem(adItemViewer2, adControllerSecond, adDivider2, 2);
		}
	}
	
	/**
	 * 提示已关闭时清除违章红点
	 */
	private void clearViolationRedDot() {
		// Item 0 is the violation entry, and its small icon is reset only when one is set.
		if(true == GuidePromptStore.isPromptClosed("violatior_business_mark")){
			BottomGuideViewer.ViewData item = bottomGuideViewer.getItem(0);
			if (item.getSmallIconId() != 0) {
				item.setSmallIconId(0);
			}
		}
	}
	
	/**
	 * 是否显示小点（上次与当前比较确定是否有更新）
	 */
	private void updateGuideRedDot(int i, BottomGuideViewer.ViewData item) {
		// 违章红点
		if(i == 0){
			// Only index 0 can get the dot. The store is queried with the item's own label text,
			// and a true answer sets the red dot.
			if(true == GuidePromptStore.isLocationPromptClosed("violatior_business_mark",item.getText())){
				item.setSmallIconId(R.drawable.icon_red_dot);
			}
		}
	}
	
	// The badge is set only when the row is shown, using the current `ToyotaAoa` red-point state.
	public void updateToyotaDataVisibility(boolean show) {
		toyotaDataItemViewer.getContentView().setVisibility(show ? View.VISIBLE : View.GONE);

		if (show) {
			toyotaDataItemViewer.setShowBadge(ToyotaAoa.isRedPointShown());
		}
	}
	
	// Blocked in trial mode. Otherwise it wraps the message-box URL and title in a configuration
	// with the map checkbox hidden, and passes it to `ServicePage` under the `serviceView` key.
	class MessageBoxClickListener implements BottomGuideViewer.ClickCallback{
		@Override
		public void onClick() {
			if(FeatureSwitch.isTrialEnabled()){
				DebugToast.showDebugToastNow(getContext().getString(
						R.string.preview_no_support));
				return;
			}
			
			UMengAnalysis.sendEvent("user","我的_消息盒子");
			ActivityConfigurationContent windowView = new ActivityConfigurationContent();
			windowView.setActivityTitle("消息盒子");
		    String url = ThirdPartyUrlConfigs.MESSAGE_URL;
		    windowView.setPageUrl(url);
		    windowView.setMapAdCheckBoxShow(false);
		    ServicePage service = new ServicePage();
			Bundle bundle = new Bundle();
			bundle.putSerializable("serviceView", windowView);
			service.getPageData().mergeBundle(bundle);
			PageManager.go(service);
		}
    }
	

	// Same hand-off to `ServicePage` as the message box, with the mall title and URL and no
	// trial-mode check.
	class MallClickListener implements SimpleItemViewer.ItemClickListener {

		@Override
		public void onClick() {
			
			UMengAnalysis.sendEvent("user","我的_精选车品");
			ActivityConfigurationContent windowView = new ActivityConfigurationContent();
			windowView.setActivityTitle("商城");
		    String url = ThirdPartyUrlConfigs.TM_STORE_URL;
		    windowView.setPageUrl(url);
		    windowView.setMapAdCheckBoxShow(false);
		    ServicePage service = new ServicePage();
			Bundle bundle = new Bundle();
			bundle.putSerializable("serviceView", windowView);
			service.getPageData().mergeBundle(bundle);
			PageManager.go(service);
			
		}
    }
	
	// Portrait only, and only when the row is not yet visible. The first configuration entry is
	// used: with a non-empty title the row, divider, arrow and styling are shown and a click opens
	// its URL in `ServicePage`; an empty list or blank title hides row and divider.
	public void showAdItem(SimpleItemViewer item, final AdController controller, View divider, final int index) {
		if (isNotPortrait()) {
			return;
		}
		if (item.getContentView().getVisibility() != View.VISIBLE) {
			final ArrayList<ActivityConfigurationContent> configs = controller.getConfigurationContentList();
			if (configs.size()!=0 && !StringUtil.isEmpty(configs.get(0).getActivityTitle())) {
				if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
					Log.d(LogTag.ADVERTISE, " -->> 我的页面广告TITLE = " + configs.get(0).getActivityTitle()
							+" -->> 我的页面广告URL = " + configs.get(0).getPageUrl());
				}
				item.setTitle(configs.get(0).getActivityTitle());
				item.getContentView().setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				item.setRightType(SimpleItemViewer.ItemRightType.Arrow);
				item.setTitleColorResource(R.color.BC30);
				// Outside portrait the method has already returned, so this always resolves to
				// `F2`.
				item.setTitleSizeResource(isNotPortrait()?R.dimen.F12:R.dimen.F2);
				item.setClickListener(new SimpleItemViewer.ItemClickListener() {
					
					@Override
					public void onClick() {
						// Both branches send the same event with the index; an index other than 1
						// or 2 sends no event but still opens the page.
						if (index == 1) {
							UMengAnalysis.sendEvent("ad", "我的_广告:"+index);
						}else if (index == 2) {
							UMengAnalysis.sendEvent("ad", "我的_广告:"+index);
						}
						
						ActivityConfigurationContent windowView = new ActivityConfigurationContent();
						// The click builds a new configuration from `configs.get(0)` at click time
						// rather than reusing the stored object.
						windowView.setPageUrl(configs.get(0).getPageUrl());
						windowView.setActivityTitle(configs.get(0).getActivityTitle());
						windowView.setMapAdCheckBoxShow(false);
						ServicePage service = new ServicePage();
						Bundle bundle = new Bundle();
						bundle.putSerializable("serviceView", windowView);
						service.getPageData().mergeBundle(bundle);
						PageManager.go(service);
					}
				});
			} else {
				item.getContentView().setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}
		}
	}
	
	// Runs on every appearance and uses lifecycle flags to choose work. First init caches shared
	// state and wires the head; init or return checks the token; a new orientation builds items;
	// an orientation change reattaches the head; layout change or return refreshes the
	// vehicle-data row.
	@Override
	public void appear() {
		if(isInitViewer()){
			tokenErrorDialog = TokenErrorDialog.getInstance();
			// Return values are discarded; these calls only make sure both singletons exist.
			SynCarManager.getInstance();
			FindCarController.getInstance();
			// These two fields must be set before any handler that reads `userInfo` or `carList`
			// can be clicked.
			userInfo = NaviDataController.InstanceHolder.instance.getLoginManager();
			carList = ViolationController.InstanceHolder.instance.getCarList();
			
			userHeadViewer.useByCreate(this, null);
			userHeadViewer.setClickCallback(new UserAccountViewer.ClickCallback() {
				@Override
				public void onClick() {
					if(FeatureSwitch.isTrialEnabled()){
						DebugToast.showDebugToastNow(getContext().getString(
								R.string.preview_no_support));
						return;
					}
					
					/** 跳转到个人信息页面 ||跳转到用户登录页面 */
					UMengAnalysis.sendEvent("user","我的_头像");
					if (userInfo.isLogin()) {
						PageManager.go(new UserInfoPage());
					} else {
						// 跳转到个人信息页面 或 跳转到用户登录页面
						if (DeviceUtil.isCarDevice()) {
							// Logged-out users log in with a QR code on car devices and through
							// the login page on phones, both with result code 10.
							NaviDataController.InstanceHolder.instance.loginByQrCodeForResult(10);
						} else {
							PageManager.goForResult(new UserLoginPage(), 10);
						}
					}

				}
			});
		}
		
		// The message badge is re-read from the controller on every appearance.
		setMessageItemVisible(Send2CarAndLastMileController.getInstance().getShouldShowRedDot());
		
		// Returning from another page skips the find-car check; other appearances run it.
		if (!isBacking()) {
			//统一处理查车卡片的显影
			checkLoginState();
		}
        
		if (isInitViewer() || isBacking()) {
			if (LoginInfoManager.getInstance().isLogin()) {
				// Six token failure codes force a logout and show the token-error dialog through
				// the handler; every other code is ignored.
				UserTokenValidator.getInstance().validateToken(new Listener.SimpleListener<EnumResponseCode>() {
					@Override
					public void onEvent(EnumResponseCode responseCode) {
						switch (responseCode) {
							case RESPONSE_UNAUTHORIZED:
							case RESPONSE_BAD_REQUEST:
							case RESPONSE_OVERDUE_TOKEN:
							case RESPONSE_UNVALID_TOKEN:
							case RESPONSE_UNMATCHED_TOKEN:
							case RESPONSE_TOKEN_EXPIRED:
								NaviDataController.InstanceHolder.instance.logout();
								GlobalUtil.getHandler().post(new Runnable() {
									@Override
									public void run() {
										showProgressDialog();
									}
								});
								break;
							default:
								break;
						}
					}
				});
			}
        }
		
        
        // Items are built once per orientation setup: guide items only in portrait, and either
        // rows or the grid depending on the layout.
        if(isInitOrientation()){
        	if(!isNotPortrait()){
        		initGuideItems();
        	}
        	
        	if(!isTargetLayout("layout_square")){
        		initItemViewers();
        	}else{
        		// 可变列表，丰田互联时需追加条目
        		List<String> names = new ArrayList<>(Arrays.asList(dataTabNames));
        		List<Integer> icons = new ArrayList<>(Arrays.asList(dataTabIcons));
        		// Both branches pass the same lists; the connected case just has the extra entry
        		// at index 7.
        		if (ToyotaAoa.isToyotaConnected()) {
        			names.add(toyotaDownloadTitle);
        			icons.add(toyotaDownloadIcon);
        			
        			gradViewer.setTitlesAndIcons(names, icons);
        		} else {
        			gradViewer.setTitlesAndIcons(names, icons);
        		}
        		gradViewer.setOuterBorderType(GradViewer.OuterBorderType.TOP);
        		gradViewer.setLineColor(LayoutUtils.getColorById(R.color.divided_line_h));
        		gradViewer.setLineWidth(0.5f);
        		// With two columns the seven base cells fill four rows, the last with one cell;
        		// the eighth cell completes that row.
        		gradViewer.setColumnCount(2);
        		gradViewer.setIconSize(LayoutUtils.getPxByDimens(R.dimen.OM4));
        		gradViewer.setTextColor(ResourceManager.getColor(R.color.white));
        		gradViewer.setTextSize(LayoutUtils.dp2px(17.0f));
        		gradViewer.setItemClickListener(new GradViewer.OnItemClickListener() {
					@Override
					public void onItemClick(int index, String text) {
						if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
							Log.d(LogTag.UI, " -->> , this = " + this + ", index = " + index);
					    }
		    			// Cases follow the order of `dataTabNames`; case 7 exists only when the
		    			// vehicle-data entry was appended.
		    			switch (index) {
						case 0:
			        		PageManager.go(new FavoritePage());
			                break;
						case 1:
    	            		UMengAnalysis.sendEvent("user","我的_下载数据");
			                PageManager.go(new DownloadDataPage());
							break;
						case 2: 
			            	if (DeviceUtil.isCarDevice()) {
			            		PageManager.go(new TransportCarPage());
			            		UMengAnalysis.sendEvent("data_syn","数据同步_车机入口（车机）");
			            	} else {
			            		PageManager.go(new TransportPhonePage());
			            		UMengAnalysis.sendEvent("data_syn","数据同步_手机入口（手机）");
			            	}
							break;
						case 3: 
			            	UMengAnalysis.sendEvent("user","我的_路况概览");
			               PageManager.go(new TMCSurverPage());
							break;
						case 4: 
			          	   PageManager.go(new WechatPage());
							break;
						case 5: 
							if (userInfo.isLogin()) {
								PageManager.go(new GroupNaviPage());
							} else {
								UserLoginPage page = new UserLoginPage();
								getPage().addInterceptor(new CommonPageInterceptor() {
									@Override
									public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData pageData) {
										super.onPageResult(chain, requestCode, resultCode, pageData);
										if (requestCode == GROUP_NAVI_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
											//登录
											PageManager.go(new GroupNaviPage());
											getPage().removeInterceptor(this);
										} else {
											chain.onPageResult(requestCode, resultCode, pageData);
										}
									}
								});
								PageManager.goForResult(page, GROUP_NAVI_REQUEST_CODE);
							}
							break;
						case 6: 
			            	UMengAnalysis.sendEvent("user","我的_关于");
		                PageManager.go(new UserAboutPage());
							break;
						case 7:
							if (!TextUtils.isEmpty(CarModelManager.getSelectedModel())) {
								DebugToast.showToast("处于手车互联状态，请勿操作");
								// This `return` leaves `onItemClick` without opening the page or
								// clearing the red point.
								return;
							}
							BasePage page = new UserToyotaDataListPage();
							Bundle bundle = page.getPageData().getBundle();
							bundle.putBoolean("is_toyota", true);

							PageManager.go(page);

							ToyotaAoa.setRedPointShown(false);
							break;
						default:
							break;
						}
					}
				});
        	}
        	
			if (settingLandText != null) {
				settingLandText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PageManager.go(new UserSettingPage());
					}
				});
			}
			
        	// Called for every layout, but it returns early outside portrait.
        	initAdControllers();
        	if (!isNotPortrait()) {
				initSwipeCodeItem();
				initFindMyCarItem();
        	}
        }
		
		// Styles are reapplied on init, return and orientation change, but never in the square
		// layout.
		if (isInitViewer() || isBacking() || isOrientationChange()) {
			if (!isTargetLayout("layout_square")) {
				updateItemStyles();
			}
		}

		if(isOrientationChange()){
			attachUserHeadView();
			// Runs after `attachUserHeadView`, so the right title area is set for the new layout.
			updateTitle();
			if (!isNotPortrait()) {
    			titleViewer.setAreaVisibility(0, TitleViewer.TitleArea.MID);
			} else if (isTargetLayout("layout_landscape")) {
				// Only the landscape layout wires the back icon, which pops the current page.
				backImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PageManager.back();
					}
				});
			}

			//横竖屏切换时，处理车机入口显示
			if(!GlobalUtil.isDebugMode()){
				// In debug mode the transport row keeps whatever visibility it already had.
				showTransportVisibility();
			}
		}

		if(isInitView()){
			refreshUserHead();
		}

		if(!isTargetLayout("layout_square")){
			// The vehicle-data row is refreshed only on layout change or return, and never in the
			// square layout, where the grid decides at build time.
			boolean showToyotaItem = (isLayoutChange() || isBacking());
			if(showToyotaItem){
				updateToyotaDataVisibility(ToyotaAoa.isToyotaConnected());
			}
		}
	}

	@Override
	public void onDestroy() {
		// The base teardown runs first; the native ad is destroyed only if one has loaded.
		super.onDestroy();
		if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
        }
	}
	
	@Override
	public void preSubUse() {
		// In portrait the title's landscape handling is turned off before the base class
		// continues.
		if (!isNotPortrait()) {
			titleViewer.setLandscapeEnabled(false);
		}
		super.preSubUse();
	}

	@Override
	public Annotation getAnnotation(Class annotationType) {
		// The provider comes from `UserCenterViewerAspect` on first request and is cached for
		// later lookups.
		if (annotationReader == null) {
			annotationReader = UserCenterViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationReader.getAnnotation(annotationType);
	}
	
	// Created lazily by `injectView` or `injectViewToSubViewer` and then shared by both.
	private InjectViewListener injectViewListener;
	private AnnotationReader annotationReader;	

	// Delegates field injection to the listener the aspect creates for this viewer, creating it on
	// first use.
	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = UserCenterViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		// Same lazy creation as in `injectView`, so whichever method runs first builds the shared
		// listener.
		if (injectViewListener == null) {
			injectViewListener = UserCenterViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}
}
