/*
 * Password field whose right-hand compound icon toggles between hidden and visible text when
 * tapped. Touch handling decides whether a finger lift fell inside the icon strip, then flips the
 * visibility flag, swaps the icon and resets the input type to match. A text watcher moves the
 * cursor to the end after each change.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.com.mirarex.android.navidog.R;

/**
 * 密码输入框，带小喇叭.
 */
public class PasswordEditText extends EditText implements TextWatcher {

	private Drawable offDrawable;
	private Drawable onDrawable;
	private boolean passwordVisible;
	private final int inputKind = 2;

	public PasswordEditText(Context context) {
		this(context, null);
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawables();
	}

	private void initDrawables() {
		// Index 2 of the compound drawables is the right-hand one; an icon set in layout
		// attributes is reused as the hidden-state image, otherwise a default is loaded.
		offDrawable = getCompoundDrawables()[2];
		if (offDrawable == null) {
			offDrawable = getResources().getDrawable(R.drawable.bell_off);
		}
		onDrawable = getResources().getDrawable(R.drawable.bell_on);
		// Both icons share one bounds rectangle so swapping them keeps the padding and hit zone
		// the same size.
		Rect rect = new Rect(0, 0, offDrawable.getIntrinsicWidth(), offDrawable.getMinimumHeight());
		offDrawable.setBounds(rect);
		onDrawable.setBounds(rect);
		addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Keeps the cursor after the last character following each edit.
		setSelection(s.length());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The hit zone is the icon strip. For example, a width of 300, an icon 40 wide, a
			// total right padding of 50 and a right padding of 10 accept x between 250 and 290.
			boolean isInnerWidth = (event.getX() > getWidth() - getTotalPaddingRight()) && (event.getX() < getWidth() - getPaddingRight());
			if (isInnerWidth) {
				passwordVisible = !passwordVisible;
				Drawable drawable = passwordVisible ? onDrawable : offDrawable;
				// Replaces every compound drawable, so only the right one remains afterwards.
				setCompoundDrawables(null, null, drawable, null);
				int inputType;
				if (passwordVisible) {
					inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
					setInputType(inputType);
				} else {
					inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
					setInputType(inputType);
				}
			}
		}
		// The event is always passed on, so a toggle tap still reaches normal focus and cursor
		// handling.
		return super.onTouchEvent(event);
	}

}
