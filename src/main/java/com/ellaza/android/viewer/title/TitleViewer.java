/*
 * Builds and maintains a page's title bar with three areas: left and right areas rendered through
 * LinearLayouts filled from lists of ViewContainer items, and a single middle item. Public setters
 * such as setTitleTextWithAction, addViewToArea, addIcon and setAreaShown update the items, set
 * the area's dirty flag through markAreaChanged and call refreshArea. refreshArea rebuilds that
 * area and hands it to the TitleView content view at slot 0 (left), 1 (right) or 2 (mid). Until a
 * TitleView content view exists, refreshArea returns early, so appear() later marks every area
 * changed and refreshes them all; on first init it also installs the back icon, close button,
 * touch blocking and orientation-dependent styling.
 */
package com.ellaza.android.viewer.title;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.TitleView;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ShadowDrawable;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Class used to encapsulate Title of each Page.
 * <p />
 * 提供设置默认关闭、返回的监听、设置标题的字符串，添加左边Action，右边Action，中央View等方法。
 */
@ViewerSetting(layoutClasses = {
BaseView.class, // port
				BaseView.class, // land
})
public class TitleViewer extends ViewerBase implements AnnotationReader {
	
	// Index 0 is a fixed slot created in the constructor: addToArea, addIconButton and
	// setTitleTextWithAction replace its view in place, while addViewToArea and addTextButton
	// append new containers after it, so those render to the right of the slot.
	private List<ViewContainer> leftItems = new ArrayList<ViewContainer>();
	// Starts as an empty container; addToArea sets its view in place, whereas addViewToArea resets
	// it and swaps in a new container.
	private ViewContainer midItem = new ViewContainer(null);
	// Index 0 is the same kind of reusable slot as on the left, but refreshArea adds right items
	// in reverse, so the slot-0 item ends up rightmost and later additions appear to its left.
	private List<ViewContainer> rightItems = new ArrayList<ViewContainer>();

	// Both layouts are created once in the constructor and then detached and refilled on each
	// refresh rather than recreated, so references returned by getRightLayout stay valid.
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;

	// Dirty flags per area: refreshArea skips an area whose flag is false and clears the flag
	// after rebuilding, so every mutator sets the flag before refreshing.
	private boolean leftChanged;
	private boolean rightChanged;
	private boolean midChanged;
	
	// Seeding the index-0 slots guarantees that the get(0) calls in addIconButton, addToArea and
	// setTitleTextWithAction never hit an empty list.
	public TitleViewer() {
		leftItems.add(new ViewContainer(null));
		rightItems.add(new ViewContainer(null));

		leftLayout = createAreaLayout(true);
		rightLayout = createAreaLayout(false);
		
		leftChanged = false;
		rightChanged = false;
		midChanged = false;
		
		// Defaults to true, which in non-portrait orientation keeps the close button from being
		// created or shown.
		landscapeEnabled = true;
		closeShown = false;
		// Held in a field so the weak reference stored by setClickListener in setupTitle keeps a
		// strongly reachable target.
		defaultBackListener = new TitleClickListener() {
			@Override
			public void onClick() {
				PageManager.back();
			}
		};
		leftVisible = true;
		rightVisible = true;
		midVisible = true;
	}
	
	private void refreshAllAreas() {
		TitleArea[] values = TitleArea.values();
		for (TitleArea titleArea : values) {
			refreshArea(titleArea);
		}
	}
	
	// Rebuilds one area from its items and visibility flag, touching nothing else.
	private void refreshArea(TitleArea area) {
		if (Log.isLoggable(LogTag.UI_TITLE, Log.VERBOSE)) {
			String log = " -->> "
					+ "area = " + area
					+ ",isChangeLeft = " + leftChanged
					+ ",isChangeCenter = " + midChanged
					+ ",isChangeRight = " + rightChanged;
			Log.ds(LogTag.UI_TITLE, log);
			LogUtil.printConsole(log);
			
		}
		// When there is no content view yet, the dirty flags stay set, so the change is applied
		// later when appear refreshes all areas.
		TitleView view = getTitleView();
		if (view == null) {
			return;
		}
		switch (area) {
		case LEFT:
			if (!leftChanged) {
				return;
			}
			// Detaching first lets the same layout be attached again through setView; when the
			// area is hidden it simply stays detached, which is how setAreaShown(false) hides it.
			ViewUtil.removeForParent(leftLayout);
			if (!leftVisible) {
				leftChanged = false;
				return;
			}
			leftLayout.removeAllViews();	//必须有此句，否则无法刷新
			for (ViewContainer viewContainer : leftItems) {
				if (!viewContainer.isEmpty() && viewContainer.isAvailableFor(this)) {
					leftLayout.addView(viewContainer.obtainView());
				}
			}
			// The close button is appended after all items, and only outside the
			// non-portrait-with-landscapeEnabled case, which is the same case in which
			// createCloseButton skips creating it.
			if (closeShown && closeButton != null && !(isNotPortrait() && landscapeEnabled)) {
				leftLayout.addView(closeButton);
			}
			// An area with no available items is left detached instead of being handed to the
			// TitleView as an empty layout.
			if (leftLayout.getChildCount() > 0) {
				view.setView(0, leftLayout);
			}
			leftChanged = false;
			break;
		case MID:
			if (!midChanged) {
				return;
			}
			// Returning before clearing midChanged keeps the mid area pending, so it is rebuilt
			// once a view is assigned.
			if (midItem.isEmpty()) {
				return;
			}
			// A hidden or unavailable mid view is set to GONE in place instead of being removed
			// from the TitleView.
			if (midVisible && midItem.isAvailableFor(this)) {
				view.setView(2, midItem.obtainView());
			} else {
				midItem.getRawView().setVisibility(View.GONE);
			}
			updateMidMargins();
			midChanged = false;
			break;
		case RIGHT:
			if (!rightChanged) {
				return;
			}
			ViewUtil.removeForParent(rightLayout);
			if (!rightVisible) {
				rightChanged = false;
				return;
			}
			rightLayout.removeAllViews();	//必须有此句，否则无法刷新
			// Reverse order example: rightItems [slot0, A, B] yields layout children B, A, slot0
			// from left to right.
			for (int i = rightItems.size() - 1; i >= 0; i--) {
				ViewContainer viewContainer = rightItems.get(i);
				if (!viewContainer.isEmpty() && viewContainer.isAvailableFor(this)) {
					rightLayout.addView(viewContainer.obtainView());
				}
			}
			if (rightLayout.getChildCount() > 0) {
				view.setView(1, rightLayout);
			}
			rightChanged = false;
			break;
		}
	}

	// If slot 0 already holds an ImageView, that view is reused and only its drawable changes, so
	// repeated calls (as appear makes on each init) do not pile up views. A left icon also gets a
	// fixed width from the CT27 dimension and full height.
	private void addIconButton(Drawable drawable, int width, int height, TitleArea area, ViewClickCallback viewClickCallback) {
		ImageView originView = null;
		switch (area) {
		case LEFT:
			View view = leftItems.get(0).getRawView();
			if (view != null && view instanceof ImageView) {
				originView = (ImageView) view;
			}
			break;
		case RIGHT:
			view = rightItems.get(0).getRawView();
			if (view != null && view instanceof ImageView) {
				originView = (ImageView) view;
			}
			break;
		}
		ImageView backView = createIconView(drawable, originView);
		if (area == TitleArea.LEFT) {
			int leftLayoutWidth = LayoutUtils.getPxByDimens(R.dimen.CT27);
			backView.setLayoutParams(new LayoutParams(leftLayoutWidth, LayoutParams.MATCH_PARENT));
		}
		addToArea(backView, area, Type.ALL, viewClickCallback);
	}
	
	/**
	 * 设置左右边栏的边距。
	 */
	private void setPaddingForSide(View view, boolean isLeft) {
		// Missing params default to wrap-content width and match-parent height; only the outer
		// edge gets padding: OM2 on the left edge of the left area, OM6 on the right edge of the
		// right area.
		LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		view.setLayoutParams(layoutParams);
		int paddingSmall = LayoutUtils.getPxByDimens(R.dimen.OM2);
		int paddingMid = LayoutUtils.getPxByDimens(R.dimen.OM6);
		view.setPadding(isLeft ? paddingSmall : 0, 0, isLeft ? 0 : paddingMid, 0);
	}
	
	// Installs the view into slot 0 (or the mid item) rather than appending. Left and right click
	// handlers look up leftListener and rightListener at click time, so a listener set later via
	// setClickListener still applies, and a garbage-collected listener turns the click into a
	// no-op. Mid views get no click handler here.
	private void addToArea(View view, TitleArea area, Type type, ViewClickCallback viewClickCallback) {
		switch (area) {
		case LEFT:
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (leftListener != null) {
						TitleClickListener listener = leftListener.get();
						if (listener != null) {
							listener.onClick();
						}
					}
				}
			});
			ViewContainer viewContainer = leftItems.get(0);
			viewContainer.setViewListener(viewClickCallback);
			viewContainer.setOrientation(type);
			viewContainer.setView(view);
			break;
		case MID:
			midItem.setView(view);
			midItem.setViewListener(viewClickCallback);
			midItem.setOrientation(type);
			break;
		case RIGHT:
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rightListener != null) {
						TitleClickListener listener = rightListener.get();
						if (listener != null) {
							listener.onClick();
						}
					}
				}
			});
			viewContainer = rightItems.get(0);
			viewContainer.setViewListener(viewClickCallback);
			viewContainer.setOrientation(type);
			viewContainer.setView(view);
			break;
		}
		markAreaChanged(area);
		refreshArea(area);
	}
	
	private void setBackgroundColorRes(int res) {
		getContentView().setBackgroundColor(getContext().getResources().getColor(res));
	}
	/**
	 * 更新中部间距。
	 */
	private void updateMidMargins() {
		// Plain LayoutParams are converted to MarginLayoutParams while keeping width and height,
		// so the OM2 left and OM6 right margins can be applied to the mid view.
		if (midItem.isEmpty()) {
			return;
		}
		View rawView = midItem.getRawView();
		LayoutParams layoutParams = rawView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		} else if (!(layoutParams instanceof MarginLayoutParams)) {
			layoutParams = new MarginLayoutParams(layoutParams.width, layoutParams.height);
		}
		MarginLayoutParams params = (MarginLayoutParams) layoutParams;
		int msmall = LayoutUtils.getPxByDimens(R.dimen.OM2);
		int mmid = LayoutUtils.getPxByDimens(R.dimen.OM6);
		params.leftMargin = msmall;
		params.rightMargin = mmid;
		rawView.setLayoutParams(params);
	}
	
	private void markAllChanged() {
		TitleArea[] values = TitleArea.values();
		for (TitleArea titleArea : values) {
			markAreaChanged(titleArea);
		}
	}
	
	private void markAreaChanged(TitleArea area) {
		switch (area) {
		case LEFT:
			leftChanged = true;
			break;
		case MID:
			midChanged = true;
			break;
		case RIGHT:
			rightChanged = true;
			break;
		}
	}
	
	@NonNull
	private ImageView createIconView(Drawable drawable, ImageView imageView) {
		if (imageView == null) {
			imageView = new ImageView(getContext());
		}
		imageView.setImageDrawable(drawable);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		return imageView;
	}
	
	// The divider drawable is shown only between children, which spaces adjacent items without
	// adding space at the ends; children are centered vertically.
	private LinearLayout createAreaLayout(boolean isLeft) {
		LinearLayout layout = new LinearLayout(GlobalUtil.getContext());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setDividerDrawable(GlobalUtil.getResources().getDrawable(R.drawable.title_viewer_padding));
		layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		setPaddingForSide(layout, isLeft);
		return layout;
	}
	
	@NonNull
	private TextView createTextView(String text, TitleArea area) {
		TextView textView = new TextView(getContext());
		float size = 0;
		switch (area) {
		case LEFT:
			size = getContext().getResources().getDimension(R.dimen.F3);
			size = LayoutUtils.px2sp(size);
			break;
		case MID:
			size = getContext().getResources().getDimension(R.dimen.title_text_mid_size);
			size = LayoutUtils.px2sp(size);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			break;
		case RIGHT:
			size = getContext().getResources().getDimension(R.dimen.F3);
			size = LayoutUtils.px2sp(size);
			break;
		}
		textView.setTextSize(size);
		textView.setSingleLine(true);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	/**
	 * 设置标题背景。
	 * @param res 背景图
	 */
	public void setContentBackground(int res) {
		getContentView().setBackgroundDrawable(getContext().getResources().getDrawable(res));
	}

	//Listener
	/**
	 * 在设置某个区域的view的点击事件时使用。
	 */
	public interface TitleClickListener {
		/**
		 * 点击事件监听。
		 */
		public void onClick();
	}
	
	// Weak references mean the viewer does not keep listeners alive; callers must hold their own
	// strong reference, as this class does with defaultBackListener.
	private WeakReference<TitleClickListener> leftListener;
	private WeakReference<TitleClickListener> rightListener;
	
	/**
	 * 标题区域。
	 */
	public enum TitleArea {
		/**
		 * 左边区域。
		 */
		LEFT,
		/**
		 * 右边区域。
		 */
		RIGHT,
		/**
		 * 中间区域。
		 */
		MID;
	}
	
	/**
	 * 设置对应区域的view的点击事件。
	 * @param listener 具体事件监听
	 * @param area 设置给哪个区域的view
	 */
	public void setClickListener(TitleClickListener listener, TitleArea area) {
		// MID is accepted but ignored, because mid views get no click handler in addToArea.
		switch (area) {
		case LEFT:
			leftListener = new WeakReference<TitleViewer.TitleClickListener>(listener);
			break;
		case RIGHT:
			rightListener = new WeakReference<TitleViewer.TitleClickListener>(listener);
			break;
		case MID:
			break;
		}
	}

	/**
	 * 给指定区域增加一个图标。
	 * 如：标题左边的返回图标
	 * 
	 * @param drawable
	 * @param width
	 * @param height
	 * @param area
	 */
	public void addIcon(Drawable drawable, int width, int height, TitleArea area) {
		addIconButton(drawable, width, height, area, null);
	}
	//---[Mid]-------------------------------------------------------------------------------------
	/**
	 * 在标题中间区域添加一个View。
	 * 
	 * @param view
	 *            设置未中间的view
	 */
	public void addMidView(View view) {
		addMidViewWithType(view, Type.PORTRAIT, null);
	}
	
	/**
	 * 在标题中间区域添加一个View。并设置横竖屏样式。
	 * 
	 * @param view
	 *            设置未中间的view
	 * @param type
	 *            横竖屏样式
	 * @param listener
	 *            点击监听
	 */
	public void addMidViewWithType(View view, Type type, ViewClickCallback listener) {
		addToArea(view, TitleArea.MID, type, listener);
	}
	
	private boolean closeShown;
	// When skipped, closeButton keeps its previous value, which is null if it was never created.
	// Non-portrait orientation uses a different drawable, and the OM6 left margin separates the
	// button from the left items before it.
	private void createCloseButton() {
		if (isNotPortrait() && landscapeEnabled) {
			return;
		}
		closeButton = new ImageView(getContext());
		if (isNotPortrait()) {
			closeButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.annotation_panel_close));
		} else {
			closeButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.title_close));
		}
		closeButton.setScaleType(ImageView.ScaleType.CENTER);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.back();
			}
		});
		LinearLayout.LayoutParams layoutParams =
						new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int paddingMid = LayoutUtils.getPxByDimens(R.dimen.OM6);
		layoutParams.setMargins(paddingMid, 0, 0, 0);
		closeButton.setLayoutParams(layoutParams);
	}
	/**
	 * 是否显示关闭按钮。<br>
	 * 横屏状态下且 setLandscapeEnabled(true) 时不生效！<br>
	 * 关闭按钮使用默认{@link PageManager#back()}返回。
	 * 
	 * @param show 是否显示
	 */
	public void setCloseButtonVisible(boolean show) {
		if(isNotPortrait() && landscapeEnabled) {
			return;
		}
		// refreshArea reads closeShown on every rebuild of the left area, so the button's presence
		// persists across refreshes.
		closeShown = show;
		// The indexOfChild check prevents adding the button twice. A later rebuild of the left
		// area calls removeAllViews and then adds this button again while it is shown.
		if (show && leftLayout.indexOfChild(closeButton) == -1) {
			leftLayout.addView(closeButton);
		} else if (!show) {
			leftLayout.removeView(closeButton);
		}
	}
	// Needs a TitleView content view and a page, so it is called only from appear after the view
	// is initialized. Height, background and shadow argument all depend on orientation: ITEM_H4
	// and a transparent background in non-portrait, ITEM_H5 and BC2 in portrait; the shadow is
	// attached only on map pages.
	private void setupTitle() {
		setClickListener(defaultBackListener, TitleArea.LEFT);
		getTitleView().setTitle_height(LayoutUtils.getPxByDimens(isNotPortrait() ? R.dimen.ITEM_H4 : R.dimen.ITEM_H5));
		setBackgroundColorRes(isNotPortrait() ? R.color.transparent : com.ellaza.enavi.ar.jni.R.color.BC2);
		if (getPage().getViewer() instanceof MapPageViewer) {
			ShadowDrawable.attachShadow(getContentView(), isNotPortrait() ? 3 : 4);
		}
		if (Log.isLoggable(LogTag.UI_TITLE, Log.VERBOSE)) {
			String log = " -->> " + "layoutName = " + getLayoutName();
			Log.d(LogTag.UI_TITLE, log);
			LogUtil.printConsole(log);
		}
	}
	/**
	 * 设置标题颜色。
	 * @param resolId 颜色Id
	 * @deprecated 
	 */
	@Deprecated
	public void setTitleColor(int resolId) {
	}

	@Deprecated
	public void setCloseShown(boolean shown) {
	}

	/**
	 * 默认的返回监听，使用{@link PageManager#back()}返回。
	 */
	private TitleClickListener defaultBackListener;
	// When true, the close button is neither created nor shown in non-portrait orientation; it is
	// read when the button is created, made visible or drawn.
	private boolean landscapeEnabled;
	/**
	 * 是否关闭横屏无卡片效果。
	 * @param enabled 启用
	 */
	public void setLandscapeEnabled(boolean enabled) {
		this.landscapeEnabled = enabled;
	}
	private ImageView closeButton;
	// Fetched lazily from TitleViewerAspect on the first getAnnotation call and cached afterwards.
	private AnnotationReader annotationDelegate;
	
	private TitleView getTitleView() {
		// A null content view yields null, which refreshArea checks for; a content view that is
		// not a TitleView makes the cast throw ClassCastException.
		return (TitleView) getContentView();
	}
	
	/**
	 * Set the text size of title.
	 * 
	 * @param size
	 * @deprecated
	 */
	@Deprecated
	public void setTitleTextSize(int size) {
	}

	/**
	 * 返回标题栏高度。
	 * 
	 * @deprecated
	 */
	@Deprecated
	public int getTitleHeight() {
		return 0;
	}
	
	/**
	 * 使用字符串资源设置指定区域的标题文本。
	 * @param resid 资源Id
	 * @param area title区域
	 */
	public void setTitleRes(int resid, TitleArea area) {
		setTitleText(getContext().getResources().getString(resid), area);
	}
	public void setTitleResWithAction(int resid, TitleArea area, @Nullable Type type, @Nullable ViewClickCallback listener) {
		setTitleTextWithAction(getContext().getResources().getString(resid), area, type, listener);
	}

	public void setTitleText(String text, TitleArea area) {
		setTitleTextWithAction(text, area, null, null);
	}
	/**
	 * 设置指定区域的标题文本。
	 * @param text 需要显示的文本
	 * @param area title区域
	 * @param type 横竖屏标识
	 * @param listener 点击监听
	 */
	public void setTitleTextWithAction(String text, TitleArea area, @Nullable Type type,
			@Nullable ViewClickCallback listener) {
		// Left and right reuse an existing TextView in slot 0 and only update its text; the mid
		// area always gets a new TextView. For mid and right, a styler wraps the caller's callback
		// so the styler's restyling runs before the callback is forwarded, and a null type falls
		// back to Type.ALL.
		TextView title = null;
		DelegateViewListener viewListener = null;
		switch (area) {
		case LEFT:
			View view = leftItems.get(0).getRawView();
			if (view instanceof TextView) {
				title = (TextView) view;
			}
			break;
		case MID:
			viewListener = new MidTextStyler();
			break;
		case RIGHT:
			view = rightItems.get(0).getRawView();
			if (view instanceof TextView) {
				title = (TextView) view;
			}
			viewListener = new RightButtonStyler();
			break;
		}
		if (title == null) {
			title = createTextView(text, area);
		} else {
			title.setText(text);
		}
		if (viewListener != null) {
			viewListener.setDelegate(listener);
			listener = viewListener;
		}
		addToArea(title, area, type == null ? Type.ALL : type, listener);
	}
	
	// Changes the View visibility directly without touching the visibility flags or dirty flags,
	// so nothing is rebuilt; mid margins are reapplied whichever area is passed.
	public void setAreaVisibility(int visibility, TitleArea area) {
		switch (area) {
		case LEFT:
			if (leftLayout != null) {
				leftLayout.setVisibility(visibility);
			}
			break;
		case RIGHT:
			if (rightLayout != null) {
				rightLayout.setVisibility(visibility);
			}
			break;
		case MID:
			if (midItem != null && !midItem.isEmpty()) {
				midItem.getRawView().setVisibility(visibility);
			}
			break;
		}
		updateMidMargins();
	}
	
	private boolean leftVisible;
	private boolean rightVisible;
	private boolean midVisible;
	
	// Unchanged values return early without a rebuild; otherwise the flag is stored and the area
	// is rebuilt, and a hidden left or right layout stays detached from the TitleView.
	public void setAreaShown(boolean shown, TitleArea area) {
		switch (area) {
		case LEFT:
			if (leftVisible == shown) {
				return;
			}
			leftVisible = shown;
			break;
		case MID:
			if (midVisible == shown) {
				return;
			}
			midVisible = shown;
			break;
		case RIGHT:
			if (rightVisible == shown) {
				return;
			}
			rightVisible = shown;
			break;
		}
		markAreaChanged(area);
		refreshArea(area);
	}

	public void addTextButton(int text, TitleArea area, @Nullable TitleClickListener listener,
			@Nullable Type type, @Nullable ViewClickCallback viewClickCallback) {
		// The text argument is a string resource id. The resulting view is appended as a new item
		// rather than placed in slot 0, and it is always registered with Type.ALL.
		TextView view = createTextView(GlobalUtil.getResources().getString(text), area);
		
		DelegateViewListener viewListener = null;
		switch (area) {
		case LEFT:
			break;
		case MID:
			viewListener = new MidTextStyler();
			break;
		case RIGHT:
			viewListener = new RightButtonStyler();
			break;
		}
		if (viewListener != null) {
			viewListener.setDelegate(viewClickCallback);
			viewClickCallback = viewListener;
		}
		addViewToArea(view, area, listener, Type.ALL, viewClickCallback);
	}
	
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The delegate is resolved once per viewer and reused for every later annotation lookup.
		if (annotationDelegate == null) {
			annotationDelegate = TitleViewerAspect.aspectOf().annotationsFor(this);
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}
	/**
	 * 添加View到对应区域，用户可自定义Type，TitleClickListener，ViewClickCallback
	 * 
	 * @param view
	 * @param area
	 * @param listener
	 *            点击监听
	 * @param type
	 * @param viewClickCallback
	 */
	public void addViewToArea(View view, TitleArea area, @Nullable final TitleClickListener listener,
			@Nullable Type type, @Nullable ViewClickCallback viewClickCallback) {
		// Unlike setClickListener, this captures the listener strongly in the click handler. For
		// MID the old container is reset and replaced; for LEFT and RIGHT the new container is
		// appended after the existing items.
		ViewContainer viewContainer = new ViewContainer(view);
		viewContainer.setViewListener(viewClickCallback);
		viewContainer.setOrientation(type == null ? Type.ALL : type);
		
		if (listener != null) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick();
				}
			});
		}

		switch (area) {
		case LEFT:
			leftItems.add(viewContainer);
			break;
		case RIGHT:
			rightItems.add(viewContainer);
			break;
		case MID:
			midItem.reset();
			midItem = viewContainer;
			break;
		}
		markAreaChanged(area);
		refreshArea(area);
	}
	
	/**
	 * 已废弃，不再有效果。
	 * @param text 需要显示的文本
	 * @param listener 点击事件监听
	 * @deprecated
	 */
	@Deprecated
	public void addTextWithListener(String text, final TitleClickListener listener) {
	}
	
	/**
	 * 已废弃，不再有效果。
	 * @param text 图片的resId
	 * @deprecated
	 */
	@Deprecated
	public void setTitleTextRes(int text, String action) {
	}

	// Forwards the click callback to an optional delegate; a null delegate makes it a no-op, and
	// subclasses restyle the view before calling super.
	private static class DelegateViewListener implements ViewClickCallback {
		private ViewClickCallback delegate;
		
		@Override
		public void onViewClick(View view) {
			if (delegate != null) {
				delegate.onViewClick(view);
			}
		}
		
		public void setDelegate(ViewClickCallback delegate) {
			this.delegate = delegate;
		}
	}
	
	// Sets the text size in pixels, F26 in non-portrait and F4 in portrait, then forwards to the
	// delegate.
	private class MidTextStyler extends DelegateViewListener {
		@Override
		public void onViewClick(View view) {
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
						LayoutUtils.getPxByDimens(isNotPortrait() ? R.dimen.F26 : R.dimen.F4));
			}
			super.onViewClick(view);
		}
	}
	
	// Forces wrap-content sizing; in non-portrait it applies OM19 vertical and OM1 horizontal
	// padding with a button background, while in portrait padding is zero and the background is
	// transparent. The text size is F3 in non-portrait and F16 in portrait.
	private class RightButtonStyler extends DelegateViewListener {
		@Override
		public void onViewClick(View view) {
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				
				LayoutParams layoutParams = textView.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				} else {
					layoutParams.width = LayoutParams.WRAP_CONTENT;
					layoutParams.height = LayoutParams.WRAP_CONTENT;
				}
				textView.setLayoutParams(layoutParams);
				
				int padding = 0;
				int horizontalPadding = 0;
				if (isNotPortrait()) {
					padding = LayoutUtils.getPxByDimens(R.dimen.OM19);
					horizontalPadding = LayoutUtils.getPxByDimens(R.dimen.OM1);
				}
				textView.setPadding(horizontalPadding, padding, horizontalPadding, padding);
				
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
						LayoutUtils.getPxByDimens(isNotPortrait() ? R.dimen.F3 : R.dimen.F16));
				
				textView.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(isNotPortrait() ? R.drawable.btn_title_land : R.drawable.transparent));
			}
			super.onViewClick(view);
		}
	}

	@Deprecated
	public void setBackListener(TitleClickListener backListener) {
	}

	@Deprecated
	public void setLeftShown(boolean b) {
	}

	// Read only when the view is initialized in appear, so changing it afterwards does not hide or
	// show an already bound title.
	private boolean defaultVisible = true;

	/**
	 * Whether a newly bound title shows; false hides it until the owner shows it.
	 */
	public void setDefaultVisible(boolean visible) {
		this.defaultVisible = visible;
	}

	@Deprecated
	public void setAreaPadding(TitleArea area, int left, int right) {
	}

	@Deprecated
	public void setAreaBackground(TitleArea area, int color) {
	}
	
	@Deprecated
	public void setBottomGuide(BottomGuideViewer bottom) {
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			addIconButton(
					GlobalUtil.getContext().getResources()
							.getDrawable(isNotPortrait() ? R.drawable.btn_back_land : R.drawable.btn_back_white),
					0,
					0,
					TitleArea.LEFT,
					new ViewClickCallback() {
				@Override
				public void onViewClick(View view) {
					if (view instanceof ImageView) {
						((ImageView) view).setImageDrawable(GlobalUtil.getContext()
								.getResources()
								.getDrawable(isNotPortrait() ? R.drawable.btn_back_land : R.drawable.btn_back_white));
					}
				}
			});
		}
		// createCloseButton runs before setupTitle, so the orientation-dependent close button
		// exists before the left area is next rebuilt.
		if (isInitView()) {
			if (!defaultVisible) {
				getContentView().setVisibility(View.GONE);
			}
			createCloseButton();
			getContentView().setOnTouchListener(new OnTouchListener() {
				/**
				 * 屏蔽在标题的触摸事件，防止穿透影响到地图操作
				 */
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {
					return true;
				}
			});
			setupTitle();
		}
		if (isViewChange()) {
			markAllChanged();
			refreshAllAreas();
		}
	}

	public View getRightLayout() {
		return rightLayout;
	}
	
	/** 是否有中间内容。*/
	@SuppressWarnings("javadoc")
	public boolean hasMidContent() {
		// Null-safe check that also requires the mid container to pass its isAvailableFor test for
		// this viewer.
		return midItem != null && !midItem.isEmpty() && midItem.isAvailableFor(this);
	}

	/**
	 * 是否有左侧内容。
	 */
	public boolean isLeftVisible() {
		// Besides the flag and View visibility, this measures the layout. An empty left layout has
		// only OM2 left padding, so it measures width OM2 and height 0 and is reported as not
		// visible.
		return (leftVisible && leftLayout != null) && leftLayout.getVisibility() == View.VISIBLE
				&& hasMeasuredSize(leftLayout);
	}

	/**
	 * 是否有右侧内容。
	 */
	public boolean isRightVisible() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> "
				+ "vRight = " + rightLayout
				+ ",vRight.getVisibility() = " + (rightLayout == null ? null : rightLayout.getVisibility())
				+ "isViewShowForPortrait() = " + hasMeasuredSize(rightLayout)
				);
		}
		return (rightVisible && rightLayout != null) && rightLayout.getVisibility() == View.VISIBLE
				&& hasMeasuredSize(rightLayout);
	}

	/**
	 * 测量View，判断其宽高是否均不为0。
	 */
	private boolean hasMeasuredSize(View view) {
		// Measures with UNSPECIFIED specs, so the result is the view's natural size; calling
		// measure also overwrites the view's measured dimensions until the next layout pass. The
		// view counts as sized only when both dimensions are nonzero.
		if (view == null) {
			return false;
		}
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		int h = view.getMeasuredHeight();
		int w = view.getMeasuredWidth();
		return !(h == 0 || w == 0);
	}
}
