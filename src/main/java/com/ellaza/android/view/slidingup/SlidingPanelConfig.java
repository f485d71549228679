/*
 * Mutable holder of the views, listeners, shadow settings, flags and geometry that configure a
 * sliding panel. Every setter stores its value as given and every getter returns it unchanged;
 * setShader is the only method that checks its input. Numeric geometry fields start at UNSET so
 * that a reader can tell an explicit value from none, and the initial state defaults to collapsed.
 * The integer state constants are the codes PanelStateMapper translates to and from the layout's
 * enum.
 */
package com.ellaza.android.view.slidingup;

import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * an extended config class, for developer to custom the panel
 */
public class SlidingPanelConfig {

	// panel state codes used instead of SlidingUpPanelLayout.PanelState,
	// PanelStateMapper converts between the two
	public static final int STATE_HIDDEN = 0;
	/**
	 * STATE_HIDDEN has no case in PanelStateMapper and ends up as collapsed there.
	 */
	public static final int STATE_COLLAPSED = 1;
	public static final int STATE_ANCHORED = 2;
	public static final int STATE_EXPANDED = 3;
	public static final int STATE_DRAGGING = 4;
	
	public static final int STATE_ANCHOR_DEFAULT = STATE_ANCHORED;
	public static final int STATE_DEFAULT = STATE_COLLAPSED;
	/**
	 * Sentinel for unset numeric fields; the float anchorPoint holds it as -1024.0.
	 */
	public static final int UNSET = -1024;

	private View headerView;
	private View panelView;
	private View dragView;
	private View shadowView;
	
	private ScrollOffsetProvider scrollCalculator;
	private PanelSlideListener panelListener;
	private PanelScrollListener scrollListener;
	
	private View.OnClickListener clickListener;

	/**
	 * -1 means no shader has been set yet.
	 */
	private int shaderMode = -1;
	private float shaderSize = -1;
	/**
	 * Stays null until setShader is called with mode 1 or 2.
	 */
	private int[] shaderColors;
	
	/**
	 * By default expansion and dragging are enabled and both locks are off.
	 */
	private boolean canExpanded = true;
	private boolean canDrag = true;
	private boolean stateLocked = false;
	private boolean touchLocked = false;
	/** Set by the annotation panel; the panel moves between states at once either way. */
	private boolean animated = false;
	
	/**
	 * Both anchor forms start at UNSET; nothing here keeps anchorTop and anchorPoint consistent
	 * with each other.
	 */
	private int anchorTop = UNSET;
	private float anchorPoint = UNSET;
	private int panelInitState = STATE_DEFAULT;
	private int collapsedHeight = UNSET;


	/**
	 * Leaves every other field at its default; the no-argument constructor also leaves the panel
	 * view null.
	 */
	public SlidingPanelConfig(View panelView) {
		this.panelView = panelView;
	}

	public SlidingPanelConfig() {
	}

	public void setPanelListener(PanelSlideListener panelListener) {
		this.panelListener = panelListener;
	}

	/**
	 * Expects one of the STATE_ codes, but stores the value without a range check.
	 */
	public void setPanelInitState(int panelInitState) {
		this.panelInitState = panelInitState;
	}

	public void setScrollListener(PanelScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setDragView(View dragView) {
		this.dragView = dragView;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public void setTouchLocked(boolean touchLocked) {
		this.touchLocked = touchLocked;
	}

	public void setPanelView(View panelView) {
		this.panelView = panelView;
	}

	public void setShadowView(View shadowView) {
		this.shadowView = shadowView;
	}

	public void setScrollCalculator(ScrollOffsetProvider scrollCalculator) {
		this.scrollCalculator = scrollCalculator;
	}

	public boolean isStateLocked() {
		return stateLocked;
	}

	public boolean isTouchLocked() {
		return touchLocked;
	}

	public void setStateLocked(boolean stateLocked) {
		this.stateLocked = stateLocked;
	}

	public float getAnchorPoint() {
		return anchorPoint;
	}

	public int getAnchorTop() {
		return anchorTop;
	}

	public int[] getShaderColors() {
		return shaderColors;
	}

	public int getShaderMode() {
		return shaderMode;
	}

	public int getCollapsedHeight() {
		return collapsedHeight;
	}

	public View getHeaderView() {
		return headerView;
	}

	public float getShaderSize() {
		return shaderSize;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public PanelSlideListener getPanelListener() {
		return panelListener;
	}

	public int getPanelInitState() {
		return panelInitState;
	}

	public PanelScrollListener getScrollListener() {
		return scrollListener;
	}

	public View getDragView() {
		return dragView;
	}

	public View getPanelView() {
		return panelView;
	}

	public View getShadowView() {
		return shadowView;
	}

	public ScrollOffsetProvider getScrollCalculator() {
		return scrollCalculator;
	}

	public boolean isDragEnabled() {
		return canDrag;
	}

	public boolean isCanExpanded() {
		return canExpanded;
	}

	public void setAnchorPoint(float anchorPoint) {
		this.anchorPoint = anchorPoint;
	}

	public void setAnchorTop(int anchorTop) {
		this.anchorTop = anchorTop;
	}

	@Override
	public String toString() {
		// Reports only flags and geometry, not views, listeners or shader settings.
		return "SlidingPanelConfig{" +
				"canExpanded=" + canExpanded +
				", canDrag=" + canDrag +
				", anchorTop=" + anchorTop +
				", anchorPoint=" + anchorPoint +
				", panelInitState=" + panelInitState +
				", collapsedHeight=" + collapsedHeight +
				'}';
	}

	/**
	 * colors must be non-empty in every mode; e.g. mode 1 with (RED, BLUE) keeps only RED, while
	 * mode 2 with a single color throws.
	 */
	public void setShader(int shaderMode, float size,int ... colors){
		if(colors == null){
			throw new IllegalArgumentException("you must provide one color at least");
		}

		int len = colors.length;

		if(len == 0){
			throw new IllegalArgumentException("you must provide one color at least");
		}

		// Mode and size are stored before the mode is checked, so a mode other than 1 or 2 updates
		// them while shaderColors keeps its previous value.
		this.shaderMode = shaderMode;
		this.shaderSize = size;

		// mode 1 keeps only the first color, mode 2 needs at least two colors
		if(shaderMode == 1){
			shaderColors = new int[]{colors[0]};
		}else if(shaderMode == 2){
			if(len < 2){
				throw new IllegalArgumentException("you must provide two color at least in shader mode");
			}
			// Stores the passed array itself rather than a copy, so later writes by the caller to
			// that array show up here.
			shaderColors = colors;
		}
	}

	/**
	 * set drag enable.
	 * @param canDrag whether the panel can be dragged
	 */
	public void setDragEnabled(boolean canDrag) {

		this.canDrag = canDrag;
	}

	public void setCanExpanded(boolean canExpanded) {
		this.canExpanded = canExpanded;
	}

	public void setCollapsedHeight(int collapsedHeight) {
		this.collapsedHeight = collapsedHeight;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	public void setClickListener(View.OnClickListener listener){
		this.clickListener = listener;
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface PanelStateDef{}
}
