/*
 * Wraps every account call the app makes against the single sign-on server: login, registration,
 * password recovery, binding accounts, QR-code login and profile updates. Each public request
 * method builds a fresh response bean and wraps it with the caller's listener in a
 * UserResponseHandler. It then posts or gets a path through SsoRequest. Where success must change
 * local state, a ResponseCallback stores a new UserInfo through saveLoginInfo or sessionStore.
 * saveLoginInfo and logout are the two places that fire LOGIN and LOGOUT to the weakly held
 * listeners and swap the push tags, so they keep the session store, the listeners and the push
 * state in step. One shared instance is reached through getInstance.
 */
package com.ellaza.android.manager.user;

import android.text.TextUtils;

import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.user.FormBean.AbsFormBean;
import com.ellaza.android.bean.user.FormBean.ApplyBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.BindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckChangeBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckMobileFormBean;
import com.ellaza.android.bean.user.FormBean.FindPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.GetCaptchaFormBean;
import com.ellaza.android.bean.user.FormBean.LoginByQRCodeFormBean;
import com.ellaza.android.bean.user.FormBean.LoginFormBean;
import com.ellaza.android.bean.user.FormBean.LogoutFormBean;
import com.ellaza.android.bean.user.FormBean.QuickLoginFormBean;
import com.ellaza.android.bean.user.FormBean.RegisterFromBean;
import com.ellaza.android.bean.user.FormBean.ResetPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.SendAuthCodeFormBean;
import com.ellaza.android.bean.user.FormBean.ThirdBindFormBean;
import com.ellaza.android.bean.user.FormBean.ThirdLoginFormBean;
import com.ellaza.android.bean.user.FormBean.ThirdUnbindFormBean;
import com.ellaza.android.bean.user.FormBean.UpdatePasswordFromBean;
import com.ellaza.android.bean.user.FormBean.UpdateUserInfoFormBean;
import com.ellaza.android.bean.user.FormBean.UploadUserIconFormBean;
import com.ellaza.android.bean.user.FormBean.UserDetailFormBean;
import com.ellaza.android.bean.user.FormBean.ValidateFindPasswordFromBean;
import com.ellaza.android.bean.user.FormBean.ValidateTokenFormBean;
import com.ellaza.android.bean.user.FormBean.VerifyEmailFormBean;
import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.ApplyBindAccountRespBean;
import com.ellaza.android.bean.user.ResponseBean.BindAccountRespBean;
import com.ellaza.android.bean.user.ResponseBean.CheckChangeBindAccountRespBean;
import com.ellaza.android.bean.user.ResponseBean.CheckMobileRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.FindPasswordRespBean;
import com.ellaza.android.bean.user.ResponseBean.GetCaptchaRespBean;
import com.ellaza.android.bean.user.ResponseBean.LoadQRCodeRespBean;
import com.ellaza.android.bean.user.ResponseBean.LoginRespBean;
import com.ellaza.android.bean.user.ResponseBean.LogoutRespBean;
import com.ellaza.android.bean.user.ResponseBean.QueryCarLoginStateRespBean;
import com.ellaza.android.bean.user.ResponseBean.QuickLoginRespBean;
import com.ellaza.android.bean.user.ResponseBean.RegisterMobileRespBean;
import com.ellaza.android.bean.user.ResponseBean.ResetPasswordRespBean;
import com.ellaza.android.bean.user.ResponseBean.SendAuthCodeRespBean;
import com.ellaza.android.bean.user.ResponseBean.ThirdBindRespBean;
import com.ellaza.android.bean.user.ResponseBean.ThirdUnbindRespBean;
import com.ellaza.android.bean.user.ResponseBean.UpdatePasswordRespBean;
import com.ellaza.android.bean.user.ResponseBean.UpdateUserInfoRespBean;
import com.ellaza.android.bean.user.ResponseBean.UserDetailRespBean;
import com.ellaza.android.bean.user.ResponseBean.ValidateFindPasswordRespBean;
import com.ellaza.android.bean.user.ResponseBean.ValidateTokenRespBean;
import com.ellaza.android.bean.user.ResponseBean.VerifyEmailRespBean;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.bitmap.BitmapManager;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.pushcontrol.PushController;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.Listener.GenericListener;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.net.SsoRequest;
import com.ellaza.android.net.user.ResponseCallback;
import com.ellaza.android.net.user.UserResponseHandler;
import com.ellaza.android.util.OrientationUtils;
import com.ellaza.android.util.UrlConfig;
import com.ellaza.android.util.login.UserInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的控制底层的类
 */
public class UserManager {
	/** 登录状态 */
	public enum UserLoginStatic {
		/**
		 * Only two states are ever sent: LOGIN from saveLoginInfo when fromLocal is false, and
		 * LOGOUT from logout.
		 */
		LOGIN, LOGOUT;
	}

	/** 保存登陆信息的类 */
	private LoginInfoManager sessionStore;
	/**
	 * Receives every LOGIN and LOGOUT broadcast; listeners added here are held weakly, so each
	 * caller must keep its own strong reference for as long as it wants events.
	 */
	private WeakSimpleListeners<UserLoginStatic> loginListeners;

	/**
	 * 第三方登录绑定
	 * @param formBean 第三方绑定表单Bean
	 * @param listener 事件回调Listener
	 */
	public void bindThirdPlatform(ThirdBindFormBean formBean,
			Listener.SimpleListener<EnumResponseCode> listener) {
		// No ResponseCallback is set, so a successful bind changes no local session state; only
		// the caller's listener learns the result.
		ThirdBindRespBean respBean = new ThirdBindRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		SsoRequest.post("/user/bindThridPlatform", formBean, handler);
	}
	
	/**
	 * 第三方登录
	 * @param formBean 第三方登录表单Bean
	 * @param listener 事件回调Listener
	 */
	public void thirdLogin(ThirdLoginFormBean formBean,
			Listener.SimpleListener<EnumResponseCode> listener) {
		LoginRespBean respBean = new LoginRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		// On success the response nickname becomes both the stored account and the displayed
		// nickname, with the literal account type 300, because no login name comes from the form.
		handler.setResponseCallback(new ResponseCallback() {
			@Override
			public void onResult(AbsRespBean bean) {
				if(bean.getStatus() == EnumResponseCode.RESPONSE_OK){
					LoginRespBean.Data loginData = ((LoginRespBean) bean).getData();
					String nickname = loginData.getNickname();
					UserInfo userInfo = new UserInfo(nickname, loginData
							.getToken(), loginData.getUserId(),
							300);
					// fromLocal is false, so this also fires LOGIN and swaps the push tags before
					// the nickname is updated below.
					saveLoginInfo(userInfo, false);
					
					UserInfoManager.getInstance().updateWeixinNickname(nickname);
				}
			}
		});
		SsoRequest.post("/user/thirdLogin", formBean, handler);
	}
	
	/**
	 * 第三方登录解绑
	 * @param formBean 第三方绑定表单Bean
	 * @param listener 事件回调Listener
	 */
	public void unbindThirdPlatform(ThirdUnbindFormBean formBean,
			Listener.SimpleListener<EnumResponseCode> listener) {
		ThirdUnbindRespBean respBean = new ThirdUnbindRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		handler.setResponseCallback(new ResponseCallback() {
			@Override
			public void onResult(AbsRespBean responseBean) {
				EnumResponseCode status = responseBean.getStatus();
				if(status == EnumResponseCode.RESPONSE_OK){
				}
			}
		});
		SsoRequest.post("/user/unbindThridPlatform", formBean, handler);
	}
	
	/**
	 * 更新密码
	 * @param formBean 更新密码表单Bean
	 * @param listener 事件回调Listener
	 */
	public void updatePassword(UpdatePasswordFromBean formBean,Listener.SimpleListener<EnumResponseCode> listener){
		// On success the stored session keeps its account and user id but takes the new token from
		// the response, since the old token is replaced by the password change.
		UpdatePasswordRespBean respBean = new UpdatePasswordRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		handler.setResponseCallback(new ResponseCallback() {
			@Override
			public void onResult(AbsRespBean responseBean) {
				EnumResponseCode status = responseBean.getStatus();
				if(status == EnumResponseCode.RESPONSE_OK){
					UpdatePasswordRespBean.Data updatePasswordData= ((UpdatePasswordRespBean) responseBean).getData();
					UserInfo userInfo = sessionStore.getUserInfo();
					// The account type is re-derived from the stored account string rather than
					// copied, so it stays consistent with how login classifies names.
					int accountType = UserInfo.classifyAccount(userInfo
							.getAccount());
					UserInfo ui = new UserInfo(userInfo.getAccount(), updatePasswordData
							.getToken(), userInfo.getUserId(), accountType);
					// This writes to sessionStore directly instead of calling saveLoginInfo, so
					// changing the password fires no LOGIN event and leaves the push tags alone.
					sessionStore.setUserInfo(ui);
				}
			}
		});
		SsoRequest.post("/user/updatePassword", formBean, handler);
	}
	
	/**
	 * 更新用户信息
	 * @param formBean 更新用户信息表单Bean
	 * @param listener 事件回调Listener
	 */
	public void updateUserInfo(UpdateUserInfoFormBean formBean,
			Listener.SimpleListener<EnumResponseCode> listener) {
		UpdateUserInfoRespBean respBean = new UpdateUserInfoRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		SsoRequest.post("/user/updateUser", formBean, handler);
	}
	
	/**
	 * 上传用户头像
	 * @param formBean 上传用户头像表单Bean
	 * @param listener 事件回调Listener
	 * @param file 图片文件
	 */
	public void uploadUserIcon(UploadUserIconFormBean formBean,
			Listener.SimpleListener<EnumResponseCode> listener, File file) {
		// The upload reuses the update-user response bean, so the listener sees the same status
		// handling as updateUserInfo.
		UpdateUserInfoRespBean respBean = new UpdateUserInfoRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		SsoRequest.upload(UrlConfig.SSO_HOST + "/ssoapi/user/uploadPic", formBean, handler, "file", file, "image/*");
	}
	

	/**
	 * 验证找回密码信息
	 * @param formBean 验证找回密码表单Bean
	 * @param listener 事件回调Listener
	 */
	public void validateFindPassword(
			ValidateFindPasswordFromBean formBean,
			Listener.SimpleListener<EnumResponseCode> listener) {
		// Account type 0 selects the Sms path and 1 the Email path. Any other value, such as 2,
		// reports RESPONSE_PARAM_ERROR to the listener at once and sends no request.
		String url = "";
		if (formBean.getAccountType() == 0) {
			url = "/user/validateFindPasswordSms";
		} else if (formBean.getAccountType() == 1) {
			url = "/user/validateFindPasswordEmail";
		} else {
			listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			return;
		}

		ValidateFindPasswordRespBean respBean = new ValidateFindPasswordRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		handler.setResponseCallback(new ResponseCallback() {
			@Override
			public void onResult(AbsRespBean responseBean) {
				EnumResponseCode status = responseBean.getStatus();
				if (status == EnumResponseCode.RESPONSE_OK) {
					//验证成功后注销登录
					logout();
				}
			}
		});
		SsoRequest.post(url, formBean, handler);
	}
	
	/**
	 * 验证token是否过期
	 * @param formBean 验证Token表单Bean
	 * @param listener 事件回调Listener
	 */
	public void validateToken(ValidateTokenFormBean formBean,Listener.SimpleListener<EnumResponseCode> listener){
		ValidateTokenRespBean respBean = new ValidateTokenRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		SsoRequest.post("/user/validateToken", formBean, handler);
	}

	/**
	 * 增加监听登录事件，监听的Listener是弱引用方式，使用时需要保存一个引用，不能使用匿名方式。
	 * @param listener 登录事件监听Listener
	 */
	public void addLoginListener(Listener.SimpleListener<UserLoginStatic> listener) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> 添加了监听器");
		}
		// Adding the same listener twice is left to WeakSimpleListeners to handle; this method
		// adds no check of its own.
		loginListeners.add(listener);
	}

	/**
	 * 申请绑定手机或邮箱
	 * @param formBean 申请绑定账号表单Bean
	 * @param listener 事件回调Listener
	 */
	public void applyBindAccount(ApplyBindAccountFormBean formBean,
			Listener.SimpleListener<EnumResponseCode> listener) {
		// Same dispatch as validateFindPassword: 0 is mobile, 1 is email, and any other type fails
		// immediately with RESPONSE_PARAM_ERROR without contacting the server.
		String url = "";
		if (formBean.getAccountType() == 0) {
			url = "/user/applyBindMobile";
		} else if (formBean.getAccountType() == 1) {
			url = "/user/applyBindEmail";
		} else {
			listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			return;
		}

		ApplyBindAccountRespBean respBean = new ApplyBindAccountRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		SsoRequest.post(url, formBean, handler);
	}

	/**
	 * 绑定用户账号（手机或邮箱）
	 * @param formBean 绑定账号表单Bean
	 * @param listener 事件回调Listener
	 */
	public void bindAccount(BindAccountFormBean formBean,
			Listener.SimpleListener<EnumResponseCode> listener) {
		// Type 0 posts to bindMobile, type 1 to bindEmail, and other values end at once with
		// RESPONSE_PARAM_ERROR. A successful bind does not touch the stored session.
		String url = "";
		if (formBean.getAccountType() == 0) {
			url = "/user/bindMobile";
		} else if (formBean.getAccountType() == 1) {
			url = "/user/bindEmail";
		} else {
			listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			return;
		}

		BindAccountRespBean respBean = new BindAccountRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		SsoRequest.post(url, formBean, handler);
	}

	/**
	 * 申请绑定其它手机或邮箱
	 * @param formBean 申请更改绑定账号表单Bean
	 * @param listener 事件回调Listener
	 */
	public void checkChangeBindAccount(
			CheckChangeBindAccountFormBean formBean,
			Listener.SimpleListener<EnumResponseCode> listener) {
		// Same 0/1 dispatch; the response goes only to the listener.
		String url = "";
		if (formBean.getAccountType() == 0) {
			url = "/user/checkChangeBindMobile";
		} else if (formBean.getAccountType() == 1) {
			url = "/user/checkChangeBindEmail";
		} else {
			listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			return;
		}

		CheckChangeBindAccountRespBean respBean = new CheckChangeBindAccountRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		SsoRequest.post(url, formBean, handler);
	}

	/**
	 * 检测手机号码是否被绑定
	 * @param formBean 检测手机表单Bean
	 * @param listener 事件回调Listener
	 */
	public void checkMobile(CheckMobileFormBean formBean,Listener.SimpleListener<EnumResponseCode> listener) {
		String url = "";
		// The mobile number is appended as a query string, for example "13800000000" gives
		// "?mobile=13800000000", and is passed separately from the path to SsoRequest.get.
		url += "?mobile=" + formBean.getMobile();
		CheckMobileRespBean respBean = new CheckMobileRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		SsoRequest.get("/user/checkMobile", url, handler);
	}

	/**
	 * 清除userInfoManager中账户信息、用户详情
	 */
	public void clearUserInfo() {
		// 在清除用户信息的同时移除用户头像图片
		BitmapManager.getInstance().removeFromAll(
				UserInfoManager.getInstance().getUserDetail().getPhoto());
		UserInfoManager.getInstance().clearUserInfo();
		// An empty UserDetailBean is stored instead of null, so a later call to this method can
		// still read getPhoto() from the detail.
		UserInfoManager.getInstance().setUserDetail(new UserDetailBean());
	}

	/**
	 * 把string[]转换为int[]
	 * @param array 待转换数组
	 * @return 转换后数组
	 */
	public int[] parseIntArray(String[] array) {
		// A null or empty array returns null, not an empty int array, so callers must check for
		// null.
		if (null == array || array.length == 0) {
			return null;
		}
		int[] ints = new int[array.length];

		for (int i = 0, len = array.length; i < len; i++) {

			// Integer.parseInt throws NumberFormatException on any non-numeric entry, including
			// the empty string, and that exception leaves this method.
			ints[i] = Integer.parseInt(array[i]);
		}
		return ints;
	}

	/**
	 * 邮件激活
	 * @param formBean 邮件激活表单Bean
	 * @param listener 事件回调Listener
	 */
	public void verifyEmail(
			final VerifyEmailFormBean formBean,
			Listener.SimpleListener<EnumResponseCode> listener) {

		// The form is final because the callback below reads its email after the response arrives.
		VerifyEmailRespBean respBean = new VerifyEmailRespBean();

		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		handler.setResponseCallback(new ResponseCallback() {

			@Override
			public void onResult(AbsRespBean bean) {
				if (bean.getStatus() == EnumResponseCode.RESPONSE_OK) {
					VerifyEmailRespBean.Data data = ((VerifyEmailRespBean) bean)
							.getData();
					// The verified email becomes the stored account with the literal account type
					// 200; token, user id and nickname come from the response.
					UserInfo userInfo = new UserInfo(formBean.getEmail(),
							data.getToken(), data.getUserId(),
							200);
					saveLoginInfo(userInfo, false);
					
					UserInfoManager.getInstance().updateNickname(data.getNickname());
				}
			}
		});
		SsoRequest.post("/user/vailEmail", formBean, handler);

	}

	/**
	 * 找回密码
	 * @param formBean 找回密码表单Bean
	 * @param listener 事件回调Listener
	 */
	public void findPassword(FindPasswordFormBean formBean, SimpleListener<EnumResponseCode> listener) {
		// Type 0 uses the Sms recovery path and 1 the Email path. Other values end with
		// RESPONSE_PARAM_ERROR and no request.
		String url = "";
		if (formBean.getAccountType() == 0) {
			url = "/user/findPasswordBySms";
		} else if (formBean.getAccountType() == 1) {
			url = "/user/findPasswordByEmail";
		} else {
			listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			return;
		}
		FindPasswordRespBean respBean = new FindPasswordRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		SsoRequest.post(url, formBean, handler);
	}

	/**
	 * 获取用户详情
	 * @param formBean 获取用户详情表单对象
	 * @param listener 事件回调Listener
	 */
	public void getUserDetail(UserDetailFormBean formBean, final Listener.GenericListener<UserDetailRespBean.Data> listener) {
		UserDetailRespBean respBean = new UserDetailRespBean();
		// The handler reports a BaseEventInfo; when it is already a UserDetailRespBean.Data it is
		// passed on as is.
		UserResponseHandler handler = new UserResponseHandler(respBean, new GenericListener<BaseEventInfo<EnumResponseCode>>() {
			@Override
			public void onEvent(BaseEventInfo<EnumResponseCode> eventInfo) {
				try {
					listener.onEvent((UserDetailRespBean.Data) eventInfo);
				} catch (Exception e) {
					// If the cast fails, the event code is copied into a new empty Data, so the
					// listener still receives the status with no detail fields.
					UserDetailRespBean.Data data = new UserDetailRespBean.Data();
					data.setEvent(eventInfo.getEvent());
					listener.onEvent(data);
				}
			}
		}, OrientationUtils.getHandler());
		SsoRequest.post("/user/userDetail", formBean, handler);
	}

	/**
	 * 从服务器获取登录二维码
	 * @param listener 事件回调Listener
	 */
	public void getLoginQrcode(GenericListener<BaseEventInfo<EnumResponseCode>> listener) {
		// The product value from AppConstants is the only query parameter; the listener receives
		// the raw BaseEventInfo rather than a status code.
		String query = "?product=" + AppConstants.androidTrinity;
		LoadQRCodeRespBean respBean = new LoadQRCodeRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean, listener, OrientationUtils.getHandler());
		SsoRequest.get("/user/getLoginQrcode", query, handler);
	}

	/**
	 * 登录
	 * 
	 * @param formBean
	 *            登录表单Bean
	 * @param listener
	 *            登录事件相应回调监听器
	 */
	public void login(LoginFormBean formBean,
			SimpleListener<EnumResponseCode> listener) {
		// The login name is captured before the request so that the callback can store it as the
		// account once the server answers.
		final String loginName = formBean.getLoginName();
		LoginRespBean respBean = new LoginRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());

		handler.setResponseCallback(new ResponseCallback() {
			@Override
			public void onResult(AbsRespBean bean) {
				if (bean.getStatus() == EnumResponseCode.RESPONSE_OK) {
					LoginRespBean.Data data = ((LoginRespBean) bean).getData();
					// The account type comes from classifying the typed login name, unlike the
					// other login paths, which pass fixed types.
					int acctType = UserInfo.classifyAccount(loginName);
					UserInfo userInfo = new UserInfo(loginName,
							data.getToken(), data.getUserId(), acctType);
					saveLoginInfo(userInfo, false);
					UserInfoManager.getInstance().updateNickname(data.getNickname());
				}
			}
		});
		SsoRequest.post("/user/login", formBean, handler);
	}
	
	/**
	 * 二维码登录
	 * 
	 * @param formBean 登录表单Bean
	 * @param listener 登录事件相应回调监听器
	 */
	public void loginByQRCode(LoginByQRCodeFormBean formBean,
			GenericListener<BaseEventInfo<EnumResponseCode>> listener) {
		// The QR-code login reuses the car-login-state response bean; no callback is set, so
		// nothing is stored locally on success.
		QueryCarLoginStateRespBean respBean = new QueryCarLoginStateRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		SsoRequest.post("/user/qrcodeLogin", formBean, handler);
	}

	/**
	 * 注销
	 */
	public void logout() {
	    // The token is read before sessionStore.logout() runs below, so the request carries the
	    // session that is being ended.
	    LogoutFormBean logoutBean = new LogoutFormBean(UserController.InstanceHolder.INSTANCE.getLoginManager().getUserInfo().getUserToken());
		LogoutRespBean respBean = new LogoutRespBean();
		// LOGOUT is broadcast before the session store is cleared, so listeners run while the old
		// user info is still stored.
		loginListeners.conveyEvent(UserLoginStatic.LOGOUT);
		sessionStore.logout();
		// This is the reverse of the swap in saveLoginInfo: logout passes typeId1001 then
		// typeId1002, and login passes them the other way round.
		PushController.getInstance().replaceTags(GlobalUtil.getContext(), AppConstants.typeId1001, AppConstants.typeId1002);
		// Logout does not wait for the server; local state is already cleared, and this listener
		// ignores the result.
		SimpleListener<EnumResponseCode> listener = new SimpleListener<EnumResponseCode>() {

			@Override
			public void onEvent(EnumResponseCode eventType) {
			}
		};
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		SsoRequest.post("/user/logout", logoutBean, handler);
	}
	
	/**
	 * 修改手机和车机的连接状态
	 * @param uid 二维码uid
	 * @param listener 事件回调Listener
	 */
	public void modifyQrcodeStatus(String uid, SimpleListener<EnumResponseCode> listener) {
		/**此接口不解析data，创建一个对象只是为了让解析时使用。*/
		LoginByQRCodeFormBean formBean = new LoginByQRCodeFormBean();
		formBean.setUid(uid);
		// Both overrides are empty, so a reply yields only its status code for the listener, with
		// no parsed data.
		AbsRespBean respBean = new AbsRespBean() {

			@Override
			public String getUMengAnalysisName() {
				return "";
			}

			@Override
			protected void parseRespData(JSONObject data) throws JSONException {
			}
		};
		
		UserResponseHandler handler = new UserResponseHandler(respBean, listener, OrientationUtils.getHandler());
		SsoRequest.post("/user/modiyQrcodeStatus", formBean, handler);
	}
	
	/**
	 * 查询车机是否登录
	 * @param uid 二维码uid
	 * @param responseCallback 响应回调
	 */
	public void queryCarLoginState(String uid, ResponseCallback responseCallback) {
		QueryCarLoginStateRespBean respBean = new QueryCarLoginStateRespBean();
		// No listener is given; results reach the caller only through responseCallback, which must
		// be non-null to be of any use.
		UserResponseHandler handler = new UserResponseHandler(respBean,
				(SimpleListener<EnumResponseCode>)null, OrientationUtils.getHandler());
		handler.setResponseCallback(responseCallback);
		// The uid is put into the path, and an empty string is passed as the separate query
		// argument.
		SsoRequest.get("/user/getLoginQrcodeStatus" + "?uid=" + uid, "", handler);
	}
	
	/**
	 * 已验证手机号码直接登录
	 * @param formBean 已验证手机号直接登录表单Bean
	 * @param listener 事件回调Listener
	 */
	public void quickLogin(final QuickLoginFormBean formBean,
			Listener.SimpleListener<EnumResponseCode> listener) {
		// The form is final because the callback reads the mobile number from it once the response
		// arrives.
		QuickLoginRespBean respBean = new QuickLoginRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		handler.setResponseCallback(new ResponseCallback() {

			@Override
			public void onResult(AbsRespBean bean) {
				if (bean.getStatus() == EnumResponseCode.RESPONSE_OK) {
					QuickLoginRespBean.Data data = ((QuickLoginRespBean) bean)
							.getData();
					// The mobile number becomes the stored account with the literal account type
					// 100, the same type registerMobile uses.
					UserInfo userInfo = new UserInfo(formBean.getMobile(),
							data.getToken(), data.getUserId(),
							100);
					saveLoginInfo(userInfo, false);
					UserInfoManager.getInstance().updateNickname(data.getNickname());
				}
			}
		});
		SsoRequest.post("/user/quickLogin", formBean, handler);
	}

	/**
	 * 手机注册
	 *
	 * @param formBean
	 *            注册表单Bean
	 * @param listener
	 *            注册事件相应回调
	 */
	public void registerMobile(final RegisterFromBean formBean,
			Listener.SimpleListener<EnumResponseCode> listener) {
		RegisterMobileRespBean respBean = new RegisterMobileRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		// On success the newly registered mobile is stored as a logged-in session with account
		// type 100. Unlike quickLogin, no nickname is updated.
		handler.setResponseCallback(new ResponseCallback() {

			@Override
			public void onResult(AbsRespBean bean) {
				if (bean.getStatus() == EnumResponseCode.RESPONSE_OK) {
					RegisterMobileRespBean.Data data = ((RegisterMobileRespBean)bean).getData();

					UserInfo userInfo = new UserInfo(formBean.getMobile(), 
							data.getToken(), data.getUserId(), 100);
					saveLoginInfo(userInfo, false);
				}
			}
		});
		SsoRequest.post("/user/mobileRegister", formBean, handler);
	}
	

	/**
	 * 获取验证码
	 */
	public void getCaptcha(GetCaptchaFormBean formBean,
			final GenericListener<GetCaptchaRespBean.Data> listener) {
	
		// 判断表单是否有效
		if (!formBean.isFormValid()) {
			// An invalid form is reported synchronously as a Data carrying RESPONSE_PARAM_ERROR,
			// and no request is sent.
			GetCaptchaRespBean.Data data = new GetCaptchaRespBean.Data();
			data.setEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			listener.onEvent(data);
			return;
		}
		
		String query = "";
		// For identifier "abc" and type 1 the query becomes "?identifier=abc&type=1&product="
		// followed by AbsFormBean.getProduct().
		query += "?identifier=" + formBean.getIdentifier() + "&";
		query += "type=" + formBean.getType() + "&";
		query += "product=" + AbsFormBean.getProduct();
		GetCaptchaRespBean respBean = new GetCaptchaRespBean();

		UserResponseHandler handler = new UserResponseHandler(respBean, new GenericListener<BaseEventInfo<EnumResponseCode>>() {
			@Override
			public void onEvent(BaseEventInfo<EnumResponseCode> eventInfo) {
				try {
					// When the handler's event is not a GetCaptchaRespBean.Data, the catch below
					// wraps its status in an empty Data.
					listener.onEvent((GetCaptchaRespBean.Data) eventInfo);
				} catch (Exception e) {
					GetCaptchaRespBean.Data data = new GetCaptchaRespBean.Data();
					data.setEvent(eventInfo.getEvent());
					listener.onEvent(data);
				}
			}
		}, OrientationUtils.getHandler());

		SsoRequest.get("/user/getCaptcha", query, handler);
	}

	/**
	 * 重置密码
	 * @param formBean 重置密码表单Bean
	 * @param listener 事件回调Listener
	 */
	public void resetPassword(ResetPasswordFormBean formBean,
			SimpleListener<EnumResponseCode> listener) {
		// A reset changes no local session state; only the listener is told.
		ResetPasswordRespBean respBean = new ResetPasswordRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		SsoRequest.post("/user/resetPassword", formBean, handler);
	}

	/**
	 * 发送短信/邮件验证码
	 * @param formBean 发送验证码表单Bean
	 * @param listener 事件回调Listener
	 */
	public void sendAuthCode(SendAuthCodeFormBean formBean,
			Listener.SimpleListener<EnumResponseCode> listener) {
		// Type 0 sends an SMS code and 1 an email code. Any other type fails immediately with
		// RESPONSE_PARAM_ERROR.
		String url = "";
		if (formBean.getAccountType() == 0) {
			url = "/user/sendSms";
		} else if (formBean.getAccountType() == 1) {
			url = "/user/sendEmail";
		} else {
			listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
			return;
		}
		SendAuthCodeRespBean respBean = new SendAuthCodeRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean,
				listener, OrientationUtils.getHandler());
		SsoRequest.post(url, formBean, handler);
	}

	/**
	 * 保存登陆信息
	 * @param userInfo 用户信息Bean
	 * @param fromLocal 是否从本地加载用户信息
	 */
	public void saveLoginInfo(UserInfo userInfo, boolean fromLocal) {
		// The session is stored first, so LOGIN listeners and the log line below already see the
		// new user.
		sessionStore.setUserInfo(userInfo);
		// With fromLocal true, for example when restoring a saved session, only the store is
		// updated: no LOGIN event is sent and the push tags are not swapped.
		if (fromLocal == false) {
			loginListeners.conveyEvent(UserLoginStatic.LOGIN);
			if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
				Log.d(LogTag.USER_CENTER,
						" -->> 登陆成功，登陆信息为：" + sessionStore.getUserInfo());
			}
			// Login passes typeId1002 then typeId1001, the reverse of the order in logout.
			PushController.getInstance().replaceTags(GlobalUtil.getContext(), AppConstants.typeId1002, AppConstants.typeId1001);
		}
	}

	/**
	 * 将text以"-"分割并返回分割后的数组。
	 * @param text 待分割的字符串
	 * @return 分割后的字符串数组
	 */
	public String[] splitByDash(String text) {
		// 1-2-3
		if ((!TextUtils.isEmpty(text)) && text.contains("-")) {
			return text.split("-");
		} else {
			return null;
		}
	}

	/**
	 * Maps 0 to "女" and 1 to "男"; any other value, such as 2 or -1, returns an empty string
	 * instead of failing.
	 */
	public String getGenderName(int sex) {
		// 性别 0：女1男
		if (sex == 0) {
			return "女";
		} else if (sex == 1) {
			return "男";
		} else {
			return "";
		}
	}

	private UserManager() {
		// The session store is fetched once here and shared by every method that reads or writes
		// the login state.
		this.sessionStore = LoginInfoManager.getInstance();
		loginListeners = new WeakSimpleListeners<UserLoginStatic>();
	}

	/**
	 * 唯一实例管理的类
	 */
	public static class InstanceHolder {
		/**
		 * The instance is created when InstanceHolder is first loaded, which happens on the first
		 * getInstance call, and class initialisation ensures it is built only once.
		 */
		private static final UserManager INSTANCE = new UserManager();
	}
	
	public static UserManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
}
