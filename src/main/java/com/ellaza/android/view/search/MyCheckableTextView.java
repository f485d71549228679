/*
 * A TextView that acts as a Checkable: setChecked switches both text and background between two
 * color resources, and toggle inverts the state. Each change re-applies gravity and puts back the
 * paddings recorded at construction.
 */
package com.ellaza.android.view.search;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

public class MyCheckableTextView extends TextView implements Checkable {
	private boolean checked; // 作为标记是否被选中
	/**
	 * The text color resource last applied; setChecked keeps it in step with checked.
	 */
	private int textColorRes = R.color.FC29;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	

	public MyCheckableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaddings();
	}

	public MyCheckableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaddings();
	}

	public MyCheckableTextView(Context context) {
		super(context);
		initPaddings();
	}

	/**
	 * 初始化paddings
	 */
	private void initPaddings() {
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		textColorRes = checked ? R.color.FC17 : R.color.FC29;
		setTextColor(getResources().getColor(textColorRes));
		int colorInt = checked ? R.color.BC16 : R.color.BC1;
		setBackgroundColor(getResources().getColor(colorInt));
		// 更改背景后重新设定gravity，并恢复初始的padding
		setGravity(getGravity());
		// Any padding set from outside after construction is replaced here on the next setChecked.
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		invalidate(); // 刷新状态
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

}
