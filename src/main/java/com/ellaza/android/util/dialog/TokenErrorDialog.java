/*
 * Holds a single prompt shown when the user's token is invalid, offering re-login or cancel. The
 * instance lives in a static holder, so it is built on the first getInstance call. show() skips an
 * already showing dialog and calls the dialog directly. The re-login button uses QR-code login
 * where the device supports it, and otherwise opens the login page.
 */
package com.ellaza.android.util.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.util.DeviceUtil;

/**
 * Token异常时的弹出框。
 */
public class TokenErrorDialog  extends BaseDialogHelper {
	
	public static TokenErrorDialog getInstance(){
		return InstanceHolder.instance;
	}
	@Override
	public void show() {
		// Repeated token errors while the prompt is up do not stack a second show call.
		if(dialog.isShowing()){
			return ;
		}
		// Calls the dialog directly instead of super.show().
		dialog.show();
	}
	/**
	 * 构造函数。
	 */
	private TokenErrorDialog() {
		dialog = new DialogBuilder(context).setTitleRes(R.string.mapbar_prompt)
				.setContentRes(R.string.user_token_error)
				.setPositiveText("重新登录")
				.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(DeviceUtil.isQrLoginSupported()){
							UserController.getInstance()
									.loginByQrCodeDefault();
						} else {
							PageManager.go( new UserLoginPage());
						}
					}
				})
				.setNegativeText("取 消").create();
	}
	
	/**
	 * JVM class initialization builds the instance once, on first access to this holder, which is
	 * thread-safe without locking.
	 */
	public static class InstanceHolder {
		@SuppressLint("StaticFieldLeak")
		private static final TokenErrorDialog instance = new TokenErrorDialog();
	}
}
