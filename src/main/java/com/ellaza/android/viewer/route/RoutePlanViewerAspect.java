/*
 * Backs RoutePlanViewer in the same way RouteModeViewerAspect backs RouteModeViewer: a singleton
 * built in the static initialiser, a fixed ViewerSetting, and an annotation reader. Its view
 * injector fills the page's view fields and attaches the title and route-chooser subviewers to
 * their container views. After construction, the advice creates any missing child viewers and
 * registers three event receivers. These refresh frequent addresses, restore the start point after
 * a reroute, and refresh the chooser on a walk-mode change. The injector depends on that advice
 * having run, because it only attaches subviewers that are non-null.
 */
package com.ellaza.android.viewer.route;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ellaza.android.viewer.ad.BannerViewer;
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class RoutePlanViewerAspect {

	public static RoutePlanViewerAspect instance = null;


	final static private BasicManager basicManager = BasicManager.getInstance();
	final static private EventManager eventManager = EventManager.getInstance();
	final static private BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Holds the failure from createInstance so that aspectOf can report it.
	 */
	private static Throwable initError;
	static {
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}

	private static void createInstance() {
		instance = new RoutePlanViewerAspect();
	}

	public static RoutePlanViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.route.RoutePlanViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * Lists two layouts, lay_route and lay_land_route, and cacheData 1, which differs from
	 * RouteModeViewer's 0.
	 */
	final static public ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_route, R.layout.lay_land_route };

		}

		@SuppressWarnings("rawtypes")
		@Override
		public Class[] layoutClasses() {
			return new Class[] { };
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] { };
		}

		@Override
		public int cacheData() {
			return 1;
		}


		@Override
		public int flag() {
			return 0;
		}
	};

	/**
	 * Uses the same hash-keyed lookup as RouteModeViewerAspect; unmatched types return null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		String key = annotationType.getName();

		switch (key.hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.route.RoutePlanViewer")
	AnnotationReader createAnnotationProvider(final RoutePlanViewer advisedObject) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};

	}


	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.route.RoutePlanViewer")
	InjectViewListener createViewInjector(final RoutePlanViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Fills 17 fields from the content view; only the casted fields require the found
				// view to be of that widget type.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.busModeView = finder.findViewById(R.id.view_bus_mode, 0);
				viewer.carModeView = finder.findViewById(R.id.view_car_mode, 0);
				viewer.busDownButton = finder.findViewById(R.id.btn_down_bus, 0);
				viewer.goSearchView = finder.findViewById(R.id.go_search, 0);
				viewer.homeCompanyLayout = (LinearLayout) finder.findViewById(R.id.route_home_company, 0);
				viewer.bannerLayout = (RelativeLayout) finder.findViewById(R.id.route_banner_layout, 0);
				viewer.ttAdLayout = (RelativeLayout) finder.findViewById(R.id.route_banner_tt_ad_layout, 0);
				viewer.historyView = finder.findViewById(R.id.route_choose_history, 0);
				viewer.chooseLineTop = finder.findViewById(R.id.route_choose_line1, 0);
				viewer.chooseLineBottom = finder.findViewById(R.id.route_choose_line2, 0);
				viewer.planScrollView = finder.findViewById(R.id.route_plan_scroll, 0);
				viewer.preferenceSetting = finder.findViewById(R.id.route_plan_preference_setting, 0);
				viewer.naviSetting = finder.findViewById(R.id.route_plan_navi_setting, 0);
				viewer.centerScroll = (ChangeListenerScrollView) finder.findViewById(R.id.route_center, 0);
				viewer.backButton = (ImageView) finder.findViewById(R.id.route_plan_back, 0);
				viewer.navSettingText = (TextView) finder.findViewById(R.id.navi_setting, 0);
				viewer.avoidSettingText = (TextView) finder.findViewById(R.id.avoid_setting, 0);
			}

			@SuppressWarnings("unused")
			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.titleViewer != null) {
					View subView = finder.findViewById(R.id.route_title, 0);
					viewer.titleViewer.useByAssignment(viewer, subView);
				}
				if (viewer.routeChooser != null) {
					View subView = finder.findViewById(R.id.route_choose, 0);
					viewer.routeChooser.useByAssignment(viewer, subView);
				}
			}

		};

	}


	@SuppressWarnings("all")
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.route.RoutePlanViewer.new(..))")
	public void onViewerCreated(org.aspectj.lang.JoinPoint joinPoint) {
		
		// Each child viewer is created only when the field is still null, so instances assigned by
		// the constructor are kept. homeViewer and companyViewer get separate instances. The new
		// RouteModeViewer runs its own aspect advice and registers its own walk-change receiver.
		if(((RoutePlanViewer) joinPoint.getThis()).titleViewer == null) {
			((RoutePlanViewer) joinPoint.getThis()).titleViewer = new TitleViewer();
		}
		if(((RoutePlanViewer) joinPoint.getThis()).routeChooser == null) {
			((RoutePlanViewer) joinPoint.getThis()).routeChooser = new RouteEditorViewer();
		}
		if(((RoutePlanViewer) joinPoint.getThis()).homeViewer == null) {
			((RoutePlanViewer) joinPoint.getThis()).homeViewer = new HomeAndCompanyViewer();
		}
		if(((RoutePlanViewer) joinPoint.getThis()).companyViewer == null) {
			((RoutePlanViewer) joinPoint.getThis()).companyViewer = new HomeAndCompanyViewer();
		}
		if(((RoutePlanViewer) joinPoint.getThis()).bannerViewer == null) {
			((RoutePlanViewer) joinPoint.getThis()).bannerViewer = new BannerViewer();
		}
		if(((RoutePlanViewer) joinPoint.getThis()).routeDialog == null) {
			((RoutePlanViewer) joinPoint.getThis()).routeDialog = new PreferenceSetViewer();
		}
		if(((RoutePlanViewer) joinPoint.getThis()).navigationViewer == null) {
			((RoutePlanViewer) joinPoint.getThis()).navigationViewer = new RouteModeViewer();
		}
		// The first receiver calls refreshOftenAddress for any of three events: the first location
		// update and changes to the home or company favourite.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<RoutePlanViewer>((RoutePlanViewer) joinPoint.getThis()) {
					@Override
					protected void doInvoke(RoutePlanViewer viewer) {
						viewer.refreshOftenAddress();
					}
				},
				new PageTrigger() {
					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}

					@Override
					public int[] value() {
						return new int[] { R.id.event_location_data_first_change,//位置信息最终更新成功
								R.id.event_favorite_change_home,//收藏 -> 家地址有变化,可以获取
								R.id.event_favorite_change_company };//收藏 -> 公司地址有变化,可以获取
					}

					@Override
					public PageMapping[] page() {
						return new PageMapping[] {};
					}

					@Override
					public int receiveFlag() {
						return 0;
					}
				});
		// restoreStartPoi runs on a reroute success only while isReady holds, meaning the viewer
		// is attached. This trigger uses receiveFlag 2, while the other two use 0.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<RoutePlanViewer>((RoutePlanViewer) joinPoint.getThis()) {
					@Override
					protected void doInvoke(RoutePlanViewer viewer) {
						viewer.restoreStartPoi();
					}

					@Override
					protected boolean isReady(RoutePlanViewer viewer) {
						return viewer.isAttached();
					}
				},
				new PageTrigger() {
					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}

					@Override
					public int[] value() {
						return new int[] { R.id.event_navi_reroute_success };
					}

					@Override
					public PageMapping[] page() {
						return new PageMapping[] {};
					}

					@Override
					public int receiveFlag() {
						return 2;
					}
				}
				);

		// Uses the same event id as RouteModeViewer's refreshMode receiver, so one walk-mode
		// change updates both the chooser and the mode tabs.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<RoutePlanViewer>((RoutePlanViewer) joinPoint.getThis()) {
					@Override
					protected void doInvoke(RoutePlanViewer viewer) {
						viewer.refreshChooser();
					}
				},
				new PageTrigger() {
					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}

					@Override
					public int[] value() {
						return new int[] { R.id.event_navi_walk_change };
					}

					@Override
					public PageMapping[] page() {
						return new PageMapping[] {};
					}

					@Override
					public int receiveFlag() {
						return 0;
					}

				}
				);
	}

}
