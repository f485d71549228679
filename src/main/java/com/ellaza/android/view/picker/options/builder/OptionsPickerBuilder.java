package com.ellaza.android.view.picker.options.builder;

import android.content.Context;

import com.ellaza.android.view.picker.options.listener.CustomLayoutListener;
import com.ellaza.android.view.picker.options.listener.OnOptionChangeListener;
import com.ellaza.android.view.picker.options.listener.OnOptionSelectListener;
import com.ellaza.android.view.picker.options.widget.OptionsPicker;

/**
 * {@link OptionsPicker} 的构建器。
 */
public class OptionsPickerBuilder {
	private final Context context;
	private final OnOptionSelectListener selectListener;
	private OnOptionChangeListener changeListener;
	private int layoutRes;
	private CustomLayoutListener customLayoutListener;
	private float lineSpacing = 1f;
	private boolean outsideCancelable = true;
	private int textSize = OptionsPicker.DEFAULT_TEXT_SIZE;

	public OptionsPickerBuilder(Context context, OnOptionSelectListener listener) {
		this.context = context;
		this.selectListener = listener;
	}

	public OptionsPickerBuilder setOptionChangeListener(OnOptionChangeListener listener) {
		this.changeListener = listener;
		return this;
	}

	/**
	 * @param layoutRes <br>放在三列之上的自定义布局（确定、取消等）<br>
	 */
	public OptionsPickerBuilder setLayout(int layoutRes, CustomLayoutListener listener) {
		this.layoutRes = layoutRes;
		this.customLayoutListener = listener;
		return this;
	}

	/** 行高为字高的倍数 */
	public OptionsPickerBuilder setLineSpacing(float lineSpacing) {
		this.lineSpacing = lineSpacing;
		return this;
	}

	public OptionsPickerBuilder setOutsideCancelable(boolean cancelable) {
		this.outsideCancelable = cancelable;
		return this;
	}

	/** 文字大小（sp） */
	public OptionsPickerBuilder setTextSize(int textSize) {
		this.textSize = textSize;
		return this;
	}

	public OptionsPicker build() {
		return new OptionsPicker(context, selectListener, changeListener, layoutRes, customLayoutListener,
				lineSpacing, outsideCancelable, textSize);
	}
}
