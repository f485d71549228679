/*
 * Drives the user-profile screen: it shows nickname, gender, birthday, phone, email and WeChat
 * bind state read from the user detail cached in UserInfoManager, and routes row clicks to dialogs
 * or to other pages. Dialogs come from one lazily created UserInfoDialogManager. Gender, birthday
 * and logout listeners are attached to it once, and the unbind listener on every click. Changes go
 * through UserController, and their success callbacks post view updates to the GlobalUtil handler.
 * appear reacts to the lifecycle flags from ViewerBase. Annotation lookup and view injection are
 * delegated to objects that UserInfoViewerAspect creates on first use.
 */
package com.ellaza.android.viewer.user;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.controller.PhotoController;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.drawable.StateShapeDrawable;
import com.ellaza.android.manager.user.UserInfoDialogManager;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.page.user.UserAccountDiscardRiskPage;
import com.ellaza.android.page.user.UserInfoModifyPage;
import com.ellaza.android.page.user.UserInfoModifyPasswordPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserNickNamePage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import org.aspectj.runtime.reflect.Factory;
import java.lang.annotation.Annotation;

/**
 * Two layout ids are listed; appear rebuilds the bottom button background whenever isLayoutChange
 * reports a layout switch.
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_info,
		R.layout.lay_land_user_info, })
public class UserInfoViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

	// Set in appear on first viewer init; setTextWithColor, setTextOrEmpty and the unbind runnable
	// read it, so they depend on appear having run first.
	private Resources resources;

	@OptionalFieldId(R.id.user_info_title)
	TitleViewer titleView;
	@FieldId(R.id.iv_user_icon)
	ImageView iconView;
	@FieldId(R.id.tv_user_nickname)
	TextView nicknameView;
	@FieldId(R.id.tv_user_gender)
	TextView genderView;
	@FieldId(R.id.tv_user_birthday)
	TextView birthdayView;
	@FieldId(R.id.tv_user_tel_num)
	TextView telView;
	@FieldId(R.id.tv_user_email)
	TextView emailView;
	@FieldId(R.id.rl_user_wechat_account)
	ViewGroup wechatContainer;
	@FieldId(R.id.id_webchat_divider)
	View wechatDivider;
	@FieldId(R.id.tv_user_wechat_account)
	TextView wechatAccountView;
	@FieldId(R.id.tv_modify_pwd)
	TextView modifyPwdView;
	@FieldId(R.id.tv_discard_account)
	TextView discardAccountView;
	@FieldId(R.id.user_info_bottom_text)
	TextView bottomTextView;

	// True from construction until the pagedata_modify_pwd_success trigger fires. While it is true
	// and UserController.isNeedLoadUserDetail is set, phone and email clicks only request a detail
	// reload instead of opening the modify page.
	private boolean initialEntry;

	public UserInfoViewer() {
		this.initialEntry = true;
		// Runs the initialization advice of UserInfoViewerAspect.
		UserInfoViewerAspect.getAspect().onViewerInit(Factory.makeJP(null, this, this));
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			resources = GlobalUtil.getContext().getResources();
		}
		// The WeChat row and its divider are hidden once, when the view is created, if
		// AppPreferences.isMobile() is false.
		if (isInitView()) {
			if(!AppPreferences.isMobile()){
				wechatContainer.setVisibility(View.GONE);
				wechatDivider.setVisibility(View.GONE);
			}
		}
		// A new view needs the title, all fields and a fresh avatar download; the download is
		// given a null listener.
		if (isViewChange()) {
			setTitle();
			refreshUserInfo();
			PhotoController.InstanceHolder.INSTANCE.downLoadUserIcon(UserInfoManager.getInstance().getUserDetail().getPhoto(), null);// 更新头像
		}
		// Normal and pressed styles share the same corner radius and differ only in fill colour,
		// which gives the logout text a pressed-state button look.
		if (isLayoutChange()) {
			StateShapeDrawable background = new StateShapeDrawable();
			StateShapeDrawable.ShapeStyle normalStyle = new StateShapeDrawable.ShapeStyle();
			normalStyle.setFillColor(LayoutUtils.getColorById(R.color.red_btn_normal_bg_v));
			normalStyle.setCornerRadius(LayoutUtils.getPxByDimens(R.dimen.OM5));
			background.setNormalStyle(normalStyle);
			StateShapeDrawable.ShapeStyle pressedStyle = new StateShapeDrawable.ShapeStyle();
			pressedStyle.setFillColor(LayoutUtils.getColorById(R.color.red_btn_pressed_bg_v));
			pressedStyle.setCornerRadius(LayoutUtils.getPxByDimens(R.dimen.OM5));
			background.setPressedStyle(pressedStyle);
			bottomTextView.setBackgroundDrawable(background);
		}
		// Coming back from a pushed page, such as a modify page, re-reads the cached detail so
		// edits made there appear.
		if (isBacking()) {
			refreshUserInfo();
		}
		// Going forward into this page triggers a detail reload when UserController asks for one.
		if (isGoing()) {
			showRestrictedTip();
		}
	}

	/**
	 * 绑定微信
	 * 
	 */
	private void bindWechat() {
		// The loading dialog is shown before the request and dismissed first thing in the
		// callback, whatever the response code.
		LoadingDialogManager.show();
		UserController.InstanceHolder.INSTANCE.bindByWeixin(new Listener.SimpleListener<EnumResponseCode>() {
			@Override
			public void onEvent(EnumResponseCode data) {
				LoadingDialogManager.dismiss();
				switch (data) {
				case RESPONSE_OK:
					DebugToast.showDebugToastOnUi("绑定微信成功");
					// On success only the detail reload is started, with a null listener; the
					// WeChat label is not updated in this callback.
					UserController.InstanceHolder.INSTANCE.loadUserDetail(null);
					break;
				case RESPONSE_ACCOUNT_BINDDING_EXISTED:
					DebugToast.showDebugToastOnUi("该微信已绑定其它微信账号");
					break;
				default:
					DebugToast.showDebugToastOnUi(data.getMsg());
					break;
				}
			}
		});
	}

	private UserInfoDialogManager userInfoHelper;

	// Created on first call and reused afterwards; onBackPressed reads the field directly, so it
	// never creates one.
	public UserInfoDialogManager getUserInfoHelper() {
		if (userInfoHelper == null) {
			userInfoHelper = new UserInfoDialogManager();
		}
		return userInfoHelper;
	}

	@Override
	public boolean onBackPressed() {
		if (userInfoHelper != null) {
			// Short-circuit order means at most one dialog is dismissed per back press, the first
			// open one in this order. The result is false when no helper exists or none of the
			// five was showing.
			return (userInfoHelper.dismissLogoutDialog() || userInfoHelper.dismissUnbindDialog() || userInfoHelper.dismissIconDialog()
					|| userInfoHelper.dismissBirthdayDialog() || userInfoHelper.dismissGenderDialog());
		} else {
			return false;
		}
	}

	// Every listed id is routed to onClick. An id without a case below, such as rl_user_nickname's
	// neighbours if added later, falls to default and is ignored.
	@MethodIds( { R.id.rl_user_nickname, R.id.rl_user_icon, R.id.rl_user_wechat_account, R.id.rl_user_gender, R.id.rl_user_birthday, // 生日
			R.id.rl_user_tel_num, R.id.rl_user_email, R.id.tv_modify_pwd, R.id.tv_discard_account, R.id.user_info_bottom_text })
	public void onClick(View view) {
		switch (view.getId()) {
		// 设置头像
		case R.id.rl_user_icon:
			// When AppPreferences.isMobile() is false, the icon click does nothing.
			if (AppPreferences.isMobile()) {
				getUserInfoHelper().showIconDialog(isNotPortrait());
			}
			break;
		// 修改昵称
		case R.id.rl_user_nickname:
			// Editing is allowed only when getNickEditable() returns exactly 1; 11 is the request
			// code passed to goForResult.
			if (UserInfoManager.getInstance().getUserDetail().getNickEditable() == 1) {
				UserNickNamePage nickNamePage = new UserNickNamePage();
				PageManager.goForResult(nickNamePage, 11);
			} else {
				DebugToast.showDebugToastNow("昵称不可编辑");
			}
			break;
		case R.id.rl_user_wechat_account:
			UserDetailBean userDetail = UserInfoManager.getInstance().getUserDetail();
			// A bindInfo of "weixin" counts as bound and shows the unbind dialog; an empty or null
			// bindInfo, or one without "weixin", starts binding.
			if (!TextUtils.isEmpty(userDetail.getBindInfo()) && userDetail.getBindInfo().contains("weixin")) {
				// 显示微信解绑
				if (userInfoHelper == null) {
					userInfoHelper = getUserInfoHelper();
				}
				// The unbind listener is replaced on every click, unlike the gender, birthday and
				// logout listeners, which are set only while null.
				userInfoHelper.setUnbindListener(new UserInfoDialogManager.UnbindListener() {

					@Override
					public void onUnbind() {
						unbindWechat();
					}
				});
				userInfoHelper.showUnbindDialog(isNotPortrait());
			} else {
				// 绑定微信
				bindWechat();
			}
			break;
		case R.id.rl_user_gender:
			// The listener is attached before the dialog is shown, so a selection made in it
			// reaches this viewer.
			setGenderPicker(getUserInfoHelper());
			getUserInfoHelper().showGenderDialog(isNotPortrait());
			break;
		case R.id.rl_user_birthday:
			setBirthdayPicker(getUserInfoHelper());
			getUserInfoHelper().showBirthdayDialog(isNotPortrait());
			break;
		case R.id.rl_user_tel_num:
			// An empty stored phone opens mode 150, otherwise mode 152; only mode 152 passes the
			// current phone to the page.
			if (initialEntry && UserController.isNeedLoadUserDetail) {
				showRestrictedTip();
			} else {
				if (StringUtil.isNull(UserInfoManager.getInstance().getUserDetail().getUserPhone())) {
					goModifyPage(150);
				} else {
					goModifyPage(152);
				}
			}
			break;
		case R.id.rl_user_email:
			// Same pattern as phone: an empty email opens mode 151, otherwise mode 153, which
			// passes the current email.
			if (initialEntry && UserController.isNeedLoadUserDetail) {
				showRestrictedTip();
			} else {
				if (StringUtil.isNull(UserInfoManager.getInstance().getUserDetail().getUserEmail())) {
					goModifyPage(151);
				} else {
					goModifyPage(153);
				}
			}
			break;
		case R.id.tv_modify_pwd:
			UserInfoModifyPasswordPage userInfoModifyPasswordPage = new UserInfoModifyPasswordPage();
			// 12 is the request code for the password page; the discard-account page below is
			// opened with go, without a result.
			PageManager.goForResult(userInfoModifyPasswordPage, 12);
			break;
		case R.id.tv_discard_account:
			UserAccountDiscardRiskPage nextPage = new UserAccountDiscardRiskPage();
			PageManager.go(nextPage);
			break;
		case R.id.user_info_bottom_text:
			setBottomPicker(getUserInfoHelper());
			getUserInfoHelper().showLogoutDialog(isNotPortrait());
			break;
		default:
			break;
		}

	}

	private void setTitle() {
		titleView.setTitleText("个人资料", TitleViewer.TitleArea.MID);
	}

	private void resetAccount() {
		UserController.InstanceHolder.INSTANCE.logout();
	}

	public void setBottomPicker(UserInfoDialogManager dialog) {
		// Guarded by isLogoutListenerNull, so repeat calls on the same helper keep the first
		// listener; a null dialog is ignored.
		if (dialog != null && dialog.isLogoutListenerNull()) {
			dialog.setLogoutListener(new UserInfoDialogManager.LogoutListener() {

				@Override
				public void onLogout() {
					resetAccount();
				}
			});
		}
	}

	private void setBirthdayPicker(UserInfoDialogManager dialog) {
		if (dialog != null && dialog.isBirthdayListenerNull()) {
			dialog.setBirthdayListener(new UserInfoDialogManager.BirthdayListener() {

				@Override
				public void onBirthdaySelected(String birthday) {
					// An empty selection or one equal to the stored birthday is dropped. A
					// later-than-today date is refused with a toast, and any other date goes to
					// setBirthday.
					if (!TextUtils.isEmpty(birthday) && !UserInfoManager.getInstance().getUserBirthday().equals(birthday)) {
						if (UserController.InstanceHolder.INSTANCE.isDateBeforeOrToday(birthday)) {
							setBirthday(birthday);
						} else {
							DebugToast.showDebugToastOnUi( "日期不能大于当前时间");
						}
					}
				}
			});
		}
	}

	private void setGenderPicker(UserInfoDialogManager dialog) {
		if (dialog != null && dialog.isGenderListenerNull()) {
			dialog.setGenderListener(new UserInfoDialogManager.GenderListener() {

				@Override
				public void onGenderSelected(final int gender) {
					// The server is called only when the picked gender differs from the cached
					// one; the label changes only in the success callback through setGender.
					if (UserInfoManager.getInstance().getUserGender() != gender) {
						// 修改性别
						UserController.InstanceHolder.INSTANCE.updateGender(gender, new Listener.SuccinctListener() {

							@Override
							public void onEvent() {
								setGender(gender);
							}
						});
					}
				}
			});
		}
	}

	private void refreshUserInfo() {
		// Reads only the cached detail, with no request, so it shows whatever the last load or
		// local update stored.
		final UserDetailBean userDetailBean = UserInfoManager.getInstance().getUserDetail();
		// phone and e-mail, coloured by bind state
		setTextWithColor(userDetailBean.getUserPhone(), telView, false);
		setTextWithColor(userDetailBean.getUserEmail(), emailView, false);
		

		// wechat nickname
		setTextWithColor(UserController.InstanceHolder.INSTANCE.getBoundWeixinNickname(), wechatAccountView, true);
		// user nickname
		setTextOrEmpty(UserController.InstanceHolder.INSTANCE.getShortNickname(), nicknameView);
		// sex
		setTextOrEmpty(UserController.InstanceHolder.INSTANCE.getResourceString(userDetailBean.getUserGender()), genderView);
		// user birthday
		String birthdayString = userDetailBean.getUserBirthday();
		// The literal string "null" is treated as no birthday and displayed blank.
		if ("null".equals(birthdayString)) {
			setTextOrEmpty("", birthdayView);
		} else {
			setTextOrEmpty(userDetailBean.getUserBirthday(), birthdayView);
		}
	}

	private void showRestrictedTip() {
		// Reloads only when the flag is set; the null listener means this call does not redraw the
		// fields itself.
		if (UserController.isNeedLoadUserDetail) {
			UserController.InstanceHolder.INSTANCE.loadUserDetail(null);
		}
	}

	private void goModifyPage(int mode) {
		UserInfoModifyPage nextPage = new UserInfoModifyPage();
		UserInfoModifyPage.ModifyPageData pageData = nextPage.getPageData();
		pageData.setMode(mode);
		// Mode 152 carries the current phone and 153 the current email; modes 150 and 151 get
		// null, as nothing is bound yet.
		switch (mode) {
		case 152:
			pageData.setCurrentBindAccount(UserInfoManager.getInstance().getUserDetail().getUserPhone());
			break;
		case 153:
			pageData.setCurrentBindAccount(UserInfoManager.getInstance().getUserDetail().getUserEmail());
			break;
		default:
			pageData.setCurrentBindAccount(null);
			break;
		}
		// 10 is the request code shared by all four modify modes.
		PageManager.goForResult(nextPage, 10);
	}

	public void setBirthday(String birthday) {
		// On success the label shows the selected string itself, written by BirthdayRunnable, not
		// a value re-read from the cache.
		UserController.InstanceHolder.INSTANCE.updateBirthday(birthday, new BirthdaySetListener(this, birthday));
	}

	public void setGender(final int gender) {
		// Like the birthday path, the toast and label write are posted to the GlobalUtil handler
		// instead of running in the controller callback.
		GlobalUtil.getHandler().post(new Runnable() {

			@Override
			public void run() {
				DebugToast.showDebugToastNow("性别设置成功");
				genderView.setText(UserController.InstanceHolder.INSTANCE.getResourceString(gender));
			}
		});
	}

	// Shows a bound account (or the wechat nickname) and colours it by bind state.
	private void setTextWithColor(String textContent, TextView textView, boolean isWeixin) {
		// Gated on VERBOSE but written with Log.d.
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> , text = " + textContent);
		}
		
		// The WeChat nickname is shown as is and coloured by isWeixinBound(). Phone and email go
		// through getBoundAccountText and are coloured by hasValue of the raw text, so an empty
		// value gets the unbound colour.
		if (isWeixin) {
		    textView.setText(textContent);
			textView.setTextColor(UserController.InstanceHolder.INSTANCE.getThemeColor(resources, isNotPortrait(), UserController.InstanceHolder.INSTANCE.isWeixinBound()));
		} else {
		    textView.setText(UserController.InstanceHolder.INSTANCE.getBoundAccountText(textContent));
			textView.setTextColor(UserController.InstanceHolder.INSTANCE.getThemeColor(resources, isNotPortrait(), UserController.InstanceHolder.INSTANCE.hasValue(textContent)));
		}
	    
	}
	
	private void setTextOrEmpty(String textContent, TextView textView) {
		// Empty text is cleared without touching the colour; non-empty text gets BC1 when
		// isNotPortrait() is true, otherwise FC18.
		if(TextUtils.isEmpty(textContent)) {
			textView.setText("");	
		} else {
			textView.setText(textContent);
			textView.setTextColor(resources.getColor(isNotPortrait() ? R.color.BC1 : R.color.FC18));
			
		}
	}

	@PageTrigger(R.id.pagedata_modify_pwd_success)
	public void onBindingSuccess() {
		// After this trigger, phone and email clicks open the modify page even if
		// isNeedLoadUserDetail is still set.
		initialEntry = false;
		refreshUserInfo();
	}

	// avatar result
	@PageTrigger(R.id.pagedata_icon_updated)
	public void refreshAvatar() {
		Bitmap headBitmap = PhotoController.InstanceHolder.INSTANCE.getHeadBitmap();
		// A null bitmap leaves the current image in place.
		if (headBitmap != null) {
			iconView.setImageBitmap(headBitmap);
		}
	}

	private void unbindWechat() {
		LoadingDialogManager.show();
		UserController.InstanceHolder.INSTANCE.unbindByWeixin(new Listener.SimpleListener<EnumResponseCode>() {

			@Override
			public void onEvent(EnumResponseCode result) {
				LoadingDialogManager.dismiss();
				switch (result) {
				case RESPONSE_OK:
					DebugToast.showDebugToastOnUi("解绑微信成功");
					UserDetailBean userDetail = UserInfoManager.getInstance().getUserDetail();
					// Clearing bindInfo and the nickname in the cache means the next WeChat row
					// click takes the bind branch.
					userDetail.setBindInfo("");
					userDetail.setWeixinNickname("");
					UserInfoManager.getInstance().updateUserDetail(userDetail);

					// The label is rewritten only if the current back-stack page is a
					// UserInfoPage, compared by class name; otherwise the cached change shows on
					// the next refreshUserInfo.
					if (BackStackManager.getInstance().getCurrent().getClass().getName().equals(UserInfoPage.class.getName())) {
						GlobalUtil.getHandler().post(new Runnable() {

							@Override
							public void run() {
								wechatAccountView.setText(R.string.user_unbind);
								wechatAccountView.setTextColor(resources.getColor(com.ellaza.enavi.ar.jni.R.color.BC2));
							}
						});
					}
					break;
				default:
					DebugToast.showDebugToastOnUi(result.getMsg());
					break;
				}
			}
		});
	}

	private AnnotationReader annotationReader;
	private InjectViewListener injectListener;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Created by the aspect on the first lookup and reused for every later call.
		if (annotationReader == null) {
			annotationReader = UserInfoViewerAspect.getAspect().createAnnotationReader(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one listener, created by whichever of them
		// runs first.
		if (injectListener == null) {
			injectListener = UserInfoViewerAspect.getAspect().createInjectViewListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = UserInfoViewerAspect.getAspect().createInjectViewListener(this);
		}
		injectListener.injectViewToSubViewer();
	}
}
