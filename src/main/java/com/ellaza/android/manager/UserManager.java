/*
 * Sends account requests to a single-sign-on service and keeps the app's login state in step with
 * the answers. Each public method creates a response bean and wraps it, with the caller's
 * listener, in a ResponseHandler. It then sends a GET or POST through buildRequest, which attaches
 * the stored token and device headers. When a reply arrives, the handler parses it and checks for
 * an expired-token code. If the token has expired, it clears the login state and may show a login
 * dialog. Otherwise it runs an optional callback, which saves or replaces login info, and then
 * notifies the listener. Login and logout changes are stored in UserInfoStore, broadcast to the
 * registered LOGIN/LOGOUT listeners, and reflected in the push tags.
 */
package com.ellaza.android.manager;

import com.ellaza.android.BaseViewer;
import com.ellaza.android.bean.user.FormBean.AbsFormBean;
import com.ellaza.android.bean.user.FormBean.ApplyBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.BindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckChangeBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckMobileFormBean;
import com.ellaza.android.bean.user.FormBean.FindPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.GetCaptchaFormBean;
import com.ellaza.android.bean.user.FormBean.LoginFormBean;
import com.ellaza.android.bean.user.FormBean.LogoutFormBean;
import com.ellaza.android.bean.user.FormBean.QuickLoginFormBean;
import com.ellaza.android.bean.user.FormBean.RegisterFromBean;
import com.ellaza.android.bean.user.FormBean.ResetPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.SendAuthCodeFormBean;
import com.ellaza.android.bean.user.FormBean.UpdatePasswordFromBean;
import com.ellaza.android.bean.user.FormBean.UserDetailFormBean;
import com.ellaza.android.bean.user.FormBean.ValidateFindPasswordFromBean;
import com.ellaza.android.bean.user.FormBean.VerifyEmailFormBean;
import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.ApplyBindAccountRespBean;
import com.ellaza.android.bean.user.ResponseBean.BindAccountRespBean;
import com.ellaza.android.bean.user.ResponseBean.CheckChangeBindAccountRespBean;
import com.ellaza.android.bean.user.ResponseBean.CheckMobileRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.FindPasswordRespBean;
import com.ellaza.android.bean.user.ResponseBean.GetCaptchaRespBean;
import com.ellaza.android.bean.user.ResponseBean.LoginRespBean;
import com.ellaza.android.bean.user.ResponseBean.LogoutRespBean;
import com.ellaza.android.bean.user.ResponseBean.QuickLoginRespBean;
import com.ellaza.android.bean.user.ResponseBean.RegisterMobileRespBean;
import com.ellaza.android.bean.user.ResponseBean.ResetPasswordRespBean;
import com.ellaza.android.bean.user.ResponseBean.SendAuthCodeRespBean;
import com.ellaza.android.bean.user.ResponseBean.UpdatePasswordRespBean;
import com.ellaza.android.bean.user.ResponseBean.UserDetailRespBean;
import com.ellaza.android.bean.user.ResponseBean.ValidateFindPasswordRespBean;
import com.ellaza.android.bean.user.ResponseBean.VerifyEmailRespBean;
import com.ellaza.android.manager.push.PushManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.TokenHttpRequest;
import com.ellaza.android.preference.NaviSettingsPrefs;
import com.ellaza.android.util.dialog.LoginDialog;
import com.ellaza.android.util.user.LoginInfo;
import com.ellaza.android.util.user.UserInfoStore;
import com.umeng.social.UMengAnalysis;

public class UserManager {
	
	/**
	 * Shared login store: buildRequest reads its token on every request, the login-type callbacks
	 * and saveLoginInfo write it, and clearLoginState empties it.
	 */
	private UserInfoStore userStore = UserInfoStore.getInstance();
	/**
	 * Receives LOGIN from saveLoginInfo when it is not a third-party save, and LOGOUT from every
	 * clearLoginState call.
	 */
	private WeakSimpleListeners<UserLoginStatic> loginListeners = new WeakSimpleListeners<UserLoginStatic>();
	
	
	private UserManager() {
	}
	
	/**
	 * Holder idiom: the instance is created when getInstance first touches this class, and the
	 * JVM's class initialization makes that creation happen once.
	 */
	public static class SingletonHolder {
		private static final UserManager instance = new UserManager();
	}
	
	public static UserManager getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * One handler is made per request and receives that request's reply. Only one of the two
	 * listener fields is set, depending on which constructor was used, and every notification path
	 * checks simpleListener first.
	 */
	private class ResponseHandler implements HttpHandler.ResponseListener {
		
		private Listener.SimpleListener<EnumResponseCode> simpleListener;
		private Listener.GenericListener<BaseEventInfo<EnumResponseCode>> eventListener;
		
		/**
		 * Empty bean given by the caller; parse fills it in place, and the status, code and data
		 * are then read back from it.
		 */
		private AbsRespBean response;
		/**
		 * Class of the page that was current when the request was built. Expiry handling compares
		 * it with the current page to decide whether a login dialog is shown.
		 */
		private Class pageClass;
		/**
		 * Optional and null unless setCallback is called. It runs only for replies that are not
		 * token-expired.
		 */
		private ResponseCallback callback;
		
		ResponseHandler(AbsRespBean response,
				Listener.SimpleListener<EnumResponseCode> listener, Class pageClass) {
			super();
			this.simpleListener = listener;
			this.response = response;
			this.pageClass = pageClass;
		}
		
		ResponseHandler(AbsRespBean response,
				Listener.GenericListener<BaseEventInfo<EnumResponseCode>> listener, Class pageClass) {
			super();
			this.eventListener = listener;
			this.response = response;
			this.pageClass = pageClass;
		}
		
		
		/**
		 * Used when the form cannot be serialized, so the listener receives RESPONSE_PARAM_ERROR
		 * without any request being sent.
		 */
		void notifyParamError() {
			if(simpleListener != null) {
				simpleListener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			} else if(eventListener != null) {
				BaseEventInfo<EnumResponseCode> event = new BaseEventInfo<EnumResponseCode>();
				event.setEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
				eventListener.onEvent(event);
			}
		}
		
		/**
		 * 设置回调接口， 接口在isTokenExpired方法之后被回调
		 * @param callback
		 */
		void setCallback(ResponseCallback callback) {
			this.callback = callback;
		}
		
		@Override
		public void onResponse(int statusCode, String header, byte[] body) {
			// Parsing must come first, because isTokenExpired and the status and data reads below
			// all use what parse stored in the bean.
			this.response.parse(statusCode, header, body);
			// isTokenExpired is not a pure check: on a matching code it already clears the login
			// state before returning true.
			if(isTokenExpired()) {
				// The listener sees RESPONSE_TOKEN_EXPIRED instead of the parsed status, and the
				// callback is skipped, so an expired reply can never save login info.
				EnumResponseCode statusCode1 = EnumResponseCode.RESPONSE_TOKEN_EXPIRED;
				if(simpleListener != null ) {
					simpleListener.onEvent(statusCode1);
				} else if(eventListener != null) {
					BaseEventInfo<EnumResponseCode> event = new BaseEventInfo<EnumResponseCode>();
					event.setEvent(statusCode1);
					eventListener.onEvent(event);
				}
				
			} else {
				// 友盟统计
				if (this.response.needUMengAnalysis()) {
					UMengAnalysis.sendEvent("user_login", response.getUMengAnalysisName());
				}
				
				// The callback runs before the listener. On a successful login, the token is
				// therefore already stored and LOGIN already broadcast when the listener receives
				// RESPONSE_OK.
				if(callback != null) {
					callback.onResult(this.response);
				}
				
				if(simpleListener != null ) {
					simpleListener.onEvent(this.response.getStatus());
				} else if(eventListener != null && this.response.getData() != null) {
					eventListener.onEvent(this.response.getData());
				} else if(eventListener != null) {
					BaseEventInfo<EnumResponseCode> event = new BaseEventInfo<EnumResponseCode>();
					event.setEvent(this.response.getStatus());
					eventListener.onEvent(event);
				}
			} 
		}
		
		
		/**
		 * token是否过期 
		 * @return
		 */
		boolean isTokenExpired() {
			boolean result = false;
			
			// Uses the parsed response code, not the HTTP status passed to onResponse. The six
			// codes listed are all handled the same way.
			switch (this.response.getCode()) {
			case 401:
			case 403:
			case 1015:
			case 1018:
			case 1019:
			case 1024:
				handleExpiredToken();
				result = true;
				break;
			default:
				result = false;
			}
			
			return result;
		}
		
		/**
		 * 处理过期的token
		 */
		void handleExpiredToken() {
			// State is cleared whether or not the dialog is shown. Any page that listens for
			// LOGOUT is told about the expiry even if the user has moved on.
			clearLoginState();
			
			// Compares class names, not instances. Example: if the request was sent from a
			// settings page and the user has since opened a map page, the names differ and no
			// dialog appears. If a new instance of the same page class is now current, the dialog
			// is still shown.
			if(UserManager.this.getCurrentPageClass().getName().equals(this.pageClass.getName())) {
				// Defers the dialog to the shared handler's queue instead of creating it inside
				// the network callback.
				GlobalUtil.getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						showLoginDialog();
					}
				});
				
			}
		}
		
		private void showLoginDialog() {
			new LoginDialog().show();
		}
		
	}
	
	public static enum UserLoginStatic {
		LOGIN,
		LOGOUT
	}
	
	/**
	 * Internal hook for side effects on the login store. ResponseHandler calls it between parsing
	 * and listener notification.
	 */
	private interface ResponseCallback {
		void onResult(AbsRespBean resp);
	}
	
	public void addListener(Listener.SimpleListener<UserLoginStatic> listener) {
		if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> 添加了监听器");
		}
		loginListeners.add(listener);
	}
	
	/**
	 * Reads the top of the back stack at the moment of the call. Every request method calls it
	 * while building its handler, so pageClass records the page from which the request was sent.
	 */
	private Class getCurrentPageClass() {
		return BackStackManager.getInstance().getCurrent().getClass();
	}

	/**
	 * GET request: the mobile value is placed in the query string as given, and the outcome
	 * reaches the caller only as a status code.
	 */
	public void checkMobile(CheckMobileFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener) {
		String params = "?mobile="+formBean.getMobile();
		CheckMobileRespBean response = new CheckMobileRespBean();
		getRequest("/user/checkMobile", params, new ResponseHandler(response, listener, getCurrentPageClass()));
	}
	
	/**
	 * 获取验证码
	 * @param formBean
	 * @param listener
	 */
	public void getCaptcha(GetCaptchaFormBean formBean, final Listener.GenericListener<GetCaptchaRespBean.Data> listener) {
		// An invalid form is answered at once, on the calling thread, with a Data holding
		// RESPONSE_PARAM_ERROR, and nothing is sent.
		if(!formBean.isFormValid()) {
			// 参数错误
			 GetCaptchaRespBean.Data d = new GetCaptchaRespBean.Data();
			 d.setEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			 listener.onEvent(d);
		} else {
			// Type is sent as given. Product comes from the static value shared by all form beans,
			// not from this form.
			String  params = "?identifier="+formBean.getIdentifier()+"&type="+formBean.getType()+"&product="+AbsFormBean.getProduct();
			GetCaptchaRespBean response = new GetCaptchaRespBean();
			getRequest("/user/getCaptcha", params, new ResponseHandler(response, new Listener.GenericListener<BaseEventInfo<EnumResponseCode>>() {
				@Override
				public void onEvent(BaseEventInfo<EnumResponseCode> event) {
					// The cast fails when the handler delivered a plain status event (token
					// expired, or no data in the reply). The catch then builds a Data that holds
					// only that event code, so the caller always receives a
					// GetCaptchaRespBean.Data.
					try {
						listener.onEvent((GetCaptchaRespBean.Data) event);
					} catch(Exception e) {
						GetCaptchaRespBean.Data d = new GetCaptchaRespBean.Data();
						d.setEvent(event.getEvent());
						listener.onEvent(d);
					}
				}
			}, getCurrentPageClass()));
		} 
	}
	
	/**
	 * 找回密码
	 * @param formBean
	 * @param listener
	 */
	public void findPassword(FindPasswordFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener) {
		final String url;
		// Account type 0 selects the SMS endpoint and 1 the email endpoint. Any other value
		// reports RESPONSE_PARAM_ERROR synchronously and sends nothing. The same rule is used by
		// validateFindPassword, applyBindAccount, checkChangeBindAccount, bindAccount and
		// sendAuthCode.
		if(formBean.getAccountType() == 0) {
			url = "/user/findPasswordBySms";
		} else if(formBean.getAccountType() == 1) {
			url = "/user/findPasswordByEmail";
		} else {
			listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			return;
		}
		
		FindPasswordRespBean response = new FindPasswordRespBean();
		postRequest(url, formBean, new ResponseHandler(response, listener, getCurrentPageClass()));
	}
	
	/**
	 * 验证找回密码
	 * @param formBean
	 * @param listener
	 */
	public void validateFindPassword(ValidateFindPasswordFromBean formBean, Listener.SimpleListener<EnumResponseCode> listener) {
		final String url;
		if(formBean.getAccountType() == 0) {
			url = "/user/validateFindPasswordSms";
		} else if(formBean.getAccountType() == 1) {
			url = "/user/validateFindPasswordEmail";
		} else {
			listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			return;
		}
		ValidateFindPasswordRespBean response = new ValidateFindPasswordRespBean();
		postRequest(url, formBean, new ResponseHandler(response, listener, getCurrentPageClass()));
		
	}
	
	/**
	 * 获取用户信息
	 * @param formBean
	 * @param listener
	 */
	public void getUserDetail(UserDetailFormBean formBean, final Listener.GenericListener<UserDetailRespBean.Data> listener) {
		UserDetailRespBean response = new UserDetailRespBean();
		// Same wrapping as getCaptcha: a data-less or expired reply is turned into a new Data
		// holding only the event code.
		postRequest("/user/userDetail", formBean, new ResponseHandler(response, new Listener.GenericListener<BaseEventInfo<EnumResponseCode>>() {
			@Override
			public void onEvent(BaseEventInfo<EnumResponseCode> event) {
				try {
					listener.onEvent((UserDetailRespBean.Data)event);
				} catch(Exception e) {
					UserDetailRespBean.Data ret = new UserDetailRespBean.Data();
					ret.setEvent(event.getEvent());
					listener.onEvent(ret);
				}
				
			}
		}, getCurrentPageClass()));
	}
	
	/**
	 * 申请绑定账户
	 * @param formBean
	 * @param listener
	 */
	public void applyBindAccount(ApplyBindAccountFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener) {
		final String url;
		if(formBean.getAccountType() == 0) {
			url = "/user/applyBindMobile";
		} else if(formBean.getAccountType() == 1) {
			url = "/user/applyBindEmail";
		} else {
			listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			return;
		}
		
		ApplyBindAccountRespBean response = new ApplyBindAccountRespBean();
		postRequest(url, formBean, new ResponseHandler(response, listener, getCurrentPageClass()));
	}
	
	/**
	 * 检测是否可以改变绑定账户
	 * @param formBean
	 * @param listener
	 */
	public void checkChangeBindAccount(CheckChangeBindAccountFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener) {
		final String url;
		if(formBean.getAccountType() == 0) {
			url = "/user/checkChangeBindMobile";
		} else if(formBean.getAccountType() == 1) {
			url = "/user/checkChangeBindEmail";
		} else {
			listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			return;
		}
		
		CheckChangeBindAccountRespBean response = new CheckChangeBindAccountRespBean();
		postRequest(url, formBean, new ResponseHandler(response, listener, getCurrentPageClass()));
	}
	
	/**
	 * 绑定账户
	 * @param formBean
	 * @param listener
	 */
	public void bindAccount(BindAccountFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener) {
		final String url;
		if(formBean.getAccountType() == 0) {
			url = "/user/bindMobile";
		} else if(formBean.getAccountType() == 1) {
			url = "/user/bindEmail";
		} else {
			listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			return;
		}
		
		BindAccountRespBean response = new BindAccountRespBean();
		postRequest(url, formBean, new ResponseHandler(response, listener, getCurrentPageClass()));
	}
	
	/**
	 * 重置密码
	 * @param formBean
	 * @param listener
	 */
	public void resetPassword(ResetPasswordFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener) {
		ResetPasswordRespBean response = new ResetPasswordRespBean();
		postRequest("/user/resetPassword", formBean, new ResponseHandler(response, listener, getCurrentPageClass()));
	}
	
	/**
	 * 修改密码
	 * @param formBean
	 * @param listener
	 */
	public void updatePassword(UpdatePasswordFromBean formBean, Listener.SimpleListener<EnumResponseCode> listener) {
		UpdatePasswordRespBean response = new UpdatePasswordRespBean();
		ResponseHandler handler = new ResponseHandler(response, listener, getCurrentPageClass());
		handler.setCallback(new ResponseCallback() {
			
			@Override
			public void onResult(AbsRespBean resp) {
				// On success, only the token is replaced. The old login name and user ID are kept,
				// and the store is written directly, so no LOGIN broadcast and no push-tag change
				// happen.
				if(resp.getStatus() == EnumResponseCode.RESPONSE_OK) {
					// 如果修改成功, 替换token
					UpdatePasswordRespBean.Data data = ((UpdatePasswordRespBean)resp).getData();
					LoginInfo oldInfo = userStore.getLoginInfo();
					LoginInfo newLoginInfo = new LoginInfo(oldInfo.getLoginName(), data.getToken(), oldInfo.getUserId());
					userStore.saveLoginInfo(newLoginInfo);
				}
			}	
		});
		postRequest("/user/updatePassword", formBean, handler);
	}
	
	/**
	 * 手机号注册账户
	 * @param formBean
	 * @param listener
	 */
	public void registerByMobile(final RegisterFromBean formBean, Listener.SimpleListener<EnumResponseCode> listener) {
		RegisterMobileRespBean response = new RegisterMobileRespBean();
		ResponseHandler handler = new ResponseHandler(response, listener, getCurrentPageClass());
		handler.setCallback(new ResponseCallback() {
			
			@Override
			public void onResult(AbsRespBean resp) {
				// The mobile number from the form becomes the stored login name, with the token
				// and user ID from the reply.
				if(resp.getStatus() == EnumResponseCode.RESPONSE_OK) {
					// 注册成功后自动登陆
					RegisterMobileRespBean.Data data = ((RegisterMobileRespBean)resp).getData();
					LoginInfo loginInfo = new LoginInfo(formBean.getMobile(), data.getToken(), data.getUserId());
					saveLoginInfo(loginInfo, false);
				}
			}
		});

		postRequest("/user/mobileRegister", formBean, handler);
	}
	
	
	/**
	 * On success, the email becomes the login name and the user is logged in as after a normal
	 * login, with LOGIN broadcast and push tags switched.
	 */
	public void verifyEmail(final VerifyEmailFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener) {
		VerifyEmailRespBean response = new VerifyEmailRespBean();
		ResponseHandler handler = new ResponseHandler(response, listener, getCurrentPageClass());
		handler.setCallback(new ResponseCallback() {
			
			@Override
			public void onResult(AbsRespBean resp) {
				if(resp.getStatus() == EnumResponseCode.RESPONSE_OK) {
					// 验证成功后自动登陆
					VerifyEmailRespBean.Data data = ((VerifyEmailRespBean)resp).getData();
					LoginInfo loginInfo = new LoginInfo(formBean.getEmail(), data.getToken(), data.getUserId());
					saveLoginInfo(loginInfo, false);
				}
			}
			
		});
		
		postRequest("/user/vailEmail", formBean, handler);
	}
	
	/**
	 * Same flow as registerByMobile: on success, the form's mobile and the returned token and user
	 * ID are saved and LOGIN is broadcast.
	 */
	public void quickLogin(final QuickLoginFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener) {
		QuickLoginRespBean response = new QuickLoginRespBean();
		ResponseHandler handler = new ResponseHandler(response, listener, getCurrentPageClass());
		handler.setCallback(new ResponseCallback() {
			
			@Override
			public void onResult(AbsRespBean resp) {
				if(resp.getStatus() == EnumResponseCode.RESPONSE_OK) {
					QuickLoginRespBean.Data data = ((QuickLoginRespBean)resp).getData();
					LoginInfo loginInfo = new LoginInfo(formBean.getMobile(), data.getToken(), data.getUserId());
					saveLoginInfo(loginInfo, false);
				}
			}
		});
		
		postRequest("/user/quickLogin", formBean, handler);
	}
	
	/**
	 * 注销登陆
	 * @param formBean
	 * @param listener
	 */
	public void logout(LogoutFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener) {
		LogoutRespBean response = new LogoutRespBean();
		ResponseHandler handler = new ResponseHandler(response, listener, getCurrentPageClass());
		handler.setCallback(new ResponseCallback() {
			
			@Override
			public void onResult(AbsRespBean resp) {
				// Local state is cleared only when the server confirms. A failed logout keeps the
				// stored token.
				if(resp.getStatus() == EnumResponseCode.RESPONSE_OK) {
					clearLoginState();
				}
			}
			
		});
		
		postRequest("/user/logout", formBean, handler);
	}
	
	
	/**
	 * 登陆
	 * @param formBean			表单
	 * @param listener			回调
	 */
	public void login(LoginFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener) {
		// Captured before sending, so the name stored on success is the one that was submitted,
		// whatever happens to the form later.
		final String loginName = formBean.getLoginName();
		
		LoginRespBean response = new LoginRespBean();
		ResponseHandler handler = new ResponseHandler(response, listener, getCurrentPageClass());
		handler.setCallback(new ResponseCallback() {
			
			@Override
			public void onResult(AbsRespBean resp) {
				// 保存登陆
				if(resp.getStatus() == EnumResponseCode.RESPONSE_OK) {
					LoginRespBean.Data data = ((LoginRespBean)resp).getData();
					LoginInfo loginInfo = new LoginInfo(loginName, data.getToken(), data.getUserId());
					saveLoginInfo(loginInfo, false);
				}
			}
		});
		
		postRequest("/user/login", formBean, handler);
	}
	
	/**
	 * 保存登陆信息
	 * @param loginInfo
	 * @param isThirdParty		为true时不通知监听器
	 */
	public void saveLoginInfo(LoginInfo loginInfo, boolean isThirdParty) {
		userStore.saveLoginInfo(loginInfo);
		if(!isThirdParty) {
			loginListeners.conveyEvent(UserLoginStatic.LOGIN);
			
			if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
				Log.d(LogTag.USER_CENTER, " -->> 登陆成功，登陆信息为：" + userStore.getLoginInfo());
			}
			
			// Passes the logged-in tag first and the logged-out tag second, the reverse order of
			// clearLoginState.
			PushManager.getInstance().updatePushTags(GlobalUtil.getContext(), BaseViewer.LOGGED_IN_PUSH_TAG, BaseViewer.LOGGED_OUT_PUSH_TAG);
		}
	}
	/**
	 * 发送验证码
	 * @param formBean
	 * @param listener
	 */
	public void sendAuthCode(SendAuthCodeFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener) {
		final String url;
		if(formBean.getAccountType() == 0) {
			url = "/user/sendSms";
		} else if(formBean.getAccountType() == 1) {
			url = "/user/sendEmail";
		} else {
			listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			return;
		}
		SendAuthCodeRespBean response = new SendAuthCodeRespBean();
		postRequest(url, formBean, new ResponseHandler(response, listener, getCurrentPageClass()));
	}
	
	/**
	 * 清除登陆状态和登陆信息
	 */
	public void clearLoginState() {
		userStore.clear();
		
		loginListeners.conveyEvent(UserLoginStatic.LOGOUT);
		
		PushManager.getInstance().updatePushTags(GlobalUtil.getContext(), BaseViewer.LOGGED_OUT_PUSH_TAG, BaseViewer.LOGGED_IN_PUSH_TAG);
	}
	
	
	private void postRequest(String subUrl, AbsFormBean formBean,
			ResponseHandler handler) {
		// A form that serializes to null is treated as invalid input: the handler reports
		// RESPONSE_PARAM_ERROR and no request is built.
		byte[] data = formBean.toByte();
		if (data == null) {
			handler.notifyParamError();
			return;
		}

		TokenHttpRequest request = buildRequest(subUrl, data,
				HttpHandler.HttpRequestType.POST);
		request.setResponseListener(handler);
		request.execute();
	}
	
	private void getRequest(String subUrl, String params,
			ResponseHandler handler) {
		// Concatenated as is, so callers must start params with "?". For example,
		// "/user/checkMobile" plus "?mobile=X" gives "/user/checkMobile?mobile=X".
		final String url = subUrl + params;
		TokenHttpRequest request = buildRequest(url, null, HttpHandler.HttpRequestType.GET);
		request.setResponseListener(handler);
		request.execute();
	}
	
	private TokenHttpRequest buildRequest(String subUrl, byte[] data,
			HttpHandler.HttpRequestType type) {
		TokenHttpRequest request = new TokenHttpRequest(
				GlobalUtil.getContext());
		// Every endpoint path is appended to the same base URL, and this builder always turns off
		// caching and gzip.
		request.setRequest("https://api.example/ssoapi" + subUrl, type);
		request.setCacheType(HttpHandler.CacheType.NOCACHE);
		request.setGzipEnabled(false);
		
		// The token is read again for each request. A token replaced by updatePassword therefore
		// applies to the next call without other changes.
		String token = userStore.getLoginInfo().getToken();
		
		request.addHeader("device-id", request.getGuid(GlobalUtil.getContext()));
		
		if(NaviSettingsPrefs.isAlternateDeviceType()) {
			request.addHeader("device-type", BaseViewer.ALTERNATE_DEVICE_TYPE);
		} else {
			request.addHeader("device-type", BaseViewer.DEFAULT_DEVICE_TYPE);
		}
		
		request.addHeader("app-version", request.getAppVersion());
		request.addHeader("Content-Type", BaseViewer.CONTENT_TYPE);
		// A missing or empty token still sends the header, with an empty value.
		request.addHeader("X-Auth-Token", StringUtil.isNull(token) ? "" : token);
		
		// 验证码相关请求只重试一次, 并延长连接超时
		if(subUrl.contains("/user/sendSms") 
				|| subUrl.contains("/user/findPasswordBySms") 
				|| subUrl.contains("/user/applyBindMobile")){
			request.setRetryCount(1);
			request.setReadTimeout(30*1000);
		}

		
		// Only POST gets a body. getRequest passes null data, which is never set here.
		if (HttpHandler.HttpRequestType.POST.equals(type)) {
			request.setPostData(data);
		}

		return request;
	}
	
}
