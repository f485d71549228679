/*
 * A floating layer shown above the current page, whose content view goes into a shared popup
 * container in the main activity rather than into the page container. show binds it under a parent
 * viewer, and an outside-touch handler is installed when its view is built. appear plays an entry
 * animation, and dismiss unbinds it. A touch outside both the floating view and the registered
 * pass-through views counts as a block-area click, which a listener can turn into a dismiss.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.ellaza.android.mapbarmap.core.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:[弹出框]<br/>
 */
public abstract class PopupViewer extends BaseViewer {

	/** 显示位置：在需要显示在弹出层上面的View的同级ViewGroup下 */
	private static final ViewGroup popupContainer = (ViewGroup)GlobalUtil.getMainActivity()
		.findViewById(R.id.main_activity_popup_layer);

	/** 点击屏幕背景时回调 */
	private OnBlockAreaClickListener onBlockAreaClickListener;

	/** 显示到页面的监听 */
	private OnAppearListener onAppearListener;

	/** <p>
	 *【内部类】
	 * <p>
	 *  Description:[ 处理弹出层外部区域的触摸]
	 */
	private class OutsideTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN is examined. A down inside the floating view is consumed, a down
			// inside a pass-through view is left unconsumed, and any other down fires the
			// block-area click and is consumed. Raw event coordinates are compared with each
			// view's global visible rectangle.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int rawX = (int)event.getRawX();
				int rawY = (int)event.getRawY();
				if (getRect(getFloatingView()).contains(rawX, rawY)) {
					return true;
				}
				boolean isTargetRect = false;
				for (View temp : getViews()) {
					if (getRect(temp).contains(rawX, rawY)) {
						isTargetRect = true;
						break;
					}
				}
				if (Log.isLoggable(LogTag.MASK, Log.VERBOSE)) {
					Log.d(LogTag.MASK, " -->> isTargetRect=" + isTargetRect);
				}
				if (!isTargetRect) {
					clickBlockArea();
					return true;
				}
			}
			return false;
		}
	}



	/**
	 * Built with the shared popup container, and onShow hands it to useByCreateWithAdd.
	 */
	private AutoAddContentViewListener popupViewerOnAddContentViewListener =
		new AutoAddContentViewListener(this, popupContainer);

	private List<View> views = new ArrayList<View>();

	public final void addEventThroughView(View view) {
		views.add(view);
	}

	@Override
	public void appear() {
		if (onAppearListener != null) {
			onAppearListener.onAppear();
		}
		animation();
	}

	/**
	 * <p>
	 * Description:[ 隐藏浮层]<br/>
	 */
	public final void dismiss() {
		// Does nothing when not attached, so onDismiss runs at most once per showing.
		if (!isShowing()) {
			return;
		}
		onDismiss();
	}

	public View getFloatingView() {
		// Assumes the content view is a ViewGroup whose first child is the visible popup; the
		// outside-touch test uses this child's bounds.
		ViewGroup container = (ViewGroup) getContentView();
		return container.getChildAt(0);
	}

	/**
	 * <p>
	 * Description:[ 是否正在显示]<br/>
	 */
	public boolean isShowing() {
		return isAttached();
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		// The popup lives in the shared container rather than the page container, so when this
		// viewer is going or backing its view is removed from that container here.
		if (isShowing() && (isGoing() || isBacking())) {
			removeView();
		}
	}

	/**
	 * <p>
	 * Description:[ 隐藏浮层]<br/>
	 */
	protected void onDismiss() {
		unbind();
	}

	/**
	 * <p>
	 * Description:[ 首次显示浮层]<br/>
	 */
	protected void onShow(BaseViewer parent) {
		super.useByCreateWithAdd(parent, popupViewerOnAddContentViewListener);
	}


	/**
	 * <p>
	 * Description: [初始化视图时设置外部区域的触摸监听]
	 * </p>
	 */
	@Override
	public void preSubUse() {
		super.preSubUse();
		if (isInitView()) {
			getContentView().setOnTouchListener(new OutsideTouchListener());
		}
	}

	/**
	 * <p>
	 * Description:[静默隐藏，默认不做处理]<br/>
	 */
	public void silentDismiss() {
	}

	/**
	 * <p>
	 * Description:[ 设置是否点击屏幕背景级消失]<br/>
	 *
	 */
	public final void setDisappear(boolean isCanDisappear) {
		// Shares the field with setOnBlockAreaClickListener, so whichever is called last wins;
		// passing false also removes a custom listener.
		if (isCanDisappear) {
			onBlockAreaClickListener = new OnBlockAreaClickListener() {

				@Override
				public void onBlockAreaClick() {
					dismiss();
				}
			};
		} else {
			onBlockAreaClickListener = null;
		}
	}

	/**
	 * <p>
	 * Description:[ 显示浮层]<br/>
	 *
	 */
	public final void show() {
		if (isShowing()) {
			return;
		}
		onShow();
	}

	private void animation() {
		ViewGroup container = (ViewGroup) getContentView();
		View target = null;
		// Each child gets its own set. In portrait it slides 50dp up from below, otherwise 50dp in
		// from the right, while fading from 0 to 1 over 200 ms.
		for (int i = 0; i < container.getChildCount(); i++) {
			// 弹出浮层移动动画
			TranslateAnimation translateAnimation = new TranslateAnimation(
				isNotPortrait() ? LayoutUtils.dp2px(50.0F) : 0, 0, isNotPortrait() ? 0 : LayoutUtils.dp2px(50.0F),
				0);
			translateAnimation.setDuration(200);
			// 弹出浮层透明动画
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(200);

			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(translateAnimation);
			animationSet.addAnimation(alphaAnimation);

			target = container.getChildAt(i);
			target.setAnimation(animationSet);
		}

	}

	private void clickBlockArea() {
		if (onBlockAreaClickListener != null) {
			onBlockAreaClickListener.onBlockAreaClick();
		}
	}

	private Rect getRect(View view) {
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		return rect;
	}

	private List<View> getViews() {
		return views;
	}

	private void onShow() {
		// Uses the viewer of the page currently on top of the back stack as the parent.
		onShow(BackStackManager.getInstance().getCurrent().getViewer());
	}


	private void removeView() {
		popupContainer.removeView(getContentView());
	}

	public final void setOnAppearListener(OnAppearListener onAppearListener) {
		this.onAppearListener = onAppearListener;
	}

	/**
	 * <p>
	 * Description:[ 在指定父Viewer上显示浮层]<br/>
	 */
	public final void show(BaseViewer parent) {
		if (isShowing()) {
			return;
		}
		onShow(parent);
	}

	public final void setOnBlockAreaClickListener(
		OnBlockAreaClickListener onBlockAreaClickListener) {
		this.onBlockAreaClickListener = onBlockAreaClickListener;
	}

	/** 外面区域点击监听 */
	public interface OnBlockAreaClickListener {
		public void onBlockAreaClick();
	}

	/** 显示到页面的监听 */
	public interface OnAppearListener {
		public void onAppear();
	}
}
