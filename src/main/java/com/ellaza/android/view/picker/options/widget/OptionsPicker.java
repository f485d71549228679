package com.ellaza.android.view.picker.options.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.view.picker.options.listener.CustomLayoutListener;
import com.ellaza.android.view.picker.options.listener.OnOptionChangeListener;
import com.ellaza.android.view.picker.options.listener.OnOptionSelectListener;
import com.ellaza.android.view.wheel.WheelView;
import com.ellaza.android.view.wheel.adapter.WheelAdapter;
import com.ellaza.android.view.wheel.listener.OnItemLoadFinishedListener;
import com.ellaza.android.view.wheel.listener.OnWheelChangedListener;

import java.util.Collections;
import java.util.List;

/**
 * 三级联动的选择器：第二列的数据随第一列的位置而定，第三列随前两列而定。显示在底部的对话框中，自定义布局在三列之上。
 */
public class OptionsPicker {
	public static final int DEFAULT_TEXT_SIZE = 18;
	private static final int SELECTED_COLOR = Color.BLACK;
	private static final int NORMAL_COLOR = Color.GRAY;

	private final Dialog dialog;
	private final View contentView;
	private final WheelView[] wheels = new WheelView[3];
	private final OnOptionSelectListener selectListener;
	private final OnOptionChangeListener changeListener;
	private final int textSize;
	private final float lineSpacing;

	private List<?> options1 = Collections.emptyList();
	private List<? extends List<?>> options2;
	private List<? extends List<? extends List<?>>> options3;
	/** 程序设置位置时不回调 {@link OnOptionChangeListener} */
	private boolean updating;

	public OptionsPicker(Context context, OnOptionSelectListener selectListener, OnOptionChangeListener changeListener,
			int layoutRes, CustomLayoutListener customLayoutListener, float lineSpacing, boolean outsideCancelable,
			int textSize) {
		this.selectListener = selectListener;
		this.changeListener = changeListener;
		this.textSize = textSize;
		this.lineSpacing = lineSpacing;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		if (layoutRes != 0) {
			View custom = LayoutInflater.from(context).inflate(layoutRes, root, false);
			root.addView(custom);
			if (customLayoutListener != null) {
				customLayoutListener.onCustomLayout(custom);
			}
		}
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		OnItemLoadFinishedListener highlighter = new OnItemLoadFinishedListener() {
			@Override
			public void onItemLoadFinished(WheelView wheel, WheelAdapter adapter) {
				// The middle row is the current item.
				int middle = wheel.getChildCount() / 2;
				for (int i = 0; i < wheel.getChildCount(); i++) {
					View child = wheel.getChildAt(i);
					if (child instanceof TextView) {
						((TextView) child).setTextColor(i == middle ? SELECTED_COLOR : NORMAL_COLOR);
					}
				}
			}
		};
		for (int i = 0; i < wheels.length; i++) {
			final int column = i;
			wheels[i] = new WheelView(context);
			wheels[i].setOnItemLoadFinishedListener(highlighter);
			wheels[i].addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if (!updating) {
						onColumnChanged(column);
					}
				}
			});
			row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView = root;

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(outsideCancelable);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * @param options2 <br>第一列每个位置对应的第二列<br>
	 * @param options3 <br>前两列每组位置对应的第三列<br>
	 */
	public void setOptions(List<?> options1, List<? extends List<?>> options2,
			List<? extends List<? extends List<?>>> options3) {
		this.options1 = options1 != null ? options1 : Collections.emptyList();
		this.options2 = options2;
		this.options3 = options3;
		updating = true;
		fill(wheels[0], this.options1);
		updating = false;
		setSelection(0, 0, 0);
	}

	/**
	 * 把三列移到给定位置，不回调 {@link OnOptionChangeListener}。
	 */
	public void setSelection(int option1, int option2, int option3) {
		updating = true;
		wheels[0].setCurrentItem(option1);
		fillSecond();
		wheels[1].setCurrentItem(option2);
		fillThird();
		wheels[2].setCurrentItem(option3);
		updating = false;
	}

	private void onColumnChanged(int column) {
		updating = true;
		if (column == 0) {
			fillSecond();
		}
		if (column <= 1) {
			fillThird();
		}
		updating = false;
		if (changeListener != null) {
			changeListener.onOptionChanged(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(),
					wheels[2].getCurrentItem(), column);
		}
	}

	private void fillSecond() {
		fill(wheels[1], itemAt(options2, wheels[0].getCurrentItem()));
	}

	private void fillThird() {
		List<? extends List<?>> group = itemAt(options3, wheels[0].getCurrentItem());
		fill(wheels[2], itemAt(group, wheels[1].getCurrentItem()));
	}

	private static <T> T itemAt(List<? extends T> list, int index) {
		return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
	}

	private void fill(WheelView wheel, List<?> items) {
		wheel.setViewAdapter(new TextAdapter(items != null ? items : Collections.emptyList()));
	}

	/**
	 * 以三列当前的位置回调 {@link OnOptionSelectListener}。
	 */
	public void submit() {
		if (selectListener != null) {
			selectListener.onOptionSelect(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(),
					wheels[2].getCurrentItem(), contentView);
		}
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/** 一列的文字 item */
	private class TextAdapter implements WheelAdapter {
		private final List<?> items;

		TextAdapter(List<?> items) {
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItemView(int index, View cachedView, ViewGroup parent) {
			TextView text = cachedView instanceof TextView ? (TextView) cachedView : new TextView(parent.getContext());
			text.setGravity(Gravity.CENTER);
			text.setTextSize(textSize);
			text.setLineSpacing(0f, lineSpacing);
			text.setSingleLine(true);
			text.setText(String.valueOf(items.get(index)));
			return text;
		}
	}
}
