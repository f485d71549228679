/*
 * Password-change screen: two password fields with eye toggles feed trimmed text into
 * currentPassword and newPassword, and the submit button validates both through UserController
 * before sending the update. Annotation lookup and view injection are obtained lazily from
 * UserInfoModifyPasswordAspect and cached. On each view change, appear rebinds the title, inputs
 * and watchers, then restores the saved text and visibility. The request result is handled in a
 * posted Runnable that shows a message and, on success, returns RESULT_OK to the calling page.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.bean.user.FormBean.UpdatePasswordFromBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.page.user.UserFindPage;
import com.ellaza.android.page.user.UserModePageData;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;

/**
 * 用户修改密码界面
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_info_password, R.layout.lay_land_user_info_password })
public class UserInfoModifyPasswordViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

	/** 构造时的连接点信息 */
	private static JoinPoint.StaticPart initializationStaticPart = null;

	@OptionalFieldId(R.id.user_info_title_password)
	TitleViewer titleViewer;
	/** 原密码输入框 */
	@FieldId(R.id.user_info_current_password)
	ClearEditText currentPasswordEdit;
	/** 新密码输入框 */
	@FieldId(R.id.user_info_new_password)
	ClearEditText newPasswordEdit;
	/** 原密码切换明暗状态->按钮 */
	@FieldId(R.id.user_info_current_eye)
	EyeImageView currentEyeView;
	/** 新密码切换明暗状态->按钮 */
	@FieldId(R.id.user_info_new_eye)
	EyeImageView newEyeView;
	/** 底部->提交按钮 */
	@FieldId(R.id.user_info_password_bottom_button)
	Button bottomButton;

	/** 原密码可见状态 */
	private boolean currentPasswordVisible;
	/** 新密码可见状态 */
	private boolean newPasswordVisible;
	/** 原密码 */
	private String currentPassword;
	/** 新密码 */
	private String newPassword;

	/** 输入框辅助类 */
	private ViewerInputHelper passwordHelper;

	/** 注解读取器, 由切面提供 */
	private AnnotationReader annotationReader;
	/** 控件注入器, 由切面提供 */
	private InjectViewListener injectViewListener;

	static {
		// Must run before any constructor, since each construction reads initializationStaticPart.
		initStaticParts();
	}

	public UserInfoModifyPasswordViewer() {
		// 通知切面完成构造后的初始化
		JoinPoint joinPoint = Factory.makeJP(initializationStaticPart, this, this);
		// Runs after the field initializers, with this instance as both this and target of the
		// join point.
		UserInfoModifyPasswordAspect.getAspect().beforeInitialization(joinPoint);
	}

	private static void initStaticParts() {
		Factory factory;
		// Builds the static join-point description for this class's constructor initialization,
		// using the constructor signature of this class.
		initializationStaticPart = (factory = new Factory("UserInfoModifyPasswordViewer.java", UserInfoModifyPasswordViewer.class))
				.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserInfoModifyPasswordViewer", "", "", ""), 38);
	}

	@Override
	public void appear() {
		// The helper is created only on first initialization and then reused; the view-change
		// branch below relies on it already existing.
		if (isInitViewer()) {
			passwordHelper = new ViewerInputHelper();
		}
		if (isViewChange()) {
			setupTitle();
			passwordHelper.bindInputs(bottomButton, currentPasswordEdit, newPasswordEdit);
			// Watchers are attached to each new set of edits before restoreViewState, so the
			// setText calls there also write the restored text back through the watchers.
			addTextWatchers();
			restoreViewState();
		}
	}

	@Override
	public Annotation getAnnotation(Class clazz) {
		// Fetched from the aspect on the first call and cached for later lookups.
		if (annotationReader == null) {
			annotationReader = UserInfoModifyPasswordAspect.getAspect().createAnnotationProvider(this);
		}
		return annotationReader.getAnnotation(clazz);
	}

	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = UserInfoModifyPasswordAspect.getAspect().createViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			// Shares the listener cached by injectView, so either method may be called first.
			injectViewListener = UserInfoModifyPasswordAspect.getAspect().createViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	@MethodIds({ R.id.user_info_current_eye, R.id.user_info_forget_password, R.id.user_info_new_eye, R.id.user_info_password_bottom_button })
	public void onClick(View v) {
		// Ids outside these four cases are ignored.
		switch (v.getId()) {
		case R.id.user_info_current_eye:
			toggleEyeVisibility(true);
			break;
		case R.id.user_info_forget_password:
			UserFindPage userFindPage = new UserFindPage();
			// Prefills the find-password page with the logged-in account and opens it with request
			// code 10.
			userFindPage.getPageData().setAccount(LoginInfoManager.getInstance().getUserInfo().getAccount());
			PageManager.goForResult(userFindPage, 10);
			break;
		case R.id.user_info_new_eye:
			toggleEyeVisibility(false);
			break;
		case R.id.user_info_password_bottom_button:
			submitPasswordChange();
			break;
		}
	}

	/**
	 * 切换眼睛状态(控制密码明暗文切换)
	 * 
	 * @param isCurrent 是否是原密码输入框.
	 */
	private void toggleEyeVisibility(boolean isCurrent) {
		if (isCurrent) {
			// The icon and the edit receive the negated flag before it is flipped, so all three
			// stay in step: a hidden field becomes shown, and the flag becomes true.
			currentEyeView.updateEyeState(!currentPasswordVisible);
			passwordHelper.setPasswordVisible(currentPasswordEdit, !currentPasswordVisible);
			currentPasswordVisible = !currentPasswordVisible;
		} else {
			newEyeView.updateEyeState(!newPasswordVisible);
			passwordHelper.setPasswordVisible(newPasswordEdit, !newPasswordVisible);
			newPasswordVisible = !newPasswordVisible;
		}
	}

	/**
	 * 恢复View的状态
	 */
	private void restoreViewState() {
		// restore input text and visual
		currentPasswordEdit.setText(currentPassword);
		newPasswordEdit.setText(newPassword);
		// Icons and fields get the saved flags, so visibility survives a layout switch.
		currentEyeView.updateEyeState(currentPasswordVisible);
		passwordHelper.setPasswordVisible(currentPasswordEdit, currentPasswordVisible);
		newEyeView.updateEyeState(newPasswordVisible);
		passwordHelper.setPasswordVisible(newPasswordEdit, newPasswordVisible);
	}

	/** 设置标题栏. */
	private void setupTitle() {
		titleViewer.setTitleText("修改密码", TitleViewer.TitleArea.MID);
	}

	/**
	 * 提交更改密码.
	 */
	private void submitPasswordChange() {
		// The first two checks, current password then new password, return without a message here;
		// only the third check shows a toast.
		if (!UserController.InstanceHolder.INSTANCE.isValidPassword(currentPassword)) {
			return;
		}
		if (!UserController.InstanceHolder.INSTANCE.isValidPassword(newPassword)) {
			return;
		}
		if (!UserController.InstanceHolder.INSTANCE.isValidUserInput(newPassword)) {
			DebugToast.showDebugToastRes(R.string.user_password_is_invalid);
			return;
		}

		// The request carries the logged-in user's id together with both trimmed passwords.
		UpdatePasswordFromBean fromBean = new UpdatePasswordFromBean(UserController.InstanceHolder.INSTANCE.getLoginManager().getUserInfo().getUserId(), currentPassword, newPassword);
		// The dialog is shown before the request and dismissed in the callback before the UI work
		// is posted.
		LoadingDialogManager.show();
		UserController.InstanceHolder.INSTANCE.updatePassword(fromBean, new Listener.SimpleListener<EnumResponseCode>() {
			@Override
			public void onEvent(final EnumResponseCode responseCode) {

				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					String message = " -->> , 收到修改密码的event回调通知 = " + "状态码：" + responseCode;
					Log.d(LogTag.USER_CENTER, message);
				}
				LoadingDialogManager.dismiss();
				// Toasts and navigation run in a Runnable posted to the shared handler rather than
				// on the callback's thread.
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						switch (responseCode) {
						case RESPONSE_OK:
							DebugToast.showDebugToastRes(R.string.user_update_password_success);
							// Only when the viewer is attached to a page: the current page data is
							// returned with RESULT_OK before going back.
							if (hasPage()) {
								UserModePageData newData = (UserModePageData) getPageData();
								getPage().setResult(Activity.RESULT_OK, newData);
								PageManager.back();
							}
							break;
						case RESPONSE_WRONG_PASSWORD:
							DebugToast.showDebugToastRes(R.string.user_current_password_error);
							break;
						default:
							// Other codes show the message carried by the response code.
							DebugToast.showDebugToastNow(responseCode.getMsg());
							break;
						}
					}
				});

			}
		});
	}

	/** 记录输入框中的密码. */
	private void addTextWatchers() {
		currentPasswordEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text is trimmed, so " abc " is stored as "abc", and surrounding spaces never
				// reach validation or the request.
				currentPassword = s.toString().trim();
			}
		});
		newPasswordEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				newPassword = s.toString().trim();
			}
		});
	}

}
