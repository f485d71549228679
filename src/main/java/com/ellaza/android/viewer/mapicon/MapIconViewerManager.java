/*
 * Attaches the standard map icons to a page's root layout and finds them again later. addViewers
 * goes through six blocks in a fixed order. Each block is skipped when its bit is set in flag;
 * otherwise it gets the viewer from BasicManager and adds its content view through an
 * AutoAddContentViewListener whose doAdd sets ConstraintLayout constraints first. Some icons are
 * constrained to view ids such as id_map_icon_location and id_map_icon_traffic, so their placement
 * depends on those views being in the same root. A single instance is reached through
 * getInstance().
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.CompassController;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;

/**
 * 地图界面图标 管理器.
 */
public class MapIconViewerManager {

	/*
	 * 如果有新增的图标注意到flag的定义放在这里
	 */
	public static final int FLAG_NAVIGATE_SETTING = 1 << 0;
	/**
	 * Each flag is a separate bit, so they can be combined. For example, FLAG_LOCATION |
	 * FLAG_OVERVIEW = 6 skips the second block (MapPlottingScaleViewer) and the third block
	 * (MapZoomIconViewer).
	 */
	public static final int FLAG_LOCATION = 1 << 1;
	public static final int FLAG_OVERVIEW = 1 << 2;
	public static final int FLAG_ELECTRON_LIST= 1 << 3;
	public static final int FLAG_TRAFFIC_SHORTCUT= 1 << 4;
	public static final int FLAG_TRAFFIC= 1 << 5;
	/**
	 * 取得与viewer处于同一页面的图标viewer, 否则返回null.
	 */
	public <T extends BaseMapIconViewer> T findViewer(ViewerBase viewer, Class<T> clazz) {
		@SuppressWarnings("unchecked")
		BaseMapIconViewer iconViewer = BasicManager.getInstance().getOrCreateViewer(clazz);
		// Compares page references with ==, so only the same page object counts as a match;
		// otherwise the result is null.
		if (iconViewer.getPage() == viewer.getPage()) {
			return (T) iconViewer;
		}
		return null;
	}
	
	public ConstraintLayout.LayoutParams findLayoutParams(ViewerBase viewer, Class<? extends BaseMapIconViewer> clazz) {
		BaseViewer iconViewer = findViewer(viewer, clazz);
		// Null when the icon is on another page or has no content view yet. The cast assumes
		// ConstraintLayout params, which the doAdd methods in addViewers also rely on.
		if (iconViewer != null && iconViewer.getContentView() != null) {
			return (ConstraintLayout.LayoutParams) iconViewer.getContentView().getLayoutParams();
		}
		return null;
	}
	
	/**
	 * 创建时自动添加
	 */
	public void addViewers(final ViewerBase viewerBase) {
		// A flag of 0 leaves every bit clear, so all six blocks run.
		addViewers(viewerBase, 0);
	}
	
	/**
	 * 创建时自动添加, flag中已置位的图标不添加.
	 */
	@SuppressWarnings("unchecked")
	public void addViewers(final ViewerBase viewerBase, int flag) {
		// Nothing is added unless the host viewer reports isInitViewer().
		if (viewerBase.isInitViewer()) {
			if ((flag & FLAG_NAVIGATE_SETTING) == 0) {
				MapLocationIconViewer locationIcon = BasicManager.getInstance().getOrCreateViewer(MapLocationIconViewer.class);
				// Each block uses the host's content view as the parent and casts the child's
				// layout params to ConstraintLayout.LayoutParams, so the child must already carry
				// that type.
				locationIcon.useByCreateWithAdd(viewerBase, new BaseViewer.AutoAddContentViewListener(locationIcon){

					@Override
					public ViewGroup root() {
						return (ViewGroup) viewerBase.getContentView();
					}

					@Override
					protected void doAdd(ViewGroup rootView, View childView, int width) {
						ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
						// 0 is ConstraintLayout's PARENT_ID, so this pins the icon to the parent's
						// bottom-left corner.
						layoutParams.leftToLeft = 0;
						layoutParams.bottomToBottom = 0;
						// Every block passes 0 to super.doAdd in place of the width it received.
						super.doAdd(rootView, childView, 0);
					}

				});
			}
			if ((flag & FLAG_LOCATION) == 0) {
				MapPlottingScaleViewer scaleIcon = BasicManager.getInstance().getOrCreateViewer(MapPlottingScaleViewer.class);
				scaleIcon.useByCreateWithAdd(viewerBase, new BaseViewer.AutoAddContentViewListener(scaleIcon){

					@Override
					public ViewGroup root() {
						return (ViewGroup) viewerBase.getContentView();
					}

					@Override
					protected void doAdd(ViewGroup rootView, View childView, int width) {
						ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
						// Places the scale just right of the location view with bottoms aligned,
						// and uses the landscape or portrait common margin according to this
						// viewer's orientation.
						layoutParams.leftToRight = R.id.id_map_icon_location;
						layoutParams.bottomToBottom = R.id.id_map_icon_location;
						layoutParams.leftMargin = getViewer().isNotPortrait() ? BaseMapIconViewer.marginMapCommonLand : BaseMapIconViewer.marginMapCommon;
						layoutParams.bottomMargin = 0;
						super.doAdd(rootView, childView, 0);
					}

				});
			}
			
			if ((flag & FLAG_OVERVIEW) == 0) {
				MapZoomIconViewer overViewIcon = BasicManager.getInstance().getOrCreateViewer(MapZoomIconViewer.class);
				overViewIcon.useByCreateWithAdd(viewerBase, new BaseViewer.AutoAddContentViewListener(overViewIcon){

					@Override
					public ViewGroup root() {
						return (ViewGroup) viewerBase.getContentView();
					}

					@Override
					protected void doAdd(ViewGroup rootView, View childView, int width) {
						ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
						// Right edge to the parent and bottom aligned with the location view, with
						// the bottom margin cleared.
						layoutParams.rightToRight = 0;
						layoutParams.bottomToBottom = R.id.id_map_icon_location;
						layoutParams.bottomMargin = 0;
						super.doAdd(rootView, childView, 0);
					}

				});
			}
			
			if ((flag & FLAG_ELECTRON_LIST) == 0) {
				MapTrafficSwitchIconViewer trafficShortcutIconViewer = BasicManager.getInstance().getOrCreateViewer(MapTrafficSwitchIconViewer.class);
				trafficShortcutIconViewer.useByCreateWithAdd(viewerBase, new BaseViewer.AutoAddContentViewListener(trafficShortcutIconViewer){

					@Override
					public ViewGroup root() {
						return (ViewGroup) viewerBase.getContentView();
					}

					@Override
					protected void doAdd(ViewGroup rootView, View childView, int width) {
						ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
						// Portrait places the icon below page_title; any other orientation places
						// it at the top of the parent.
						if (!viewerBase.isNotPortrait()) {
							layoutParams.topToBottom = R.id.page_title;
						} else {
							layoutParams.topToTop = 0;
						}
						layoutParams.rightToRight = 0;
						super.doAdd(rootView, childView, 0);
					}

				});
			}
			if ((flag & FLAG_TRAFFIC_SHORTCUT) == 0) {
				MapCompassIconViewer iconViewer = BasicManager.getInstance().getOrCreateViewer(MapCompassIconViewer.class);
				iconViewer.useByCreateWithAdd(viewerBase, new BaseViewer.AutoAddContentViewListener(iconViewer){

					@Override
					public ViewGroup root() {
						return (ViewGroup) viewerBase.getContentView();
					}

					@Override
					protected void doAdd(ViewGroup rootView, View childView, int width) {
						ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
						layoutParams.leftToLeft = 0;
						if (!viewerBase.isNotPortrait()) {
							layoutParams.topToBottom = R.id.page_title;
						} else {
							layoutParams.topToTop = 0;
						}
						// Visibility comes from the compass setting at add time. INVISIBLE, unlike
						// GONE, keeps the view's space in the layout.
						childView.setVisibility(CompassController.CompassHolder.INSTANCE.isCompassEnabled() ? View.VISIBLE : View.INVISIBLE);
						super.doAdd(rootView, childView, 0);
					}

				});
			}
			if ((flag & FLAG_TRAFFIC) == 0) {
				MapStatusBarViewer statusBarViewer = BasicManager.getInstance().getOrCreateViewer(MapStatusBarViewer.class);
				statusBarViewer.useByCreateWithAdd(viewerBase, new BaseViewer.AutoAddContentViewListener(statusBarViewer){

					@Override
					public ViewGroup root() {
						return (ViewGroup) viewerBase.getContentView();
					}

					@Override
					protected void doAdd(ViewGroup rootView, View childView, int width) {
						ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
						// Sits to the left of the traffic view with tops aligned, and uses the
						// landscape margin in both orientations.
						layoutParams.topToTop = R.id.id_map_icon_traffic;
						layoutParams.rightToLeft = R.id.id_map_icon_traffic;
						layoutParams.rightMargin = BaseMapIconViewer.marginMapCommonLand;
						layoutParams.topMargin = 0;
						super.doAdd(rootView, childView, 0);
					}

				});
			}
		}
	}

	/**
	 * Private, so the only instance is the one held by Holder.
	 */
	private MapIconViewerManager() {
	}

	/**
	 * 每当使用时创建.
	 */
	public static class Holder {
		/**
		 * Created when Holder is first initialized, which normally happens on the first
		 * getInstance() call.
		 */
		public static MapIconViewerManager INSTANCE = new MapIconViewerManager();
	}

	public static MapIconViewerManager getInstance() {
		return Holder.INSTANCE;
	}

}
