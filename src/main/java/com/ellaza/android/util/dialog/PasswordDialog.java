/*
 * Shows a password entry dialog with a visibility toggle and a forgot-password link, all inflated
 * from one layout and set as the dialog's custom view. The eye icon flips one flag that drives
 * both the icon state and the field's masking through ViewerInputHelper. show() empties the field
 * each time, and getPassword reads it, usually from the positive listener. The forgot link
 * navigates to the password setting page and dismisses the dialog.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.findcar.SettingPasswordPage;
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.user.ViewerInputHelper;

public class PasswordDialog extends BaseDialogHelper implements View.OnClickListener{

	private EditText passwordEdit;
	TextView forgotText;
	EyeImageView eyeIcon;
	private boolean passwordVisible;
	private ViewerInputHelper passwordHelper;
	private LinearLayout contentLayout;
	
	public PasswordDialog(String title, DialogInterface.OnClickListener positiveListener) {
		dialog = new DialogBuilder(context).setTitle(title)
				.setNegativeTextRes(R.string.cancel)
				.setPositiveText("确定")
				.setPositiveListener(positiveListener).create();
		// Must exist before initViews, which uses it to apply the initial visibility.
		passwordHelper = new ViewerInputHelper();
		initViews();
		LinearLayout.LayoutParams contentParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setCustomLayoutParams(contentParams);
		dialog.setCustomView(contentLayout);
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(GlobalUtil.getContext());
		contentLayout = (LinearLayout) inflater.inflate(R.layout.dialog_input_password, null, false);
		passwordEdit = (EditText) contentLayout.findViewById(R.id.user_password_edit);
		eyeIcon = (EyeImageView) contentLayout.findViewById(R.id.user_info_current_eye);
		// passwordVisible is still false here, so the field starts with the helper's hidden
		// setting.
		passwordHelper.setPasswordVisible(passwordEdit, passwordVisible);
		eyeIcon.setOnClickListener(this);
		forgotText = (TextView) contentLayout.findViewById(R.id.miss_password);
		forgotText.setOnClickListener(this);
		dialog.setDividerMargins(0, 0, 0, 0);
	}
	
	@Override
	public void show() {
		// Clearing on every show means text typed earlier never carries over into a reopened
		// dialog.
		passwordEdit.setText("");
		super.show();
	}
	
	public String getPassword() {
		Editable text = passwordEdit.getText();
		// Returns an empty string instead of null.
		return text == null ? "" : text.toString();
	}
	
	public void setPositiveTextRes(int resId) {
		dialog.setConfirmTextId(resId);
	}
	
	public void setNegativeText(String text) {
		dialog.setConfirmText(text);
	}
	
	public void setNegativeListener(DialogInterface.OnClickListener listener) {
		dialog.setConfirmListener(listener);
	}
	
	public void setNegativeTextRes(int textId) {
		dialog.setCancelTextId(textId);
	}
	
	public void setPositiveText(String text) {
		dialog.setCancelText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.miss_password:
			SettingPasswordPage settingPasswordPage = new SettingPasswordPage();
			// Marks the page data as having a password set before navigating; dismissal follows
			// the navigation.
			settingPasswordPage.getPageData().setPasswordSet(true);
			PageManager.go(settingPasswordPage);
			dismissIfShowing();
			break;
		case R.id.user_info_current_eye:
			// Icon and field both get the negated value before the flag flips, so all three stay
			// in step. Example: false makes both visible, then the flag becomes true.
			eyeIcon.updateEyeState(!passwordVisible);
			passwordHelper.setPasswordVisible(passwordEdit,!passwordVisible);
			passwordVisible = !passwordVisible;
			break;
		default:
			break;
		}
	}

}
