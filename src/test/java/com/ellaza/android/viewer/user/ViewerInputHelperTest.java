package com.ellaza.android.viewer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The user pages' forms: the submit button waits for every input and the agreement, the
 * verification code button counts down while a code is on its way, and the captcha image is fitted
 * to its view's height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewerInputHelperTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		GlobalUtil.setContext(context);
	}

	@Test
	public void loginSubmitNeedsEveryInputAndTheAgreement() {
		Button submit = new Button(context);
		CheckBox agree = new CheckBox(context);
		EditText account = new EditText(context);
		EditText password = new EditText(context);
		new ViewerInputHelper().bindInputsWithCheckBox(submit, agree, account, password);
		assertFalse(submit.isEnabled());

		account.setText("13800138000");
		password.setText("secret");
		assertFalse(submit.isEnabled());
		agree.setChecked(true);
		assertTrue(submit.isEnabled());
		password.setText("");
		assertFalse(submit.isEnabled());
	}

	@Test
	public void codeButtonCountsDownAndComesBackForAValidAccount() {
		TextView button = new TextView(context);
		ViewerInputHelper.CodeCountDownTimer timer =
				new ViewerInputHelper.CodeCountDownTimer(60000L, 1000L, button, "13800138000");
		ViewerInputHelper.updateVerifyButton(timer, button, "13800138000", true);
		assertFalse(button.isEnabled());

		timer.onTick(59800L);
		assertEquals("重新获取(59s)", button.getText().toString());
		assertTrue(timer.isRunning());
		timer.onFinish();
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
		assertFalse(timer.isRunning());

		// an account that is neither a phone number nor a mail address gets no button back
		ViewerInputHelper.CodeCountDownTimer badTimer =
				new ViewerInputHelper.CodeCountDownTimer(60000L, 1000L, button, "12345");
		ViewerInputHelper.updateVerifyButton(badTimer, button, "12345", true);
		badTimer.onFinish();
		assertFalse(button.isEnabled());
	}

	@Test
	public void captchaAsTallAsItsViewStaysDrawable() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Bitmap captcha = ViewerInputHelper.scaleBitmap(png.toByteArray(), 20);
		assertFalse(captcha.isRecycled());
		assertEquals(20, captcha.getHeight());
	}
}
