/*
 * Keeps a submit button in step with login-style inputs and provides small UI helpers. bindInputs
 * or bindInputsWithCheckBox records an empty flag for each EditText and installs text watchers
 * that recompute the button on every change; the checkbox variant also requires the box to be
 * checked. The static helpers drive a verification-code button together with CodeCountDownTimer
 * and updateVerifyButton, widen a view's touch area, style clickable spans and scale a bitmap
 * vertically. Binding state lives in the helper instance, and each bind call replaces the stored
 * button, inputs and flags.
 */
package com.ellaza.android.viewer.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.login.AccountValidator;

/**
 * 登录界面的各种输入控件内容检测.
 */
public class ViewerInputHelper {
	/**
	 * One entry per bound input, true while that input's text is empty; indexes match the inputs
	 * array.
	 */
	private boolean[] emptyStates;
	private Button submitButton;
	private EditText[] editTexts;
	/**
	 * Set only by bindInputsWithCheckBox, and read by updateSubmitState.
	 */
	private CheckBox agreeCheckBox;

	/**
	 * 绑定输入框与按钮，当按钮输入框部分内容为空时按钮不可点击。
	 * 
	 * @param submit
	 *            提交按钮
	 * @param inputs
	 *            用户输入框，可以包含任意多的输入框，如果输入框内容为空将更改提交按钮状态为不可点击。
	 */
	public void bindInputs(@androidx.annotation.NonNull
	Button submit, @androidx.annotation.NonNull
	final EditText... inputs) {
		this.editTexts = inputs;
		this.submitButton = submit;
		// The button is disabled and the initial flags are read, but its state is not recomputed
		// here. It stays disabled until the first text change, even if every input already holds
		// text.
		submitButton.setEnabled(false);
		emptyStates = new boolean[inputs.length];
		for (int i = 0; i < emptyStates.length; i++) {
			emptyStates[i] = StringUtil.isEmpty(inputs[i].getText().toString());
		}
		for (int i = 0; i < inputs.length; i++) {
			// Copied into a final local so each anonymous watcher updates its own slot.
			final int position = i;
			inputs[i]
					.addTextChangedListener(new SimpleTextWatcher() {
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// A null sequence counts as empty.
							emptyStates[position] = s == null ? true : StringUtil.isEmpty(s.toString());
							updateButtonState();
						};
					});
		}
	}

	/**
	 * 绑定登录界面的输入框与按钮以及选择框，当按钮输入框或者选择框等任意部分内容为否时按钮不可点击。
	 * 
	 * @param submit
	 *            提交按钮
	 * @param checkBox
	 *            用户是否勾选
	 * @param inputs
	 *            用户输入框，可以包含任意多的输入框，如果输入框内容为空将更改提交按钮状态为不可点击。
	 */
	public void bindInputsWithCheckBox(@androidx.annotation.NonNull Button submit, @androidx.annotation.NonNull CheckBox checkBox, @androidx.annotation.NonNull final EditText... inputs) {
		this.editTexts = inputs;
		this.submitButton = submit;
		this.agreeCheckBox = checkBox;
		submitButton.setEnabled(false);
		emptyStates = new boolean[inputs.length];
		for (int i = 0; i < emptyStates.length; i++) {
			emptyStates[i] = StringUtil.isEmpty(inputs[i].getText().toString());
		}
		for (int i = 0; i < inputs.length; i++) {
			final int position = i;
			inputs[i]
					.addTextChangedListener(new SimpleTextWatcher() {
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							emptyStates[position] = s == null ? true : StringUtil.isEmpty(s.toString());
							updateSubmitState();
						};
					});
		}
		// Toggling the box recomputes the same way a text change does.
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateSubmitState();
			}
		});
	}

	private void updateButtonState() {
		boolean isEnable = false;
		// isEnable ends true when any flag is true, meaning some input is empty, and the button
		// gets its negation. For example, flags {false, true} give isEnable true and a disabled
		// button.
		for (boolean b : emptyStates) {
			isEnable |= b;
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> " + ", !enable = " + !isEnable);
		}
		submitButton.setEnabled(!isEnable);
	}

	public void updateSubmitState() {
		boolean isEnable = false;
		for (boolean b : emptyStates) {
			isEnable |= b;
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> " + ", !enable = " + !isEnable);
		}
		// Enabled only when no input is empty and the box is checked; all flags false with the box
		// unchecked still leaves the button disabled.
		submitButton.setEnabled(!isEnable && agreeCheckBox.isChecked());
	}

	/**
	 * 更改密码框的可见性，有的是默认隐藏的,这个方法作用于此种情况下把密码显示出来
	 * 
	 * @param pwdText
	 *            密码输入框
	 * @param isShow
	 *            是否显示明文
	 */
	public void setPasswordVisible(@androidx.annotation.NonNull
	EditText pwdText, boolean isShow) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> " + ", isShow = " + isShow);
		}
		if (isShow) {
			// The visible-password variation shows plain text; the else branch restores the text
			// class with the password variation, which masks characters.
			pwdText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			pwdText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// Puts the cursor after the last character once the input type has changed.
		pwdText.setSelection(pwdText.getText().length());
	}

	/**
	 * 超链接点击事件，使用自定义的文字颜色且不显示下划线
	 * 
	 */
	public static class ClickableLinkSpan extends ClickableSpan {
		private int textColor;
		private SpanClickListener clickListener;

		public ClickableLinkSpan() {
			this.textColor = Color.RED;
			// A no-op default, so onClick never meets a null listener unless setClickListener is
			// passed null.
			this.clickListener = new ViewerInputHelper.ClickableLinkSpan.SpanClickListener() {
				public void onClick(View widget) {
				};
			};
		}

		public void setClickListener(SpanClickListener clickListener) {
			this.clickListener = clickListener;
		}

		public void setTextColor(int color) {
			this.textColor = color;
		}

		public void onClick(View widget) {
			this.clickListener.onClick(widget);
		}

		public void updateDrawState(TextPaint ds) {
			// ClickableSpan applies its default link style first; the colour and underline
			// settings below then override it.
			super.updateDrawState(ds);
			ds.setColor(this.textColor);
			ds.setUnderlineText(false);
		}

		public static abstract interface SpanClickListener {
			public abstract void onClick(View view);
		}
	}

	/**
	 * 获取验证码的计时器
	 * 
	 */
	public static class CodeCountDownTimer extends CountDownTimer {
		private TextView button;
		private String phone;
		/**
		 * Set true by onTick and false by onFinish or updateVerifyButton.
		 */
		private boolean running;

		public CodeCountDownTimer(long millisInFuture, long countDownInterval, View v, String phone) {
			super(millisInFuture, countDownInterval);
			// The view passed in must be a TextView, or this cast throws.
			this.button = (TextView) v;
			this.phone = phone;
		}

		public boolean isRunning() {
			return this.running;
		}

		public void setRunning(boolean flag) {
			this.running = flag;
		}

		public void setButton(TextView button) {
			this.button = button;
		}

		public void onFinish() {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
				StringBuilder sb = new StringBuilder();
				Log.d(LogTag.USER_CENTER, " -->> " + sb.append(", onFinish = ").append("onFinish\u65b9\u6cd5\u6267\u884c\uff01").toString());
			}
			// Handing back to updateVerifyButton with isSending false re-enables the button only
			// if the stored phone passes validation.
			this.running = false;

			ViewerInputHelper.updateVerifyButton(this, this.button,
					this.phone, false);
		}

		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division: 59,400 ms gives 59.
			this.button.setText("\u91cd\u65b0\u83b7\u53d6(" + millisUntilFinished / 1000L
					+ "s)");
			this.running = true;
		}
	}


	/**
	 * 扩大view的点击区域
	 */
	public static void expandClickArea(final View view, final int top, final int bottom, final int left,
									   final int right) {
		((View) view.getParent()).post(new Runnable() {

			// Runs later from the parent's message queue instead of at once. With a hit rect of
			// (10,10,50,50) and all margins 5, the rect becomes (5,5,55,55).
			public void run() {
				Rect r = new Rect();
				// Enabling the view is a side effect of every call.
				view.setEnabled(true);
				view.getHitRect(r);
				r.top -= top;
				r.bottom += bottom;
				r.left -= left;
				r.right += right;
				TouchDelegate touchDelegate = new TouchDelegate(r, view);

				// A parent holds one TouchDelegate, so expanding a second child of the same parent
				// replaces the first child's delegate.
				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent()).setTouchDelegate(touchDelegate);
				}

			}
		});
	}

	/**
	 * 根据发送状态和账号校验结果更新获取验证码按钮
	 */
	public static void updateVerifyButton(@androidx.annotation.NonNull CodeCountDownTimer timer, @androidx.annotation.NonNull TextView button, String phone, boolean
			isSending) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> , isSending = " + isSending);
		}
		// While sending, the button is disabled, given colour FC1 and handed to the timer so that
		// ticks write to it.
		if(isSending) {
			button.setEnabled(!isSending);
			button
					.setTextColor(GlobalUtil.getContext().getResources()
					.getColor(R.color.FC1));
			timer.setButton(button);
		} else {
			// When validateAccount returns 0, the button is enabled, given colour FC5 and
			// relabelled, and the timer is cancelled and marked stopped. Any other result leaves
			// the button disabled in FC1 with the same label and the timer untouched.
			if(AccountValidator.validateAccount(phone) == 0) {
				button.setEnabled(!isSending);
				button
						.setTextColor(GlobalUtil
								.getContext()
								.getResources()
								.getColor(R.color.FC5));
				button.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
				timer.cancel();
				timer.setRunning(false);
			} else {
				button.setEnabled(isSending);
				button
						.setTextColor(GlobalUtil
								.getContext()
								.getResources()
								.getColor(R.color.FC1));
				button.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
			}
		}
	}

	/**
	 * 按指定高度纵向缩放图片
	 */
	public static Bitmap scaleBitmap(byte[] bitmapArray, int bitHeight) {
		// Only the vertical axis is scaled, so the width is kept: a 200x100 image with bitHeight
		// 50 gives a factor of 0.5 and a 200x50 result.
		Bitmap bmp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		int height= bmp.getHeight();
		int width = bmp.getWidth();
		Matrix matrix = new Matrix();
		// The cast comes before the division; integer division would give 0 whenever bitHeight is
		// less than height.
		float f=(float)bitHeight/height;
		matrix.postScale(1,f); //长和宽放大缩小的比例
		// Passing true filters the pixels while scaling.
		Bitmap resizeBmp = Bitmap.createBitmap(bmp,0,0,width,height,matrix,true);

		// The decoded source is recycled once a separate scaled bitmap has been made from it.
		if (bmp != null && bmp != resizeBmp && !bmp.isRecycled()) {
			bmp.recycle();
		}
		return resizeBmp;
	}

}
