/*
 * Drives the account-cancellation verification screen: it picks which bound account (phone or
 * email) receives the code, lets the user request a code with a 60-second countdown on the send
 * button, records the typed code, and submits the code and account mode to NaviDataController.
 * appear() sets up in stages: on first init it sets the title, chooses the account and builds the
 * timer; on a layout change it redraws the account label; on a view change it rebinds the input
 * helper, refreshes the send button and restores the typed code. When both phone and email are
 * bound, tapping the account label opens a chooser dialog whose choice switches account and mode
 * and restarts the countdown. The phone and mode fields are shared by sending, submitting and the
 * dialog.
 */
package com.ellaza.android.viewer.user;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.AppConstants;
import com.ellaza.android.controller.NaviDataController;
import com.ellaza.android.manager.user.DiscardAccountDialog;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = {R.layout.lay_user_account_discard_verify,
		R.layout.lay_land_user_account_discard_verify})
public class UserAccountDiscardVerifyViewer extends ViewerBase {

	@OptionalFieldId(R.id.user_discard_account_title)
	TitleViewer titleViewer;
	@FieldId(R.id.user_discard_account_code)
	ClearEditText codeInput;
	@FieldId(R.id.user_discard_account_get_code)
	TextView getCodeButton;
	@FieldId(R.id.safe_verify_style_value)
	TextView safeVerifyValue;
	@FieldId(R.id.user_discard_account_button)
	Button discardButton;


	private ViewerInputHelper verifier;
	private ViewerInputHelper.CodeCountDownTimer countDownTimer;
	private DiscardAccountDialog discardDialog;


	private NaviDataController settings;
	// Holds the selected account address, which is a phone number or an email despite the name; it
	// is set by chooseAccount and the dialog, and passed to the countdown timer and the code
	// request.
	String phone;
	// Last trimmed text of the code input, kept by the watcher so it survives view rebuilds; it is
	// the value discardAccount receives.
	String code;
	// Account type sent with both the code request and the discard call, so it must stay in step
	// with phone.
	private String mode;

	@Override
	public void appear() {
		// Order matters here: initCountdown must follow chooseAccount because the timer is built
		// with the current phone value.
		if (isInitViewer()) {
			initTitle();
			chooseAccount();
			initCountdown();
		}
		if (isLayoutChange()) {
			updateAccountText();
		}
		if (isViewChange()) {
			// A new view brings new widgets, so input binding, button state and the watcher are
			// set up again; restoreCodeInput runs after the watcher is added, so setting the text
			// re-fires it and code stays trimmed.
			bindSendButton();
			startCountdown();
			addCodeWatcher();
			restoreCodeInput();
		}
	}

	public UserAccountDiscardVerifyViewer() {
		settings = NaviDataController.getInstance();
		// Starts in the email type only when email is the sole bound account, otherwise the phone
		// type, matching chooseAccount's preference for the phone.
		mode = settings.isEmailBoundOnly() ? AppConstants.accountTypeTwo : AppConstants.accountTypeOne;
		// Runs the initialization advice of UserAccountDiscardVerifyViewerAspect.
		UserAccountDiscardVerifyViewerAspect.getInstance().onViewerInit(Factory.makeJP(null, this, this));
	}

	private void restoreCodeInput() {
		codeInput.setText(code);
	}

	private void showVerifyDialog() {
		// The dialog and its listener are built once and reused on later taps.
		if (discardDialog == null) {
			discardDialog = new DiscardAccountDialog();
			discardDialog.setListener(new DiscardAccountDialog.OnAccountChoiceListener() {
				@Override
				public void onSelect(int select) {
					// Choice 1 selects the phone and 2 the email; any other value leaves phone and
					// mode unchanged, yet the label and countdown are still refreshed.
					switch (select) {
						case 1:
							mode = AppConstants.accountTypeOne;
							phone = settings.getUserPhone2();
							break;
						case 2:
							phone = settings.getUserEmail2();
							mode = AppConstants.accountTypeTwo;
							break;
					}
					updateAccountText();
					resetCountdown();
				}
			});
		}
		discardDialog.showDialog(LayoutUtils.isNotPortrait());
		// Contents are set again on every show, so the list reflects the currently bound phone and
		// email.
		String[] accounts = {settings.getUserPhone2(), settings.getUserEmail2()};
		discardDialog.setContent(accounts);
	}

	private void sendVerifyCode(String phone) {
		// Without a network link the tap does nothing: no countdown starts and no request is sent.
		if (!settings.isNetLinked()) {
			return;
		}
		settings.startRequestMessageCode(countDownTimer);
		ViewerInputHelper.updateVerifyButton(countDownTimer, getCodeButton, phone,
				countDownTimer.isRunning());
		NaviDataController.getInstance().loadDiscardAccountVerifyCode(phone, mode);
	}

	private void initCountdown() {
		verifier = new ViewerInputHelper();
		// 60000 ms total with 1000 ms ticks gives a 60-second countdown that updates the send
		// button once per second.
		countDownTimer = new ViewerInputHelper.CodeCountDownTimer(60000,
				1000, getCodeButton, phone);
	}

	private void initTitle() {
		titleViewer.setTitleText(GlobalUtil.getResources().getString(R.string.user_discard_account),
				TitleViewer.TitleArea.MID);
	}

	private void addCodeWatcher() {
		codeInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				code = codeInput.getText().toString().trim();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	private void resetCountdown() {
		// The old timer is cancelled before a new one is built for the newly chosen account, so
		// two countdowns never drive the same button; clearing the input also clears code through
		// the watcher.
		countDownTimer.cancel();
		codeInput.setText("");
		countDownTimer = new ViewerInputHelper.CodeCountDownTimer(60000,
				1000, getCodeButton, phone);
		bindSendButton();
		startCountdown();
	}

	private void updateAccountText() {
		safeVerifyValue.setText(settings.getBoundAccountText(phone));
		// The trailing arrow is shown only when both accounts are bound, the one case in which
		// tapping the label opens the chooser; the icon is sized to 16 dp square.
		if (settings.hasPhoneAndEmailBound()){
			Drawable drawable = ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable
					.ic_simpleitem_right);
			drawable.setBounds(0, 0, LayoutUtils.dp2px(16.0F), LayoutUtils.dp2px(16.0F));
			safeVerifyValue.setCompoundDrawablePadding(LayoutUtils.getPxByDimens(R.dimen.IS7));
			safeVerifyValue.setCompoundDrawables(null, null, drawable, null);
		}

	}

	private void bindSendButton(){
		verifier.bindInputs(discardButton,codeInput);
	}

	private void startCountdown() {
		ViewerInputHelper.updateVerifyButton(countDownTimer, getCodeButton,
				phone, countDownTimer.isRunning());
	}


	public void chooseAccount(){
		// The phone is preferred when both are bound; if none of the three cases holds, phone
		// keeps its previous value.
		if(settings.hasPhoneAndEmailBound()){
			phone = settings.getUserPhone2();
		}else if(settings.isPhoneBoundOnly()){
			phone = settings.getUserPhone2();
		}else if(settings.isEmailBoundOnly()){
			phone = settings.getUserEmail2();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed only when the dialog exists and dismissDialog reports true; otherwise
		// false lets default back handling proceed.
		return discardDialog != null && discardDialog.dismissDialog();
	}

	@MethodIds({R.id.user_discard_account_button, R.id.safe_verify_style_value, R.id
			.user_discard_account_get_code})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_discard_account_get_code:
				// This local shadows the field, so only a trimmed copy is sent.
				String phone = this.phone.trim();
				sendVerifyCode(phone);
				break;
			case R.id.user_discard_account_button:
				// Submits whatever code the watcher last stored, together with the current mode.
				settings.discardAccount(code, mode);
				break;
			case R.id.safe_verify_style_value:
				if (settings.hasPhoneAndEmailBound()) {
					showVerifyDialog();
				}
				break;
		}
	}

}
