/*
 * Popup panel of map layers that is positioned against the map toolkit icon. It offers a
 * three-entry map style grid, on/off switches for heat map, traffic events, favourites and
 * destination history, and bottom guide entries that open other pages. Each switch first changes
 * the map renderer or a POI marker manager and then saves the choice in MapPanelPreferences. On
 * the first appear, appear creates the managers and listeners. When the layout changes between
 * portrait and landscape, it rebuilds every item. It positions the arrow and the scroll area
 * against the toolkit icon's content view through ViewAlignmentShifter. For that reason
 * setContentViewer has to be called before appear. onShow re-reads the current map style each time
 * the panel shows.
 */
package com.ellaza.android.viewer;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.config.MapPanelPreferences;
import com.ellaza.android.controller.MapStyleController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.groupnavi.poi.FavoritePoiManager;
import com.ellaza.android.manager.groupnavi.poi.PoiMarkerManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.IllegalInfoPage;
import com.ellaza.android.page.StarMapPage;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.mapicon.MapToolkitIconViewer;
import com.ellaza.android.viewer.search.GradViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import org.aspectj.runtime.reflect.Factory;

/**
 * 地图图层页面
 */
@ViewerSetting(layoutIds = { R.layout.index_tools, R.layout.lay_land_index_tools })
public class LayersPanelViewer extends PopupViewer implements AnnotationReader, InjectViewListener {

	/** 收藏点图标管理器 */
	private FavoritePoiManager collectionManager;
	/** 历史目的地管理器 */
	private PoiMarkerManager historyManager;

	/** 地图图层 MapToolkitIconViewer */
	MapToolkitIconViewer contentViewer;
	
	@OptionalFieldId(R.id.tools_roadming_map_style)
	RoamingMapStyleViewer mapStyleViewer;
	@OptionalFieldId(R.id.tools_heat_map)
	SimpleItemViewer heatMapItem;
	@OptionalFieldId(R.id.tools_traffic_event)
	SimpleItemViewer trafficEventItem;
	@OptionalFieldId(R.id.tools_collection)
	SimpleItemViewer collectionItem;
	@OptionalFieldId(R.id.tools_history)
	SimpleItemViewer historyItem;
	@OptionalFieldId(R.id.tools_bottom_menu)
	BottomGuideViewer bottomGuideViewer;
	
	@FieldId(R.id.map_tools_arrow)
	View toolsArrowView;
	
	@FieldId(R.id.content_scroll)
	View contentScrollView;
	
	private final int itemCount = 3;
	/** 名称 */
	private String [] layerNames;
	/** 没选中时的图标ID */
	private Integer [] uncheckedIconIds;
	/** 选中时的图标ID */
	private Integer [] checkedIconIds;
	
	private InjectViewListener injectViewDelegate;
	private AnnotationReader annotationDelegate;
	
	public LayersPanelViewer() {
		// layerNames, uncheckedIconIds and checkedIconIds are aligned by index: 0 is the map, 1 is
		// srn and 2 is satellite. syncMapStyleSelection and setRoamingMapStyle(i) use the same
		// indices.
		layerNames = new String[] {
				GlobalUtil.getContext().getResources().getString(R.string.layers_map),
				GlobalUtil.getContext().getResources().getString(R.string.layers_srn),
				GlobalUtil.getContext().getResources().getString(R.string.layers_satellite) };

		uncheckedIconIds = new Integer[] {
			R.drawable.ui8_wg_ic_map_uncheck,
			R.drawable.ui8_wg_ic_srn_uncheck,
			R.drawable.ui8_wg_ic_satellite_uncheck
		};
		
		checkedIconIds = new Integer[] {
			R.drawable.ui8_wg_ic_map_check,
			R.drawable.ui8_wg_ic_srn_check,
			R.drawable.ui8_wg_ic_satellite_check
		};
		// Runs the initialization advice of LayersPanelViewerAspect.
		LayersPanelViewerAspect.aspectOf().setupViewer(Factory.makeJP(null, this, this));
	}
	
	private RoamingMapStyleViewer getMapStyleViewer() {
		return mapStyleViewer;
	}
	
	/** 对象所需的Resources */
	private Resources resources;
	
	// Portrait: the arrow's right edge aligns with the icon, offset by half of (icon background
	// width − 8dp). A 48dp background, for example, gives (48−8)/2 = 20dp. The arrow then goes 2dp
	// above or below the icon, depending on isLow. Landscape: left offset −12dp and a top offset
	// built the same way from the horizontal width. The alignment is registered under id 1010.
	private void alignToolsArrow() {
		ViewAlignmentShifter.Alignment alignment = new ViewAlignmentShifter.Alignment(toolsArrowView);
		View contentView = contentViewer.getContentView();
		if (!isNotPortrait()) {
			// the margin of the other side, from an earlier opening, goes (the shifter sets one side)
			((ViewGroup.MarginLayoutParams) toolsArrowView.getLayoutParams()).setMargins(0, 0, 0, 0);
			alignment.setAlign(new ViewAlignmentShifter.Align(contentView, ViewAlignmentShifter.Mode.AlginRight, (LayoutUtils.getPxByDimens(R.dimen.index_icon_background_width_v) - LayoutUtils.dp2px(8)) / 2));
			alignment.setAlign(new ViewAlignmentShifter.Align(contentView, isLow(contentView) ? ViewAlignmentShifter.Mode.Above : ViewAlignmentShifter.Mode.Below, LayoutUtils.dp2px(2)));
		} else {
			alignment.setAlign(new ViewAlignmentShifter.Align(contentView, ViewAlignmentShifter.Mode.AlginLeft, -LayoutUtils.dp2px(12)));
			alignment.setAlign(new ViewAlignmentShifter.Align(contentView, ViewAlignmentShifter.Mode.AlginTop, (LayoutUtils.getPxByDimens(R.dimen.index_icon_background_width_h) - LayoutUtils.dp2px(8)) / 2));
		}
		ViewAlignmentShifter.getInstance().addAlignment(alignment, 1010);
	}
	
	// The electronic eye and star map callbacks are shared by the portrait and landscape arrays.
	// Each callback dismisses the panel and opens its page.
	private BottomGuideViewer.ClickCallback electronicEyeListener = new BottomGuideViewer.ClickCallback() {
		@Override
		public void onClick() {
			UMengAnalysis.sendEvent("map", "首页图层_电子眼");
			dismiss();
			PageManager.go(new ElectronEyeCenterPage());
		}
	};
	private BottomGuideViewer.ClickCallback illegalInfoListener = new BottomGuideViewer.ClickCallback() {
		@Override
		public void onClick() {
			dismiss();
			PageManager.go(new IllegalInfoPage());
			UMengAnalysis.sendEvent("map", "首页图层_违章限行入口_违章高发");
		}
	};
	
	private BottomGuideViewer.ClickCallback starMapListener = new BottomGuideViewer.ClickCallback() {
		@Override
		public void onClick() {
			UMengAnalysis.sendEvent("map", "首页图层_星图");
			PageManager.go(new StarMapPage());
			dismiss();			
		}
	};
	
	// Icon, title and listener arrays are aligned by index, and the loops bound them by the title
	// array's length. Portrait has three entries. Landscape has two and leaves out illegal info.
	private Integer [] portraitIconIds = {
			R.drawable.ico_tool_electronic_eye,
			R.drawable.illegal_limit,
			R.drawable.ico_tool_starmap
	};
	
	private Integer [] portraitTitleIds = {
			R.string.electronic_eye_icon,
			R.string.illegal_info,
			R.string.starmap_icon
	};
	
	private BottomGuideViewer.ClickCallback [] portraitListeners = {
			electronicEyeListener,
			illegalInfoListener,
			starMapListener
	};
	
	private Integer [] landIconIds = {
			R.drawable.ico_tool_electronic_eye_land,
			R.drawable.ico_tool_starmap_land
	};
	private Integer [] landTitleIds = {
			R.string.electronic_eye_icon,
			R.string.starmap_icon
	};
	private BottomGuideViewer.ClickCallback [] landListeners = {
			electronicEyeListener,
			starMapListener
	};
	
	// Reads resources, so it must run after appear has set that field. The items are built with
	// setVisible(false) and handed to bottomGuideViewer as one list.
	private void buildBottomGuideItems() {
		ArrayList<BottomGuideViewer.ViewData> dataList = new ArrayList<BottomGuideViewer.ViewData>();
		if (isNotPortrait()) {
			for (int i = 0; i < landTitleIds.length; ++i) {
				String title = resources.getString(landTitleIds[i]);
				BottomGuideViewer.ViewData viewData = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical, landIconIds[i], title, landListeners[i]);
				viewData.setColors(getContext().getResources().getColor(R.color.land_title_item_text_color), getContext().getResources().getColor(R.color.land_title_item_text_color));
				viewData.setIconSize(LayoutUtils.dp2px(30));
				viewData.setTextSize(LayoutUtils.getPxByDimens(R.dimen.roaming_style_text_size_land));
				viewData.setVisible(false);
				dataList.add(viewData);
			}
			
		} else {
			for (int i = 0; i < portraitTitleIds.length; ++i) {
				String title = resources.getString(portraitTitleIds[i]);
				BottomGuideViewer.ViewData viewData = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical, portraitIconIds[i], title, portraitListeners[i]);
				viewData.setColors(getContext().getResources().getColor(R.color.FC29), getContext().getResources().getColor(R.color.FC29));
				viewData.setIconSize(LayoutUtils.dp2px(30));
				viewData.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
				viewData.setVisible(false);
				dataList.add(viewData);
			}
		}
		
		bottomGuideViewer.setItems(dataList);
		
	}

	// The toolkit icon sits in the lower half of the map (above the place bubble): the panel opens above it.
	private static boolean isLow(View icon) {
		// Example: parent height 1000 and icon top 600 give 600 > 500, which is true, so the
		// aligners choose Above.
		return icon.getTop() > ((View) icon.getParent()).getHeight() / 2;
	}

	// Portrait: the scroll area's right edge aligns 4dp from the icon, and the area sits 10dp
	// above or below it, following isLow. Landscape: left offset is −12dp minus the landscape
	// panel width, with a −60dp top offset. The alignment is registered under id 1011.
	private void alignContentScroll() {
		ViewAlignmentShifter.Alignment alignment = new ViewAlignmentShifter.Alignment(contentScrollView);
		View contentView = contentViewer.getContentView();
		if (!isNotPortrait()) {
			// the margin of the other side, from an earlier opening, goes (the shifter sets one side)
			((ViewGroup.MarginLayoutParams) contentScrollView.getLayoutParams()).setMargins(0, 0, 0, 0);
			alignment.setAlign(new ViewAlignmentShifter.Align(contentView, ViewAlignmentShifter.Mode.AlginRight, LayoutUtils.dp2px(4)));
			alignment.setAlign(new ViewAlignmentShifter.Align(contentView, isLow(contentView) ? ViewAlignmentShifter.Mode.Above : ViewAlignmentShifter.Mode.Below, LayoutUtils.dp2px(10)));
		} else {
			alignment.setAlign(new ViewAlignmentShifter.Align(contentView, ViewAlignmentShifter.Mode.AlginLeft, -LayoutUtils.dp2px(12) - LayoutUtils.getPxByDimens(R.dimen.layers_panel_width_land)));
			alignment.setAlign(new ViewAlignmentShifter.Align(contentView, ViewAlignmentShifter.Mode.AlginTop, -LayoutUtils.dp2px(60)));
		}
		ViewAlignmentShifter.getInstance().addAlignment(alignment, 1011);
	}
	
	/** 同步地图样式 */
	private void syncMapStyleSelection() {
		MapStyleController.RoamingMapStyle roamingMapStyle = MapStyleController.InstanceHolder.INSTANCE.getRoamingMapStyle();
		// Maps each style to its grid index in layerNames order. Any other value leaves the
		// current selection as it is.
		switch (roamingMapStyle) {
		case TWO_DIMENSIONAL:
			getMapStyleViewer().selectItem(0);
			break;
		case THREE_DIMENSIONAL:
			getMapStyleViewer().selectItem(1);
			break;
		case SATELLITE:
			getMapStyleViewer().selectItem(2);
			break;
		default:
			break;
		}
	}
	
	/** 初始化热力图和交通情况 */
	private void initHeatAndTrafficItems() {
		heatMapItem.setTitleResource(R.string.heat_map);
		heatMapItem.setRightType(SimpleItemViewer.ItemRightType.Switch);
		// The checked state is loaded from preferences before the switch listener is attached. On
		// a change, the renderer layer is toggled first and the preference is saved after.
		heatMapItem.setChecked(MapPanelPreferences.isHeatMap());
		if (isNotPortrait()) {
			heatMapItem.setTitleSizeResource(R.dimen.land_space_popup_panel_text_size);
			heatMapItem.setTitleColorResource(R.color.land_space_popup_panel_text_color);
		} else {
			heatMapItem.setTitleSizeResource(R.dimen.popup_panel_text_size);
			heatMapItem.setTitleColorResource(R.color.popup_panel_text_color);
		}
		heatMapItem.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean on) {
				toggleHeatMapLayer(on);
				MapPanelPreferences.setHeatMap(on);
			}
		});
		
		trafficEventItem.setTitleResource(R.string.traffic_event);
		trafficEventItem.setRightType(SimpleItemViewer.ItemRightType.Switch);
		trafficEventItem.setChecked(MapPanelPreferences.isNaviEvent());
		if (isNotPortrait()) {
			trafficEventItem.setTitleSizeResource(R.dimen.land_space_popup_panel_text_size);
			trafficEventItem.setTitleColorResource(R.color.land_space_popup_panel_text_color);
		} else {
			trafficEventItem.setTitleSizeResource(R.dimen.popup_panel_text_size);
			trafficEventItem.setTitleColorResource(R.color.popup_panel_text_color);
		}
		trafficEventItem.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean on) {
				toggleTrafficEventLayer(on);
				MapPanelPreferences.setNaviEvent(on);
			}
		});
	}
	
	private void initMapStyleViewer() {
		// Three columns for the three entries in layerNames.
		mapStyleViewer.setColumnCount(3);
		mapStyleViewer.setBorderVisibility(false, false);
		mapStyleViewer.setSelectedIconIds(Arrays.asList(checkedIconIds));
		mapStyleViewer.setItemClickListener(new GradViewer.OnItemClickListener() {
			@Override
			public void onItemClick(int i, String text) {
				// A click marks the cell in the grid and passes the same index to
				// MapStyleController as the new roaming style.
				mapStyleViewer.selectItem(i);
				MapStyleController.InstanceHolder.INSTANCE.setRoamingMapStyle(i);
			}
		});
		mapStyleViewer.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
		if (isNotPortrait()) {
			mapStyleViewer.setColors(LayoutUtils.getColorById(R.color.land_space_popup_panel_text_color), LayoutUtils.getColorById(R.color.land_space_popup_panel_text_color));
		} else {
			mapStyleViewer.setColors(LayoutUtils.getColorById(R.color.popup_panel_text_color), LayoutUtils.getColorById(R.color.popup_panel_text_color));
		}
		mapStyleViewer.setItems(Arrays.asList(layerNames), Arrays.asList(uncheckedIconIds));
	}
	
	private void initCollectionAndHistory() {
		collectionItem.setChecked(MapPanelPreferences.isPanelFavourite());
		historyItem.setChecked(MapPanelPreferences.isPanelHistory());
	}
	
	@Override
	public void appear() {
		// resources is refreshed on every appear, before any of the item setup below reads it.
		super.appear();
		resources = getContext().getResources();
		
		// Runs once per viewer: managers, the dismiss-on-outside-click listener and the layout
		// listener are attached only here.
		if (isInitViewer()) {
			collectionManager = FavoritePoiManager.getInstance();
			historyManager = PoiMarkerManager.getBasicMode();
			setOnBlockAreaClickListener(new OnBlockAreaClickListener() {
				@Override
				public void onBlockAreaClick() {
					dismiss();
				}
			});
			// the panel follows the toolkit icon when the place bubble under it comes or goes
			contentViewer.getContentView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// Re-aligns only when the icon's top edge moves while the panel is showing in
					// portrait. Landscape alignment is left unchanged.
					if (top != oldTop && isShowing() && !isNotPortrait()) {
						alignToolsArrow();
						alignContentScroll();
					}
				}
			});
		}
		
		// Portrait and landscape use different layouts, so every alignment and item setup is
		// redone when the layout changes.
		// In portrait the toolkit icon moves (above the place bubble): the panel follows it each time it opens.
		if (isLayoutChange() || !isNotPortrait()) {
			alignToolsArrow();
			alignContentScroll();
		}
		// Items are rebuilt only on a layout change. buildBottomGuideItems depends on resources,
		// which was set above.
		if (isLayoutChange()) {
			initMapStyleViewer();
			initCollectionItem();
			initHeatAndTrafficItems();
			initHistoryItem();
			buildBottomGuideItems();
		}
	}
	
	// Must be set before the first appear, because appear and both align methods call
	// contentViewer.getContentView().
	public void setContentViewer(MapToolkitIconViewer contentViewer) {
		this.contentViewer = contentViewer;
	}

	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationDelegate == null) {
			annotationDelegate = LayersPanelViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		if (injectViewDelegate == null) {
			injectViewDelegate = LayersPanelViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewDelegate == null) {
			injectViewDelegate = LayersPanelViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewDelegate.injectViewToSubViewer();
	}
	
	public void initCollectionItem() {
		collectionItem.setTitleResource(R.string.collection);
		collectionItem.setRightType(SimpleItemViewer.ItemRightType.Switch);
		// The listener logs an on or off event, toggles the favourites layer and then saves the
		// choice, in that order.
		collectionItem.setChecked(MapPanelPreferences.isPanelFavourite());
		if (isNotPortrait()) {
			collectionItem.setTitleSizeResource(R.dimen.land_space_popup_panel_text_size);
			collectionItem.setTitleColorResource(R.color.land_space_popup_panel_text_color);
		} else {
			collectionItem.setTitleSizeResource(R.dimen.popup_panel_text_size);
			collectionItem.setTitleColorResource(R.color.popup_panel_text_color);
		}
		
		collectionItem.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean on) {
				if (on) {
					UMengAnalysis.sendEvent("map", "首页图层_收藏点：开");
				} else {
					UMengAnalysis.sendEvent("map", "首页图层_收藏点：关");
				}
				toggleCollectionLayer(on);
				MapPanelPreferences.setPanelFavourite(on);
			}
		});
		
	}
	
	public void initHistoryItem() {
		historyItem.setTitleResource(R.string.option_destination_history);
		historyItem.setRightType(SimpleItemViewer.ItemRightType.Switch);
		// Same order as the collection switch: log the event, toggle the history layer, then save
		// the preference.
		historyItem.setChecked(MapPanelPreferences.isPanelHistory());
		if (isNotPortrait()) {
			historyItem.setTitleSizeResource(R.dimen.land_space_popup_panel_text_size);
			historyItem.setTitleColorResource(R.color.land_space_popup_panel_text_color);
		} else {
			historyItem.setTitleSizeResource(R.dimen.popup_panel_text_size);
			historyItem.setTitleColorResource(R.color.popup_panel_text_color);
		}
		
		historyItem.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean on) {
				if (on) {
					UMengAnalysis.sendEvent("map", "首页图层_历史目的地：开");
				} else {
					UMengAnalysis.sendEvent("map", "首页图层_历史目的地：关");
				}
				toggleHistoryLayer(on);
				MapPanelPreferences.setPanelHistory(on);
			}
		});
	}
	
	@Override
	protected void onShow(BaseViewer viewer) {
		super.onShow(viewer);
		// Re-syncs on every show, so a style changed elsewhere is reflected in the grid.
		syncMapStyleSelection();
	}
	
	/**
	 * 收藏点图层的显示及隐藏
	 */
	public void toggleCollectionLayer(boolean show) {
		// The manager is created here if this runs before the first appear.
		if (collectionManager == null) {
			collectionManager = FavoritePoiManager.getInstance();
		}
		if (show) {
			// Queries the stored entries with category 1 and copies the Vector into an ArrayList
			// for the manager. Turning the layer off clears every marker.
			Vector list = FavoriteProviderUtil.queryDatasByCategory(GlobalUtil.getContext(), 1);
			ArrayList arrayList = new ArrayList(list);
			collectionManager.setFavorites(arrayList);
		} else {
			collectionManager.clearAll();
		}
	}
	
	/**
	 * 热力图图层的显示及隐藏
	 */
	public void toggleHeatMapLayer(boolean show) {
		boolean shown = MapManager.getInstance().getRenderer().isHeatMapLayerEnable();
		// Nothing is done when the renderer is already in the requested state. The traffic event
		// toggle works the same way.
		if (show == shown) {
			return;
		}
		MapManager.getInstance().getRenderer().enableHeatMapLayer(show);
	}
	
	/**
	 * 历史目的地图层的显示及隐藏
	 */
	public void toggleHistoryLayer(boolean show) {
		if (historyManager == null) {
			historyManager = PoiMarkerManager.getBasicMode();
		}
		if (show) {
			// Same pattern as favourites, but with category 4 and the history marker manager.
			// Turning it off calls clearAll2.
			Vector list = FavoriteProviderUtil.queryDatasByCategory(GlobalUtil.getContext(), 4);
			ArrayList arrayList = new ArrayList(list);
			historyManager.setPois(arrayList);
		} else {
			historyManager.clearAll2();
		}
	}
	
	@Override
	public void silentDismiss() {
		super.silentDismiss();
		// onDismiss is called explicitly after the parent's silent dismissal.
		onDismiss();
	}

	/**
	 * 交通事件开启与关闭
	 */
	public void toggleTrafficEventLayer(boolean show) {
		boolean shown = MapManager.getInstance().getRenderer().isTrafficEventLayerEnable();
		if (show == shown) {
			return;
		}
		MapManager.getInstance().getRenderer().enableTrafficEventLayer(show);
	}
}
