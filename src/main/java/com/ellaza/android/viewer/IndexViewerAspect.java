/*
 * Wires IndexViewer from outside the class: layouts through a ViewerSetting value, click listeners
 * and view fields through an injected listener, and sub-viewers plus six event receivers after
 * construction. The static initializer builds the singleton aspect, and two mixins make the viewer
 * an AnnotationReader and an InjectViewListener. After each IndexViewer constructor,
 * registerEvents fills every still-null sub-viewer field, creating some directly and taking shared
 * ones from the BasicManager, then stores receivers with the EventManager. injectViewToSubViewer
 * hands views to titleViewer and naviButton only once those fields are non-null.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.ImageView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class IndexViewerAspect {

	public static IndexViewerAspect instance = null;
	/**
	 * Names two layout resources and no layout classes or Layout entries; cacheData and flag are
	 * zero.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return IndexViewerAspect.SettingAnnotation.class;
		}

		public Class[] layoutClasses() {
			return new Class[]{};
		}

		public int[] layoutIds() {
			return new int[]{R.layout.lay_index, R.layout.lay_land_index};
		}

		public Layout[] layouts() {
			return new Layout[]{};
		}

		public int cacheData() {
			return 0;
		}

		public int flag() {
			return 0;
		}
	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	private static Throwable initError;
	static {
		// Errors while building the aspect are caught so class loading still succeeds. getInstance
		// later rethrows them as the cause of NoAspectBoundException.
		try{
			createInstance();
		}
		catch(Throwable th) {
			initError = th;
		}
	}
	private static void createInstance(){
		instance = new IndexViewerAspect();
	}
	public static IndexViewerAspect getInstance(){
		if(instance==null){
			throw new NoAspectBoundException("com.ellaza.android.viewer.IndexViewerAspect", initError);
		}
		return instance;
	}
	public static boolean isInstanceCreated(){
		return instance!=null;
	}
	/**
	 * This mixin makes IndexViewer an AnnotationReader that delegates to the returned reader,
	 * which answers every lookup from the static findAnnotation.
	 */
	@DeclareMixin(value="com.ellaza.android.viewer.IndexViewer")
    AnnotationReader createAnnotationProvider(final IndexViewer _viewer) {
		return new AnnotationReader() {
			public <T extends Annotation> T getAnnotation(Class<T> key) {
				return findAnnotation(key);
			}
		};
	}
	// Only the ViewerSetting annotation is provided, matched by the hash of the requested class name.
	public static <T extends Annotation> T findAnnotation(Class<T> key) {
		// Only one hash case exists, so every other annotation class gets null; a null key throws
		// NullPointerException.
		switch (key.getName().hashCode()) {
			case -1698572814:
				return (T) viewerSetting;
			default:
				return null;
		}
	}
	/**
	 * Second mixin: IndexViewer also implements InjectViewListener by delegating to this listener,
	 * which keeps the viewer it was built for.
	 */
	@DeclareMixin(value="com.ellaza.android.viewer.IndexViewer")
    InjectViewListener createInjectListener(final IndexViewer _viewer) {
		// Both methods build a new ViewFinder over the current content view on every call. Calling
		// them again after the content view changes therefore looks up the views in the new one.
		return new com.ellaza.android.mapbarmap.core.listener.InjectViewListener() {
			public void injectView() {
				final IndexViewer viewer = _viewer;
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// page_title gets a click listener here and is also handed to titleViewer in
				// injectViewToSubViewer.
				View v0 = finder.findViewById(R.id.page_title, 0);
				// A null result skips that id alone; the remaining listeners are still attached.
				if (v0 != null) {
					v0.setOnClickListener(new android.view.View.OnClickListener() {
						// All five listeners forward to the same viewer.onClick, passing the
						// clicked View so one handler serves every id.
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				View v1 = finder.findViewById(R.id.tv_around, 0);
				if (v1 != null) {
					v1.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				View v2 = finder.findViewById(R.id.iv_navi, 0);
				if (v2 != null) {
					v2.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				View v3 = finder.findViewById(R.id.tv_my, 0);
				if (v3 != null) {
					v3.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				View v4 = finder.findViewById(R.id.view_place_holder, 0);
				if (v4 != null) {
					v4.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// Unlike the clickable views, these two field assignments are not null-checked.
				// redDot also requires iv_red_dot to be an ImageView when found, or the cast
				// throws ClassCastException.
				viewer.bottomMenu = finder.findViewById(R.id.bottom_menu, 0);
				viewer.redDot = (ImageView) finder.findViewById(R.id.iv_red_dot, 0);
			}
			// Hands the views with ids page_title and v_navi_button to the title and navigation
			// sub-viewers via useByAssignment, passing this viewer as well.
			public void injectViewToSubViewer() {
				final IndexViewer viewer = _viewer;
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Each sub-viewer is skipped while its field is still null, as it is until the
				// constructor or registerEvents sets it.
				if (viewer.titleViewer != null) {
					viewer.titleViewer.useByAssignment(viewer, finder.findViewById(R.id.page_title, 0));
				}
				if (viewer.naviButton != null) {
					// The navigation button sub-viewer gets the view with id v_navi_button, not
					// iv_navi, which injectView wires to the viewer's own onClick.
					viewer.naviButton.useByAssignment(viewer, finder.findViewById(R.id.v_navi_button, 0));
				}
			}
		};
	}
	/**
	 * Runs after every IndexViewer constructor completes, so any sub-viewer the constructor
	 * already set is kept and only null fields are filled. All fields are assigned before any
	 * receiver is stored, so the sub-viewers exist by the time a stored receiver is in place.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.IndexViewer.new(..))")
    public void registerEvents(JoinPoint _ctx){
		IndexViewer _viewer = (IndexViewer) _ctx.getThis();
		// When null, these four sub-viewers are created new for each IndexViewer rather than
		// shared through the BasicManager.
		if (_viewer.titleViewer == null) {
			_viewer.titleViewer = new com.ellaza.android.viewer.title.TitleSearchViewer();
		}
		if (_viewer.naviButton == null) {
			_viewer.naviButton = new com.ellaza.android.viewer.CapsuleButtonViewer();
		}
		if (_viewer.exitDialog == null) {
			_viewer.exitDialog = new com.ellaza.android.viewer.LayersPanelViewer();
		}
		if (_viewer.adViewer == null) {
			_viewer.adViewer = new com.ellaza.android.viewer.ad.MapBannerLayer();
		}
		// Shared viewers are reused from the BasicManager and created only when missing.
		if (_viewer.smartDestinationViewer == null) {
			// Example: if getViewer returns null for MapCompassIconViewer, a new one is made and
			// passed to putViewer before being assigned, so later lookups for that class can find
			// it. Otherwise the existing instance is assigned.
			com.ellaza.android.viewer.mapicon.MapCompassIconViewer __tmp_smartDestinationViewer = basicManager.getViewer(com.ellaza.android.viewer.mapicon.MapCompassIconViewer.class);
			if (__tmp_smartDestinationViewer == null) {
				__tmp_smartDestinationViewer = new com.ellaza.android.viewer.mapicon.MapCompassIconViewer();
				basicManager.putViewer(__tmp_smartDestinationViewer);
			}
			_viewer.smartDestinationViewer = __tmp_smartDestinationViewer;
		}
		if (_viewer.aroundViewer == null) {
			com.ellaza.android.viewer.mapicon.MyIconViewer __tmp_aroundViewer = basicManager.getViewer(com.ellaza.android.viewer.mapicon.MyIconViewer.class);
			if (__tmp_aroundViewer == null) {
				__tmp_aroundViewer = new com.ellaza.android.viewer.mapicon.MyIconViewer();
				basicManager.putViewer(__tmp_aroundViewer);
			}
			_viewer.aroundViewer = __tmp_aroundViewer;
		}
		if (_viewer.locationViewer == null) {
			com.ellaza.android.viewer.mapicon.MapAroundIconViewer __tmp_locationViewer = basicManager.getViewer(com.ellaza.android.viewer.mapicon.MapAroundIconViewer.class);
			if (__tmp_locationViewer == null) {
				__tmp_locationViewer = new com.ellaza.android.viewer.mapicon.MapAroundIconViewer();
				basicManager.putViewer(__tmp_locationViewer);
			}
			_viewer.locationViewer = __tmp_locationViewer;
		}
		if (_viewer.homeViewer == null) {
			com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer __tmp_homeViewer = basicManager.getViewer(com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer.class);
			if (__tmp_homeViewer == null) {
				__tmp_homeViewer = new com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer();
				basicManager.putViewer(__tmp_homeViewer);
			}
			_viewer.homeViewer = __tmp_homeViewer;
		}
		if (_viewer.cornerViewer == null) {
			com.ellaza.android.viewer.mapicon.MapHomeIconViewer __tmp_cornerViewer = basicManager.getViewer(com.ellaza.android.viewer.mapicon.MapHomeIconViewer.class);
			if (__tmp_cornerViewer == null) {
				__tmp_cornerViewer = new com.ellaza.android.viewer.mapicon.MapHomeIconViewer();
				basicManager.putViewer(__tmp_cornerViewer);
			}
			_viewer.cornerViewer = __tmp_cornerViewer;
		}
		if (_viewer.locationButtonViewer == null) {
			com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer __tmp_locationButtonViewer = basicManager.getViewer(com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer.class);
			if (__tmp_locationButtonViewer == null) {
				__tmp_locationButtonViewer = new com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer();
				basicManager.putViewer(__tmp_locationButtonViewer);
			}
			_viewer.locationButtonViewer = __tmp_locationButtonViewer;
		}
		if (_viewer.trafficViewer == null) {
			com.ellaza.android.viewer.mapicon.MapToolkitIconViewer __tmp_trafficViewer = basicManager.getViewer(com.ellaza.android.viewer.mapicon.MapToolkitIconViewer.class);
			if (__tmp_trafficViewer == null) {
				__tmp_trafficViewer = new com.ellaza.android.viewer.mapicon.MapToolkitIconViewer();
				basicManager.putViewer(__tmp_trafficViewer);
			}
			_viewer.trafficViewer = __tmp_trafficViewer;
		}
		if (_viewer.bottomRightViewer == null) {
			com.ellaza.android.viewer.mapicon.MapLocationIconViewer __tmp_bottomRightViewer = basicManager.getViewer(com.ellaza.android.viewer.mapicon.MapLocationIconViewer.class);
			if (__tmp_bottomRightViewer == null) {
				__tmp_bottomRightViewer = new com.ellaza.android.viewer.mapicon.MapLocationIconViewer();
				basicManager.putViewer(__tmp_bottomRightViewer);
			}
			_viewer.bottomRightViewer = __tmp_bottomRightViewer;
		}
		if (_viewer.adEntryViewer == null) {
			com.ellaza.android.viewer.mapicon.MapActivityIconViewer __tmp_adEntryViewer = basicManager.getViewer(com.ellaza.android.viewer.mapicon.MapActivityIconViewer.class);
			if (__tmp_adEntryViewer == null) {
				__tmp_adEntryViewer = new com.ellaza.android.viewer.mapicon.MapActivityIconViewer();
				basicManager.putViewer(__tmp_adEntryViewer);
			}
			_viewer.adEntryViewer = __tmp_adEntryViewer;
		}
		if (_viewer.menuViewer == null) {
			com.ellaza.android.viewer.mapicon.MapZoomIconViewer __tmp_menuViewer = basicManager.getViewer(com.ellaza.android.viewer.mapicon.MapZoomIconViewer.class);
			if (__tmp_menuViewer == null) {
				__tmp_menuViewer = new com.ellaza.android.viewer.mapicon.MapZoomIconViewer();
				basicManager.putViewer(__tmp_menuViewer);
			}
			_viewer.menuViewer = __tmp_menuViewer;
		}
		// The status bar and side panel viewers come from other packages but follow the same
		// get-or-create rule through the BasicManager.
		if (_viewer.statusBarViewer == null) {
			com.ellaza.android.viewer.statusbar.MapStatusBarViewer __tmp_statusBarViewer = basicManager.getViewer(com.ellaza.android.viewer.statusbar.MapStatusBarViewer.class);
			if (__tmp_statusBarViewer == null) {
				__tmp_statusBarViewer = new com.ellaza.android.viewer.statusbar.MapStatusBarViewer();
				basicManager.putViewer(__tmp_statusBarViewer);
			}
			_viewer.statusBarViewer = __tmp_statusBarViewer;
		}
		if (_viewer.sideViewer == null) {
			com.ellaza.android.viewer.AnnotationPanelViewer __tmp_sideViewer = basicManager.getViewer(com.ellaza.android.viewer.AnnotationPanelViewer.class);
			if (__tmp_sideViewer == null) {
				__tmp_sideViewer = new com.ellaza.android.viewer.AnnotationPanelViewer();
				basicManager.putViewer(__tmp_sideViewer);
			}
			_viewer.sideViewer = __tmp_sideViewer;
		}
		// Each receiver is bound to the newly built viewer taken from the join point. The six
		// triggers differ only in their event ids and receiveFlag.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<IndexViewer>((IndexViewer) _ctx.getThis()) {
			protected void doInvoke(IndexViewer _component) {
				_component.onFirstImageLoaded();
			}
		}, new PageTrigger() {
			public Class<? extends java.lang.annotation.Annotation> annotationType() {
				return IndexViewerAspect.AdMapDataEventAnnotation.class;
			}
			public int[] value() {
				return new int[]{R.id.event_ad_map_data_response_success};
			}
			public PageMapping[] page() {
				return new PageMapping[]{};
			}
			public int receiveFlag() {
				return 0;
			}
		});
		eventManager.storeMonitorEvent(new ViewerEventReceiver<IndexViewer>((IndexViewer) _ctx.getThis()) {
			protected void doInvoke(IndexViewer _component) {
				_component.checkElectronEye();
			}
		}, new PageTrigger() {
			public Class<? extends java.lang.annotation.Annotation> annotationType() {
				return IndexViewerAspect.NaviDataEventAnnotation.class;
			}
			public int[] value() {
				return new int[]{R.id.event_navi_data_change};
			}
			public PageMapping[] page() {
				return new PageMapping[]{};
			}
			public int receiveFlag() {
				return 0;
			}
		});
		eventManager.storeMonitorEvent(new ViewerEventReceiver<IndexViewer>((IndexViewer) _ctx.getThis()) {
			protected void doInvoke(IndexViewer _component) {
				_component.onWaterDropUpdated();
			}
		}, new PageTrigger() {
			public Class<? extends java.lang.annotation.Annotation> annotationType() {
				return IndexViewerAspect.AnnotationPanelEventAnnotation.class;
			}
			public int[] value() {
				return new int[]{R.id.event_map_annotation_panel_operation};
			}
			public PageMapping[] page() {
				return new PageMapping[]{};
			}
			public int receiveFlag() {
				return 0;
			}
		});
		// The city-change and trash receivers override the readiness check with isAttached and use
		// receiveFlag 2. The four others here use 0 and no override.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<IndexViewer>((IndexViewer) _ctx.getThis()) {
			protected void doInvoke(IndexViewer _component) {
				_component.onInterceptEvent();
			}
			protected boolean isReady(IndexViewer _component) {
				return _component.isAttached();
			}
		}, new PageTrigger() {
			public Class<? extends java.lang.annotation.Annotation> annotationType() {
				return IndexViewerAspect.CityChangeEventAnnotation.class;
			}
			public int[] value() {
				return new int[]{R.id.event_city_change};
			}
			public PageMapping[] page() {
				return new PageMapping[]{};
			}
			public int receiveFlag() {
				return 2;
			}
		});
		// Paired with the city-change receiver: trash events call onInterceptReset under the same
		// attachment check.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<IndexViewer>((IndexViewer) _ctx.getThis()) {
			protected void doInvoke(IndexViewer _component) {
				_component.onInterceptReset();
			}
			protected boolean isReady(IndexViewer _component) {
				return _component.isAttached();
			}
		}, new PageTrigger() {
			public Class<? extends java.lang.annotation.Annotation> annotationType() {
				return IndexViewerAspect.TrashEventAnnotation.class;
			}
			public int[] value() {
				return new int[]{R.id.event_trash};
			}
			public PageMapping[] page() {
				return new PageMapping[]{};
			}
			public int receiveFlag() {
				return 2;
			}
		});
		eventManager.storeMonitorEvent(new ViewerEventReceiver<IndexViewer>((IndexViewer) _ctx.getThis()) {
			protected void doInvoke(IndexViewer _component) {
				_component.checkNetworkStatus();
			}
		}, new PageTrigger() {
			public Class<? extends java.lang.annotation.Annotation> annotationType() {
				return IndexViewerAspect.GpsWifiEventAnnotation.class;
			}
			public int[] value() {
				// A change in either GPS or Wi-Fi status triggers the same checkNetworkStatus
				// call.
				return new int[]{R.id.event_system_gps_status_change,R.id.event_system_wifi_status_change};
			}
			public PageMapping[] page() {
				return new PageMapping[]{};
			}
			public int receiveFlag() {
				return 0;
			}
		});
	}

	// Marker types returned from annotationType().
	@interface SettingAnnotation {
	}
	@interface AdMapDataEventAnnotation {
	}
	@interface NaviDataEventAnnotation {
	}
	@interface AnnotationPanelEventAnnotation {
	}
	@interface CityChangeEventAnnotation {
	}
	@interface TrashEventAnnotation {
	}
	@interface GpsWifiEventAnnotation {
	}
}
