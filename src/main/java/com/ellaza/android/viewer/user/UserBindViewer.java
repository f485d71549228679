/*
 * Lets a logged-in user bind a new phone number (type 0) or email (type 1) in place of the account
 * the page passed in. appear() first reads the page data into bindTarget, extraInfo and bindType.
 * On each view change it then sets the title and hint, wires the input helper and text watchers,
 * and restores the typed text. The code button starts a 60-second countdown and requests a code,
 * through applyBindAccount the first time an account is seen and through sendAuthCode afterwards;
 * the bottom button sends the bind request. Each server reply is logged, then handled in a
 * Runnable posted to GlobalUtil's handler.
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
import com.ellaza.android.page.user.UserBindPage;
import com.ellaza.android.page.user.UserModePageData;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;

/**
 * 给用户绑定新手机和新邮箱 <br>
 * 
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_info_bind, R.layout.lay_land_user_info_bind})
public class UserBindViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

	// Built once in the static block so that every constructor call can reuse the same static part
	// when it makes its join point.
	private static JoinPoint.StaticPart initializationPart = null; // 构造时交给切面的连接点信息

	@FieldId(R.id.user_info_bind_phone_or_email)
	ClearEditText phoneOrEmailInput;
	@FieldId(R.id.user_info_bind_edit_code)
	ClearEditText editCodeInput;
	@FieldId(R.id.user_info_bind_get_code)
	TextView getCodeButton; // 点击获取验证码
	@OptionalFieldId(R.id.user_info_title_bind)
	TitleViewer titleViewer; // 标题
	@FieldId(R.id.user_info_bind_bottom_button)
	Button bottomButton; // 底部完成按钮
	private ViewerInputHelper inputHelper; // 一些辅助的工具类
	// Replaced on every click of the code button; the text watchers, the server callbacks and
	// onDestroy read this field, so they act on the most recent timer.
	private ViewerInputHelper.CodeCountDownTimer countdownTimer; // 时间倒计时

	private String bindTarget; // 页面传入的原绑定账号
	private int bindType; // 绑定类型：0 手机号，1 邮箱

	// Kept in step with the account box by its text watcher; every request method reads this field
	// rather than the view.
	private String inputAccount; // 接收到的输入的手机号或者邮箱
	// Kept in step with the code box by its text watcher and sent as the verify code when binding.
	private String inputCode; // 接收到的验证码

	private String extraInfo; // 页面传入的附加信息，随绑定请求一起发送

	// Created on the first getAnnotation call and reused after that.
	private AnnotationReader annotationReader; // 由切面创建的注解读取器
	private InjectViewListener injectViewListener; // 由切面创建的视图注入器

	static {
		initJoinPoints();
	}

	// Makes a runtime join point from the static part, with this object as both this and target,
	// and passes it to the aspect's initTitleViewer.
	public UserBindViewer() {
		JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initializationPart, this, this);
		UserBindViewerAspect.getInstance().initTitleViewer(joinPoint);
	}

	// Must run before any constructor, because makeJP reads initializationPart; the static block
	// above guarantees that order.
	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory;
		initializationPart = (factory = new org.aspectj.runtime.reflect.Factory("UserBindViewer.java", UserBindViewer.class))
				.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserBindViewer", "", "", ""), 50);
	}

	/**
	 * 调用具体的绑定函数
	 */
	private void submitBind(int bindType) {
		// The token is read from the current login state when the user submits. The two cases
		// differ only in the type code, so a bindType other than 0 or 1 sends nothing.
		String token = UserController.InstanceHolder.INSTANCE.getLoginManager().getUserInfo().getUserToken();
		switch (bindType) {
		case 0:/** 绑定手机号码 */
			sendBindRequest(0, inputAccount, token, AppConstants.changeBindAction, inputCode, bindTarget, extraInfo);
			break;
		case 1:/** 绑定邮箱 */
			sendBindRequest(1, inputAccount, token, AppConstants.changeBindAction, inputCode, bindTarget, extraInfo);
			break;
		}
	}

	/**
	 * 实际上发送“修改绑定”这种请求
	 */
	private void sendBindRequest(int type, String inputAccount, String token, String action, String verifyCode, String bindTarget, String oldResult) {
		// The check uses the bindType field, not the type argument, and it runs before anything is
		// shown, so a rejected account returns with no loading dialog and no request.
		if (!isRequestAllowed()) {
			return;
		}

		// oldResult receives extraInfo from the page data, and verifyCode is the code the user
		// typed.
		BindAccountFormBean bindAccountFormBean = new BindAccountFormBean(type, inputAccount, token, action, verifyCode, bindTarget, oldResult);
		// Shown before the request goes out and dismissed first thing in the callback, whatever
		// response code comes back.
		LoadingDialogManager.show();
		switch (type) {
		case 0:
			UMengAnalysis.sendEvent("user_login", "绑定手机");
			break;
		case 1:
			UMengAnalysis.sendEvent("user_login", "绑定邮箱");
			break;
		}
		/** 发送绑定请求 */
		UserController.InstanceHolder.INSTANCE.bindAccount(bindAccountFormBean, new Listener.SimpleListener<EnumResponseCode>() {
			@Override
			public void onEvent(final EnumResponseCode responseCode) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					String msg_state = "状态码：" + responseCode;
					Log.d(LogTag.USER_CENTER, " -->> , " + "收到绑定的event回调通知 = " + msg_state);
				}

				// 回调方法中隐藏加载圆形进度条对话框
				LoadingDialogManager.dismiss();
				// Toasts and page navigation run in a Runnable posted to GlobalUtil's handler, not
				// directly on the thread that delivers the callback.
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						/** 通过状态码来识别各种不同的失败原因 */
						switch (responseCode) {
						// A result is returned only when a hosting page exists: RESULT_OK plus the
						// page data, then PageManager.back() leaves this page. Without a page,
						// only the toast shows.
						case RESPONSE_OK:/** 绑定成功 */
							/** 弹出Toast提示 */
							DebugToast.showToastRes(R.string.user_bind_success);
							/** 回上一页的绑定结果 */
							if (hasPage()) {
								UserModePageData pageData = (UserModePageData) getPageData();
								/** 设置当前总管理页的结果给前一页 */
								getPage().setResult(Activity.RESULT_OK, pageData);
								/** 回到上一页 */
								PageManager.back();
							}
							break;
						case RESPONSE_OVERDUE_AUTH_CODE:/** 验证码过期 */
							DebugToast.showToastRes(R.string.user_sms_expired_error);
							break;
						case RESPONSE_EMAIL_EXISTED:
							DebugToast.showToastRes(R.string.user_bind_email_exit);
							break;
						case RESPONSE_PHONE_EXISTED:
							DebugToast.showToastRes(R.string.user_bind_phone_exit);
							break;
						// Codes not listed here show the server's message through the debug toast.
						default:
							DebugToast.showDebugToastNow(responseCode.getMsg());
							break;
						}
					}
				});
			}
		});

	}

	/**
	 * 判断绑定的请求是否允许
	 * 
	 * @return true 表示允许请求
	 * @see UserController#isValidAccount(String, boolean)
	 */
	private boolean isRequestAllowed() {
		// For example, bindType 1 calls isValidAccount(inputAccount, false). Any bindType other
		// than 0 or 1 passes without a check.
		switch (bindType) {
		case 0: // 绑定到手机号
			return UserController.InstanceHolder.INSTANCE.isValidAccount(inputAccount, true);
		case 1: // 绑定到邮箱
			return UserController.InstanceHolder.INSTANCE.isValidAccount(inputAccount, false);
		}
		return true;
	}

	// Puts the last typed account and code back into the newly bound inputs. The watchers are
	// already attached, so this also refreshes the code button.
	private void restoreInputs() {
		// 记住输入
		phoneOrEmailInput.setText(inputAccount);
		editCodeInput.setText(inputCode);
	}


	// First code request for an account that is not yet in the controller's list. On RESPONSE_OK
	// the account is added to that list with 215, so the next click goes through sendAuthCode
	// instead.
	private void applyBindAccount(final int type, final String account, String token, String action) {
		if (!isRequestAllowed()) {
			return;
		}
		/** 创建申请绑定的表单bean */
		ApplyBindAccountFormBean applyBindAccountFormBean = new ApplyBindAccountFormBean(type, account, token, action);
		/** 发送获取验证码的请求 */
		UserController.InstanceHolder.INSTANCE.applyBindAccount(applyBindAccountFormBean, new Listener.SimpleListener<EnumResponseCode>() {
			@Override
			public void onEvent(final EnumResponseCode responseCode) {

				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					String msg_state = "状态码：" + responseCode;
					Log.d(LogTag.USER_CENTER, " -->> , " + "收到第一次获取验证码的event回调通知 = " + msg_state);
				}

				// On any failure the button is refreshed with running set to false, so the user
				// can ask again at once even though the countdown started on the click.
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						/** 非成功函数，则需要更新倒计时，更新按钮状态. */
						if (responseCode != EnumResponseCode.RESPONSE_OK) {
							// 更新倒计时
							ViewerInputHelper.updateVerifyButton(countdownTimer, getCodeButton, phoneOrEmailInput.getText().toString(), false);
						}

						/** 通过状态码来识别各种不同的结果 */
						switch (responseCode) {
						case RESPONSE_OK:/** 第一次获取验证码成功的回调 */
							/** 把号码记录到列表中，用作之后的验证码发送 */
							UserController.InstanceHolder.INSTANCE.addAccountToArrayList(account, 215);

							/** 根据type来直接提示验证码发送成功 */
							switch (type) {
							case 0:
								DebugToast.showToastRes(R.string.user_sms_captcha_ok);
								break;
							case 1:
								DebugToast.showToastRes(R.string.user_sms_email_ok);
								break;
							}
							break;
						// The format-error message depends on the type argument; a type other than
						// 0 or 1 shows nothing.
						case RESPONSE_BAD_REQUEST:/** 输入的手机号或邮箱格式错误 */
							if (type == 0) {
								DebugToast.showToastRes(R.string.user_sms_phone_format_error);
							}
							if (type == 1) {
								DebugToast.showToastRes(R.string.user_sms_email_format_error);
							}
							break;
						default:
							DebugToast.showDebugToastNow(responseCode.getMsg());
							break;
						}
					}
				});
			}
		});
	}

	// Needs the injected input views and the page data. The first timer runs 60 000 ms in 1 000 ms
	// ticks, which is 60 one-second steps, and it is replaced on the first click.
	private void initData() {
		inputHelper = new ViewerInputHelper();

		// 处理“获取验证码”
		countdownTimer = new ViewerInputHelper.CodeCountDownTimer(60 * 1000, 1000, getCodeButton, phoneOrEmailInput.getText().toString());

		// The page data must be a BindPageData, otherwise this cast throws ClassCastException.
		UserBindPage.BindPageData pageData = (UserBindPage.BindPageData) getPageData();
		// 获得原绑定账号（手机号码或者电子邮箱）
		bindTarget = pageData.getBindOldAccount();
		// 获得随绑定请求发送的附加信息
		extraInfo = pageData.getOldCode();
		// 对应绑定行为为绑定到手机号还是绑定到邮箱。
		bindType = pageData.getBindMode();
	}

	/**
	 * 根据绑定类型更新标题和输入提示
	 */
	private void updateTitleAndHint() {
		// For a bindType other than 0 or 1, both values stay null, which gives an empty hint and a
		// null title.
		String hint = null;
		String title = null;
		// 修改绑定只有如下两种情况。
		switch (bindType) {
		case 0:
			title = "绑定新手机号";
			hint = "请输入要绑定的新手机号";
			break;
		case 1:
			title = "绑定新邮箱";
			hint = "请输入要绑定的新邮箱";
			break;
		}
		phoneOrEmailInput.setHint(hint);
		titleViewer.setTitleText(title, TitleViewer.TitleArea.MID);
	}

	// Resend path, used once the account is in the controller's list. It sends no token, and it
	// maps RESPONSE_ERROR_AUTH_CODE to its own toast.
	private void sendAuthCode(final int type, String account, String action) {
		if (!isRequestAllowed()) {
			return;
		}

		/** 创建验证码发送的表单bean */
		SendAuthCodeFormBean sendAuthCodeFormBean = new SendAuthCodeFormBean(type, account, action);

		/** 发送获取验证码的请求 */
		UserController.InstanceHolder.INSTANCE.sendAuthCode(sendAuthCodeFormBean, new Listener.SimpleListener<EnumResponseCode>() {

			@Override
			public void onEvent(final EnumResponseCode responseCode) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					String msg_state = "状态码：" + responseCode;
					Log.d(LogTag.USER_CENTER, " -->> , " + "收到短信验证码的event回调通知 = " + msg_state);
				}

				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						/** 非成功函数，则需要更新倒计时，更新按钮状态. */
						if (responseCode != EnumResponseCode.RESPONSE_OK) {
							// 更新倒计时
							ViewerInputHelper.updateVerifyButton(countdownTimer, getCodeButton, phoneOrEmailInput.getText().toString(), false);
						}

						/** 通过状态码来识别各种不同的失败原因 */
						switch (responseCode) {
						case RESPONSE_OK:/** 获取验证码成功的回调 */
							/** 根据type来分别直接提示验证码发送成功 */
							switch (type) {
							case 0:
								DebugToast.showToastRes(R.string.user_sms_captcha_ok);
								break;
							case 1:
								DebugToast.showToastRes(R.string.user_sms_email_ok);
								break;
							}
							break;
						case RESPONSE_BAD_REQUEST:/** 输入的手机号或邮箱格式错误 */
							if (type == 0) {
								DebugToast.showToastRes(R.string.user_sms_phone_format_error);
							}
							if (type == 1) {
								DebugToast.showToastRes(R.string.user_sms_email_format_error);
							}
							break;
						case RESPONSE_ERROR_AUTH_CODE:/** 验证码错误 */
							DebugToast.showToastRes(R.string.user_sms_captcha_error);
							break;
						default:
							DebugToast.showDebugToastNow(responseCode.getMsg());
							break;
						}
					}
				});
			}
		});
	}

	// The final call syncs the button with the current text and timer state right away, before the
	// user types anything.
	private void addTextWatchers() {/** 添加文本的变换监听器 */
		phoneOrEmailInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				ViewerInputHelper.updateVerifyButton(countdownTimer, getCodeButton, phoneOrEmailInput.getText().toString(), countdownTimer.isRunning());
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Records the account on every edit, so later clicks and requests use the latest
				// text.
				inputAccount = phoneOrEmailInput.getText().toString();
			}
		});
		editCodeInput.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputCode = s.toString();
			}
		});

		ViewerInputHelper.updateVerifyButton(countdownTimer, getCodeButton, phoneOrEmailInput.getText().toString(), countdownTimer.isRunning());
	}

	@MethodIds({ R.id.user_info_bind_get_code, R.id.user_info_bind_bottom_button })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_bind_get_code: // 获取验证码
			/** 验证码发送服务：到时间后，将会恢复 */
			/** 点击就要设置为60秒倒计时 */
			countdownTimer = new ViewerInputHelper.CodeCountDownTimer(60 * 1000, 1000, getCodeButton, phoneOrEmailInput.getText().toString());
			UserController.InstanceHolder.INSTANCE.startRequestMessageCode(countdownTimer);
			// 更新倒计时
			ViewerInputHelper.updateVerifyButton(countdownTimer, getCodeButton, phoneOrEmailInput.getText().toString(), countdownTimer.isRunning());
			// The choice depends on inputAccount. If it is not yet listed, applyBindAccount runs
			// with bindAction and the user token; if it is listed, sendAuthCode runs with
			// resentBindAction.
			if (UserController.InstanceHolder.INSTANCE.isAccountNotInList(inputAccount, 215)) {
				/** 不在列表中，则第一次发送 */
				requestFirstAuthCode(bindType);
			} else {
				requestAuthCodeForType(bindType);
			}
			break;
		case R.id.user_info_bind_bottom_button: // 底部完成按钮
			submitBind(bindType);
			break;
		}
	}

	/**
	 * 根据绑定类型，发起对应验证码发送请求
	 */
	private void requestFirstAuthCode(int bindType) {
		// Both cases send the current user's token; they differ only in the type code.
		switch (bindType) {
		case 0: // 绑定到手机号
			String token = UserController.InstanceHolder.INSTANCE.getLoginManager().getUserInfo().getUserToken();
			applyBindAccount(0, inputAccount, token, AppConstants.bindAction);
			break;
		case 1: // 绑定到邮箱
			applyBindAccount(1, inputAccount, UserController.InstanceHolder.INSTANCE.getLoginManager().getUserInfo().getUserToken(), AppConstants.bindAction);
			break;
		}
	}

	private void requestAuthCodeForType(int bindType) {
		switch (bindType) {
		case 0: // 绑定到手机号
			sendAuthCode(0, inputAccount, AppConstants.resentBindAction);
			break;
		case 1: // 绑定到邮箱
			sendAuthCode(1, inputAccount, AppConstants.resentBindAction);
			break;
		}
	}

	@Override
	public void appear() {
		// initData runs only when isInitViewer() is true, and it runs before the view-change
		// block, which reads bindType, inputHelper and countdownTimer.
		if (isInitViewer()) {
			initData();
		}

		if (isViewChange()) { // 显示为横屏或竖屏
			updateTitleAndHint(); // 初始化标题和提示语
			inputHelper.bindInputs(bottomButton, phoneOrEmailInput, editCodeInput);
			addTextWatchers();
			restoreInputs();
		}
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Created on the first lookup and cached for every later one.
		if (annotationReader == null) {
			annotationReader = UserBindViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one listener, created by whichever method
		// runs first.
		if (injectViewListener == null) {
			injectViewListener = UserBindViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = UserBindViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	@Override
	public void onDestroy() {
		// Hands the current timer back to the controller when the viewer is destroyed, matching
		// the startRequestMessageCode call made on the click.
		super.onDestroy();
		// 防止一直发送中
		UserController.InstanceHolder.INSTANCE.finishRequestMessageCode(countdownTimer);

	}
}
