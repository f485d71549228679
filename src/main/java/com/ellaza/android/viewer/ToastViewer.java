/*
 * Shows a short text bubble, drawn by an ArrowTextDrawable, that fades in and then hides itself.
 * show() marks the bubble as showing, starts the fade-in, and schedules a Timer that posts close()
 * to the global handler after showDuration ms. close() fades the bubble out, and the hide
 * animation's end calls hideView(). Releasing a touch inside the arrow, or the viewer
 * disappearing, also closes it. isShowing lets an orientation change restore the right visibility.
 */
package com.ellaza.android.viewer;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.drawable.ArrowTextDrawable;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;
import java.util.Timer;
import java.util.TimerTask;

@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class ToastViewer extends ViewerBase implements AnnotationReader {
	
	private Timer timer;

	private ArrowTextDrawable portraitDrawable = new ArrowTextDrawable();
	private ArrowTextDrawable landscapeDrawable = new ArrowTextDrawable();
	private Animation showAnimation;
	private Animation hideAnimation;
	// True from show() until close(); it drives visibility after orientation changes and decides
	// whether close() animates.
	private boolean isShowing = false;
	/** 注解的aspect代理 */
	private AnnotationReader annotationProxy;

	private int textColor;
	/** 气泡 默认的显示时间 */
	private int showDuration = 3000;

	private void showView() {
		getContentView().setVisibility(View.VISIBLE);
		getContentView().setEnabled(true);
		getContentView().setClickable(true);

		if (Log.isLoggable(LogTag.TOAST, Log.VERBOSE)) {
			Log.d(LogTag.TOAST, " -->> showView");
		}
	}

	@Override
	public void appear() {
		// 初始化动画和相关的drawable值
		if (isInitViewer()) {
			showAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.pop_alpha_in);
			showAnimation
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
						}
					});
			// Fill-after keeps the end state once each animation finishes; hideView clears it.
			showAnimation.setFillAfter(true);

			hideAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.pop_alpha_out);
			hideAnimation
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (Log.isLoggable(LogTag.TOAST, Log.VERBOSE)) {
								Log.d(LogTag.TOAST, " -->> 隐藏了,Thread = "
										+ Thread.currentThread());
							}

							// The view is only made GONE once the fade-out ends; the delayed
							// runnable just logs its visibility two seconds later.
							hideView();
							GlobalUtil.getHandler().postDelayed(new Runnable() {
								public void run() {
									if (Log.isLoggable(LogTag.TOAST,
											Log.VERBOSE)) {
										Log.d(LogTag.TOAST,
												" -->> getContentView"
														+ ".Visibility = "
														+ getContentView()
																.getVisibility());
									}
								}
							}, 2000);

						}

					});
			hideAnimation.setFillAfter(true);

			textColor = getContext().getResources().getColor(
					R.color.FC9);

			portraitDrawable.setArrow(getContext().getResources().getDrawable(
					R.drawable.map_toast_view_selector));
			portraitDrawable.setBackgroundColor(getContext().getResources()
					.getColor(R.color.custom_toast_background_color));
			landscapeDrawable.setArrow(getContext().getResources().getDrawable(
					R.drawable.map_toast_view_selector));
			landscapeDrawable.setBackgroundColor(getContext().getResources()
					.getColor(R.color.custom_toast_background_color));

			portraitDrawable
					.setOffsetX(LayoutUtils.getPxByDimens(R.dimen.OM1));
			landscapeDrawable
					.setOffsetX(LayoutUtils.getPxByDimens(R.dimen.OM1));
			// Portrait and landscape use different text sizes, F2 and F4.
			portraitDrawable.setTextSize(LayoutUtils
					.getPxByDimens(R.dimen.F2));
			landscapeDrawable.setTextSize(LayoutUtils
					.getPxByDimens(R.dimen.F4));
		}

		// 横竖屏初始化
		if (isInitOrientation()) {
			// Each orientation has its own drawable, so setText must update both.
			getContentView().setBackgroundDrawable(
					isNotPortrait() ? landscapeDrawable : portraitDrawable);
			getContentView()
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								int touchX = (int) event.getX();
								int touchY = (int) event.getY();

								// 如果抬起的位置在箭头指点范围内，隐藏
								boolean isInArrow;
								if (isNotPortrait()) {
									isInArrow = landscapeDrawable.isInArrow(
											touchX, touchY);
								} else {
									isInArrow = portraitDrawable.isInArrow(
											touchX, touchY);
								}

								if (isInArrow) {
									close();
								}
							}
							// Returning false lets the event continue to normal handling after the
							// arrow check.
							return false;
						}
					});

			getContentView()
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

		}

		// 横竖屏变化后更新
		if (isOrientationChange()) {
			// 根据显示状态设置可见性
			if (isShowing) {
				showView();
			} else {
				hideView();
			}
		}
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotaionClass) {
		// The mixin proxy is built on first lookup and reused afterwards.
		if (annotationProxy == null) {
			annotationProxy = ToastViewerAspect.getInstance()
					.createAnnotationProxy(this);
		}
		return annotationProxy.getAnnotation(annotaionClass);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	// Action区
	// //////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 隐藏界面
	 */
	public void close() {
		if (Log.isLoggable(LogTag.TOAST, Log.VERBOSE)) {
			Log.d(LogTag.TOAST, "close -->> isShow = " + isShowing);
		}
		// If the bubble is already hidden or closed, it is hidden at once without animation.
		if (!isShowing) {
			hideView();
			return;
		}
		isShowing = false;
		// The timer is cancelled only when a fade-out starts. If it still fires later, close sees
		// isShowing false and just hides the view.
		if (getContentView().getVisibility() == View.VISIBLE) {
			getContentView().startAnimation(hideAnimation);
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	/**
	 * 隐藏view
	 */
	public void hideView() {
		getContentView().setVisibility(View.GONE);
		// Clearing the animation drops any filled-after alpha, so the next show starts from a
		// fresh state.
		getContentView().clearAnimation();
		getContentView().setEnabled(false);
		getContentView().setClickable(false);

		if (Log.isLoggable(LogTag.TOAST, Log.VERBOSE)) {
			Log.d(LogTag.TOAST, " -->> hideView");
		}
	}

	/**
	 * 设置文字
	 * 
	 * @param text
	 */
	public void setText(String text) {
		portraitDrawable.setTextWithMaxWidth(text, textColor);
		landscapeDrawable.setTextWithMaxWidth(text, textColor);
		getContentView().invalidate();
	}

	/**
	 * 界面消失时关闭Toast
	 */
	@Override
	public void onDisappear() {
		super.onDisappear();
		close();
	}

	/**
	 * 显示气泡 默认时长3秒
	 */
	public void show() {
		if (Log.isLoggable(LogTag.TOAST, Log.VERBOSE)) {
			Log.d(LogTag.TOAST, "show -->> isShow = " + isShowing);
		}
		isShowing = true;

		getContentView().bringToFront();
		showView();
		getContentView().startAnimation(showAnimation);

		// A repeated show cancels the pending hide and restarts the countdown; showing at 0 ms and
		// again at 2000 ms hides the bubble at about 5000 ms.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new HideTask(), showDuration);
	}

	/**
	 * 隐藏气泡
	 */
	private class HideTask extends TimerTask {
		@Override
		public void run() {
			// A TimerTask runs on the Timer's own thread, so the view work in close is posted to
			// the handler instead of running here.
			GlobalUtil.getHandler().post(hideRunnable);
		}
	}

	/**
	 * 执行隐藏界面的任务
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			close();
		}
	};
}
