/*
 * Quick SMS login page. The user enters a phone number, requests a verification code through a
 * 60-second countdown on the get-code button, and submits phone plus code to log in. appear()
 * pre-fills the phone from page data only when it is a valid phone number and binds the login
 * button to both inputs. It also adds watchers that keep the phone and code fields trimmed and the
 * get-code button current, and relabels the tabs in landscape. SMS login and third-party login
 * share loginListener. It posts to the global handler, dismisses the loading dialog and maps the
 * response code to a toast, or on success sets RESULT_OK and goes back. onDestroy hands the
 * current countdown timer to UserController.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.user.FormBean.QuickLoginFormBean;
import com.ellaza.android.bean.user.FormBean.SendAuthCodeFormBean;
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
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.login.AccountValidator;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

/**
 * 短信验证快速登录。
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_sms_verify_login, R.layout.lay_land_user_sms_verify_login })
public class UserSmsVerifyLoginViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	// Runs the initialization advice of UserSmsVerifyLoginViewerAspect.
	public UserSmsVerifyLoginViewer() {
		// Builds an AspectJ join point with this viewer as both this and target and passes it to
		// the aspect singleton's ensureTitleViewer.
		UserSmsVerifyLoginViewerAspect.requireInstance().ensureTitleViewer(Factory.makeJP(null, this, this));
	}

	@OptionalFieldId(R.id.user_sms_login_title)
	TitleViewer title;
	
	// tab栏。
	@FieldId(R.id.type_1)
	TextView accountTab;
	
	@FieldId(R.id.divided_1)
	View divider;
	
	@FieldId(R.id.type_2)
	TextView smsTab;
	
	@FieldId(R.id.user_sms_login_phone)
	ClearEditText phoneInput;
	
	@FieldId(R.id.user_sms_login_code)
	ClearEditText codeInput;
	
	@FieldId(R.id.user_sms_login_get_code)
	TextView getCodeButton;
	
	@FieldId(R.id.user_sms_login_bottom_button)
	Button loginButton;
	
	// Trimmed copies of the two inputs, kept in fields so fillInputs can restore them after a view
	// change.
	private String
		phone,
		code;
	
	private ViewerInputHelper controller;
	private ViewerInputHelper.CodeCountDownTimer countDownTimer;
	// Shared by SMS login and third-party login; it dismisses the loading dialog that each of them
	// shows.
	private Listener.SimpleListener<EnumResponseCode> loginListener;
	
	{
		loginListener = new Listener.SimpleListener<EnumResponseCode>() {
			@Override
			public void onEvent(final EnumResponseCode result) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER, " -->> , 收到快速登录的event回调通知 = " + "状态码：" + result);
				}
				// Dismissing the dialog and handling the result both run through the global
				// handler.
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						LoadingDialogManager.dismiss();
						handleLoginResponse(result);
					}
				});
			}
		};
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			controller = new ViewerInputHelper();
			
			// 给电话输入框自动填充上账号。
			final UserSmsVerifyLoginPage.SmsVerifyPageData data = (UserSmsVerifyLoginPage.SmsVerifyPageData) getPageData();
			phone = data.getAccount();
			// An account that is not a phone number is replaced with an empty string rather than
			// shown in the phone input.
			if (!AccountValidator.isPhone(phone)) {
				phone = "";
			}
			// The countdown timer is created here on init, before addInputWatchers in the
			// view-change block calls countDownTimer.isRunning().
			phoneInput.setText(phone);
			
			// 初始化60秒倒计时。
			countDownTimer = new ViewerInputHelper.CodeCountDownTimer(60000L, 1000L, getCodeButton, phoneInput.getText().toString());
		}
		if (isViewChange()) {
			setupTitle();
			
			// 将登录按钮与输入框绑定。
			controller.bindInputs(loginButton, phoneInput, codeInput);
			
			// 添加几个输入框的输入监听。
			addInputWatchers();
			
			// 填充输入框。
			fillInputs();
		}
		// Tab labels change only when not portrait; the QR-code tab and its divider are shown only
		// if the device supports QR-code login.
		if (isLayoutChange()) {
			if (isNotPortrait()) {
				// 只在横屏上进行几个tab展示。
				if (DeviceUtil.isQrCodeLoginSupported()) {
					accountTab.setVisibility(View.VISIBLE);
					divider.setVisibility(View.VISIBLE);
					accountTab.setText(R.string.login_by_qr_code);
				}
				// Clicking this tab (type_2) opens account login, matching the new label.
				smsTab.setText(R.string.login_by_account);
			}
		}
	}

	/**
	 * 用已保存的值填充输入框。
	 */
	private void fillInputs() {
		// Setting the text fires the watchers, which store the trimmed text back and refresh the
		// get-code button.
		phoneInput.setText(phone);
		
		codeInput.setText(code);
	}

	private void setupTitle() {
		title.setTitleText(GlobalUtil.getResources().getString(R.string.login_by_sms), TitleViewer.TitleArea.MID);
	}

	@MethodIds({
		R.id.user_sms_login_get_code, R.id.user_sms_login_bottom_button, R.id.user_login_quick_register, R.id.user_sms_account_login,
		R.id.type_2, R.id.type_1
	})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_sms_login_get_code:
			// Each request gets a fresh 60000ms timer ticking every 1000ms, built from the phone
			// text at the moment of the click.
			countDownTimer = new ViewerInputHelper.CodeCountDownTimer(60000L, 1000L, getCodeButton, phoneInput.getText().toString());
			UserController.InstanceHolder.INSTANCE.startRequestMessageCode(countDownTimer);
			ViewerInputHelper.updateVerifyButton(countDownTimer, getCodeButton, phoneInput.getText().toString(), countDownTimer.isRunning());
			// Sends a usage-0 code request for the trimmed phone field; sendSmsCode returns early
			// if the account is not a valid phone or email.
			sendSmsCode(0, phone, AppConstants.quickLoginPath);
			break;
		case R.id.user_sms_login_bottom_button:
			submitQuickLogin();
			break;
		case R.id.user_login_quick_register:
			UserController.InstanceHolder.INSTANCE.quicklyRegister(10);
			break;
		case R.id.user_sms_account_login:
			UserController.InstanceHolder.INSTANCE.loginByAccount(10);
			break;
		case R.id.iv_third_login:
			startThirdPartyLogin();
			break;
		// type_2 and user_sms_account_login both open account login with the same argument.
		case R.id.type_2:
			UserController.InstanceHolder.INSTANCE.loginByAccount(10);
			break;
		case R.id.type_1:
			UserController.InstanceHolder.INSTANCE.loginByQrCodeForResult(10);
			break;
		}
	}
	
	/**
	 * 进行快速登录提交。
	 */
	private void submitQuickLogin() {
		// 电话合法性检测。
		if (!UserController.InstanceHolder.INSTANCE.isValidPhone(phone)) {
			// Only the phone is checked before submitting; the code is sent as the trimmed input.
			return;
		}
		
		QuickLoginFormBean form = new QuickLoginFormBean(phone, code, AppConstants.androidTrinity, AppConstants.sourceZero);
		LoadingDialogManager.show();
		UserController.InstanceHolder.INSTANCE.quickLogin(form, loginListener);
	}
	
	private void startThirdPartyLogin() {
		// Shows the loading dialog that loginListener dismisses when the third-party login result
		// arrives.
		LoadingDialogManager.show();
		// 启动登录的时候显示加载框。
		UserController.InstanceHolder.INSTANCE.loginByWeixin(loginListener, true);
	}
	
	private void handleLoginResponse(EnumResponseCode result) {
		switch (result) {
		case RESPONSE_OK:
			DebugToast.showDebugToastRes(R.string.login_ok);
			// Returns the unchanged page data with RESULT_OK so the caller receives the login
			// result.
			if (hasPage()) {
				// 返回页面并携带登陆的结果。
				getPage().setResult(Activity.RESULT_OK, getPageData());
				PageManager.back();
			}
			break;
		case RESPONSE_WRONG_ACCOUNT_OR_PASSWORD:
			DebugToast.showDebugToastRes(R.string.user_login_error);
			break;
		case RESPONSE_SMS_AUTH_ERROR:
			DebugToast.showDebugToastRes(R.string.user_sms_captcha_error);
			break;
		case RESPONSE_OVERDUE_AUTH_CODE:
			DebugToast.showDebugToastRes(R.string.user_sms_expired_error);
			break;
		// Any other code shows the message carried by the response code at once.
		default:
			DebugToast.showDebugToastNow(result.getMsg());
			break;
		}
	}

	/**
	 * 添加几个输入框的输入监听。
	 */
	private void addInputWatchers() {
		phoneInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Per TextWatcher order, onTextChanged has already updated phone by the time this
				// refreshes the get-code button.
				ViewerInputHelper.updateVerifyButton(countDownTimer, getCodeButton, phoneInput.getText().toString(), countDownTimer.isRunning());
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phone = phoneInput.getText().toString().trim();
			}
		});
		codeInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				code = s.toString().trim();
			}
		});
		// Initial refresh so the button matches the pre-filled phone before any edit.
		ViewerInputHelper.updateVerifyButton(countDownTimer, getCodeButton, phoneInput.getText().toString(), countDownTimer.isRunning());
	}
	
	/**
	 * 页面发送验证码请求。
	 */
	private void sendSmsCode(int usage, String account, String path) {
		// Accepts a phone or an email here, while submitQuickLogin accepts only a phone.
		if (!UserController.InstanceHolder.INSTANCE.isValidPhoneOrEmail(account)) {
			return;
		}
		
		SendAuthCodeFormBean form = new SendAuthCodeFormBean(usage, account, path);
		UserController.InstanceHolder.INSTANCE.sendAuthCode(form, new Listener.SimpleListener<EnumResponseCode>() {
			@Override
			public void onEvent(final EnumResponseCode result) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER, " -->> , 收到短信验证码的event回调通知 = " + "状态码：" + result);
				}
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						// On any failure the button is refreshed with running passed as false,
						// whatever the timer's own state.
						if (result != EnumResponseCode.RESPONSE_OK) {
							ViewerInputHelper.updateVerifyButton(countDownTimer, getCodeButton, phoneInput.getText().toString(), false);
						}
						switch (result) {
						case RESPONSE_OK:
							DebugToast.showDebugToastRes(R.string.user_sms_captcha_ok);
							break;
						default:
							DebugToast.showDebugToastNow(result.getMsg());
							break;
						}
					}
				});
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the latest timer reaches UserController, since each get-code click replaces
		// countDownTimer.
		UserController.InstanceHolder.INSTANCE.finishRequestMessageCode(countDownTimer);
	}
	
	private AnnotationReader annotationDelegate;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Created on the first lookup and reused for every later one.
		if (annotationDelegate == null) {
			annotationDelegate = UserSmsVerifyLoginViewerAspect.requireInstance().createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}

	private InjectViewListener viewInjector;

	@Override
	public void injectView() {
		// Both injection entry points share one lazily created listener, so whichever is called
		// first creates it.
		if (viewInjector == null) {
			viewInjector = UserSmsVerifyLoginViewerAspect.requireInstance().createViewListener(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = UserSmsVerifyLoginViewerAspect.requireInstance().createViewListener(this);
		}
		viewInjector.injectViewToSubViewer();
	}
}
