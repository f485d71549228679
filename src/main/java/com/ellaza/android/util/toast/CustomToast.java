/*
 * Shows short messages through one shared toast whose content is a TextView styled from dimension,
 * drawable and colour resources. init must run before any show method, because those throw while
 * the text view is missing. Each show cancels the visible toast, sets the duration and text on the
 * shared view, and displays it after a 200 ms delay on the global handler.
 */
package com.ellaza.android.util.toast;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

public class CustomToast extends Toast {
	/** 静件实例 */
	private static CustomToast instance;
	/** 内容视图 */
	private static  TextView textView;
	/** 上下文 */
	private static Context appContext;
	/**
	 * Synchronized, so concurrent first calls build a single instance; later calls ignore their
	 * context. The stored context is used for every view built afterwards.
	 */
	public synchronized static void init(Context context) {
		if (instance == null) {
			appContext = context;
			instance = new CustomToast(context);
		}
	}

	/**
	 * When an instance exists, it is cancelled, so the next show replaces the visible message
	 * instead of queueing behind it.
	 */
	private static CustomToast getOrCancelInstance(Context context) {
		if (instance == null) {
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					instance = new CustomToast(context);
				}
			});
		} else {
			instance.cancel();
		}
		return instance;
	}

	private CustomToast(Context context) {
		super(context);

		buildView();

	}
	/**
	 * Replaces the static text view on every construction, so the show methods always write to the
	 * view of the newest instance.
	 */
	private void buildView() {
		int leftRight = LayoutUtils.getPxByDimens(R.dimen.custom_toast_text_paddingLR);
		int topBottom = LayoutUtils.getPxByDimens(R.dimen.custom_toast_text_paddingTB);

		textView = new TextView(appContext);
		textView.setBackgroundResource(R.drawable.custom_toast_bg);
		int maxWidth = LayoutUtils.getPxByDimens(R.dimen.custom_toast_text_maxwidth);
		textView.setMaxWidth(maxWidth);
		textView.setPadding(leftRight, topBottom, leftRight, topBottom);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(appContext.getResources().getColor(android.R.color.white));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F2));
		setView(textView);
	}

	/**
	 * Throws NullPointerException until init has built the view, and falls back to the global
	 * context when none is stored.
	 */
	public static void showResId(int resId, int duration) {

		if (textView == null) {
			throw new NullPointerException("CustomToast is Null");
		}
		if (appContext == null) {
			appContext = GlobalUtil.getContext();
		}

		instance = getOrCancelInstance(appContext);
		instance.setDuration(duration);
		textView.setText(resId);

		instance.show();
	}

	public static void showCharSequence(CharSequence text, int duration) {
		if (textView == null) {
			throw new NullPointerException("CustomToast is Null");
		}
		if (appContext == null) {
			appContext = GlobalUtil.getContext();
		}
		
		instance = getOrCancelInstance(appContext);
		instance.setDuration(duration);
		textView.setText(text);
		
		instance.show();
	}

	public static void showString(String text, int duration) {
		
		if (textView == null) {
			throw new NullPointerException("CustomToast is Null");
		}
		if (appContext == null) {
			appContext = GlobalUtil.getContext();
		}
		
		instance = getOrCancelInstance(appContext);
		instance.setDuration(duration);
		textView.setText(text);
		
		instance.show();
	}

	/**
	 * The real show runs 200 ms later, but the text is set on the shared view right away. A show
	 * call made within that window changes what the pending toast displays.
	 */
	@Override
	public void show() {
		GlobalUtil.getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				CustomToast.super.show();
			}
			
		}, 200);
		
	}

}
