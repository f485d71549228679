/*
 * A single-line edit field that shows a clear icon at its right edge while it has focus and holds
 * text, and empties itself when that icon is tapped. Focus changes and text changes both drive
 * setClearIconVisible, with hasFocus as the shared gate, and touch handling uses the same gate so
 * a hidden icon cannot be tapped. An optional custom TextWatcher receives forwarded text events.
 * Any focus listener a caller sets is wrapped so the icon logic still runs first.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.util.OrientationUtils;

public class ClearEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {
	private Drawable clearIcon;

	private TextWatcher customWatcher;

	/**
	 * Last focus state reported to onFocusChange; the text and touch handlers read it instead of
	 * querying the view.
	 */
	private boolean hasFocus;

	private final int iconStyle = 2;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {
		// Index 2 is the right-hand compound drawable. The landscape icon is used only when none
		// was set and the screen is landscape; in every other case, including an existing right
		// drawable, the portrait icon replaces it.
		clearIcon = getCompoundDrawables()[2];

		// 没有右侧图标且为横屏时使用横屏图标，其余情况使用竖屏图标
		if (clearIcon == null && OrientationUtils.isLandscape()) {
			clearIcon = getResources().getDrawable(
					R.drawable.user_landspace_close);
		} else {
			clearIcon = getResources().getDrawable(
					R.drawable.user_vertical_close);
		}

		setSingleLine(true);

		// Bounds must be set by hand because setCompoundDrawables draws using the drawable's own
		// bounds; without them the icon would have zero size.
		clearIcon.setBounds(new Rect(0, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getMinimumHeight()));

		addTextChangedListener(this);
		// This call goes through the overridden setOnFocusChangeListener, so it is wrapped like
		// any caller's listener.
		setOnFocusChangeListener(this);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(null, null, right, null);
	}

	//from TextWatcher
	@Override
	public void afterTextChanged(Editable s) {
		if (customWatcher != null) {
			customWatcher.afterTextChanged(s);
		}
	}

	//from TextWatcher
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (customWatcher != null) {
			customWatcher.beforeTextChanged(s, start, count, after);
		}
	}

	//from OnFocusChangeListener
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	//from TextWatcher
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// While the field is unfocused, the icon is not updated and the custom watcher misses
		// onTextChanged, although the before and after callbacks are always forwarded.
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);

			if (customWatcher != null) {
				customWatcher.onTextChanged(s, start, before, count);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The hit test uses x only: the span between the width minus the total right padding
			// and the width minus the plain right padding is where the right drawable sits. With
			// width 300, paddingRight 10 and a total right padding of 50, taps with x above 250
			// and below 290 count.
			boolean isInnerWidth = event.getX() > (getWidth()
					- getTotalPaddingRight())
					&& (event.getX() < ((getWidth() - getPaddingRight())));

			if (isInnerWidth && hasFocus) {
				getText().clear();

				setClearIconVisible(getText().length() > 0);
			}
		}

		// The event is still passed on, so normal cursor and focus handling happen after a clear.
		return super.onTouchEvent(event);
	}

	// 自定义TextWatcher
	public void setCustomTextWatcher(TextWatcher customWatcher) {
		this.customWatcher = customWatcher;
	}

	// 自定义OnFocusChangeListener
	@Override
	public void setOnFocusChangeListener(final OnFocusChangeListener listener) {

		// The clear-icon logic always runs before the caller's listener. listener may be null,
		// in which case only the clear-icon logic runs.
		super.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ClearEditText.this.onFocusChange(v, hasFocus);

				if (listener != null) {
					listener.onFocusChange(v, hasFocus);
				}

			}
		});
	}

}
