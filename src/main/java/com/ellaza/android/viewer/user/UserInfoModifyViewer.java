/*
 * Runs the screen that binds a phone number or email to the logged-in account, or checks the
 * current one before changing it, with the mode read from the page data. appear loads state
 * through initData on first show and, on each view change, resets texts and watchers and restores
 * inputs. The watchers keep account and verifyCode current, and onClick uses them to request a
 * code or to submit. Each request is gated by isRequestAllowed. Each server reply is posted
 * through GlobalUtil's handler before it shows toasts or navigates.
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
import com.ellaza.android.bean.user.FormBean.ApplyBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.BindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckChangeBindAccountFormBean;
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
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserBindPage;
import com.ellaza.android.page.user.UserInfoModifyPage;
import com.ellaza.android.page.user.UserModePageData;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 手机号、邮箱绑定界面
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_info_modify, R.layout.lay_land_user_info_modify, })
public class UserInfoModifyViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	/** 构造时织入的初始化连接点 */
	private static JoinPoint.StaticPart initializationJoinPoint;

	/** 标题 */
	@OptionalFieldId(R.id.user_info_title_modify)
	TitleViewer titleViewer;
	/** 手机号or邮箱号码 */
	@FieldId(R.id.user_info_modify_phone_or_email)
	ClearEditText phoneOrEmailEdit;
	/** 验证码 */
	@FieldId(R.id.user_info_modify_edit_code)
	ClearEditText codeEdit;
	/** 获取验证码 */
	@FieldId(R.id.user_info_modify_get_code)
	TextView getCodeView;
	/** 提交按钮 */
	@FieldId(R.id.user_info_modify_bottom_button)
	Button bottomButton;

	/** 当前页面的显示模式：修改手机、修改邮箱；特定的显示 */
	private int modifyMode;
	/** 当前页面处理的账户；手机号or邮箱号码 */
	private String account;
	/** 验证码 */
	private String verifyCode;
	/** 输入控制帮助类 */
	private ViewerInputHelper timerHelper;
	/** 倒计时线程 */
	private ViewerInputHelper.CodeCountDownTimer countDownTimer;
	// Created from the aspect on first use and reused for every later call.
	private AnnotationReader annotationReader;
	// Shared by injectView and injectViewToSubViewer; whichever runs first creates it.
	private InjectViewListener injectViewListener;

	static {
		prepareJoinPoints();
	}

	// Builds the initialization join point for this instance and hands it to the aspect's
	// ensureTitleViewer before any view injection takes place.
	public UserInfoModifyViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
		UserInfoModifyViewerAspect.getAspect().ensureTitleViewer(joinPoint);
	}

	// Called once from the static block; the constructor signature uses modifier string "1", which
	// is Modifier.PUBLIC.
	private static void prepareJoinPoints() {
		Factory factory = new Factory("UserInfoModifyViewer.java", UserInfoModifyViewer.class);
		initializationJoinPoint = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserInfoModifyViewer", "", "", ""), 55);
	}

	@Override
	public void appear() {
		// initData sets modifyMode and account, which initView reads, so it has to come first; it
		// runs only when isInitViewer reports true.
		if (isInitViewer()) {
			initData();
		}
		// When the view changes, texts, input binding and watchers are applied again, and
		// restoreInputs writes back the stored account and code.
		if (isViewChange()) {
			initView();
			timerHelper.bindInputs(bottomButton, phoneOrEmailEdit, codeEdit);
			bindListeners();
			restoreInputs();
		}
	}

	/**
	 * 提交绑定请求
	 * 
	 * @param bindWay
	 * @param account
	 * @param serverToken
	 * @param uuid
	 * @param verifyCode
	 */
	private void bindAccount(int bindWay, String account, String serverToken, String uuid, String verifyCode) {

		// Validation reads the field account, not the parameter; submitByMode passes that same
		// field, so the two agree.
		if (!isRequestAllowed()) {
			return;
		}

		BindAccountFormBean bean = new BindAccountFormBean(bindWay, account, serverToken, uuid, verifyCode);
		// bindWay 0 is phone and 1 is email, matching the analytics labels; any other value only
		// skips the event.
		switch (bindWay) {
		case 0:
			
			UMengAnalysis.sendEvent("user_login", "修改绑定手机");
			break;

		case 1:
			UMengAnalysis.sendEvent("user_login", "修改绑定邮箱");
			break;

		default:
			break;
		}
		UserController.InstanceHolder.INSTANCE.bindAccount(bean, new Listener.SimpleListener<EnumResponseCode>() {

			@Override
			public void onEvent(final EnumResponseCode response) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					String note = "状态码：" + response;
					Log.d(LogTag.USER_CENTER, " -->> , 收到绑定的event回调通知 = " + note);
				}
				// Toasts and navigation are posted through GlobalUtil's handler rather than run
				// inside the listener callback.
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						switch (response) {
						case RESPONSE_OK:
							DebugToast.showDebugToastRes(R.string.user_bind_success);
							// On success the page data is returned with RESULT_OK and the page is
							// popped; this is skipped when the viewer has no page.
							if (UserInfoModifyViewer.this.hasPage()) {
								UserModePageData pageData = (UserModePageData) UserInfoModifyViewer.this.getPageData();
								UserInfoModifyViewer.this.getPage().setResult(Activity.RESULT_OK, pageData);
								PageManager.back();
							}
							break;

						case RESPONSE_OVERDUE_AUTH_CODE:
							DebugToast.showDebugToastRes(R.string.user_sms_expired_error);
							break;
						case RESPONSE_EMAIL_EXISTED:
							DebugToast.showDebugToastRes(R.string.user_bind_email_exit);
							break;
						case RESPONSE_PHONE_EXISTED:
							DebugToast.showDebugToastRes(R.string.user_bind_phone_exit);
							break;
						default:
							DebugToast.showDebugToastNow(response.getMsg());
							break;
						}
					}
				});
			}
		});

	}

	/**
	 * @return 当前模式下是否允许发起网络请求；在此处需要校验电话、邮箱号码格式
	 */
	private boolean isRequestAllowed() {
		// Passes true for the phone modes 150 and 152 and false for the email modes 151 and 153;
		// any other mode allows the request.
		boolean isAllowed = true;
		switch (modifyMode) {
		case 150:
		case 152:
			isAllowed = UserController.InstanceHolder.INSTANCE.isValidAccount(account, true);
			break;

		case 151:
		case 153:
			isAllowed = UserController.InstanceHolder.INSTANCE.isValidAccount(account, false);
			break;
		}
		return isAllowed;
	}

	/**
	 * 校验当前绑定的账户和验证码，匹配后进入绑定页面
	 * 
	 * @param bindWay
	 * @param account
	 * @param verifyCode
	 * @param serverToken
	 */
	private void checkChangeBindAccount(final int bindWay, final String account, String verifyCode, String serverToken) {
		if (!isRequestAllowed()) {
			return;
		}
		// Checks the currently bound account and its code; on success UserBindPage opens to
		// collect the new account.
		CheckChangeBindAccountFormBean bean = new CheckChangeBindAccountFormBean(bindWay, account, verifyCode,
				serverToken);
		UserController.InstanceHolder.INSTANCE.checkChangeBindAccount(bean, new Listener.SimpleListener<EnumResponseCode>() {

			@Override
			public void onEvent(final EnumResponseCode code) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					String note = "状态码：" + code;
					Log.d(LogTag.USER_CENTER, " -->> , 收到验证账户和验证码是否匹配的event回调通知 = " + note);
				}
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						switch (code) {
						case RESPONSE_OK:
							if (UserInfoModifyViewer.this.hasPage()) {
								UserBindPage bindPage = new UserBindPage();
								UserBindPage.BindPageData data = bindPage.getPageData();
								data.setBindOldAccount(account);
								// Reads the field verifyCode at callback time, not the parameter,
								// so edits made while the request was pending are what gets passed
								// on.
								data.setOldCode(UserInfoModifyViewer.this.verifyCode);
								data.setBindMode(bindWay);
								// Request code 10 marks the result UserBindPage sends back to this
								// page.
								PageManager.goForResult(bindPage, 10);
							}
							break;
						default:
							DebugToast.showDebugToastNow(code.getMsg());
							break;
						}
					}
				});
			}
		});
	}

	/**
	 * <p>
	 * <b>功能说明 ：</b> 页面销毁时需要保存之前用户的输入，然后恢复
	 * </p>
	 * 
	 */
	private void restoreInputs() {
		// bindListeners has already run, so these setText calls also fire the new watchers, which
		// write the same values back into account and verifyCode.
		phoneOrEmailEdit.setText(account);
		codeEdit.setText(verifyCode);
	}

	/**
	 * 获取验证码
	 * 
	 * @param bindWay
	 * @param account
	 * @param serverToken
	 * @param uuid
	 */
	private void applyBindAccount(final int bindWay, final String account, String serverToken, String uuid) {
		if (!isRequestAllowed()) {
			return;
		}

		// First code request for an account; on success onClick routes later clicks for the same
		// account to sendAuthCode.
		ApplyBindAccountFormBean bean = new ApplyBindAccountFormBean(bindWay, account, serverToken, uuid);
		UserController.InstanceHolder.INSTANCE.applyBindAccount(bean, new Listener.SimpleListener<EnumResponseCode>() {

			@Override
			public void onEvent(final EnumResponseCode code) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					String note = "状态码：" + code;
					Log.d(LogTag.USER_CENTER, " -->> , 收到第一次获取验证码的event回调通知 = " + note);
				}
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						// On any failure the get-code button is refreshed with false as the
						// running state, because onClick started the countdown before the request
						// went out.
						if (code != EnumResponseCode.RESPONSE_OK) {
							timerHelper.updateVerifyButton(countDownTimer, getCodeView,
									phoneOrEmailEdit.getText().toString(), false);
						}

						switch (code) {
						case RESPONSE_OK:
							// Records the account under the same 213 value onClick checks, so the
							// next get-code click for it takes the resend path.
							UserController.InstanceHolder.INSTANCE.addAccountToArrayList(account, 213);
							switch (bindWay) {
							case 0:
								DebugToast.showDebugToastRes(R.string.user_sms_captcha_ok);
								break;
							case 1:
								DebugToast.showDebugToastRes(R.string.user_sms_email_ok);
								break;
							}
							break;
						case RESPONSE_BAD_REQUEST:
							switch (bindWay) {
							case 0:
								DebugToast.showDebugToastRes(R.string.user_sms_captcha_format_error);
								break;
							case 1:
								DebugToast.showDebugToastRes(R.string.user_sms_email_format_error);
								break;
							}
							break;
						default:
							DebugToast.showDebugToastNow(code.getMsg());
							break;
						}
					}
				});
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A timer is built here so bindListeners can query isRunning before any click; onClick
		// replaces it with a fresh one each time.
		timerHelper = new ViewerInputHelper();
		countDownTimer = new ViewerInputHelper.CodeCountDownTimer(60000L, 1000L, getCodeView,
				phoneOrEmailEdit.getText().toString());
		UserInfoModifyPage.ModifyPageData data = (UserInfoModifyPage.ModifyPageData) this.getPageData();
		modifyMode = data.getMode();
		account = data.getCurrentBindAccount();

		// Change modes 152 and 153 make the account field non-focusable, so the current account
		// from the page data cannot be edited; other modes allow input.
		switch (modifyMode) {
		case 152:
		case 153:
			phoneOrEmailEdit.setFocusable(false);
			break;
		default:
			phoneOrEmailEdit.setFocusable(true);
			break;
		}
	}

	/**
	 * 初始化页面
	 * 
	 * <p>
	 * <b>功能说明 ：</b>页面控件的显示
	 * </p>
	 * 
	 */
	private void initView() {
		String title = null;
		String bottomButtonTxt = "下一步";
		String textHint = null;

		// Bind modes label the button "绑定", change modes keep "下一步", and an unknown mode leaves
		// title, hint and button text all null.
		switch (modifyMode) {
		case 150:
			title = "绑定手机号";
			textHint = "请输入手机号";
			bottomButtonTxt = "绑定";
			break;
		case 151:
			title = "绑定邮箱";
			textHint = "请输入邮箱地址";
			bottomButtonTxt = "绑定";
			break;
		case 152:
			title = "修改绑定手机号码";
			textHint = "请输入当前绑定的手机号";
			break;
		case 153:
			title = "修改绑定邮箱";
			textHint = "请输入当前绑定的邮箱";
			break;
		default:
			bottomButtonTxt = null;
			break;
		}

		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> , modifyMode = " + modifyMode + ", account = " + account);
		}

		bottomButton.setText(bottomButtonTxt);

		phoneOrEmailEdit.setHint(textHint);
		// The field is overwritten only when StringUtil.isNull rejects the stored account.
		if (!StringUtil.isNull(account)) {
			phoneOrEmailEdit.setText(account);
		}
		titleViewer.setTitleText(title, TitleViewer.TitleArea.MID);
	}

	/**
	 * 根据不同的模式提交不同的请求；首先获取token
	 * 
	 * @param mode
	 */
	private void submitByMode(int mode) {
		// Requires a logged-in user whose info carries the token that the bind or check request
		// sends.
		String serverToken = UserController.InstanceHolder.INSTANCE.getLoginManager().getUserInfo().getUserToken();

		// Bind modes 150 and 151 submit the code at once with the bind action; change modes 152
		// and 153 first check the current account and code.
		switch (mode) {
		case 150:
			bindAccount(0, account, serverToken, AppConstants.bindAction, verifyCode);
			break;

		case 151:
			bindAccount(1, account, serverToken, AppConstants.bindAction, verifyCode);
			break;

		case 152:
			checkChangeBindAccount(0, account, verifyCode, serverToken);
			break;

		case 153:
			checkChangeBindAccount(1, account, verifyCode, serverToken);
			break;

		default:
			break;
		}
	}

	/**
	 * 添加输入框的监听
	 */
	private void bindListeners() {
		// afterTextChanged refreshes the code button for the new text while keeping the
		// countdown's running state; onTextChanged keeps account in step with the field.
		phoneOrEmailEdit.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				timerHelper.updateVerifyButton(countDownTimer, getCodeView, phoneOrEmailEdit.getText().toString(),
						countDownTimer.isRunning());
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				account = phoneOrEmailEdit.getText().toString();
			}
		});

		codeEdit.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				verifyCode = s.toString();
			}
		});

		// Sets the button once for the text already present, since the watcher fires only on later
		// changes.
		timerHelper
				.updateVerifyButton(countDownTimer, getCodeView, phoneOrEmailEdit.getText().toString(), countDownTimer.isRunning());
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param bindWay
	 * @param account
	 * @param uuid
	 */
	private void sendAuthCode(final int bindWay, String account, String uuid) {
		if (!isRequestAllowed()) {
			return;
		}

		SendAuthCodeFormBean bean = new SendAuthCodeFormBean(bindWay, account, uuid);
		UserController.InstanceHolder.INSTANCE.sendAuthCode(bean, new Listener.SimpleListener<EnumResponseCode>() {

			@Override
			public void onEvent(final EnumResponseCode code) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					String note = "状态码：" + code;
					Log.d(LogTag.USER_CENTER, " -->> , 收到短信验证码的event回调通知 = " + note);
				}
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (code != EnumResponseCode.RESPONSE_OK) {
							timerHelper.updateVerifyButton(countDownTimer, getCodeView,
									phoneOrEmailEdit.getText().toString(), false);
						}

						switch (code) {
						case RESPONSE_OK:
							switch (bindWay) {
							case 0:
								DebugToast.showDebugToastRes(R.string.user_sms_captcha_ok);
								break;
							case 1:
								DebugToast.showDebugToastRes(R.string.user_sms_email_ok);
								break;
							}
							break;
						default:
							DebugToast.showDebugToastNow(code.getMsg());
							break;
						}
					}
				});
			}
		});
	}

	/**
	 * 首先获取token，然后发起获取验证码的请求
	 * 
	 * @param mode
	 */
	private void requestApplyCode(int mode) {
		String serverToken = UserController.InstanceHolder.INSTANCE.getLoginManager().getUserInfo().getUserToken();

		switch (mode) {
		case 150:
			applyBindAccount(0, account, serverToken, AppConstants.bindAction);
			break;
		case 151:
			applyBindAccount(1, account, serverToken, AppConstants.bindAction);
			break;
		case 152:
			applyBindAccount(0, account, serverToken, AppConstants.changeBindAction);
			break;
		case 153:
			applyBindAccount(1, account, serverToken, AppConstants.changeBindAction);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取短信验证码，再次获取短信验证码，无须获取token
	 * 
	 * @param mode
	 */
	private void requestAuthCode(int mode) {

		// A resend sends no token; the uuid argument picks the resend action for bind or for
		// change.
		switch (mode) {
		case 150:
			sendAuthCode(0, account, AppConstants.resentBindAction);
			break;
		case 151:
			sendAuthCode(1, account, AppConstants.resentBindAction);
			break;
		case 152:
			sendAuthCode(0, account, AppConstants.resentChangeBindAction);
			break;
		case 153:
			sendAuthCode(1, account, AppConstants.resentChangeBindAction);
			break;

		default:
			break;
		}
	}

	// Each call goes through the same reader, created from the aspect on the first call.
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
		if (annotationReader == null) {
			annotationReader = UserInfoModifyViewerAspect.getAspect().createAnnotationProvider(this);
		}
		return annotationReader.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = UserInfoModifyViewerAspect.getAspect().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		// Reuses the listener injectView may already have created.
		if (injectViewListener == null) {
			injectViewListener = UserInfoModifyViewerAspect.getAspect().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	@MethodIds(value = { R.id.user_info_modify_get_code, R.id.user_info_modify_bottom_button })
	public void onClick(View view) {
		// Submit goes by modifyMode; get-code builds a fresh timer, hands it to
		// UserController.startRequestMessageCode and updates the button before sending the
		// request.
		switch (view.getId()) {
		case R.id.user_info_modify_bottom_button:
			submitByMode(modifyMode);
			break;

		case R.id.user_info_modify_get_code:
			countDownTimer = new ViewerInputHelper.CodeCountDownTimer(60000L, 1000L, getCodeView,
					phoneOrEmailEdit.getText().toString());
			UserController.InstanceHolder.INSTANCE.startRequestMessageCode(countDownTimer);
			timerHelper.updateVerifyButton(countDownTimer, getCodeView, phoneOrEmailEdit.getText().toString(),
					countDownTimer.isRunning());
			// An account not yet in the 213 list goes to applyBindAccount, which adds it on
			// success; later requests for it use sendAuthCode.
			if (UserController.InstanceHolder.INSTANCE.isAccountNotInList(account, 213)) {
				requestApplyCode(modifyMode);
			} else {
				requestAuthCode(modifyMode);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the latest timer to UserController; if initData never ran, countDownTimer is still
		// null here.
		UserController.InstanceHolder.INSTANCE.finishRequestMessageCode(countDownTimer);
	}
}
