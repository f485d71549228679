/*
 * Drives a verification-code screen used for quick login and for registration; which one depends
 * on the loginVerify flag of UserVerifyPage. appear() first copies the account, password and mode
 * from the page data and builds the 60-second countdown. On each view change it binds the button,
 * the code watcher and the texts again. onClick sends the bottom button to quickLogin or register,
 * and the get-code link to sendAuthCode with an action chosen from the mode and the account type.
 * Controller callbacks dismiss the loading dialog and post result handling to the shared handler,
 * and onDestroy hands the countdown back to the controller.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.user.FormBean.QuickLoginFormBean;
import com.ellaza.android.bean.user.FormBean.RegisterFromBean;
import com.ellaza.android.bean.user.FormBean.SendAuthCodeFormBean;
import com.ellaza.android.bean.user.FormBean.VerifyEmailFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserRegisterPage;
import com.ellaza.android.page.user.UserVerifyPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.login.AccountValidator;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import org.aspectj.runtime.reflect.Factory;

/**
 * 验证码输入界面，可用于快速登陆，注册
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_verify, R.layout.lay_land_user_verify })
public class UserVerifyViewer extends ViewerBase{
	@OptionalFieldId(R.id.user_verify_title)
	TitleViewer titleViewer;
	@FieldId(R.id.user_verify_phone_or_email)
	TextView phoneOrEmailText;
	@FieldId(R.id.user_verify_edit)
	ClearEditText editText;
	@FieldId(R.id.user_verify_get_code)
	TextView getCodeText;
	@FieldId(R.id.user_verify_bottom_button)
	Button bottomButton;
	// Created in initFromPage; appear() and SmsCodeResultRunnable both use it, so it exists only
	// after the first init.
	ViewerInputHelper authHelper;
	/** 显示在界面上的账号文本 */
	private String tipText;
	/** 登录或注册的账号 */
	private String account;
	/** 注册的密码 */
	private String password;
	/** 验证码 */
	private String code;
	/** 验证类型 */
	private int verifyType;
	/** 是否为登录验证 */
	private boolean loginVerify;
	// 60 秒时间的计时
	ViewerInputHelper.CodeCountDownTimer countDownTimer;
	// Visible only when loginVerify is true; see updateQuickRegister.
	@FieldId(R.id.user_verify_quick_register_lin)
	LinearLayout quickRegisterLayout;
	
	public UserVerifyViewer() {
		// Runs the initialization advice of UserVerifyViewerAspect.
		UserVerifyViewerAspect.getAspect().beforeInitialization(Factory.makeJP(null, this, this));
	}

	// Restores the account tip and the code typed so far into freshly bound views, because code is
	// held in a field by the watcher and not in the view.
	private void refreshTexts() {
		phoneOrEmailText.setText(tipText);
		editText.setText(code);
	}

	/**
	 * 返回账号类型：0 为手机号，1 为邮箱，-1 为无法识别
	 */
	private int getAccountType(String account) {
		// The phone check comes first, so a string passing both validators counts as a phone (0);
		// one passing neither yields -1.
		int type = -1;
		if (AccountValidator.isPhone(account)) {
			type = 0;
		} else if (AccountValidator.isEmail(account)) {
			type = 1;
		}
		return type;

	}

	// Reads page state and creates authHelper and countDownTimer. appear() calls it only on first
	// init, so these survive later view changes.
	private void initFromPage() {
		authHelper = new ViewerInputHelper();
		
		UserVerifyPage.VerifyPageData pageData = (UserVerifyPage.VerifyPageData) getPageData();
		account = pageData.getAccount();
		password = pageData.getPassword();
		verifyType = pageData.getMode();
		// The cast requires the hosting page to be a UserVerifyPage.
		loginVerify = ((UserVerifyPage)getPage()).isLoginVerify();
		StringBuilder builder = new StringBuilder();
		// Modes 111, 112 and 113 all show the bare account; any other mode leaves the tip as an
		// empty string.
		switch (verifyType) {
		case 111:
		case 113:
			builder.append(account);
			break;
		case 112:
			builder.append(account);
			break;
		default:
			break;
		}
		tipText = builder.toString();
		phoneOrEmailText.setText(tipText);
		// 60 * 1000 = 60000 ms total with a 1000 ms interval, so 60 ticks, bound to the get-code
		// text and this account.
		countDownTimer = new ViewerInputHelper.CodeCountDownTimer(60 * 1000, 1000, getCodeText, account);
	}

	private void updateQuickRegister() {
		if (loginVerify) {
			quickRegisterLayout.setVisibility(View.VISIBLE);
		} else {
			quickRegisterLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据验证类型显示不同的视图
	 */
	private void updateButtonAndTitle() {
		
		String buttonText = "";
		String title = null;
		// Mode 113 keeps buttonText as the empty string it starts with. Any mode other than 111 to
		// 113 sets buttonText to null and leaves title null.
		switch (verifyType) {
		case 111:
		case 112:
			title = "";
			buttonText = "";
			break;
		case 113:
			title = "";
			break;
		default:
			buttonText = null;
			break;
		}
		bottomButton.setText(buttonText);
		titleViewer.setTitleText(title, TitleViewer.TitleArea.MID);
	}

	/**
	 * 执行快速登录操作，跳转至其他界面或者页面
	 */
	private void quickLogin() {
		// An invalid account returns before the loading dialog is shown.
		boolean isvalid = UserController.InstanceHolder.INSTANCE.isValidPhoneOrEmail(account);
		if (!isvalid) {
			return;
		}
		Listener.SimpleListener<EnumResponseCode> simpleListener = new Listener.SimpleListener<EnumResponseCode>() {

			@Override
			public void onEvent(final EnumResponseCode code) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER, " -->> , 收到快速登录的event回调通知 = " + code);
				}
				// The dialog is dismissed directly in the callback; only the result handling goes
				// through the handler.
				LoadingDialogManager.dismiss();
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						handleLoginResult(code);
					}
				});
			}
		};
		LoadingDialogManager.show();
		// A phone account logs in with its SMS code through quickLogin. Any other account that
		// passed the check goes through email verification with the same code.
		boolean isPhone = AccountValidator.isPhone(account);
		if (isPhone) {
			QuickLoginFormBean quickLoginFormBean = new QuickLoginFormBean(account, code, AppConstants.androidTrinity, AppConstants.sourceZero);
			UserController.InstanceHolder.INSTANCE.quickLogin(quickLoginFormBean, simpleListener);
		} else {
			// 邮箱登录
			VerifyEmailFormBean verifyEmailFormBean = new VerifyEmailFormBean(account, code);
			UserController.InstanceHolder.INSTANCE.emailVerifyLogin(verifyEmailFormBean, simpleListener);
		}
	
	}

	private void handleLoginResult(final EnumResponseCode code) {
		// On success, the page data is returned as RESULT_OK and the page is popped only when a
		// page is attached. A wrong SMS code gets its own toast, and any other failure shows the
		// code's message.
		switch (code) {
		case RESPONSE_OK:
			// 登录成功
			DebugToast.showDebugToastRes(R.string.login_ok);
			if (hasPage()) {
				getPage().setResult(Activity.RESULT_OK, getPageData());
				PageManager.back();
			}
			break;
		case RESPONSE_SMS_AUTH_ERROR:
			DebugToast.showDebugToastRes(R.string.user_sms_captcha_error);
			break;
		default:
			DebugToast.showDebugToastNow(code.getMsg());
			break;
		}
	}

	/**
	 * 监听验证码的输入
	 */
	private void watchCodeInput() {
		// Each text change overwrites code with the trimmed text, so quickLogin and register send
		// whatever the field holds when tapped.
		editText.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				code = s.toString().trim();

			}
		});

	}

	/**
	 * 注册操作
	 */
	private void register() {
		// This accepts email accounts as well; sendAuthCode's registration path accepts phones
		// only.
		if (!UserController.InstanceHolder.INSTANCE.isValidPhoneOrEmail(account)) {
			return;
		}
		// Sends the password carried in from the page data together with the typed code.
		RegisterFromBean registerFromBean = new RegisterFromBean(account, password, code, AppConstants.androidTrinity);
		LoadingDialogManager.show();
		UserController.InstanceHolder.INSTANCE.registerMobile(registerFromBean, new Listener.SimpleListener<EnumResponseCode>() {

			@Override
			public void onEvent(final EnumResponseCode code) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER, " -->> , 收到注册event回调通知 = " + code);
				}
				LoadingDialogManager.dismiss();
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						handleRegisterResult(code);
					}
				});
			}

		});
	}

	/**
	 * 处理服务器返回的注册结果
	 * @param code
	 *            enum 类型
	 */
	private void handleRegisterResult(final EnumResponseCode code) {
		// Success returns RESULT_OK with the page data and goes back, as a successful login does.
		switch (code) {
		case RESPONSE_OK:
			DebugToast.showDebugToastRes(R.string.user_register_success);
			// 注册成功
			if (hasPage()) {
				getPage().setResult(Activity.RESULT_OK, getPageData());
				PageManager.back();
			}
			break;
		default:
			DebugToast.showDebugToastNow(code.getMsg());
			break;
		}
	}

	/**
	 * 发送获取短信验证码操作
	 */
	private void sendAuthCode(int type, String account, String action) {
		// Login verification accepts a phone or an email, registration only a phone. An invalid
		// account returns without sending any request.
		if (loginVerify) {
			boolean isvalid = UserController.InstanceHolder.INSTANCE.isValidPhoneOrEmail(account);
			if (!isvalid) {
				return;
			}

		} else {
			// 注册获取验证码
			boolean isvalid = UserController.InstanceHolder.INSTANCE.isValidPhone(account);
			if (!isvalid) {
				return;
			}
		}
		SendAuthCodeFormBean sendAuthCodeFormBean = new SendAuthCodeFormBean(type, account, action);
		// SmsCodeListener keeps this viewer and the account so its runnable can reset getCodeText
		// on failure and record the account on success.
		UserController.InstanceHolder.INSTANCE.sendAuthCode(sendAuthCodeFormBean, new SmsCodeListener(this, account));
	}

	@Override
	public void appear() {
		// One-time setup runs only on first init. The block below runs whenever the layout
		// changes, so a new view gets its listeners and texts again.
		if (isInitViewer()) {
			initFromPage();

		}
		if (isViewChange()) {

			updateButtonAndTitle();
			updateQuickRegister();

			authHelper.bindInputs(bottomButton, editText);
			// 监听验证码的输入
			watchCodeInput();
			// Passes the timer's own running state to the newly bound get-code text.
			ViewerInputHelper.updateVerifyButton(countDownTimer, getCodeText, account, countDownTimer.isRunning());
			refreshTexts();

		}
	}
	
	@MethodIds({
		R.id.user_verify_bottom_button,
		R.id.user_verify_quick_register,
		R.id.user_verify_get_code
	})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_verify_bottom_button:
			// 根据不同的状态执行不同的操作
			// 快速登录成功的话设置回调参数并退出该Page
			// 注册成功的话退回上一页
			if (loginVerify) {
				quickLogin();
			} else {
				register();
			}
			break;
		case R.id.user_verify_quick_register:
			// 跳转到注册界面
			PageManager.goForResult(new UserRegisterPage(), 10);
			break;
		case R.id.user_verify_get_code:
			// 请求获取短信验证码
			// 发送获取短信验证码的命令
			countDownTimer = new ViewerInputHelper.CodeCountDownTimer(60 * 1000, 1000, getCodeText, account);
			UserController.InstanceHolder.INSTANCE.startRequestMessageCode(countDownTimer);
			ViewerInputHelper.updateVerifyButton(countDownTimer, getCodeText, account, countDownTimer.isRunning());
			int type = getAccountType(account);
			// Mode 113 picks registerAction or resentRegisterAction depending on whether the
			// account is absent from the controller's 214 list, which SmsCodeResultRunnable fills
			// after a successful send.
			if (verifyType == 113) {
				// 首次或再次获取验证码操作
				boolean isContain = UserController.InstanceHolder.INSTANCE.isAccountNotInList(account, 214);
				if (isContain) {
					// 该账号从未请求过验证码
					sendAuthCode(type, account, AppConstants.registerAction);
				} else {
					// 该账号已经请求过验证码
					sendAuthCode(type, account, AppConstants.resentRegisterAction);
				}
				
				
			} else {
				String action;
				// Other modes use quickLoginPath for phones (type 0) and vailAccountPath for every
				// other type, including -1.
				if (type == 0) {
					action = com.ellaza.android.AppConstants.quickLoginPath;
				} else {
					action = com.ellaza.android.AppConstants.vailAccountPath;
				}
				// 快速登录或者找回密码
				sendAuthCode(type, account, action);
			}
			
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes the current countdown, which is the one last created in initFromPage or by a
		// get-code tap.
		UserController.InstanceHolder.INSTANCE.finishRequestMessageCode(countDownTimer);
	}
}
