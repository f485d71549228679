/*
 * Drives the group-navigation settings screen, which shows the current group's name, destination,
 * join code and an auto-play voice switch, and lets the user rename the group, pick a destination,
 * remove members, share the code, or quit or dissolve the group. All data comes from the shared
 * GroupUserController's current group: refreshView copies it into string fields and then into the
 * views, showing owner-only rows only when isOwner holds. appear wires listeners on first setup
 * and refreshes on view changes. onDataChanged refreshes again and reports destination and name
 * edits, using flags that the page data and the rename dialog set. Annotation lookup and view
 * injection go to delegates that GroupSettingViewerAspect creates lazily.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.config.GroupRouteSettings;
import com.ellaza.android.controller.VoiceController;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.groupnavi.GroupRemoveMemberPage;
import com.ellaza.android.page.groupnavi.GroupSettingPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.dialog.ConfirmDialogHelper;
import com.ellaza.android.util.dialog.InputDialog;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

/**
 * Two layouts are registered, portrait and landscape, and setupItem also picks colours and sizes
 * by orientation.
 */
@ViewerSetting(layoutIds = { R.layout.lay_group_navi_setting,
		R.layout.lay_land_group_navi_setting })
public class GroupSettingViewer extends ViewerBase implements
		 AnnotationReader, InjectViewListener {

	// Created on first use by either injection method and then reused by both.
	private InjectViewListener injectDelegate;
	private Poi poi;
	/** 头部栏标题视图 */
	@OptionalFieldId(R.id.id_group_navi_setting_title)
	TitleViewer titleViewer;
	/** 目的地文字视图 */
	@FieldId(R.id.id_group_navi_setting_dest_text_view)
	TextView destTextView;
	/** 目的地布局 */
	@FieldId(R.id.id_group_navi_setting_dest)
	ViewGroup destLayout;
	/** 群名称文本 */
	@FieldId(R.id.id_group_navi_setting_name_text_view)
	TextView nameTextView;
	/** 播报开关 */
	@OptionalFieldId(R.id.id_group_navi_setting_play)
	SimpleItemViewer playViewer;
	/** 移除成员区域 */
	@FieldId(R.id.id_group_navi_setting_remove_member)
	ViewGroup removeMemberLayout;
	@FieldId(R.id.id_group_navi_setting_remove_member_divider)
	View removeMemberDivider;
	/** 群口令 */
	@FieldId(R.id.id_group_navi_setting_command_text_view)
	TextView commandTextView;
    /** 输入对话框 */
	private InputDialog nameDialog;
	/** 确定退出对话框 */
	private ConfirmDialogHelper exitDialog;
	/** 退出按钮 */
	@FieldId(R.id.id_group_navi_setting_exit)
	Button exitButton;
	/** 分享确认对话框 */
	@OptionalFieldId
	SharePopupViewer backDialog;
	private AnnotationReader annotationDelegate;
	@FieldId(R.id.id_group_navi_setting_dest_divider)
	View destDivider;

	// These start empty, so with no current group refreshView shows empty text; otherwise they
	// keep the values of the last group read.
	private String destName = "";
	private String groupName = "";
	private String groupId = "";
	private String groupCode = "";
	private GroupUserController userController;
	// Set when a rename is submitted and cleared in onDataChanged, so each rename is reported
	// once.
	private boolean nameChanged;
	public GroupSettingViewer() {
		this.userController = GroupUserController.getInstance();
		// Runs the initialization advice of GroupSettingViewerAspect.
		GroupSettingViewerAspect.getInstance().onViewerInitialization(Factory.makeJP(null, this, this));
	}


	private void showNameDialog() {
		// The copy is used only to prefill the dialog text.
		final GroupBean groupBean = userController.getCurrentGroup().copyGroup();
		// The dialog and its click handler are built once and reused on later calls.
		if (nameDialog == null) {
			nameDialog = new InputDialog(1, getStringRes(R.string.dialog_setting_change_name_title),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String oldName = nameDialog.getInputText();
							// Whitespace-only input is rejected; the dismiss listener re-shows the
							// dialog without clearing it, then removes itself so it fires only
							// once.
							if (TextUtils.isEmpty(oldName.trim())) {
								DebugToast.showDebugToast("请输入群名称");
								// 输入为空时，对话框关闭后重新弹出
								nameDialog.setDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										if (TextUtils.isEmpty(nameDialog.getInputText().trim())) {
											nameDialog.setClearOnShow(false);
											nameDialog.show();
											nameDialog.setDismissListener(null);
										}
									}
								});
								return;
							}
							// Only half-width spaces are stripped, so "  Team A " becomes "Team A"
							// while other whitespace stays.
							String newName = trimSpaces(oldName);
							// The edit goes onto a fresh copy of the current group, not the shared
							// object, before being passed to modifyGroup.
							GroupBean editedGroup = userController.getCurrentGroup().copyGroup();
							editedGroup.setGroupName(newName);
							nameChanged = true;
							userController.modifyGroup(editedGroup,false,false);

						}
					});
			nameDialog.setNegativeTextRes(R.string.button_text_ok);
		}
		nameDialog.setText(groupBean.getGroupName());
		// When the dialog is already open, only its text is refreshed.
		if (nameDialog.isShowing()) {
			return;
		}
		nameDialog.setClearOnShow(false);
		nameDialog.show();
	}

	
	/**
	 * 显示退出群确定对话框
	 */
	private void showExitDialog() {
		if (exitDialog == null) {
			exitDialog = new ConfirmDialogHelper(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The loading indicator is shown first. isOwner is checked at click time, so
					// the choice between dissolve and quit follows ownership at that moment.
					LoadingDialogManager.show();
					if(isOwner())
					GroupUserController.getInstance().dissolveGroup();
					else 		
					GroupUserController.getInstance().quitGroup();
				}
			});
		}
		// The message is set on every showing because ownership can differ from when the helper
		// was built.
		if (isOwner())
		    exitDialog.setMessage("解散群后您将失去和群好友的\n联系，确认要解散群吗？");
		else 
			exitDialog.setMessage("退出群后您将失去和群好友的\n联系，确认要退出群吗？");
		exitDialog.show();
	}
	
	/**
	 * 获取相应的String
	 */
	private String getStringRes(@StringRes int strId) {
		return GlobalUtil.getContext().getString(strId);
	}
	/**
	 * 选择目的地
	 */
	private void pickDestination() {
		SearchCenterPage page = new SearchCenterPage();
		page.getPageData().setNeedReturn(Boolean.TRUE);
		page.getPageData().setResultListMode(MenuMode.RETURN);
		page.getPageData().setSpecifyPoiPurpose(SpecifyPoiPurpose.TERMINAL);
		// Opened for a result with request code 2; appear reads the returned POI from the page
		// data when the data changes.
		PageManager.goForResult(page, 2);
	}
	
	// In any non-portrait orientation the title is white with size F4, and the subtitle uses FC18;
	// in portrait both use FC2 and size F2.
	private void setupItem(SimpleItemViewer itemViewer, String title, String subTitle, SimpleItemViewer.ItemRightType rightType) {
		itemViewer.setTitle(title);
		itemViewer.setTitleColorResource(isNotPortrait() ? R.color.white : R.color.FC2);
		itemViewer.setTitleSizeResource(isNotPortrait() ? R.dimen.F4 : R.dimen.F2);
		itemViewer.setSubtitleSizeResource(R.dimen.F2);
		itemViewer.setSubtitleColorResource(isNotPortrait() ? R.color.FC18 : R.color.FC2);
		itemViewer.setSubtitle(subTitle);
		itemViewer.setRightType(rightType);
	}

	/**
	 * 判断本用户是否群主
	 */
	private boolean isOwner() {
		// This requires the signed-in user's info; with no current group the user is not an
		// owner. Ownership means the user id matches the group's owner id.
		GroupBean currentGroup = userController.getCurrentGroup();
		// With no current group this is false; otherwise the logged-in user's id must equal the
		// group's owner id.
		return currentGroup != null && com.ellaza.android.manager.user.LoginInfoManager.getInstance()
				.getUserInfo().getUserId()
				.equals(currentGroup.getOwerId());
	}

	/** 去掉首尾的半角空格 */
	private String trimSpaces(String string) {
		int st = 0;
		// len is the last index. Both loops stop at st < len, so at least one character is always
		// kept.
		int len = string.length() - 1;
		while ((st < len) && string.charAt(st) == ' ') {
			st++;
		}
		while ((st < len) && string.charAt(len) == ' ') {
			len--;
		}
		// For "  ab " st ends at 2 and len at 3, and substring(2, 4) returns "ab".
		return string.substring(st, len + 1);
	}
	
	/**
	 * 显示二次确认Dialog
	 */
	private void showBackDialog() {
		// This is set before the showing check, so it applies even when the dialog is already
		// open.
		backDialog.setDisappear(true);
		if (backDialog.isShowing()) {
			return;
		}
		backDialog.setEnterText(getStringRes(R.string.share_back_group_setting));
		backDialog.show();
	}

	/**
	 * 刷新视图
	 */
	private void refreshView() {
		GroupBean currentGroup = userController.getCurrentGroup();
		if (currentGroup != null) {
			groupId = currentGroup.getGroupId();
			// The group code is turned into text for the join-number format string used below.
			groupCode = "" + currentGroup.getGroupCode();
			groupName = currentGroup.getGroupName();
			destName = currentGroup.getDestName();
		}
		// If the layout field is null, the destination text's parent is used as the destination
		// row.
		if (destLayout == null) {
			destLayout = (ViewGroup) destTextView.getParent();
		}
		// Owner rows are changed only when the destination row's current visibility disagrees with
		// ownership, so all four views switch together based on that single row.
		if (isOwner()) {
			if (destLayout.getVisibility() == View.GONE) {
				destLayout.setVisibility(View.VISIBLE);
				removeMemberLayout.setVisibility(View.VISIBLE);
				removeMemberDivider.setVisibility(View.VISIBLE);
				destDivider.setVisibility(View.VISIBLE);
			}
		} else if (destLayout.getVisibility() == View.VISIBLE) {
			destLayout.setVisibility(View.GONE);
			destDivider.setVisibility(View.GONE);
			removeMemberLayout.setVisibility(View.GONE);
			removeMemberDivider.setVisibility(View.GONE);
		}
		nameTextView.setText(groupName);
		destTextView.setText(destName);
		
		// Styling is reapplied on every refresh, so the switch row follows the current
		// orientation's colours.
		setupItem(playViewer,getStringRes(R.string.group_navi_auto_play_message_voice) , "", SimpleItemViewer.ItemRightType.Switch);
		commandTextView.setText(GlobalUtil.getResources().getString(
				R.string.group_join_number, groupCode));// 群口令
		// The switch state is stored per group, keyed by the groupId that was just read.
		playViewer.setChecked(GroupRouteSettings.isAutoPlay(groupId));
		if (isOwner())  
			exitButton.setText(R.string.group_navi_setting_dissolve_exit_group);
		else   
			exitButton.setText(R.string.group_navi_setting_exit_group);
	}

	@Override
	public void appear() {
		// Listeners are attached only during initial view setup.
		if (isInitView()) {
			titleViewer.setTitleRes(R.string.group_setting,TitleViewer.TitleArea.MID);
			playViewer.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {
						@Override
						public void onSwitchChanged(boolean checked) {
							VoiceController.getInstance().autoPlay(checked);
							// This uses the groupId stored by the most recent refreshView.
							GroupRouteSettings.setAutoPlay(groupId,checked);
							if(checked){
								UMengAnalysis.sendEvent("Group_navi", "群设置_自动播报语音聊天:开");
							}else {
								UMengAnalysis.sendEvent("Group_navi", "群设置_自动播报语音聊天:关");
							}
						}
					});
			exitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					showExitDialog();
				}
			});
		}
		if (isViewChange()) {
			refreshView();
		}
		if (isDataChange()) {
			// The returned POI is read only when the user owns the group.
			if(isOwner())
			poi = ((GroupSettingPage.GroupSettingPageData)getPageData()).getPoiReturn();
		}
	}

	@Override
	public Annotation getAnnotation(Class annoType) {
		// Created on first lookup and reused afterwards.
		if (annotationDelegate == null) {
			annotationDelegate = GroupSettingViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(annoType);
	}
	
	@Override
	public void injectView() {
		if (injectDelegate == null) {
			injectDelegate = GroupSettingViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectDelegate.injectView();
	}
	
	@Override
	public void injectViewToSubViewer() {
		if (injectDelegate == null) {
			injectDelegate = GroupSettingViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectDelegate.injectViewToSubViewer();
	}
	
	@Override
	public boolean onBackPressed() {
		// Back closes the share dialog first, then the exit dialog, and reaches the base handling
		// only when neither is open.
		if (backDialog.isShowing()) {
			backDialog.dismiss();
			return true;
		}
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismissIfShowing();
			return true;
		}
		return super.onBackPressed();
	}
	
	// These four view ids are routed to this method, which branches on the clicked view's id.
	@MethodIds({R.id.id_group_navi_setting_command, R.id.id_group_navi_setting_dest, R.id.id_group_navi_setting_remove_member, R.id.id_group_navi_setting_name})
	public void onClick(View view){
		switch(view.getId()){
			case R.id.id_group_navi_setting_command:
				showBackDialog();
				break;
			case R.id.id_group_navi_setting_dest:
				// Non-owners can tap the destination row, but nothing happens.
				if (isOwner()) {
				    pickDestination();
				}
				break;
			case R.id.id_group_navi_setting_remove_member:
				PageManager.go(new GroupRemoveMemberPage());
				break;
			case R.id.id_group_navi_setting_name:
				showNameDialog();
				break;
        } 

	}

	/** 刷新视图，并统计目的地和群名称的修改 */
	@PageTrigger(2131231167)
	public void onDataChanged() {
		// The view is refreshed before the flags are checked, so the screen shows the new
		// destination or name.
		refreshView();
		GroupSettingPage.GroupSettingPageData pageData = (GroupSettingPage.GroupSettingPageData) getPageData();
		// The page's refresh flag is reset after reporting, so one destination change is reported
		// once.
		if (pageData.getNeedRefresh()) {
			UMengAnalysis.sendEvent("Group_navi", "群设置_更改群目的地");
			pageData.setNeedRefresh(false);
		} 
		if (nameChanged) {
			UMengAnalysis.sendEvent("Group_navi", "群设置_修改群名称");
			nameChanged = false;
		}
	}

}
