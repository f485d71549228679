/*
 * Drives the account-and-password login screen. Text watchers keep trimmed copies of the account,
 * password and captcha in fields; these are submitted through UserController, and the screen
 * reacts to the returned response code. The constructor notifies UserLoginViewerAspect, and
 * annotation lookup and view injection are lazily delegated to objects that aspect creates.
 * appear() works in stages chosen by the base-class flags: first viewer init pre-fills the saved
 * account, each view change reinstalls watchers and restores inputs, and a layout change adjusts
 * the login-type labels. Every controller result is posted through GlobalUtil's handler before any
 * view is touched, and a captcha-needed response switches the screen into captcha mode for later
 * rebuilds.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.AppConfig;
import com.ellaza.android.bean.user.FormBean.GetCaptchaFormBean;
import com.ellaza.android.bean.user.FormBean.LoginFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.GetCaptchaRespBean;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserVerifyPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.login.AccountValidator;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

/**
 * 登录界面
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_login, R.layout.lay_land_user_login })
public class UserLoginViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	@OptionalFieldId(R.id.user_title_login)
	TitleViewer titleViewer;

	/** 扫码 */
	@FieldId(R.id.type_1)
	TextView typeOneText;
	@FieldId(R.id.divided_1)
	View dividedLine;

	/** 短信登录 */
	@FieldId(R.id.type_2)
	TextView typeTwoText;

	/** 手机号或邮箱 */
	@FieldId(R.id.user_login_phone_or_email)
	ClearEditText phoneOrEmailEdit;
	/** 密码 */
	@FieldId(R.id.user_login_password_edit)
	ClearEditText passwordEdit;
	/** 密码眼睛 */
	@FieldId(R.id.user_info_current_eye)
	EyeImageView passwordEye;
	/** 验证码布局 */
	@FieldId(R.id.user_login_captcha_lin)
	LinearLayout captchaLayout;
	/** 验证码输入框 */
	@FieldId(R.id.user_login_captcha_edit)
	ClearEditText captchaEdit;
	/** 验证码图片 */
	@FieldId(R.id.user_login_captcha_image)
	ImageView captchaImage;
	/** 登录 */
	@FieldId(R.id.user_login_bottom_button)
	Button loginButton;
	/** 微信登录，和其它登录方式 */
	@FieldId(R.id.id_user_login_other_account)
	ViewGroup otherAccountLayout;

	// Trimmed copies of the inputs, kept current by addTextWatchers so that they outlive a view
	// rebuild and restoreInputs can put them back.
	private String account;
	private String password;
	private String captcha;
	/** bitmap in memory */
	private Bitmap captchaBitmap;
	/** true if need captcha record */
	private boolean captchaRequired;
	// Current plain-text state of the password. The eye toggles it, and restoreInputs reapplies it
	// after a rebuild.
	private boolean passwordVisible;

	// Created in appear() on first viewer init, so it must exist before updateViewState or
	// togglePasswordVisible runs.
	private ViewerInputHelper viewHelper;
	// Filled from UserLoginViewerAspect the first time getAnnotation is called, then reused.
	private AnnotationReader annotationProvider;
	// Shared by injectView and injectViewToSubViewer; whichever runs first creates it.
	private InjectViewListener injectViewListener;

	

	public UserLoginViewer() {
		// Hands the aspect a join point built from the static joinPoint, which the static block
		// has already set before any instance exists.
		UserLoginViewerAspect.getInstance().onViewerInit(org.aspectj.runtime.reflect.Factory.makeJP(joinPoint, this, this));
	}

	/** 收到登录的event回调 */
	private Listener.SimpleListener<EnumResponseCode> loginListener = new Listener.SimpleListener<EnumResponseCode>() {
		// Used only by loginWithThirdParty. It dismisses the loading dialog at once and defers
		// onLoginResult to the handler.
		@Override
		public void onEvent(final EnumResponseCode code) {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER, " -->> , 收到登录的event回调通知 = " + code);
			}
			LoadingDialogManager.dismiss();
			GlobalUtil.getHandler().post(new Runnable() {

				@Override
				public void run() {
					onLoginResult(code);
				}
			});
		}
	};

	/**
	 * 验证码回调的处理
	 */
	private void onCaptchaResponse(GetCaptchaRespBean.Data data) {
		// Only RESPONSE_OK changes the image. Any other event just shows its message as a debug
		// toast and leaves the previous image in place.
		switch (data.getEvent()) {
		case RESPONSE_OK:
			// captcha request success
			captchaBitmap = ViewerInputHelper.scaleBitmap(data.getImageBytes(), captchaImage.getHeight());
			// The bitmap is scaled to the ImageView's current height and kept in captchaBitmap, so
			// updateViewState can show it again after a rebuild.
			captchaImage.setImageBitmap(captchaBitmap);
			break;

		default:
			DebugToast.showDebugToastNow(data.getEvent().getMsg());
			break;
		}
	}

	/**
	 * 发送请求并显示验证码图片
	 */
	private void requestCaptcha() {
		// Uses the trimmed account stored by the watcher. The callback is posted to the handler
		// before onCaptchaResponse touches the ImageView.
		GetCaptchaFormBean captchaFormBean = new GetCaptchaFormBean(account, AppConfig.CAPTCHA_TYPE, AppConfig.CLIENT_TYPE);
		UserController.InstanceHolder.INSTANCE.requestCaptcha(captchaFormBean, new Listener.GenericListener<GetCaptchaRespBean.Data>() {
			@Override
			public void onEvent(final GetCaptchaRespBean.Data data) {

				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
						Log.d(LogTag.USER_CENTER, "" + data.getEvent());
				}
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						onCaptchaResponse(data);
					}
				});
			}
		});
	}

	/**
	 * 切换密码明文暗文
	 */
	private void togglePasswordVisible() {
		// Flips the flag first, then applies it to both the eye icon and the field so the two stay
		// in step.
		passwordVisible = !passwordVisible;
		passwordEye.updateEyeState(passwordVisible);
		viewHelper.setPasswordVisible(passwordEdit, passwordVisible);
	}

	/**
	 * 更新界面状态
	 */
	private void updateViewState() {
		// 设置输入框初始字符和监听
		if (captchaRequired) {
			// In captcha mode, the captcha field joins account and password in bindInputs and the
			// kept bitmap is shown again. Otherwise only account and password are bound to
			// loginButton.
			showCaptchaLayout();
			viewHelper.bindInputs(loginButton, phoneOrEmailEdit, passwordEdit, captchaEdit);
			captchaImage.setImageBitmap(captchaBitmap);
		} else {
			viewHelper.bindInputs(loginButton, phoneOrEmailEdit, passwordEdit);
		}
	}

	/**
	 * 恢复上次输入记录
	 */
	private void restoreInputs() {
		// addTextWatchers runs before this in appear(), so these setText calls also pass through
		// the watchers and store the trimmed values again.
		phoneOrEmailEdit.setText(account);
		passwordEdit.setText(password);
		captchaEdit.setText(captcha);
		passwordEye.updateEyeState(passwordVisible);
		viewHelper.setPasswordVisible(passwordEdit, passwordVisible);
	}

	/**
	 * 设置标题
	 */
	private void initTitle() {
		titleViewer.setTitleText("", TitleViewer.TitleArea.MID);
	}

	/**
	 * 点击登录
	 */
	private void login() {
		// Returns before the dialog is shown or any request is sent when isValidPhoneOrEmail
		// rejects the stored account.
		if (!UserController.InstanceHolder.INSTANCE.isValidPhoneOrEmail(account)) {
			return;
		}
		// The captcha is read straight from captchaEdit and trimmed, and an empty value is sent as
		// "".
		String auth = captchaEdit.getText().toString().trim();
		LoginFormBean loginFormBean = new LoginFormBean(account, password, AppConfig.CLIENT_TYPE, AppConfig.LOGIN_TYPE,
				StringUtil.isEmpty(auth) ? "" : auth);
		// The callback dismisses this dialog before it posts onLoginResult to the handler.
		LoadingDialogManager.show();
		UserController.InstanceHolder.INSTANCE.login(loginFormBean, new Listener.SimpleListener<EnumResponseCode>() {

			@Override
			public void onEvent(final EnumResponseCode code) {

				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
						Log.d(LogTag.USER_CENTER, " -->> , 收到登录的event回调通知 = " + code);
				}
				LoadingDialogManager.dismiss();
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						onLoginResult(code);
					}
				});
			}
		});
	}

	private void loginWithThirdParty() {
		// Reuses loginListener, so a third-party login ends in the same onLoginResult handling.
		LoadingDialogManager.show();
		UserController.InstanceHolder.INSTANCE.loginByWeixin(loginListener, true);
	}

	/**
	 * 处理登录返回的结果
	 * 
	 * @param code 登录后返回的状态码
	 */
	private void onLoginResult(EnumResponseCode code) {
		// Dispatches on the response code. For example, RESPONSE_NEED_CAPTCHA sets
		// captchaRequired, shows the captcha row, rebinds three inputs and fetches an image.
		// Because the flag is set, later view rebuilds keep captcha mode through updateViewState.
		switch (code) {
		case RESPONSE_OK:
			DebugToast.showDebugToastRes(R.string.login_ok);
			// On success, the page result is set to RESULT_OK with the page data and the page is
			// left, but only when the viewer has a page.
			if (hasPage()) {
				getPage().setResult(Activity.RESULT_OK, getPageData());
				PageManager.back();
			}
			break;
		case RESPONSE_WRONG_ACCOUNT_OR_PASSWORD:
			DebugToast.showDebugToastRes(R.string.user_login_error);
			break;
		case RESPONSE_NEED_CAPTCHA:
			captchaRequired = true;
			showCaptchaLayout();
			// 绑定验证码输入框
			viewHelper.bindInputs(loginButton, phoneOrEmailEdit, passwordEdit, captchaEdit);
			requestCaptcha();
			break;
			// 账号激活或者老系统的账号，需要挑转到账号验证的界面
		case RESPONSE_ACCOUNT_NOT_ACTIVATED:
		case RESULT_ACCOUNT_AT_OLD_SYSTEM:
			// For these two codes, opens UserVerifyPage for the stored account with mode 111 when
			// isPhone accepts it and 112 otherwise, then calls goForResult with 10.
			UserVerifyPage page = new UserVerifyPage();
			UserVerifyPage.VerifyPageData pd = page.getPageData();
			pd.setMode(AccountValidator.isPhone(account) ? 111 : 112);
			pd.setAccount(account);
			PageManager.goForResult(page, 10);
			break;
		case RESPONSE_ERROR_AUTH_CODE:
			DebugToast.showDebugToastRes(R.string.captcha_error);
			break;
		default:
			// Any unlisted code shows its own message as a debug toast.
			DebugToast.showDebugToastNow(code.getMsg());
			break;
		}
	}

	/**
	 * 添加输入框的文字改变监听，并存储去当前账户和密码
	 */
	private void addTextWatchers() {
		// 手机号或邮箱
		phoneOrEmailEdit.addTextChangedListener(new SimpleTextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each watcher stores the trimmed text, so login and navigation read the latest
				// input without querying the views. A fresh set of watchers is added on every view
				// change.
				account = s.toString().trim();
			}
		});
		// 密码
		passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				password = s.toString().trim();
			}
		});
		// 验证码
		captchaEdit.addTextChangedListener(new SimpleTextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				captcha = s.toString().trim();
			}
		});
	}

	/**
	 * 显示验证码布局
	 */
	private void showCaptchaLayout() {
		// Called from updateViewState and directly on a captcha-needed response.
		captchaLayout.setVisibility(View.VISIBLE);
	}

	// Static description of the constructor join point. The static block fills it, and every
	// constructor call reads it.
	private static org.aspectj.lang.JoinPoint.StaticPart joinPoint = null;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		org.aspectj.runtime.reflect.Factory jpf = new org.aspectj.runtime.reflect.Factory("UserLoginViewer.java", UserLoginViewer.class);
		joinPoint = jpf.makeSJP(
				"initialization",
				jpf.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserLoginViewer", "", "", ""), 123);
	}

	@Override
	public void appear() {
		// On first viewer init, creates the helper and pre-fills the controller's display account,
		// but only if isPhone or isEmail accepts it. For example, a saved name such as "abc"
		// becomes "" and the field starts empty.
		if (isInitViewer()) {
			viewHelper = new ViewerInputHelper();
			String account = UserController.InstanceHolder.INSTANCE.getDisplayAccount();
			// 保存的可能为账号
			account = TextUtils.isEmpty(account) || (!AccountValidator.isPhone(account) && !AccountValidator.isEmail(account)) ? "" : account;
			this.account = account;
			phoneOrEmailEdit.setText(account);
		}

		if (isInitView()) {
		    // The other-account row is visible only when AppPreferences.isMobile() is true, and
		    // gone otherwise.
		    if(AppPreferences.isMobile()){
		        otherAccountLayout.setVisibility(View.VISIBLE);
		    }else{
		        otherAccountLayout.setVisibility(View.GONE);
		    }
        }
		// Order matters here. updateViewState needs viewHelper, and watchers are attached before
		// restoreInputs so that restored text also updates the stored fields.
		if (isViewChange()) {
			initTitle();
			updateViewState();
			addTextWatchers();
			restoreInputs();
		}
		if (isLayoutChange()) {
			// Only when isNotPortrait is true: the first type label and its divider are shown with
			// the QR-code text if the device supports it, and the second label is set to the SMS
			// text.
			if (isNotPortrait()) {
				if (DeviceUtil.isQrCodeLoginSupported()) {
					typeOneText.setVisibility(View.VISIBLE);
					dividedLine.setVisibility(View.VISIBLE);
					typeOneText.setText(R.string.login_by_qr_code);
				}
				typeTwoText.setText(R.string.login_by_sms);
			}
		}
	}

	@Override
	public Annotation getAnnotation(Class type) {
		// Created once and reused for every later annotation lookup.
		if (annotationProvider == null) {
			annotationProvider = UserLoginViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(type);
	}

	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = UserLoginViewerAspect.getInstance().createViewInjector(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = UserLoginViewerAspect.getInstance().createViewInjector(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	@MethodIds({ R.id.user_login_forget_password, R.id.user_login_message_login, R.id.iv_third_login, R.id.type_1,
			R.id.type_2, R.id.user_login_quick_register, R.id.user_login_bottom_button,
			R.id.user_login_captcha_change, R.id.user_info_current_eye })
	public void onClick(View v) {
		// Handles the ids listed in @MethodIds. For example, type_2 and user_login_message_login
		// both send the stored account to loginBySms, while type_1 and the quick-register button
		// pass 10 to the controller.
		switch (v.getId()) {
		// 忘记密码
		case R.id.user_login_forget_password:
			// 发送输入框的账号到忘记密码界面
			UserController.InstanceHolder.INSTANCE.forgetPWS(account);
			break;
		case R.id.type_1:
			UserController.InstanceHolder.INSTANCE.loginByQrCodeForResult(10);
			break;
		case R.id.type_2:
		case R.id.user_login_message_login:
			// 发送输入框的账号到短信登录界面
			UserController.InstanceHolder.INSTANCE.loginBySms(account);
			break;
		case R.id.iv_third_login:
			loginWithThirdParty();
			break;
		case R.id.user_info_current_eye: // 密码后面的眼睛
			togglePasswordVisible();
			break;
		case R.id.user_login_quick_register: // 快速注册按钮
			UserController.InstanceHolder.INSTANCE.quicklyRegister(10);
			break;
		case R.id.user_login_captcha_change:
			requestCaptcha();
			break;
		case R.id.user_login_bottom_button:
			login();
			break;
		}
	}

}
