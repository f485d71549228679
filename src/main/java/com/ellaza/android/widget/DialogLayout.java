/*
 * LinearLayout that sizes its width from its content and clamps it between a minimum and a
 * maximum, taken from attributes or setters. It then lets LinearLayout lay out the children at
 * that exact width. It also forwards configuration changes to the ConfigurableDialog given by
 * setCurrentDialog, which must be set before any such change because refresh is called on it
 * unchecked.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ellaza.android.mapbarmap.R;

/**
 * 对话框根据内容自动调整宽度，并作如下处理：<br />
 * <ol>
 * <li>对宽度设置一个最小、最大值</li>
 * <li>配置改变时，调用当前对话框的 {@link ConfigurableDialog#refresh()} 刷新</li>
 * </ol>
 */
public final class DialogLayout extends LinearLayout {

	private int minWidth = 0;
	private int maxWidth = 0;

	public ConfigurableDialog currentDialog;

	public DialogLayout(Context context) {
		this(context, null);
	}

	public DialogLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public DialogLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DialogLayout);
		// 下标 1 为最小宽度，下标 0 为最大宽度
		minWidth = a.getDimensionPixelOffset(1,
				0);
		maxWidth = a.getDimensionPixelOffset(0,
				0);
		a.recycle();
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		currentDialog.refresh();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		boolean widthSpecified = MeasureSpec.EXACTLY == widthMode;
		if (widthSpecified) {
			widthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
			width = widthMeasureSpec;
		}

		// Without an exact width, each child is measured with no constraint and the widest one
		// wins.
		if (!widthSpecified) {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = Math.max(width, child.getMeasuredWidth());
			}
		}

		// 对最小、最大宽度进行限制
		if (maxWidth != 0 && width > maxWidth) {
			width = maxWidth;
		} else if (width < minWidth) {
			width = minWidth;
		}

		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	public void setCurrentDialog(ConfigurableDialog dialog) {
		currentDialog = dialog;
	}
	
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		requestLayout();
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
		requestLayout();
	}

}
