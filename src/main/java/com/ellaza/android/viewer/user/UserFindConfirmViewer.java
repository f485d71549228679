/*
 * Reset-password step of password recovery: one new-password field with a visibility toggle and a
 * confirm button. It submits the password together with the phone and verification token carried
 * in the page data. appear() reads that page data once on init. On every view change it sets the
 * title, binds the button to the input, adds a watcher that keeps the trimmed text in password,
 * and restores the text and visibility state. submitResetPassword() validates the password, shows
 * a loading dialog and sends the form through UserController. The result is handled on the global
 * handler, where success sets RESULT_OK with the page data and goes back.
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
import com.ellaza.android.bean.user.FormBean.ResetPasswordFormBean;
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
import com.ellaza.android.page.user.UserFindConfirmPage;
import com.ellaza.android.page.user.UserModePageData;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

/**
 * 找回密码重设密码页面。
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_find_confirm, R.layout.lay_land_user_find_confirm })
public class UserFindConfirmViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

	// Runs the initialization advice of UserFindConfirmViewerAspect.
	public UserFindConfirmViewer() {
		// Builds an AspectJ join point with this viewer as both this and target and passes it to
		// the aspect singleton's ensureTitleViewer.
		UserFindConfirmViewerAspect.requireInstance().ensureTitleViewer(Factory.makeJP(null, this, this));
	}

	@OptionalFieldId(R.id.user_find_confirm_title)
	TitleViewer title;
	
	@FieldId(R.id.user_find_confirm_password)
	ClearEditText passwordInput;
	
	@FieldId(R.id.user_find_confirm_button)
	Button confirmButton;
	
	@FieldId(R.id.user_find_confirm_eye)
	EyeImageView eyeView;
	
	// Set from the page data's verify code on first init and sent unchanged in the reset form.
	private String verifyToken;
	private String phone;
	private ViewerInputHelper controller;
	// Kept across view changes so refreshPasswordView can restore the eye state on the newly
	// injected views.
	private boolean passwordVisible;
	private String
		password;
	
	// setText also fires the watcher added before this call, which writes the trimmed text back
	// into password.
	private void refreshPasswordView() {
		passwordInput.setText(password);
		eyeView.updateEyeState(passwordVisible);
		controller.setPasswordVisible(passwordInput, passwordVisible);
	}
	
	@MethodIds({ R.id.user_find_confirm_button, R.id.user_find_confirm_eye })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_find_confirm_button:
			submitResetPassword();
			break;
		case R.id.user_find_confirm_eye:
			// Icon and input get the negated value before the flag flips, so all three end up in
			// step; for example false becomes visible on icon, input and flag.
			eyeView.updateEyeState(!passwordVisible);
			controller.setPasswordVisible(passwordInput, !passwordVisible);
			passwordVisible = !passwordVisible;
			break;
		}
	}

	/**
	 * 提交重置密码，成功后返回上一页并携带结果。
	 */
	private void submitResetPassword() {
		// 对密码进行校验。
		if (!UserController.InstanceHolder.INSTANCE.isValidPassword(password)) {
			// A password failing isValidPassword returns without a toast here; only input failing
			// isValidUserInput shows one.
			return;
		}
		if (!UserController.InstanceHolder.INSTANCE.isValidUserInput(password)) {
			DebugToast.showDebugToastRes(R.string.user_password_is_invalid);
			return;
		}
		
		// 封装一个重置密码表单，并异步提交数据。
		ResetPasswordFormBean form = new ResetPasswordFormBean(phone, verifyToken, password);
		// The dialog is dismissed inside the result callback, before the UI work is posted.
		LoadingDialogManager.show();
		UserController.InstanceHolder.INSTANCE.resetPassword(form, new Listener.SimpleListener<EnumResponseCode>() {
			@Override
			public void onEvent(final EnumResponseCode result) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER, " -->> , 收到重置密码的event回调通知 = " + "状态码：" + result);
				}
				LoadingDialogManager.dismiss();
				// Toasts and page navigation run through the global handler rather than directly
				// in the callback.
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						switch (result) {
						case RESPONSE_OK:
							DebugToast.showDebugToastRes(R.string.user_password_find_success);
							if (hasPage()) {
								// The page data is cast to UserModePageData and handed back to the
								// caller as the result with RESULT_OK.
								UserModePageData mode = (UserModePageData) getPageData();
								getPage().setResult(Activity.RESULT_OK, mode);
								PageManager.back();
							}
							break;
						case RESPONSE_OVERDUE_AUTH_CODE:
							DebugToast.showDebugToastRes(R.string.user_sms_expired_error);
							break;
						default:
							// Any other code shows the message carried by the response code at
							// once.
							DebugToast.showDebugToastNow(result.getMsg());
							break;
						}
					}
				});
			}
		});
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			// Created only on first init; later view changes reuse it, along with the stored token
			// and phone.
			controller = new ViewerInputHelper();
			final UserFindConfirmPage.FindConfirmPageData data = (UserFindConfirmPage.FindConfirmPageData) getPageData();
			verifyToken = data.getVerifyCode();
			phone = data.getVerifyAccount();
		}
		if (isViewChange()) {
			setupTitle();
			
			// 将确认按钮与密码输入框绑定。
			controller.bindInputs(confirmButton, passwordInput);
			
			// Runs on every view change, so each injected input gets its own watcher.
			addPasswordWatcher();
			
			refreshPasswordView();
		}
	}

	private void setupTitle() {
		title.setTitleText("找回密码", TitleViewer.TitleArea.MID);
	}

	private void addPasswordWatcher() {
		passwordInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text is trimmed, so typing " abc " stores and submits "abc".
				password = s.toString().trim();
			}
		});
	}
	
	private AnnotationReader annotationDelegate;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Created on the first lookup and reused for every later one.
		if (annotationDelegate == null) {
			annotationDelegate = UserFindConfirmViewerAspect.requireInstance().createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}

	private InjectViewListener viewInjector;

	@Override
	public void injectView() {
		// Both injection entry points share one lazily created listener, so whichever is called
		// first creates it.
		if (viewInjector == null) {
			viewInjector = UserFindConfirmViewerAspect.requireInstance().createViewListener(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = UserFindConfirmViewerAspect.requireInstance().createViewListener(this);
		}
		viewInjector.injectViewToSubViewer();
	}
}
