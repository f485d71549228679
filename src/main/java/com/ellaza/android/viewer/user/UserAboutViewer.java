/*
 * Builds an about screen. When shown, it reads the app version, fills five clickable rows (version
 * details, feedback, update check and two web pages) and restyles them for portrait or landscape.
 * View binding, annotation lookup and construction-time setup are handed to UserAboutViewerAspect,
 * whose reader and inject listener are created lazily on first use. The init branch of appear must
 * run before the rows are set up, because the update row's subtitle reads versionName and its
 * click handler reads context. Feedback submissions are throttled through lastFeedbackTime and
 * carry the last known location when there is one.
 */
package com.ellaza.android.viewer.user;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.manager.appupdate.ApkUpdateManager;
import com.ellaza.android.page.user.UserCopyrightPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemClickListener;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemRightType;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer.TitleArea;

import java.lang.annotation.Annotation;
import java.util.concurrent.TimeUnit;
import org.aspectj.runtime.reflect.Factory;

/**
 * 关于
 */
@ViewerSetting(layoutIds = {R.layout.lay_user_about,R.layout.lay_land_user_about})
public class UserAboutViewer extends ViewerBase implements InjectViewListener, AnnotationReader{

	// Runs the initialization advice of UserAboutViewerAspect.
	public UserAboutViewer() {
		UserAboutViewerAspect.getInstance().initSubViewers(Factory.makeJP(null, this, this));
	}
	// Bound by the inject listener from the aspect, not looked up here. appear reads its text only
	// after an orientation change.
	@FieldId(R.id.mapbarwechat)
	TextView wechatText;
	private Poi poi;
	
	// Starts at 0, so the first throttle check measures the time since the epoch and never counts
	// as recent.
	private long lastFeedbackTime;

	
	@OptionalFieldId(R.id.title_user_about)
	TitleViewer titleViewer;
	
	@OptionalFieldId(R.id.v_user_about_version_info)
	SimpleItemViewer versionInfoItem;
	
	@OptionalFieldId(R.id.v_user_about_opinion)
	SimpleItemViewer opinionItem;

	@OptionalFieldId(R.id.v_user_about_software_updata)
	SimpleItemViewer softwareUpdateItem;
	
	@OptionalFieldId(R.id.v_user_about_case)
	SimpleItemViewer caseItem;
	
	@OptionalFieldId(R.id.v_user_about_clause)
	SimpleItemViewer clauseItem;
	
	@OptionalFieldId(R.id.v_user_about_provision)
	SimpleItemViewer provisionItem;
	
	private Context context;
	private AnnotationReader annotationReader;
	private InjectViewListener injectViewListener;
	// Stays null until appear reads the package info. setupItems concatenates it into the update
	// row's subtitle.
	private String versionName = null;

	@Override
	public void appear() {
		// Runs only on first initialization. It sets the title, caches the context and refreshes
		// the location before any row is built.
		if (isInitViewer()) {
			titleViewer.setTitleRes(R.string.about, TitleArea.MID);
			context = getContext();
			LocationController.InstanceHolder.INSTANCE.update();
			
			try {
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The rows are rebuilt after a layout swap because the landscape and portrait layouts bind
		// fresh item views. updateItemStyles must follow setupItems, since setupItems sets the
		// portrait icons that the styling then replaces.
		if(isInitOrientation() || isInitViewer() || isOrientationChange()){
			setupItems();
			updateItemStyles();
		}
		if (isOrientationChange()) {
			if (!isNotPortrait()) {
				// Colors characters 0 to 4 of the current text. setSpan throws if the text is
				// shorter than four characters.
				SpannableStringBuilder style=new SpannableStringBuilder(wechatText.getText().toString());
				style.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.FC29)),0,4,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				wechatText.setText(style);
			}
			initTitle();
		} 
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
		// Created once on demand and reused for every later lookup.
		if (annotationReader == null) {
			annotationReader = UserAboutViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationReader.getAnnotation(annotationType);
	}

	@PageTrigger(R.id.page_basic_mappoi)
	public void loadPoi() {
		LocationController location = LocationController.InstanceHolder.INSTANCE;
		poi = location.getMyPoint();
	}

	@Override
	public void preSubUse() {
		// Landscape is switched off on the title before the base class prepares the sub-viewers.
		titleViewer.setLandscapeEnabled(false);
		super.preSubUse();
	}
	
	/**
	 * 设置行项目
	 */
	private void setupItems() {
		// 版本信息
		versionInfoItem.setTitleResource(R.string.option_version_info);
		versionInfoItem.setIconResource(R.drawable.ico_about_version);
		versionInfoItem.setRightType(ItemRightType.Arrow);
		versionInfoItem.setClickListener(new ItemClickListener() {
			@Override
			public void onClick() {
				UserCopyrightPage CopyrightPage = new UserCopyrightPage();
				PageManager.go(CopyrightPage);
				
			}
		});
		// 意见反馈
		opinionItem.setTitleResource(R.string.option_advice_feedback);
		opinionItem.setIconResource(R.drawable.ico_about_opinion);
		opinionItem.setRightType(ItemRightType.Arrow);
		opinionItem.setClickListener(new ItemClickListener() {
			@Override
			public void onClick() {
				sendFeedback();
			}
		});
		// 软件升级
		softwareUpdateItem.setTitleResource(R.string.option_sofware_updata);
		softwareUpdateItem.setIconResource(R.drawable.icon_soft_updata);
		// If the version lookup in appear failed, versionName is still null here.
		softwareUpdateItem.setSubtitle("当前版本 "+versionName);
		softwareUpdateItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);
		softwareUpdateItem.setClickListener(new ItemClickListener() {
			@Override
			public void onClick() {
				// Uses the context field set in appear. The update check runs only when a network
				// is linked, and otherwise a no-network toast is shown.
				if (NetUtil.isNetLinked(context)) {
					ApkUpdateManager.getInstance(getContext()).checkForUpdate(false);
				} else {
					DebugToast.showDebugToastRes(R.string.mapbar_alert_location_nonet);
				}
			}
		});
		// 相关条款
		String ccc = getContext().getString(R.string.option_about_Clause);
		clauseItem.setTitle(ccc);
		clauseItem.setIconResource(R.drawable.icon_about_clause);
		clauseItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);
		// The localized row title is also passed as the listener's page string, and the provision
		// row does the same.
		clauseItem.setClickListener(new ClauseClickListener(this, ccc));
		
		String  ddd = GlobalUtil.getResources().getString(R.string.provision_page_name);
		provisionItem.setTitle(ddd);
		provisionItem.setIconResource(R.drawable.icon_provision);
		provisionItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);
		provisionItem.setClickListener(new ProvisionClickListener(this, ddd));
	}
	
	// Elapsed milliseconds are truncated to whole seconds, so anything under 3000 ms counts as
	// recent. For example, 2999 ms gives 2 (true) and 3000 ms gives 3 (false).
	private boolean isRecentlySubmitted() {
		long nowTime = System.currentTimeMillis();
		long timeMillis = nowTime - lastFeedbackTime;
		long timeSeconds = TimeUnit.MILLISECONDS.toSeconds(timeMillis);
		return timeSeconds <= 2;
	}

	// Called after an orientation change. In landscape it hides the middle title area and swaps
	// the title background.
	private void initTitle() {
		titleViewer.setTitleRes(R.string.about, TitleArea.MID);
		if(isNotPortrait()) {
			titleViewer.setAreaVisibility(View.GONE, TitleArea.MID);
			titleViewer.getContentView().setBackgroundResource(R.color.bg_h);
		}
		context = getContext();
	}
	
	@Override
	public void injectView() {
		// The same lazily created listener serves both inject calls, so whichever runs first
		// creates it.
		if (injectViewListener == null) {
			injectViewListener = UserAboutViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = UserAboutViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}
	
	//细节部分调节
	public void updateItemStyles(){
		// Each row takes the landscape color, size and icon when not portrait and the portrait
		// ones otherwise. The opinion icon and the subtitle size are the same in both branches.
		versionInfoItem.setTitleColorResource(isNotPortrait()?(R.color.white):(R.color.FC2));
		versionInfoItem.setTitleSizeResource(isNotPortrait()?(R.dimen.F4):(R.dimen.F2));
		versionInfoItem.setIconResource(isNotPortrait()?(R.drawable.ico_about_version_h):(R.drawable.ico_about_version));
		
		opinionItem.setTitleColorResource(isNotPortrait()?(R.color.white):(R.color.FC2));
		opinionItem.setTitleSizeResource(isNotPortrait()?(R.dimen.F4):(R.dimen.F2));
		opinionItem.setIconResource(isNotPortrait()?(R.drawable.ico_about_opinion):(R.drawable.ico_about_opinion));
		
		softwareUpdateItem.setTitleColorResource(isNotPortrait()?(R.color.white):(R.color.FC2));
		softwareUpdateItem.setTitleSizeResource(isNotPortrait()?(R.dimen.F4):(R.dimen.F2));
		softwareUpdateItem.setSubtitleSizeResource(isNotPortrait()?(R.dimen.F2):(R.dimen.F2));
		softwareUpdateItem.setSubtitleColorResource(isNotPortrait()?(R.color.FC18):(R.color.FC2));
		softwareUpdateItem.setIconResource(isNotPortrait()?(R.drawable.icon_soft_updata_h):(R.drawable.icon_soft_updata));
		
		clauseItem.setTitleColorResource(isNotPortrait()?(R.color.white):(R.color.FC2));
		clauseItem.setTitleSizeResource(isNotPortrait()?(R.dimen.F4):(R.dimen.F2));
		clauseItem.setIconResource(isNotPortrait()?(R.drawable.icon_about_clause_land):(R.drawable.icon_about_clause));
		
		provisionItem.setTitleColorResource(isNotPortrait()?(R.color.white):(R.color.FC2));
		provisionItem.setTitleSizeResource(isNotPortrait()?(R.dimen.F4):(R.dimen.F2));
		provisionItem.setIconResource(isNotPortrait()?(R.drawable.icon_provision_land):(R.drawable.icon_provision));
	}
	
	private void sendFeedback() {
		// The POI cached by loadPoi is logged only at verbose level.
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>myPoi：" + poi);
		}
		
		// Taps within the throttle window do nothing, so repeated taps do not open the feedback
		// screen twice.
		if (isRecentlySubmitted()) {

		} else {
			JsonObjectBuilder builder = JsonObjectBuilder.create();
			LocationController locationController = LocationController.InstanceHolder.INSTANCE;
			Poi lastLocation = locationController.getLastLocation();

			// Without a last location, the built object has no entries. The IMEI and city are then
			// not sent.
			if (lastLocation != null) {
				// 问题类型, 定位城市, 手机IMEI, 定位经纬度
				builder.put("问题类型", "其它");
				builder.put("定位城市", lastLocation.getCity());
				builder.put("imei", DeviceInfoUtil2.getDeviceId());
				builder.put("定位经纬度", lastLocation.getLat() + "," + lastLocation.getLon());
			}

			// The extra info must be set before the feedback activity opens so that it goes with
			// this submission.
			FeedbackAPI.setAppExtInfo(builder.build());
			FeedbackAPI.openFeedbackActivity();

			// The timestamp is taken only after a submission opens, and the throttle window counts
			// from here.
			lastFeedbackTime = System.currentTimeMillis();
		}

	}
}
