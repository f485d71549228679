/*
 * A popup that shows the current group's destination and group code and offers ways to pass the
 * code on: several share targets, inviting favourite friends, and an enter button. Callers may set
 * a title text, an enter text and an OnEnterListener. appear fills the views from those values and
 * from GroupUserController's current group. The view fields and click wiring come from
 * SharePopupViewerAspect through injectView, and onClick dispatches by view id. Most share paths
 * send an analytics event whose label depends on whether the enter text marks the group-settings
 * page.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.groupnavi.GroupInviteFavorFriendPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.widget.CustomDialog;
import com.umeng.social.UMengAnalysis;
import com.umeng.social.UMengSocialComponent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.annotation.Annotation;
import java.util.HashMap;

/**
 * 组队导航分享群口令的弹出框
 */
@ViewerSetting(layoutIds = { R.layout.lay_popu_share_friend, R.layout.lay_popu_share_friend_land })
public class SharePopupViewer extends PopupViewer implements InjectViewListener, AnnotationReader {

	// These fields are filled by injectView through the aspect's view finder and stay null until
	// then; appear reads them.
	@FieldId(R.id.group_share_destination)
	TextView destinationView;
	@FieldId(R.id.group_share_number)
	TextView numberView;
	@FieldId(R.id.share_title)
	TextView titleView;
	@FieldId(R.id.group_share_enter_button)
	TextView enterButton;
	
	@FieldId(R.id.id_group_navi_share_container)
	ViewGroup shareContainer;
	@FieldId(R.id.id_group_navi_share_divider)
	View divider;
	@FieldId(R.id.id_group_share_invite)
	TextView inviteView;
	
	
	private GroupUserController userController = GroupUserController.getInstance();

	// Optional; when it is null, the enter button only dismisses the popup.
	private OnEnterListener listener;
	// A null or empty text falls back to a string resource in appear; enterText also chooses the
	// analytics labels through isGroupSettingPage.
	private String titleText;
	private String enterText;
	
	@Override
	public void appear() {
		if (isInitView()) {
			// The share row and its divider show only when AppPreferences.isMobile() is true;
			// otherwise they are hidden and the invite text asks the user to tell friends the
			// group number.
			if(AppPreferences.isMobile()){
				shareContainer.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				inviteView.setText("赶快邀请小伙伴加入吧");
			}else{
				shareContainer.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				inviteView.setText("赶快将群号码告诉小伙伴，打开示例导航加入吧");
			}
		}

		// Texts are refreshed on a view change and when coming back to this viewer, so values set
		// later appear on the next such pass.
		if(isViewChange() || isBacking()){
			if(!TextUtils.isEmpty(titleText)){
				titleView.setText(titleText);
			}else{
				titleView.setText(R.string.share_group_title);
			}
			if(!TextUtils.isEmpty(enterText)){
				enterButton.setText(enterText);
			}else{
				enterButton.setText(R.string.share_enter_group);
			}
			
			destinationView.setText(userController.getCurrentGroup().getDestName());
			numberView.setText(""+userController.getCurrentGroup().getGroupCode());
		}

	}

	// Takes effect the next time appear runs its view-change or back branch.
	public void setEnterText(String enterText) {
		this.enterText = enterText;
	}
	
	public interface OnEnterListener{
		public void onEnter();
	}
	
	public void setListener(OnEnterListener listener) {
		this.listener = listener;
	}

	// Like setEnterText, this is read only in appear's view-change or back branch.
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	
	// Handles the six ids the aspect's injectView wires to this method. The share text is built
	// before the switch on every click, including the enter button: the string resource is filled
	// with the app name, the group code and the app name again.
	@MethodIds({ R.id.group_share_weixin, R.id.group_friend_favor, R.id.group_share_programme, R.id.group_share_qq, R.id.group_share_sms,
			R.id.group_share_enter_button })
	public void onClick(View v) {
		String title = GlobalUtil.getResources().getString(R.string.group_navi);
		String groupId = "" + userController.getCurrentGroup().getGroupCode();
		String app_name = GlobalUtil.getResources().getString(R.string.tuba_navi);
		String shareText = GlobalUtil.getResources().getString(R.string.share_weixin_text, app_name, groupId, app_name);
		SHARE_MEDIA shareMedia = null;
		switch (v.getId()) {
		case R.id.group_share_weixin:
			final String finalShareText = shareText;
			// This target does not share directly. A dialog shows the text, and only on confirm is
			// it copied to the clipboard and the target app launched, so the user can paste it
			// there.
			CustomDialog dialog = new CustomDialog(getContext());
			dialog.setMessageText(shareText);
			dialog.setTitle(GlobalUtil.getResources().getString(R.string.has_copyed_message));
			dialog.setMessageGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			dialog.setConfirmAndCancel(R.string.go_paste, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 复制分享文本后打开微信
					ClipboardManager cmb = (ClipboardManager) GlobalUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(finalShareText);
					shareToWeixin();
				}
			}, R.string.not_share, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		// QQ and SMS only pick the platform here; the share itself happens after the switch, with
		// the common title and text.
		case R.id.group_share_qq:
			shareMedia = SHARE_MEDIA.QQ;
			if(isGroupSettingPage()){
				UMengAnalysis.sendEvent("Group_navi", "群设置_分享群口令：QQ");
			}else {
				UMengAnalysis.sendEvent("Group_navi", "邀请好友：QQ");
			}
			break;
		case R.id.group_share_sms:
			shareMedia = SHARE_MEDIA.SMS;
			if(isGroupSettingPage()){
				UMengAnalysis.sendEvent("Group_navi", "群设置_分享群口令：短信");
			}else {
				UMengAnalysis.sendEvent("Group_navi", "邀请好友：短信");
			}
			break;
		case R.id.group_share_programme:
			// The group code goes to the mini-program share as a parameter keyed "groupId".
			final HashMap<String, String> param = new HashMap<String, String>();
			param.put("groupId", groupId);
			if(isGroupSettingPage()){
				UMengAnalysis.sendEvent("Group_navi", "群设置_分享群口令：小程序");
			}else {
				UMengAnalysis.sendEvent("Group_navi", "邀请好友：小程序");
			}
			UMengSocialComponent.getInstance()
					.shareMin(UMengSocialComponent.MINAPP_ID_TONGXING,
							GlobalUtil.getResources().getString(R.string.group_number) + ": " + groupId,
							UMengSocialComponent.APP_STORE_URL,
							"/pages/index/index",
							BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(), R.drawable.mm_app_share_icon),
							param,
							GlobalUtil.getMainActivity());
			// This path shares on its own and returns early; shareMedia is still null, so the
			// common share below would not run anyway.
			return;
		case R.id.group_friend_favor:
			PageManager.go(new GroupInviteFavorFriendPage());
			break;
		case R.id.group_share_enter_button:
			if (listener != null) {
				listener.onEnter();
			}
			// The popup closes after the listener runs, whether or not a listener was set.
			dismiss();
			break;
		} 
		
		// Only the QQ and SMS cases reach here with a platform set.
		if (shareMedia != null) {
			UMengSocialComponent.getInstance().shareSinglePlatform(shareMedia, title, shareText, null, null, GlobalUtil.getMainActivity());
		}
	}

	/**
	 * 判断是否是群设置页面
	 * @return
	 */
	private boolean isGroupSettingPage(){
		// True only when enterText equals the share_back_group_setting string; a null enterText
		// gives false and counts as the invite flow.
		return GlobalUtil.getContext().getString(R.string.share_back_group_setting).equals(enterText);
	}
	
	/**
	 * 分享到微信
	 */
	private void shareToWeixin() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK allows the start to succeed when GlobalUtil's context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// An explicit component means only that app's launcher activity can answer. If the app
			// is missing, startActivity throws, and the catch shows a debug toast instead.
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.setComponent(cmp);
			// The analytics event is sent before the launch, so it is recorded even when the
			// launch then fails.
			if(isGroupSettingPage()){
				UMengAnalysis.sendEvent("Group_navi", "群设置_分享群口令：微信");
			}else {
				UMengAnalysis.sendEvent("Group_navi", "邀请好友：微信");
			}
			GlobalUtil.getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			DebugToast.showDebugToastNow("您手机未安装微信客户端, 请安装后重试");
		}
	}
	
	
	private AnnotationReader annotationDelegate;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Created on first lookup and reused afterwards.
		if (annotationDelegate == null) {
			annotationDelegate = SharePopupViewerAspect.getInstance().createAnnotationDelegate(this);
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}

	private InjectViewListener injectDelegate;

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one delegate, created by whichever runs
		// first.
		if (injectDelegate == null) {
			injectDelegate = SharePopupViewerAspect.getInstance().createViewListener(this);
		}
		injectDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectDelegate == null) {
			injectDelegate = SharePopupViewerAspect.getInstance().createViewListener(this);
		}
		injectDelegate.injectViewToSubViewer();
	}
}
