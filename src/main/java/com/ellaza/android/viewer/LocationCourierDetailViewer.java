/*
 * Shows the my-location detail page in portrait and landscape, filling its title, address text,
 * guide entries and item rows; each action shows a debug toast. The constructor hands an
 * initialization join point to LocationCourierDetailViewerAspect. getAnnotation, injectView and
 * injectViewToSubViewer delegate to objects that the aspect creates on first use. appear drives
 * setup: resources load on the first viewer init, and each orientation init rebuilds both the
 * shared parts and the parts for the current orientation.
 */
package com.ellaza.android.viewer;

import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceInfoUtil3;
import com.ellaza.android.viewer.BottomGuideViewer.ClickCallback;
import com.ellaza.android.viewer.BottomGuideViewer.DrawType;
import com.ellaza.android.viewer.BottomGuideViewer.ViewData;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemClickListener;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemRightType;
import com.ellaza.android.viewer.search.SearchDetailText;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer.TitleArea;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = {
		R.layout.lay_location_courier_detail,
		R.layout.lay_land_location_courier_detail})
public class LocationCourierDetailViewer extends ViewerBase implements InjectViewListener,AnnotationReader {
	// Static part of this class's constructor join point; it is built once in initStaticParts and
	// reused for every instance.
	private static JoinPoint.StaticPart initializationStaticPart = null;

	@OptionalFieldId(R.id.page_title)
	TitleViewer titleViewer;
	
	@OptionalFieldId(R.id.detail_address)
	SearchDetailText addressViewer;
	
	@OptionalFieldId(R.id.lay_location_center_nearby1)
	BottomGuideViewer centerGuideViewer;
	
	@OptionalFieldId(R.id.lay_location_bottom_func)
	BottomGuideViewer bottomGuideViewer;
	
	@OptionalFieldId(R.id.location_detail_nearby)
	SimpleItemViewer detailNearbyViewer;
	
	@OptionalFieldId(R.id.location_path_planning)
	SimpleItemViewer pathPlanningViewer;
	
	@OptionalFieldId(R.id.location_detail_hotel)
	SimpleItemViewer hotelViewer;
	
	@OptionalFieldId(R.id.location_desktop_shortcut)
	SimpleItemViewer desktopShortcutViewer;
	
	@OptionalFieldId(R.id.location_error)
	SimpleItemViewer errorViewer;
	
	// These three text views are used only by setupLandscapeItems.
	@FieldId(R.id.location_courier_detail)
	TextView courierDetailText;
	@FieldId(R.id.location_courier_collect)
	TextView courierCollectText;
	@FieldId(R.id.location_courier_share)
	TextView courierShareText;
	
	// labels, iconIds and clickListeners are parallel arrays: index i of each forms one guide
	// entry, so the three must keep the same length and order. Indices 0 and 1 feed the center
	// guide, and indices 2 to 4 feed the bottom guide.
	private String[] labels = new String[] { "家", "公司", "报错", "收藏", "分享" };
	private int[] iconIds = new int[] { R.drawable.ico_home, R.drawable.ico_company, R.drawable.ico_error, R.drawable.ico_favorite, R.drawable.icon_share };
	// Each callback only shows a debug toast with the label at the same index.
	private ClickCallback[] clickListeners = new ClickCallback[] { new ClickCallback() {
			@Override
			public void onClick() {
				DebugToast.showDebugToastNow("家");
			}
		}, new ClickCallback() {
			@Override
			public void onClick() {
				DebugToast.showDebugToastNow("公司");
				
			}
		}, new ClickCallback() {
			@Override
			public void onClick() {
				DebugToast.showDebugToastNow("报错");
				
			}
		}, new ClickCallback() {
			@Override
			public void onClick() {
				DebugToast.showDebugToastNow("收藏");
				
			}
		}, new ClickCallback() {
			@Override
			public void onClick() {
				DebugToast.showDebugToastNow("分享");
				
			}
		} };
		
	// Set on the first viewer init; both title setups read a dimension from it, so it has to be
	// loaded before they run.
	private Resources resources;
	
	private AnnotationReader annotationProvider;
	private InjectViewListener injectViewListener;

	static {
		initStaticParts();
	}

	public LocationCourierDetailViewer() {
		// runs the aspect's after-initialization advice
		JoinPoint jp = Factory.makeJP(initializationStaticPart, this, this);
		LocationCourierDetailViewerAspect.aspectOf().initViewFields(jp);
	}

	private static void initStaticParts() {
		Factory factory;
		// Built once when the class loads, from the static block, before any constructor needs it.
		initializationStaticPart = (factory = new Factory("LocationCourierDetailViewer.java", LocationCourierDetailViewer.class))
				.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.LocationCourierDetailViewer", "", "", ""), 50);
	}
	
	@Override
	public void appear() {
		// Resources load only on the first viewer init, ahead of the orientation branch that reads
		// them.
		if (isInitViewer()) {
			initResources();
		}
		if (isInitOrientation()) {
			setupTitle();
			setupGuideItems();
			// Landscape sets toast handlers on the three text views, sets up the error item, and
			// gives the address an item count of 4. Portrait adds the bottom guide entries and the
			// nearby item, and gives the address an item count of 2.
			if (isNotPortrait()) {
				setupLandscapeItems();
				setupLandscapeTitle();
			} else {
				setupPortraitItems();
				setupPortraitTitle();
			}
		}
		// This is checked on every appear, not only on init, so the desktop shortcut row is hidden
		// whenever the check reports true, even though setupGuideItems configured it.
		if(DeviceInfoUtil3.isOneKeyNaviHidden()){
			desktopShortcutViewer.getContentView().setVisibility(View.GONE);
		}
	}
	
	private void initResources() {
		resources = getContext().getResources();
	}
	
	private void setupTitle() {
		titleViewer.setTitleRes(R.string.my_location, TitleArea.MID);
	}
	
	/**
	 * 设置横屏详情显示内容
	 */
	private void setupLandscapeItems() {
		courierDetailText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugToast.showDebugToastNow("查周边");
			}
		});
		courierCollectText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugToast.showDebugToastNow("收藏");
			}
		});
		courierShareText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugToast.showDebugToastNow("分享");
			}
		});
		errorViewer.setTitleResource(R.string.location_courier_error);
		errorViewer.setIconResource(R.drawable.ico_error);
		errorViewer.setRightType(ItemRightType.Arrow);
		errorViewer.setClickListener(new ItemClickListener() {
			@Override
			public void onClick() {
				DebugToast.showDebugToastRes(R.string.location_courier_error);
			}
		});
	}
	/**
	 * 设置横屏上方地址显示
	 */
	private void setupLandscapeTitle() {
		addressViewer.setText("第一行\n第二行爱生发生的发生地方阿斯蒂芬阿斯爱生发生的发生地方阿斯蒂芬阿斯蒂芬\n111阿萨德发");
		addressViewer.setBackgroundColor(R.color.page_title_bg);
		// Landscape uses 4 items against 2 in portrait, and its text color and size come from
		// landscape-specific resource ids.
		addressViewer.setItemCount(4);
		addressViewer.setItemSpacing(1);
		addressViewer.setTextColor(R.color.location_courier_top_text_color);
		addressViewer.setTextSize(R.dimen.location_courier_land_left_item_text_size);
		// The offset x is the left-margin dimension in pixels truncated to an int, and y is a
		// fixed 18; the same margin id is also passed as padding.
		addressViewer.setOffset(new Point((int) resources.getDimension(R.dimen.detail_text1_margin_left), 18));
		addressViewer.setPadding(R.dimen.detail_text1_margin_left);
		addressViewer.invalidateContent();
	}
	
	/**
	 * 设置竖屏详情显示内容
	 */
	public void setupPortraitItems() {
		// With five labels this loop takes indices 2, 3 and 4, so the bottom guide receives the
		// last three entries.
		for (int index = 2; index < labels.length; index++ ) {
			ViewData viewData = new ViewData(DrawType.Horizontal, iconIds[index], labels[index], clickListeners[index]);
			bottomGuideViewer.addItem(viewData);
		}
		detailNearbyViewer.setTitleResource(R.string.location_courier_detail_nearby);
		detailNearbyViewer.setIconResource(R.drawable.ico_map_find_normal);
		detailNearbyViewer.setRightType(ItemRightType.Arrow);
		detailNearbyViewer.setClickListener(new ItemClickListener() {
			@Override
			public void onClick() {
				DebugToast.showDebugToastRes(R.string.location_courier_detail_nearby);
			}
		});
	}
	/**
	 * 设置竖屏上方地址显示
	 */
	private void setupPortraitTitle() {
		addressViewer.setText("第一行阿里山的发\n第二行爱生发生的发生地方阿斯蒂芬阿斯蒂芬阿萨德发第三行三的法师打发发生地方爱的触发手动阀阿萨德发手动阀阿斯达是");
		addressViewer.setBackgroundColor(R.color.page_title_bg);
		addressViewer.setItemCount(2);
		addressViewer.setItemSpacing(1);
		addressViewer.setTextColor(R.color.detail_text1_color);
		addressViewer.setTextSize(R.dimen.detail_text_size);
		addressViewer.setOffset(new Point((int) resources.getDimension(R.dimen.detail_text1_margin_left), 18));
		addressViewer.setPadding(R.dimen.detail_text1_margin_left);
		addressViewer.invalidateContent();
	}
	/**
	 * 设置标签显示
	 */
	private void setupGuideItems() {
		// The bound is labels.length - 2, so with five labels the index runs from 0 to 2, and the
		// index check lets only 0 and 1 into the center guide.
		for (int index = 0; index < labels.length - 2; index++ ) {
			ViewData viewData = new ViewData(DrawType.Horizontal, iconIds[index], labels[index], clickListeners[index]);
			if (index < 2) {
				centerGuideViewer.addItem(viewData);
			}
		}
		// The path planning, hotel and desktop shortcut rows are set up the same way in both
		// orientations: title, icon, arrow, and a toast of the title resource on click.
		pathPlanningViewer.setTitleResource(R.string.location_courier_path_planning);
		pathPlanningViewer.setIconResource(R.drawable.ion_path_planning);
		pathPlanningViewer.setRightType(ItemRightType.Arrow);
		pathPlanningViewer.setClickListener(new ItemClickListener() {
			@Override
			public void onClick() {
				DebugToast.showDebugToastRes(R.string.location_courier_path_planning);
			}
		});
		hotelViewer.setTitleResource(R.string.location_courier_detail_hotel);
		hotelViewer.setIconResource(R.drawable.ico_search_rest);
		hotelViewer.setRightType(ItemRightType.Arrow);
		hotelViewer.setClickListener(new ItemClickListener() {
			@Override
			public void onClick() {
				DebugToast.showDebugToastRes(R.string.location_courier_detail_hotel);
			}
		});
		desktopShortcutViewer.setTitleResource(R.string.location_courier_desktop_shortcut);
		desktopShortcutViewer.setIconResource(R.drawable.icon_desktop_shortcut);
		desktopShortcutViewer.setRightType(ItemRightType.Arrow);
		desktopShortcutViewer.setClickListener(new ItemClickListener() {
			@Override
			public void onClick() {
				DebugToast.showDebugToastRes(R.string.location_courier_desktop_shortcut);
			}
		});
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClazz) {
		// The reader is created on the first call and then cached, so the first annotation lookup
		// depends on aspectOf succeeding.
		if(null == annotationProvider) annotationProvider = LocationCourierDetailViewerAspect.aspectOf().createAnnotationProvider(this);
		return annotationProvider.getAnnotation(annotationClazz);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one cached injector, which is created by
		// whichever of the two is called first.
		if(null == injectViewListener) injectViewListener = LocationCourierDetailViewerAspect.aspectOf().createViewInjector(this);
		injectViewListener.injectView();
	}
	
	@Override
	public void injectViewToSubViewer() {
		if(null == injectViewListener) injectViewListener = LocationCourierDetailViewerAspect.aspectOf().createViewInjector(this);
		injectViewListener.injectViewToSubViewer();
	}
}
