/*
 * Dialog that counts down from a fixed number of seconds, rewrites one text with the seconds left
 * once a second, and at zero runs a button action and dismisses itself. The executor started in
 * show only posts tickTask to the GlobalUtil handler, so tick and all text updates run on that
 * handler's thread. buttonOrder chooses which text carries the "%d" template and which action
 * fires at the end.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 倒计时 对话框<br /> 这个Dialog带有一个按钮(模式为 {@link ButtonMode#single})或两个按钮(模式为
 * {@link ButtonMode#confirmAndCancel})，倒计时结束时自动执行相应的按钮动作并关闭Dialog<br />
 * 
 */
public class CountdownDialog extends CustomDialog {

	/** 文本中没有占位符 <i>"%d"</i>，它所在的按钮为“确定”键 */
	public static final int ORDER_NORMAL = 0;

	/** 文本中没有占位符 <i>"%d"</i>，它所在的按钮为“取消”键 */
	public static final int ORDER_REVERSED = 1;

	private final int totalSeconds;

	private Runnable tickTask = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	private ScheduledExecutorService timer;

	/** 该文本中有占位符 "<i>%d</i>"，因为在不断变化，所以用变量来实现 */
	private String textTemplate;

	private int remainingSeconds;

	private int buttonOrder = ORDER_NORMAL;

	public CountdownDialog(Context context, int theme, int totalSeconds) {
		super(context, theme);
		this.totalSeconds = totalSeconds;
	}

	public CountdownDialog(Context context, View view, int totalSeconds) {
		super(context, view);
		this.totalSeconds = totalSeconds;
	}

	public CountdownDialog(Context context, int totalSeconds) {
		super(context);
		this.totalSeconds = totalSeconds;
	}

	/**
	 * 每秒执行的逻辑
	 */
	private void tick() {
		// Only an exact zero ends the countdown. With totalSeconds 3 the text shows 3, then 2,
		// then 1, and the third tick fires the action, so 0 is never displayed.
		remainingSeconds--;
		if (remainingSeconds == 0) {
			finishCountdown();
		} else {
			updateText();
		}
	}

	private String formatText(CharSequence text) {
		// As a side effect, stores the raw text as the new template, then substitutes
		// remainingSeconds. Before show the count is still 0, and show reformats the stored
		// template with the full count.
		return String.format(textTemplate = text + "", remainingSeconds);
	}

	/***
	 * 倒计时完成后，根据不同按钮模式 自动执行相应的动作
	 */
	private void finishCountdown() {
		switch (getButtonMode()) {
		case single:
			performSingle();
			break;
		case confirmAndCancel:
			// In ORDER_NORMAL the cancel button carries the countdown and confirm fires at the
			// end. ORDER_REVERSED swaps both.
			if (buttonOrder == ORDER_NORMAL) {
				performConfirm();
			} else {
				performCancel();
			}
			break;
		}
		dismiss();
	}

	private void updateText() {
		switch (getButtonMode()) {
		case single:
			setMessage(textTemplate);
			break;
		case confirmAndCancel:
			if (buttonOrder == ORDER_NORMAL) {
				setCancelText(textTemplate);
			} else {
				setConfirmText(textTemplate);
			}
			break;
		}
	}

	/**
	 * 设置是否带有占位符，是在 “确认” 还是 “取消” 按钮
	 * 
	 * @param buttonOrder  {@link #ORDER_NORMAL} or {@link #ORDER_REVERSED}
	 */
	public void setButtonOrder(int buttonOrder) {
		this.buttonOrder = buttonOrder;
	}

	@Override
	public void dismiss() {
		if (timer != null) {
			timer.shutdownNow();
			timer = null;
		}
		super.dismiss();
	}

	@Override
	public void setConfirmText(CharSequence confirmText) {
		if (TextUtils.isEmpty(confirmText)) {
			return;
		}
		if (buttonOrder == ORDER_NORMAL) {
			super.setConfirmText(confirmText);
		} else {
			super.setConfirmText(formatText(confirmText));
		}
	}

	@Override
	public void setCancelText(CharSequence cancelText) {
		if (TextUtils.isEmpty(cancelText)) {
			return;
		}
		if (buttonOrder == ORDER_NORMAL) {
			super.setCancelText(formatText(cancelText));
		} else {
			super.setCancelText(cancelText);
		}
	}

	@Override
	public void setMessage(CharSequence message) {
		if (TextUtils.isEmpty(message)) {
			return;
		}
		super.setMessage(formatText(message));
	}

	@Override
	public void show() {
		super.show();
		// A second show while the timer exists neither restarts nor resets the count. Only dismiss
		// clears the timer.
		if (timer != null) {
			return;
		}
		remainingSeconds = totalSeconds;
		// If no template has been set yet, this passes null and the overridden setters return
		// early on empty text.
		updateText();
		timer = Executors.newSingleThreadScheduledExecutor();
		timer.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				GlobalUtil.getHandler().post(tickTask);
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

}
