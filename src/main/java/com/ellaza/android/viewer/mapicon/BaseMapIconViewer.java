/*
 * Base for the small icon buttons laid over the map. It sizes each icon's view from dimension
 * resources according to orientation, navigation state and compass mode, then gives the view
 * ConstraintLayout parameters with uniform margins. It paints the view through a stateful drawable
 * that layers a selector background under the subclass's icon. The add-listener wrappers bind
 * layout parameters before the view is inserted, check afterwards that the parent kept that same
 * object, and hand it to MapIconPanelHelper as the original parameters. appear rebuilds the
 * background and icon size on every call, and clicks go to an optional listener that can be set
 * only while attached.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.view.FadeAnimationView;
import com.ellaza.android.viewer.ViewerBase;
import org.aspectj.runtime.reflect.Factory;
import java.lang.annotation.Annotation;

/**
 *
 * 功能描述：抽象的地图图标,提供图标的计算,布局模式
 * <p>
 *  1. 提供图标的计算
 *  <br/>2. 提供图标的布局模式，主要分为竖屏和横屏
 * </p>
 */
@ViewerSetting(flag = 1, layouts = {@Layout(contentViewClass = FadeAnimationView.class, name = "layout_portrait"),
		@Layout(name = "layout_landscape", useView = "layout_portrait")})
public abstract class BaseMapIconViewer extends ViewerBase implements View.OnClickListener, AnnotationReader {
	/**
	 * 尺寸数组至少需要的长度（宽、高）
	 */
	private static final int SIZE_COUNT = 2;
	// Pixel margins read once when the class loads; computeLayoutParams applies only the two slid
	// values, the same one on all four sides.
	public static final int marginSlidMapCommon;
	public static final int marginMapCommon;
	public static final int marginSlidMapCommonLand;
	public static final int marginMapCommonLand;
	static {
		marginSlidMapCommon = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
		marginMapCommon = LayoutUtils.getPxByDimens(R.dimen.margin_map_common);
		marginSlidMapCommonLand = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
		marginMapCommonLand = LayoutUtils.getPxByDimens(R.dimen.margin_map_common_land);
	}
	
	// constraintHelper is assigned here, so it is non-null in every later callback on this viewer.
	public BaseMapIconViewer() {
		constraintHelper = new MapIconPanelHelper(this);
		// Runs the initialization advice of BaseMapIconViewerAspect.
		BaseMapIconViewerAspect.getInstance().registerMonitorEvents(Factory.makeJP(null, this, this));
	}
	
	// Background installed on the content view by appear. It stretches the current background
	// selector over its bounds, then draws either the subclass icon at iconSize, centred, or, when
	// getIconDrawable returns null, whatever drawForeground paints. Both layers get this
	// drawable's state, so pressed or selected selectors follow the view.
	private class IconDrawable extends SimpleDrawable {
		
		@Override
		public void draw(Canvas canvas) {
			// The outer field is read at draw time, so a background rebuilt in appear takes effect
			// without replacing this drawable.
			background.setBounds(getBounds());
			background.setState(getState());
			background.draw(canvas);
			
			Drawable drawable = getIconDrawable();
			if (drawable != null) {
				// Centred in the view's own size (a window's canvas, software drawing, is larger).
				// Example: a 120x120 view with a 48x48 icon gives left = top = 36.
				int w = getContentView().getWidth();
				int h = getContentView().getHeight();
				// A view smaller than the icon gives a negative offset, e.g. a 40-wide view with a
				// 48-wide icon gives left = -4, so the icon spills past both edges evenly.
				int left = (w - iconSize[0]) / 2;
				int top = (h - iconSize[1]) / 2;
				drawable.setBounds(left, top, left + iconSize[0], top + iconSize[1]);
				drawable.setState(getState());
				drawable.draw(canvas);
			} else {
				// save/restore keeps any clip or transform made in drawForeground from affecting
				// later drawing on the same canvas.
				canvas.save();
				drawForeground(canvas, getState());
				canvas.restore();
			}
		}
		
		/**
		 * Reporting stateful is what makes the view pass its drawable state to setState; without
		 * it onStateChange would never run.
		 */
		@Override
		public boolean isStateful() {
			return true;
		}
		
		/**
		 * Every state change triggers a redraw and returns true to signal the appearance changed.
		 */
		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}
	}
	
	// Selector from createBackgroundDrawable, replaced on each appear and null before the first
	// one.
	private Drawable background;
	protected MapIconPanelHelper constraintHelper;
	// Parameters last bound by bindLayoutParams; checkLayoutParams requires the added view to
	// still carry this exact object.
	private ConstraintLayout.LayoutParams layoutParams;
	// Extra click target called from onClick; onUnbind clears it unless it is this viewer.
	private View.OnClickListener clickListener;
	// Icon width and height in pixels from computeIconSize, refreshed in appear before any drawing
	// uses them.
	private int[] iconSize;
	
	/**
	 * 检查该可布局的布局器, 是否是 {@link ConstraintLayout}.
	 * 并且要求使用的是{@link BaseViewer.AutoAddContentViewListener}
	 * 中提供的 layoutParams，不要自行创建
	 * @param lp
	 */
	private void checkLayoutParams(ViewGroup.LayoutParams lp){
		if (null == lp || !(lp instanceof ConstraintLayout.LayoutParams)) {
			throw new IllegalArgumentException("显示地图的页面, 主布局必须是 ConstraintLayout !!!");
		}
		// Identity comparison: params built by the listener itself, even with equal values, would
		// skip the margin setup and constraint reset done here.
		if (layoutParams != lp) {
			throw new IllegalArgumentException("MapIconViewer 的 AutoAddContentViewListener 中, "
											   + "doAdd() 中必须使用 view.getLayoutParams(), "
											   + "不能自行创建!!!");
		}
		
	}
	
	/**
	 * 重新绑定一下 布局器
	 * @param view
	 * @param force
	 */
	private void bindLayoutParams(View view, boolean force){
		// Fresh params are built when the view has none or when forced after removal; otherwise
		// the existing object is kept and cleared in place.
		if (view.getLayoutParams() == null || force) {
			view.setLayoutParams(layoutParams = computeLayoutParams(null));
		} else {
			if (!(view.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
				throw new IllegalArgumentException("显示地图的页面, 主布局必须是 ConstraintLayout !!!");
			}
			layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
			resetLayoutParams(layoutParams);
		}
	}
	
	/**
	 * 计算布局参数
	 * @param layoutParams
	 * @return
	 */
	private ConstraintLayout.LayoutParams computeLayoutParams(ConstraintLayout.LayoutParams layoutParams) {
		int[] sizes = computeViewSize();
		// Guards subclasses whose computeViewSize returns fewer than two entries; any extra
		// entries are ignored.
		if (sizes.length < SIZE_COUNT) {
			throw new RuntimeException(this.toString() + " 返回 Size 不合法!!!");
		}
		
		if (null == layoutParams) {
			layoutParams = new ConstraintLayout.LayoutParams(sizes[0], sizes[1]);
		} else {
			layoutParams.width = sizes[0];
			layoutParams.height = sizes[1];
		}
		// The landscape margin is used whenever the layout is not portrait.
		if (isNotPortrait()) {
			layoutParams.leftMargin = marginSlidMapCommonLand;
			layoutParams.topMargin = marginSlidMapCommonLand;
			layoutParams.rightMargin = marginSlidMapCommonLand;
			layoutParams.bottomMargin = marginSlidMapCommonLand;
		} else {
			layoutParams.leftMargin = marginSlidMapCommon;
			layoutParams.topMargin = marginSlidMapCommon;
			layoutParams.rightMargin = marginSlidMapCommon;
			layoutParams.bottomMargin = marginSlidMapCommon;
		}
		return layoutParams;
	}
	
	/**
	 * 重置布局参数
	 */
	private void resetLayoutParams(ConstraintLayout.LayoutParams layoutParams) {
		// Puts every anchor, guideline, gone margin and chain field back to its unset value (-1
		// for anchors, 0.5 bias, 0 weights), so reused params keep no constraints from an earlier
		// layout; computeLayoutParams then rewrites size and margins.
		layoutParams.guideBegin = -1;
		layoutParams.guideEnd = -1;
		layoutParams.guidePercent = -1.0F;
		layoutParams.leftToLeft = -1;
		layoutParams.leftToRight = -1;
		layoutParams.rightToLeft = -1;
		layoutParams.rightToRight = -1;
		layoutParams.topToTop = -1;
		layoutParams.topToBottom = -1;
		layoutParams.bottomToTop = -1;
		layoutParams.bottomToBottom = -1;
		layoutParams.baselineToBaseline = -1;
		layoutParams.startToEnd = -1;
		layoutParams.startToStart = -1;
		layoutParams.endToStart = -1;
		layoutParams.endToEnd = -1;
		layoutParams.goneLeftMargin = -1;
		layoutParams.goneTopMargin = -1;
		layoutParams.goneRightMargin = -1;
		layoutParams.goneBottomMargin = -1;
		layoutParams.goneStartMargin = -1;
		layoutParams.goneEndMargin = -1;
		layoutParams.horizontalBias = 0.5F;
		layoutParams.verticalBias = 0.5F;
		layoutParams.dimensionRatio = null;
		layoutParams.horizontalWeight = 0;
		layoutParams.verticalWeight = 0;
		layoutParams.horizontalChainStyle = 0;
		layoutParams.verticalChainStyle = 0;
		layoutParams.matchConstraintDefaultWidth = 0;
		layoutParams.matchConstraintDefaultHeight = 0;
		layoutParams.matchConstraintMinWidth= 0;
		layoutParams.matchConstraintMinHeight= 0;
		layoutParams.matchConstraintMaxWidth= 0;
		layoutParams.matchConstraintMaxHeight= 0;
		layoutParams.editorAbsoluteX= -1;
		layoutParams.editorAbsoluteY = -1;
		layoutParams.orientation = -1;
		
		// 重新添加
		computeLayoutParams(layoutParams);
	}
	
	// INVISIBLE rather than GONE keeps the view's space in the layout while hidden.
	protected void updateVisibility(){
		if (constraintHelper.isPanelShown()) {
			getContentView().setVisibility(View.VISIBLE);
		} else {
			getContentView().setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 为 true 时使用指南针的尺寸和背景
	 */
	protected boolean isCompassEnabled() {
		return false;
	}
	
	protected abstract Drawable getIconDrawable();
	
	/**
	 * 绘制前景图片
	 *
	 * @param canvas
	 * @param state
	 */
	protected void drawForeground(Canvas canvas, int[] state) {
	
	}
	
	// Three cases: compass icons in navigation use the navigate size, and otherwise the common or
	// land size by orientation. Icons without a compass use the common size only in portrait
	// outside navigation. Example: a non-compass icon in portrait during navigation gets the land
	// size.
	protected int[] computeIconSize() {
		// Navigation here means either the front navigation page or the electron-eye centre page
		// is showing.
		boolean isNavi = NaviController.InstanceHolder.NaviControl.isFrontNavi2()
						 || NaviController.InstanceHolder.NaviControl.isElectronEyeCenterPage();
		int width, height;
		if (isCompassEnabled()) {
			if (isNavi) {
				width = LayoutUtils.getPxByDimens(R.dimen.map_compass_navigate_icon_width);
				height = LayoutUtils.getPxByDimens(R.dimen.map_compass_navigate_icon_height);
			} else {
				if (!isNotPortrait()) {
					width = LayoutUtils.getPxByDimens(R.dimen.map_compass_common_icon_width);
					height = LayoutUtils.getPxByDimens(R.dimen.map_compass_common_icon_height);
				} else {
					width = LayoutUtils.getPxByDimens(R.dimen.map_compass_land_icon_width);
					height = LayoutUtils.getPxByDimens(R.dimen.map_compass_land_icon_height);
				}
			}
		} else {
			if (!isNotPortrait() && !isNavi) {
				width = LayoutUtils.getPxByDimens(R.dimen.map_common_icon_width);
				height = LayoutUtils.getPxByDimens(R.dimen.map_common_icon_height);
			} else {
				width = LayoutUtils.getPxByDimens(R.dimen.map_common_icon_width_land);
				height = LayoutUtils.getPxByDimens(R.dimen.map_common_icon_height_land);
			}
		}
		return new int[]{width, height};
	}
	
	public ConstraintLayout.LayoutParams getContentLayoutParams() {
		if (null != getContentView()) {
			return (ConstraintLayout.LayoutParams) getContentView().getLayoutParams();
		}
		return null;
	}
	
	@Override
	public void onUnbind() {
		super.onUnbind();
		// The outer listener is dropped on unbind, and a view hidden by updateVisibility is made
		// visible again so it does not stay hidden when next used.
		if (clickListener != this) {
			clickListener = null;
		}
		if (getContentView() != null && getContentView().getVisibility() != View.VISIBLE) {
			getContentView().setVisibility(View.VISIBLE);
		}
	}
	
	// Same decision tree as computeIconSize, but for the whole view; keeping the two in step keeps
	// the icon centred in a view of matching size.
	protected int[] computeViewSize() {
		int width, height;
		boolean isNavi = NaviController.InstanceHolder.NaviControl.isFrontNavi2()
						 || NaviController.InstanceHolder.NaviControl.isElectronEyeCenterPage();
		if (isCompassEnabled()) {
			if (isNavi) {
				width = LayoutUtils.getPxByDimens(R.dimen.map_compass_navigate_width);
				height = LayoutUtils.getPxByDimens(R.dimen.map_compass_navigate_height);
			} else {
				if (!isNotPortrait()) {
					width = LayoutUtils.getPxByDimens(R.dimen.map_compass_common_width);
					height = LayoutUtils.getPxByDimens(R.dimen.map_compass_common_height);
				} else {
					width = LayoutUtils.getPxByDimens(R.dimen.map_compass_land_width);
					height = LayoutUtils.getPxByDimens(R.dimen.map_compass_land_height);
				}
			}
		} else {
			if (!isNotPortrait() && !isNavi) {
				width = LayoutUtils.getPxByDimens(R.dimen.map_common_width);
				height = LayoutUtils.getPxByDimens(R.dimen.map_common_height);
			} else {
				width = LayoutUtils.getPxByDimens(R.dimen.map_common_width_land);
				height = LayoutUtils.getPxByDimens(R.dimen.map_common_height_land);
			}
		}
		return new int[]{width, height};
	}
	
	protected Drawable createBackgroundDrawable() {
		boolean isNavi = NaviController.InstanceHolder.NaviControl.isFrontNavi2()
						 || NaviController.InstanceHolder.NaviControl.isElectronEyeCenterPage();
		// Compass icons in navigation get the compass selector whatever the layout is.
		if (isCompassEnabled() && isNavi) {
			return ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.map_bg_icon_compass_selector);
		}
		// Any layout name other than layout_portrait gets the landscape selector.
		if (getLayoutName().equals("layout_portrait")) {
			return ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.map_bg_icon_selector);
		} else {
			return ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.map_bg_icon_land_selector);
		}
	}
	
	// Empty hook, run from appear and on the listed page events; subclasses position the view
	// through constraintHelper here.
	@PageTrigger({R.id.event_map_annotation_panel_operation, 2131230876})
	protected void applyLayoutByOrientation() {
	}
	
	@Override
	public void useByCreateWithAddForLazy(@androidx.annotation.NonNull BaseViewer viewer,
										  @androidx.annotation.NonNull BaseViewer.AutoAddContentViewListener listener) {
		
		// Lazy path: layoutParams is kept after adding, and afterDoRemove binds fresh params so
		// the view passes checkLayoutParams when it is added again.
		super.useByCreateWithAddForLazy(viewer, new BaseViewer.DelegateAutoAddContenViewListener(listener) {
			
			@Override
			public void preDoAdd(ViewGroup parent, View view) {
				view.setId(getViewId());
				bindLayoutParams(view, false);
			}
			@Override
			public void afterDoAdd(ViewGroup parent, View view) {
				checkLayoutParams(view.getLayoutParams());
				// Recorded after the check, so the helper's baseline is the object the parent
				// actually holds.
				constraintHelper.setOriginalLayoutParams((ConstraintLayout.LayoutParams) view.getLayoutParams());
			}
			@Override
			public void afterDoRemove(ViewGroup parent, View view) {
				bindLayoutParams(view, true);
			}
			
		});
	}
	
	// background and iconSize are recomputed on every appear. The IconDrawable is installed only
	// when the view is first created and has no background of its own; later appearances keep it,
	// and it reads the new fields when it draws.
	@Override
	@androidx.annotation.CallSuper
	public void appear() {
		// 在 appear 中做背景相关的初始化
		background = createBackgroundDrawable();
		iconSize = computeIconSize();
		
		if (isInitView()) {
			View content = getContentView();
			if (content.getBackground() == null) {
				DeviceUtil.setBackground(content, new IconDrawable());
			}
		}
		if (isViewChange() && getContentView() instanceof FadeAnimationView) {
			((FadeAnimationView) getContentView()).setHostViewer(this);
		}
		if (isLayoutChange()) {
			getContentView().setOnClickListener(this);
			// The drawable object is unchanged on a layout change, so it is invalidated to repaint
			// with the new background and icon.
			getContentView().getBackground().invalidateSelf();
		}
		if (isGoing() || isBacking() || isLayoutChange()) {
			applyLayoutByOrientation();
		}
	}
	
	@Override
	public View useByCreateWithAdd(@androidx.annotation.NonNull BaseViewer requestor,
								   @androidx.annotation.NonNull BaseViewer.AutoAddContentViewListener listener) {
		return super.useByCreateWithAdd(requestor, new BaseViewer.DelegateAutoAddContenViewListener(listener) {
			
			@Override
			public void preDoAdd(ViewGroup parent, View view) {
				view.setId(getViewId());
				bindLayoutParams(view, false);
			}
			@Override
			public void afterDoAdd(ViewGroup parent, View view) {
				checkLayoutParams(view.getLayoutParams());
				constraintHelper.setOriginalLayoutParams((ConstraintLayout.LayoutParams) view.getLayoutParams());
				// Only checkLayoutParams reads this reference, and on this path it has already
				// run.
				layoutParams = null;
			}
			
		});
	}
	
	public void setOnIconClickListener(View.OnClickListener listener) {
		// A listener passed while the viewer is not attached is dropped.
		if(isAttached())
			clickListener = listener;
	}
	
	// Re-records the content view's current params as the helper's baseline; nothing happens when
	// not attached.
	public void refreshLayoutParams(){
		if(isAttached())
			constraintHelper.setOriginalLayoutParams((ConstraintLayout.LayoutParams) getContentView().getLayoutParams());
	}
	
	@androidx.annotation.IdRes
	public abstract int getViewId();
	
	@Override
	public void onClick(View v) {
		View.OnClickListener listener = clickListener;
		// With no listener set, a click does nothing here; subclasses do their own work before
		// calling super.
		if (listener != null) {
			listener.onClick(v);
		}
	}
	

	private AnnotationReader annotationReader;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The reader is made by the aspect on the first lookup and reused afterwards.
		if (annotationReader == null) {
			annotationReader = BaseMapIconViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}
}
