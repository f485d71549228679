/*
 * Drives the find-password screen: the user enters a phone number or email, requests a
 * verification code, types it in, and presses the bottom button to have the server check it.
 * appear fills the account field and creates the countdown timer, then on each view change binds
 * input state, text watchers and the restored text. onClick picks the request path:
 * requestFirstCode for an account not yet in UserController's sent list (keyed by 216),
 * sendSmsCode otherwise, and verifyCode for the bottom button. Server callbacks post their UI work
 * to the main handler, where toasts report the result and a success opens UserFindConfirmPage with
 * the account and code.
 */
package com.ellaza.android.viewer.user;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.user.FormBean.FindPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.SendAuthCodeFormBean;
import com.ellaza.android.bean.user.FormBean.ValidateFindPasswordFromBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.page.user.UserFindConfirmPage;
import com.ellaza.android.page.user.UserFindPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.login.AccountValidator;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * 找回密码页面
 * phoneOrEmailEdit也是获取验证码的输入框，输入手机号，点击“获取验证码” 发送SMS给手机。
 * 输入邮箱，点击“获取验证码” 发送邮箱验证码
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_find, R.layout.lay_land_user_find })
public class UserFindViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	// Join point describing this class's constructor; initStaticParts builds it once in the static
	// initializer, and every constructor call reuses it.
	private static JoinPoint.StaticPart initStaticPart = null;

	// 手机号 或 邮箱
	@FieldId(R.id.user_find_phone_or_email)
	ClearEditText phoneOrEmailEdit;

	// 验证码
	@FieldId(R.id.user_find_code_edit)
	ClearEditText codeEdit;

	// 获取验证码
	@FieldId(R.id.user_find_get_code)
	TextView getCodeText;

	// 标题
	@OptionalFieldId(R.id.user_find_title)
	TitleViewer title;
	
	// 下一步 : 输入完成后，点击下一步，进行验证，验证码是否正确
	@FieldId(R.id.user_find_bottom_button)
	Button bottomButton;

	// 各种输入状态的帮助类
	private ViewerInputHelper stateHelper;

		
	// 参数们
	private String account;
	// Last trimmed text of codeEdit, kept by its watcher so restoreInputs can put it back after
	// the view is rebuilt.
	private String code;
	// 0 for phone, 1 for email; assigned only in the get-code branch of onClick, so
	// requestFirstCode, verifyCode and the format-error toasts use the type from the most recent
	// get-code click.
	private int accountType;

	// Shared by the watchers, the request callbacks and onDestroy; each get-code click replaces it
	// with a new instance, and updateVerifyButton always receives the current one.
	private ViewerInputHelper.CodeCountDownTimer countDownTimer;

	// Created on the first getAnnotation call and reused afterwards.
	private AnnotationReader annotationReader;
	// Created by whichever of injectView or injectViewToSubViewer runs first; both then share this
	// one instance.
	private InjectViewListener injectViewListener;

	static {
		initStaticParts();
	}

	public UserFindViewer() {
		// Hands a join point for this new instance to UserFindViewerAspect, which sets up the
		// title viewer.
		JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
		UserFindViewerAspect.getInstance().initTitleViewer(joinPoint);
	}

	private static void initStaticParts() {
		Factory factory = new Factory("UserFindViewer.java", UserFindViewer.class);
		initStaticPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserFindViewer", "", "", ""), 50);
	}

	/**
	 * 给验证码输入框添加监听，通过 ViewerInputHelper 类来管理各种输入状态。
	 */
	private void bindListeners() {
		// 手机号、邮箱输入框监听
		phoneOrEmailEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable edit) {
				// Any edit of the account re-evaluates the get-code button against the new text
				// and the current timer's running state, so the button follows both the input and
				// the countdown.
				ViewerInputHelper.updateVerifyButton(countDownTimer, UserFindViewer.this.getCodeText,
						UserFindViewer.this.phoneOrEmailEdit.getText().toString(), countDownTimer.isRunning());
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps account in step with every keystroke; the trimmed value is what validation
				// and the requests use, while the button update above gets the untrimmed text.
				account = phoneOrEmailEdit.getText().toString().trim();
			}
		});

		// 验证码输入框监听
		codeEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps code current for verifyCode and restoreInputs.
				code = s.toString().trim();
			}
		});

		// 初次更新一下状态
		ViewerInputHelper.updateVerifyButton(
				countDownTimer, getCodeText, phoneOrEmailEdit.getText().toString(), countDownTimer.isRunning());
	}

	private void setupTitle() {
		title.setTitleText("找回密码", TitleViewer.TitleArea.MID);
	}
	
	/**
	 * 如果当前用户登录 并且 邮箱或手机号是当前登录用户，则返回true
	 * 
	 * @param account
	 *            邮箱或手机号
	 * @param userType
	 *            0:手机号 1:邮箱
	 * @return 是否为当前登录用户的手机号或邮箱
	 */
	private boolean isCurUser(String account, int userType) {
		// When nobody is logged in, no account can match, so false is returned at once.
		if (LoginInfoManager.getInstance().isLogin()) {
			UserDetailBean userDetail = UserInfoManager.getInstance().getUserDetail();
			// A logged-in session with no cached user detail also yields false, which onClick
			// treats as a mismatch.
			if (userDetail == null) {
				return false;
			}
			String curUserPhone = userDetail.getUserPhone();
			String curUserEmail = userDetail.getUserEmail();
			
			if(userType == 0 && !TextUtils.isEmpty(curUserPhone) && account.equals(curUserPhone)) {
				return true;
			}
			if(userType == 1 && !TextUtils.isEmpty(curUserEmail) && account.equals(curUserEmail)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 第一次获取验证码
	 */
	private void requestFirstCode() {
		
		// An invalid account stops here without a request; onClick has already refreshed the
		// get-code button before calling this.
		if (!UserController.InstanceHolder.INSTANCE.isValidPhoneOrEmail(account)) {
			return;
		}
		
		// Built from the type chosen by onClick, the entered account and
		// AppConstants.androidTrinity.
		FindPasswordFormBean formBean = new FindPasswordFormBean(accountType, account, AppConstants.androidTrinity);

		// 第一次获取验证码
        UserController.InstanceHolder.INSTANCE.getAuthCodeForResetPassword(formBean, new Listener.SimpleListener<EnumResponseCode>() {

			@Override
			public void onEvent(EnumResponseCode event) {
		        if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
		        	String str = "状态码：" + event;
					Log.d(LogTag.USER_CENTER, " -->> , 收到第一次获取验证码的event回调通知 = " + str);
				}  
				

				// 让UI改变显示UI元素或提示相关信息
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {

						// Any non-OK result refreshes the button with running forced to false, so
						// the user can ask again without waiting out the countdown.
						if (event != EnumResponseCode.RESPONSE_OK) {

							// 出现错误时恢复获取验证码按钮状态
							ViewerInputHelper.updateVerifyButton(countDownTimer, getCodeText,
									phoneOrEmailEdit.getText().toString(), false);
						}

						switch (event) {
						// Success records the account under key 216, so the next get-code click
						// for the same account goes to sendSmsCode; the toast wording follows
						// accountType.
						case RESPONSE_OK: {
							
							// 验证码发送到用户输入的手机或邮箱成功
							UserController.InstanceHolder.INSTANCE.addAccountToArrayList(account,216);

							if (accountType == 0) {
								DebugToast.showDebugToastRes(R.string.user_sms_captcha_ok);
							} else if(accountType == 1) {
								DebugToast.showDebugToastRes(R.string.user_sms_email_ok);
							}

						}
							break;

						// The two checks are separate, but accountType is always 0 or 1 after
						// onClick, so exactly one format message shows.
						case RESPONSE_BAD_REQUEST: {
							
							// 输入短信或邮箱的格式错误！
							if (accountType == 0) {
								DebugToast.showDebugToastRes(R.string.user_sms_phone_format_error);
							} 
							if(accountType == 1) {
								DebugToast.showDebugToastRes(R.string.user_sms_email_format_error);
							}

						}
							break;

						case RESPONSE_SMS_AUTH_ERROR: {
							// 请重新获取验证码
							DebugToast.showDebugToastRes(R.string.user_sms_captcha_error);
						}
							break;

						// Any other code shows the message carried by the response code itself.
						default: {
							// 服务端或后台错误
							DebugToast.showDebugToastNow(event.getMsg());
						}
							break;
						}
					}
				});

			}

		});
	}

	/**
	 * 重新发送验证码
	 * 
	 * @param authCodeType
	 *            验证码发送到：用户手机=0、用户邮箱=1
	 * @param account
	 *            手机号或邮箱
	 * @param action
	 *            发送验证码的动作
	 */
	private void sendSmsCode(int authCodeType, String account, String action) {
		
		// Same validity gate as requestFirstCode; the account parameter shadows the field, and
		// onClick passes the field's value.
		if (!UserController.InstanceHolder.INSTANCE.isValidPhoneOrEmail(account)) {
			return;
		}
		
		// Built from the type, account and action passed in; onClick supplies
		// AppConstants.resentFindPasswordAction as the action.
		SendAuthCodeFormBean formBean = new SendAuthCodeFormBean(authCodeType, account, action);

		// 重新发送
        UserController.InstanceHolder.INSTANCE.sendAuthCode(formBean, new Listener.SimpleListener<EnumResponseCode>() {

			@Override
			public void onEvent(EnumResponseCode event) {
		        if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
		        	String str = "状态码：" + event;
					Log.d(LogTag.USER_CENTER, " -->> , 收到短信验证码的event回调通知 = " + str);
				}  
				

				// 让UI改变显示UI元素或提示相关信息
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {

						if (event != EnumResponseCode.RESPONSE_OK) {

							// 出现错误时恢复获取验证码按钮状态
							ViewerInputHelper.updateVerifyButton(countDownTimer, getCodeText,
									phoneOrEmailEdit.getText().toString(), false);
						}

						switch (event) {
						// A successful resend shows the SMS message for both phone and email,
						// unlike requestFirstCode, which picks the message by type.
						case RESPONSE_OK: {
                            DebugToast.showDebugToastRes(R.string.user_sms_captcha_ok);
						}
							break;

						case RESPONSE_BAD_REQUEST: {

							// 输入短信或邮箱的格式错误！
							if (authCodeType == 0) {
								DebugToast.showDebugToastRes(R.string.user_sms_phone_format_error);
							}
							if (authCodeType == 1) {
								DebugToast.showDebugToastRes(R.string.user_sms_email_format_error);
							}

						}
							break;

						// This path matches RESPONSE_ERROR_AUTH_CODE, while requestFirstCode
						// matches RESPONSE_SMS_AUTH_ERROR; both show the same re-request message.
						case RESPONSE_ERROR_AUTH_CODE: {
							// 请重新获取验证码
							DebugToast.showDebugToastRes(R.string.user_sms_captcha_error);
						}
							break;

						default: {
							// 服务端或后台错误
							DebugToast.showDebugToastNow(event.getMsg());
						}
							break;
						}
					}
				});
			}
		});
	}

	@Override
	public void appear() {
		// This first-time setup must come before the view-change block, which uses the stateHelper
		// and countDownTimer created here.
		if (isInitViewer()) {
			stateHelper = new ViewerInputHelper();

			// The starting account comes from the page data that the opener of UserFindPage
			// supplied.
			account = ((UserFindPage.AccountPageData) getPageData()).getAccount();

			if (LoginInfoManager.getInstance().isLogin()) {
				int userType = LoginInfoManager.getInstance().getUserInfo().getLoginType();
				// For a logged-in user, only login types 100 and 200 keep the passed account, and
				// any other type clears it; a logged-out user keeps it as passed.
				if (userType == 100 || userType == 200) {
				} else {
					account = "";
				}
			}
			
			
			// bindListeners has not added its watchers yet on this pass, so account was already
			// set directly above rather than through a watcher.
			phoneOrEmailEdit.setText(account);

			// The timer must exist before bindListeners, because both its watcher and its initial
			// update call countDownTimer.isRunning().
			countDownTimer = new ViewerInputHelper.CodeCountDownTimer(
					60000L,
					1000L,
					getCodeText,
					phoneOrEmailEdit.getText().toString() );
		}

		// Runs when the view has changed (the viewer has a portrait and a landscape layout),
		// binding the new widgets and putting back the typed account and code.
		if (isViewChange()) {
			setupTitle();
			stateHelper.bindInputs(bottomButton, phoneOrEmailEdit, codeEdit);
			bindListeners();
			// restoreInputs comes after bindListeners, so its setText calls pass through the
			// watchers and re-trim account and code.
			restoreInputs();
		}

	}

	/**
	 * 恢复输入框中的账号和验证码
	 */
	private void restoreInputs() {
		// Both setText calls fire the watchers, rewriting account and code to their trimmed text;
		// a null code leaves the code field empty.
		phoneOrEmailEdit.setText(account);
		codeEdit.setText(code);
	}

	/**
	 * 校验验证码
	 */
	private void verifyCode() {
		
		// 验证输入的邮箱或手机号是否合法
		if (!UserController.InstanceHolder.INSTANCE.isValidPhoneOrEmail(account)) {
			return;
		}
		
		// Sends the accountType from the last get-code click, the trimmed account and the code
		// typed so far.
		ValidateFindPasswordFromBean formBean = new ValidateFindPasswordFromBean(accountType, account, code);

		// 校验验证码
        UserController.InstanceHolder.INSTANCE.validateFindPassword(formBean, new Listener.SimpleListener<EnumResponseCode>() {

			@Override
			public void onEvent(final EnumResponseCode event) {
		        if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
		        	String str = "状态码：" + event;
					Log.d(LogTag.USER_CENTER, " -->> , 收到验证找回密码的event回调通知 = " + str);
				}  
				

				// 让UI改变显示UI元素或提示相关信息
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {

						switch (event) {
						// On success the code and account travel to UserFindConfirmPage through
						// its page data, and the page is opened for a result with request code 10.
						case RESPONSE_OK:
							// 验证成功跳到修改密码页面
							UserFindConfirmPage findConfirmPage = new UserFindConfirmPage();
							UserFindConfirmPage.FindConfirmPageData verifyData = findConfirmPage.getPageData();

							verifyData.setVerifyCode(code);

							verifyData.setVerifyAccount(account);
							PageManager.goForResult(findConfirmPage, 10);
							break;

						case RESPONSE_OVERDUE_AUTH_CODE:
							// 短信验证码过期了！请SMS或邮箱处重新获取验证码
							DebugToast.showDebugToastRes(R.string.user_sms_expired_error);
							break;

						// Unlike the two send paths, failures here leave the get-code button
						// untouched.
						default:
							// 服务器或后台错误
							DebugToast.showDebugToastNow(event.getMsg());
							break;
						}
					}
				});

			}
		});
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationReader == null) {
			annotationReader = UserFindViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = UserFindViewerAspect.getInstance().createViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = UserFindViewerAspect.getInstance().createViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	// One handler serves both buttons; the annotation ties these two ids to this method.
	@MethodIds({ R.id.user_find_bottom_button, R.id.user_find_get_code })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_find_bottom_button: {
			// 对信息进行校验
			verifyCode();
		}
			break;
		case R.id.user_find_get_code: {
			
			// 1 === ，如果已经登录的用户输入了非该用户的邮箱或手机号，提示
			accountType = AccountValidator.isEmail(account)? 1:0;
			// The account counts as email if AccountValidator says so, and as phone otherwise; a
			// logged-in user may only request codes for their own phone or email, so typing
			// another number shows the not-bound toast and stops.
			if (LoginInfoManager.getInstance().isLogin() && !isCurUser(account,accountType)) {
				// 该账号尚未被绑定，请确认账号输入是否正确
				DebugToast.showDebugToastNow("该账号尚未被绑定，请确认账号输入是否正确");
				return;
			}
			
			// 2 === 如果没有异常，设置计时器状态、获取按钮状态
			countDownTimer = new ViewerInputHelper.CodeCountDownTimer(
					60000L,
					1000L,
					getCodeText,
					phoneOrEmailEdit.getText().toString() );

			// The new timer replaces the previous one and goes to
			// UserController.startRequestMessageCode before the button update reads its running
			// state.
			UserController.InstanceHolder.INSTANCE.startRequestMessageCode(countDownTimer);

			ViewerInputHelper.updateVerifyButton(countDownTimer, getCodeText,
					phoneOrEmailEdit.getText().toString(), countDownTimer.isRunning());
			
			
			// 3 === 判断账号是第一次申请验证码还是第二次及以上申请，第一次直接调用获取验证码接口，第二次及以后调用重新申请验证码接口
			if (UserController.InstanceHolder.INSTANCE.isAccountNotInList(account,216)) {

				// 当前输入的手机号或邮箱不在获取短信验证码的列表里(用户第一次申请验证码，调用获取验证码接口)
				requestFirstCode();
				
			} else {

				// 当前输入的手机号或邮箱在获取短信验证码的列表里(用户第二次或第二次以上申请验证码，调用重新发送验证码接口)
				sendSmsCode(accountType, account, AppConstants.resentFindPasswordAction);
			}
		}
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Gives the current timer back to UserController when the viewer is destroyed, pairing
        // with startRequestMessageCode in onClick.
        UserController.InstanceHolder.INSTANCE.finishRequestMessageCode(countDownTimer);
	}
}
