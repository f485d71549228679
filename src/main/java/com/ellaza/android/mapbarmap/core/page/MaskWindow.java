/*
 * Shows a content view inside a FrameLayout layer added to a parent view and filters touches on
 * that layer. A down touch inside the content is consumed, one inside a registered pass-through
 * view goes on to the views beneath, and any other down touch fires the no-through-area listener
 * and is consumed. setContentView must be called before showAtLocation, which also registers an
 * alignment for the content with ViewAlignmentShifter. dismiss takes both views out again and may
 * notify the dismiss listener.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能：</b>弹出窗口。<br>
 * 支持设置点击穿透区域。
 * @Deprecated 已废弃
 */
@Deprecated
public class MaskWindow {
	public interface INoThroughAreaListener {
		void onAreaClick();
	}

	/**
	 * 接口。消失事件
	 * 
	 */
	public interface OnDismissListener {
		public void onDismiss();
	}

	/** 弹出框主要内容 */
	private View contentView;

	private OnDismissListener onDismissListener;

	private boolean isShowing;

	/** 最外层的容器 */
	private FrameLayout layerContainer;

	private INoThroughAreaListener listener;

	/**
	 * Private, so instances come only from getMaskWindow, which returns a new window on each call.
	 */
	private MaskWindow() {

	}

	/**
	 * Views whose on-screen rectangles let a touch pass through the layer; entries are only ever
	 * added.
	 */
	private List<View> views = new ArrayList<View>();

	/**
	 * Set while handling a down touch that hits a pass-through view, and set back to false before
	 * the handler returns.
	 */
	private boolean isTargetRect;

	/**
	 * Creates the layer once; later calls ignore the context and return the same container.
	 */
	private FrameLayout getLayerContainer(Context context) {
		if (layerContainer == null) {
			layerContainer = new FrameLayout(context);
		}

		return layerContainer;
	}

	/**
	 * <b>功能：</b>获得弹出窗口实例<br>
	 */
	public static MaskWindow getMaskWindow() {
		return new MaskWindow();
	}

	private Rect getRect(View view) {
		Rect mRect = new Rect();
		// Uses the global visible rectangle so it shares screen coordinates with getRawX and
		// getRawY.
		view.getGlobalVisibleRect(mRect);
		return mRect;
	}

	private List<View> getViews() {
		return views;
	}

	private void noThroughArea() {
		if (listener != null) {
			listener.onAreaClick();
		}
	}

	private void showContentView(ViewGroup parent) {
		FrameLayout layerContainer = getLayerContainer(parent.getContext());
		layerContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is examined; other actions return isTargetRect, which is false
				// outside the down handling, so they are not consumed here.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					Rect rect = getRect(contentView);
					// A touch on the content itself is consumed so it never reaches views under
					// the layer.
					if (rect.contains(x, y)) {
						return true;
					}
					for (View view : getViews()) {
						if (getRect(view).contains(x, y)) {
							isTargetRect = true;
							break;
						}
					}
					if (Log.isLoggable(LogTag.MASK, Log.VERBOSE)) {
						Log.d(LogTag.MASK, " -->> isTargetRect=" + isTargetRect);
					}
					// For example, a down at a point outside the content and outside every
					// pass-through rect calls the listener and is consumed; a down inside a
					// pass-through rect clears the flag and returns false, letting the event
					// through.
					if (!isTargetRect) {
						noThroughArea();
						return true;
					} else {
						isTargetRect = false;
					}
				}
				return isTargetRect;
			}
		});
		parent.addView(layerContainer);
		// A view can have only one parent, so the content is detached from any earlier parent
		// first; otherwise addView throws IllegalStateException.
		ViewGroup contentViewParent = (ViewGroup) contentView.getParent();
		if (contentViewParent != null) {
			contentViewParent.removeView(contentView);
		}
		layerContainer.addView(contentView);
	}

	public void addEventThroughView(View view) {
		views.add(view);
	}

	/**
	 * <b>功能：</b>窗口消失方法。<br>
	 */
	public void dismiss() {
		dismiss(true);
	}

	public ViewGroup getRootContainer() {
		return layerContainer;
	}

	/**
	 * <b>功能：</b>是否显示。<br>
	 */
	public boolean isShowing() {
		return isShowing;
	}

	/**
	 * <b>功能：</b>设置contentView结构<br>
	 */
	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	/**
	 * 为true时，点击非穿透区域会关闭窗口；为false时清除区域点击监听
	 */
	public void setDisappear(boolean dismiss) {
		// true installs a listener that calls dismiss(), which also runs the dismiss listener;
		// either branch replaces any listener set through setNoThroughAreaListener.
		if (dismiss) {
			listener = new INoThroughAreaListener() {

				@Override
				public void onAreaClick() {
					dismiss();
				}
			};
		} else {
			listener = null;
		}
	}

	public void setMaskBackgroundResource(int resId) {
		// Creates the layer with the application context when the window has not been shown yet,
		// so a background can be set before showing.
		if (layerContainer==null) {
			getLayerContainer(GlobalUtil.getContext());
		}
		layerContainer.setBackgroundResource(resId);
	}

	public void setNoThroughAreaListener(INoThroughAreaListener listener) {
		this.listener = listener;

	}

	/**
	 * <b>功能：</b>设置消失监听。<br>
	 * @param onDismissListener
	 */
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}

	/**
	 * <b>功能：</b>根据ViewAlignmentShifter进行显示和布局。<br>
	 * @param viewer
	 * @param aligns
	 */
	public void showAtLocation(BaseViewer viewer, ViewAlignmentShifter.Align... aligns) {
		if (Log.isLoggable(LogTag.MASK, Log.VERBOSE)) {
			Log.d(LogTag.MASK, " -->> " + viewer);
		}
		// The viewer's page container is used as the parent view.
		showAtLocation(viewer.getPageContainer(), aligns);
	}

	public void addEventThroughView(List<View> v) {
		if (v != null) {
			for (View view : v) {
				views.add(view);
			}
		}
	}

	/**
	 * <b>功能：</b>弹出窗口消失方法。<br>
	 * @param callDismissListener
	 */
	public void dismiss(boolean callDismissListener) {
		if (Log.isLoggable(LogTag.MASK, Log.VERBOSE)) {
			Log.d(LogTag.MASK, " -->> , contentView = "
					+ String.valueOf(contentView) + ", isShowing = "
					+ isShowing());
		}
		// Views are removed only when showing with content; the dismiss listener still runs when
		// the window was not showing, as long as callDismissListener is true.
		if (isShowing() && contentView != null) {
			isShowing = false;
			ViewGroup parent = (ViewGroup) layerContainer.getParent();
			if (parent != null) {
				parent.removeView(layerContainer);
			}
			layerContainer.removeView(contentView);
		}
		if (onDismissListener != null && callDismissListener) {
			onDismissListener.onDismiss();
		}
	}

	/**
	 * <b>功能：</b>根据ViewAlignmentShifter进行显示和布局。<br>
	 * @param parent 父布局。
	 * @param aligns
	 */
	public void showAtLocation(ViewGroup parent, ViewAlignmentShifter.Align... aligns) {
		if (Log.isLoggable(LogTag.MASK, Log.VERBOSE)) {
			Log.d(LogTag.MASK, " -->> , contentView = "
					+ String.valueOf(contentView) + ", parent = "
					+ String.valueOf(parent) + ", isShowing = " + isShowing());
		}
		// A second show, a missing content view or a null parent returns early, which keeps the
		// layer from being added twice.
		if (isShowing() || contentView == null || parent == null) {
			return;
		}
		isShowing = true;
		showContentView(parent);

		ViewAlignmentShifter.Alignment alignment = new ViewAlignmentShifter.Alignment(contentView);
		// Every align is applied in order to one Alignment; with no aligns an alignment is still
		// registered.
		for (ViewAlignmentShifter.Align align : aligns) {
			alignment.setAlign(align);
		}
		ViewAlignmentShifter.getInstance().addAlignment(alignment);
	}
}
