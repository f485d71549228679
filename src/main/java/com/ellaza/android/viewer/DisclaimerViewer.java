/*
 * Shows a terms page in a web view that the user must accept before going on. On the first appear
 * it reads where the page data came from, inflates landscape and portrait retry views, and loads
 * one of two URLs. Title text and the orientation-matched retry view are applied on later appear
 * passes. Agreeing resets a preference flag and finishes either the disclaimer task or, after
 * going back one page, the user-check task. Disagreeing only shows a one-button reminder dialog.
 */
package com.ellaza.android.viewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.page.DisclaimerPage.DisclaimerPageData;
import com.ellaza.android.task.DisclaimerTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.task.UserCheckTask;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer.TitleArea;
import com.ellaza.android.viewer.service.WebViewViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.widget.CustomDialog.ButtonMode;
import org.aspectj.runtime.reflect.Factory;

/**
 * 用户条款页.<br>
 * 入口：<br>
 * 1.首次启动程序。<br>
 * 	 条款：  {@link ThirdPartyUrlConfigs#PROVISION_URL}<br>
 * 	 点击同意后走{@link DisclaimerViewer#startHomeTask()}<br>
 * <p/>
 * 2.版本更新后弹对应条款。<br>
 * 	 条款:  {@link ThirdPartyUrlConfigs#PRIVATE_POLICY}<br>
 * 	 点击同意后走{@link DisclaimerViewer#backToPreviousTask()}<br>
 * 点击不同意时弹出提示框。
 * @see TaskManager
 */
@ViewerSetting(layoutIds = { R.layout.map_disclaimer, R.layout.lay_land_map_disclaimer })
public class DisclaimerViewer extends ViewerBase {

	// Runs the initialization advice of DisclaimerViewerAspect.
	public DisclaimerViewer() {
		// Builds a join point with no static part, passing this object as both this and target,
		// and hands it to the aspect's initDefaults.
		DisclaimerViewerAspect.getInstance().initDefaults(Factory.makeJP(null, this, this));
	}
	/** 标题 */
	@OptionalFieldId(R.id.title_user_disclaimer)
	TitleViewer titleViewer;
	@FieldId(R.id.webview_parent)
	ViewGroup webviewParent;
	/** 条款网页 */
	@OptionalFieldId
	WebViewViewer webViewer;
	/** 数据来源 */
	private String dataFrom;
	/** 重试页（横屏） */
	private View landscapeView;
	/** 重试页（竖屏） */
	private View portraitView;
	
	@Override
	public void preSubUse() {
		titleViewer.setLandscapeEnabled(false);
		super.preSubUse();
	}
	
	@Override
	public boolean onBackPressed() {
		// Always reports the back key as handled, leaving the agree button as the way off this
		// page.
		return true;
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			// Read once per viewer init; only the exact value "data_from_update" selects the
			// policy-update path, and any other value, null included, selects the first-start
			// path.
			dataFrom = ((DisclaimerPageData) getPageData()).getWhereDataFrom();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Inflated without a parent so either view can later be handed to the web viewer as
			// its retry view.
			landscapeView = inflater.inflate(R.layout.lay_land_user_provision_error_first , null);
			portraitView = inflater.inflate(R.layout.lay_user_provision_error_first, null);
			loadDisclaimerContent();
		}
		if (isInitView()) {
			if ("data_from_update".equals(dataFrom)) {
				titleViewer.setTitleRes(R.string.provision_page_name, TitleArea.MID);
			} else {
				titleViewer.setTitleRes(R.string.option_disclaimer, TitleArea.MID);
			}
		}
		if (isLayoutChange()) {
			// 隐藏左键
			titleViewer.setAreaVisibility(View.GONE, TitleArea.LEFT);
			// Runs on every layout change because the web content must move into the container of
			// whichever layout is now active.
			attachContentView();
			webViewer.setCustomViewWithId(isNotPortrait() ? landscapeView : portraitView, R.id.retry);
		}
	}

	/**
	 * 加载条款数据
	 */
	private void loadDisclaimerContent() {
		// Sets up the web viewer with this viewer as owner before any URL is loaded into it.
		webViewer.useByCreate(this, null);
		if ("data_from_update".equals(dataFrom)) {
			webViewer.loadUrl(ThirdPartyUrlConfigs.PRIVATE_POLICY);
		} else {
			webViewer.loadUrl(ThirdPartyUrlConfigs.PROVISION_URL);
		}
	}
	
	private void attachContentView() {
		View contentView = webViewer.getContentView();
		// Android refuses to add a view that still has a parent, so the content is detached from
		// the old layout first.
		ViewUtil.removeForParent(contentView);
		webviewParent.addView(contentView);
	}
	
	/**
	 * 点击不同意键弹框
	 */
	private void showKindlyReminderDialog() {
		CustomDialog dialog = new CustomDialog(getContext());
		dialog.setTitle(R.string.kindly_reminder);
		dialog.setTitleId(R.string.kindly_reminder_msg);
		dialog.setButtonMode(ButtonMode.single);
		dialog.setNeutralTextId(R.string.i_know);
		dialog.show();
	}
	
	@MethodIds({ R.id.btn_agree, R.id.btn_no_agree })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_agree:
			LoadingDialogManager.dismiss();
			if ("data_from_update".equals(dataFrom)) {
				// 重置条款更新标志位
				AppPreferences.naviPolicyUpdate.set(0);
				// Goes back one page before finishing the user-check task.
				backToPreviousTask();
			} else {
				// 保存标志位
				AppPreferences.firstStart932.set(false);
				startHomeTask();
			}
			break;
		case R.id.btn_no_agree:
			showKindlyReminderDialog();
			break;
		}
	}
	
	/**
	 * 同意条款后启动后续任务
	 */
	public void startHomeTask() {
		TaskManager.getInstance().getTask(DisclaimerTask.class).finish();
	}
	
	/**
	 * 返回上一页并启动用户检查任务
	 */
	public void backToPreviousTask() {
		PageManager.back();
		TaskManager.getInstance().getTask(UserCheckTask.class).finish();
	}
}
