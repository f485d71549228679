/*
 * Weaves extra behavior into GroupEndViewer through AspectJ mixins and advice. Each viewer gains
 * an annotation provider that serves one shared ViewerSetting, and an inject-view listener that
 * binds its title and record sub-viewers to views in its content view. After a GroupEndViewer
 * constructor finishes, the advice fills every null slot viewer and registers two event monitors
 * with EventManager. For most slots it reuses an instance already stored in BasicManager. The
 * aspect is a singleton built in the static initializer, and getInstance throws if building it
 * failed.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.Monitor;
import com.valmetec.android.anno.Page;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.mapicon.GroupMessageIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupEndViewerAspect {

	/**
	 * Each GroupEndViewer gets its own provider, but the parameter is never read, so every
	 * instance resolves annotations through the same static findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupEndViewer")
	AnnotationProvider provideAnnotations(final GroupEndViewer groupEndViewer) {
		return new AnnotationProvider() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * com.valmetec.android.anno.AnnotationProvider#getAnnotation(java.lang.Class)
			 */
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> tClass) {
				// Any annotation type not matched in findAnnotation comes back as null here.
				return findAnnotation(tClass);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupEndViewer")
	InjectViewListener createInjectViewListener(final GroupEndViewer groupEndViewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				new ViewFinder(groupEndViewer.getContentView());
			}

			@Override
			public void injectViewToSubViewer() {
				// A new finder is built on each call from the current content view, so this must
				// run after the content view exists.
				ViewFinder groupEndViewerFinder = new ViewFinder(groupEndViewer.getContentView());
				// Each sub-viewer is bound only when its field is set; onViewerInitialized fills
				// both fields when they start out null.
				if (groupEndViewer.titleViewer != null) {
					View titleView = groupEndViewerFinder.findViewById(R.id.id_group_navigate_end_title, 0);
					groupEndViewer.titleViewer.useByAssignment(groupEndViewer, titleView);
				}
				if (groupEndViewer.recordViewer != null) {
					View narrateView = groupEndViewerFinder.findViewById(R.id.group_navi_end_record, 0);
					groupEndViewer.recordViewer.useByAssignment(groupEndViewer, narrateView);
				}

			}

		};
	}

	/**
	 * Runs after the constructor body, so fields the constructor already set are kept and only
	 * null ones get defaults.
	 */
	@After("initialization(com.ellaza.android.viewer.groupnavi.GroupEndViewer.new(..))")
	public void onViewerInitialized(org.aspectj.lang.JoinPoint joinPoint) {
		GroupEndViewer groupEndViewer = (GroupEndViewer) joinPoint.getThis();
		if (groupEndViewer.titleViewer == null) {
			// The title, record and end-menu viewers are created per instance and are not
			// registered with BasicManager.
			groupEndViewer.titleViewer = new TitleViewer();
		}
		if (groupEndViewer.bottomLeftViewer == null) {
			// Shared icon viewers are looked up by class and created and stored only when absent.
			// For example, the second GroupEndViewer built gets the same
			// MapTrafficSwitchIconViewer that the first one stored.
			MapTrafficSwitchIconViewer trafficSwitchIconViewer = basicManager.getViewer(MapTrafficSwitchIconViewer.class);
			if (trafficSwitchIconViewer == null) {
				trafficSwitchIconViewer = new MapTrafficSwitchIconViewer();
				basicManager.putViewer(trafficSwitchIconViewer);
			}
			groupEndViewer.bottomLeftViewer = trafficSwitchIconViewer;
		}
		if (groupEndViewer.bottomViewer == null) {
			MapLocationIconViewer myLocationIconViewer = basicManager.getViewer(MapLocationIconViewer.class);
			if (myLocationIconViewer == null) {
				myLocationIconViewer = new MapLocationIconViewer();
				basicManager.putViewer(myLocationIconViewer);
			}
			groupEndViewer.bottomViewer = myLocationIconViewer;
		}
		if (groupEndViewer.rightViewer == null) {
			MapPlottingScaleViewer plottingScaleViewer = basicManager.getViewer(MapPlottingScaleViewer.class);
			if (plottingScaleViewer == null) {
				plottingScaleViewer = new MapPlottingScaleViewer();
				basicManager.putViewer(plottingScaleViewer);
			}
			groupEndViewer.rightViewer = plottingScaleViewer;
		}
		if (groupEndViewer.leftViewer == null) {
			MapZoomIconViewer zoomIconViewer = basicManager.getViewer(MapZoomIconViewer.class);
			if (zoomIconViewer == null) {
				zoomIconViewer = new MapZoomIconViewer();
				basicManager.putViewer(zoomIconViewer);

			}
			groupEndViewer.leftViewer = zoomIconViewer;
		}

		if (groupEndViewer.topRightViewer == null) {
			MapGroupUserFullViewIconViewer userFullIconViewer = basicManager.getViewer(MapGroupUserFullViewIconViewer.class);
			if (userFullIconViewer == null) {
				userFullIconViewer = new MapGroupUserFullViewIconViewer();
				basicManager.putViewer(userFullIconViewer);
			}
			groupEndViewer.topRightViewer = userFullIconViewer;
		}
		if (groupEndViewer.topLeftViewer == null) {
			ButtonViewer buttonViewer = basicManager.getViewer(ButtonViewer.class);
			if (buttonViewer == null) {
				buttonViewer = new ButtonViewer();
				basicManager.putViewer(buttonViewer);
			}
			groupEndViewer.topLeftViewer = buttonViewer;
		}
		if (groupEndViewer.mapViewer == null) {
			GroupMessageIconViewer messageIconViewer = basicManager.getViewer(GroupMessageIconViewer.class);
			if (messageIconViewer == null) {
				messageIconViewer = new GroupMessageIconViewer();
				basicManager.putViewer(messageIconViewer);
			}
			groupEndViewer.mapViewer = messageIconViewer;
		}
		if (groupEndViewer.recordViewer == null) {
			groupEndViewer.recordViewer = new RecordActionViewer();
		}
		if (groupEndViewer.mapPanelViewer == null) {
			MapStatusBarViewer mapStatusBarViewer = basicManager.getViewer(MapStatusBarViewer.class);
			if (mapStatusBarViewer == null) {
				mapStatusBarViewer = new MapStatusBarViewer();
				basicManager.putViewer(mapStatusBarViewer);
			}
			groupEndViewer.mapPanelViewer = mapStatusBarViewer;
		}
		if (groupEndViewer.endMenuViewer == null) {
			groupEndViewer.endMenuViewer = new GroupNaviFinishPopupViewer();
		}
		// Ties this viewer to a single event id; when that event fires, the receiver calls
		// showEndMenu on the viewer it wraps.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<GroupEndViewer>(
				(GroupEndViewer) joinPoint.getThis()) {

			@Override
			protected void doInvoke(GroupEndViewer groupEndViewer) {
				groupEndViewer.showEndMenu();
			}
		}, new Monitor() {

			@Override
			public int[] value() {
				return new int[] { R.id.event_group_info_enable_get_rank };
			}

			@Override
			public Page[] page() {
				// An empty page list and a receive flag of 0 are passed as they stand to
				// EventManager.
				return new Page[0];
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				// Reports a marker type declared at the end of this class instead of Monitor
				// itself.
				return GroupEndViewerAspect.RankMonitorAnnotation.class;
			}

			@Override
			public int receiveFlag() {
				return 0;
			}
		});

		// Any of the four event ids below triggers invalidateNaviView on this viewer.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<GroupEndViewer>(
				(GroupEndViewer) joinPoint.getThis()) {

			@Override
			protected void doInvoke(GroupEndViewer viewer) {
				viewer.invalidateNaviView();
			}

		}, new Monitor() {

			@Override
			public int[] value() {
				return new int[] { R.id.event_group_new_voice_data, R.id.event_navi_track_change,
						R.id.event_electron_track_change, R.id.event_map_annotation_panel_operation };
			}

			@Override
			public Page[] page() {
				return new Page[0];
			}

			@Override
			public int receiveFlag() {
				return 0;
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return GroupEndViewerAspect.RedrawMonitorAnnotation.class;
			}
		});
	}

	/**
	 * Assigned once by the static initializer; it stays null if construction threw.
	 */
	public static GroupEndViewerAspect instance = null;

	/**
	 * Keeps the failure from initInstance so getInstance can pass it as the cause.
	 */
	private static Throwable initError;

	/**
	 * 获取切面实例
	 * 
	 * @return 切面实例
	 */
	public static GroupEndViewerAspect getInstance() {
		if (instance == null) {
			// Reached only when the static initializer caught an error, so the aspect was never
			// bound.
			throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupEndViewerAspect", initError);
		} else {
			return instance;
		}
	}

	/**
	 * 按注解类型返回对应的注解实例
	 * 
	 * @param annotationClass 注解类型
	 * @return 注解实例，未知类型返回 null
	 * 
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// Matches on the hash of the class name rather than on the class itself. Exactly one hash
		// value is handled, and it returns setting through an unchecked cast; every other name
		// falls through to null.
		switch (annotationClass.getName().hashCode()) {
			case -1698572814:
				return (T) setting;
		}
		return null;
	}

	/**
	 * One shared setting used by all GroupEndViewer instances. It offers two layout ids; its flags
	 * are zero and its class and layout arrays are empty.
	 */
	public static final ViewerSetting setting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return GroupEndViewerAspect.SettingAnnotation.class;
		}

		@Override
		public int[] layoutIds() {
			// A new array is returned on each call, so callers cannot change the ids seen by
			// others.
			return new int[] { R.layout.lay_group_navi_end, R.layout.lay_land_group_navi_end };
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}
	};

	private static void initInstance() {
		instance = new GroupEndViewerAspect();
	}

	/**
	 * 判断切面实例是否已创建
	 * 
	 * @return 是否已创建
	 */
	public static boolean isInstanceBound() {
		return instance != null;
	}

	static {
		// Static initializers run in text order, so this runs before basicManager and eventManager
		// below are assigned. Catching Throwable keeps class loading from failing, leaves instance
		// null and records the cause.
		try {
			initInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	/**
	 * Fetched once when the class loads and used by onViewerInitialized to share icon viewers
	 * across GroupEndViewer instances.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();

	/**
	 * Receives two monitor registrations for each GroupEndViewer that is constructed.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	// Marker types returned from annotationType().
	@interface RankMonitorAnnotation {
	}
	/**
	 * Used only as the value returned from the second monitor's annotationType.
	 */
	@interface RedrawMonitorAnnotation {
	}
	/**
	 * Returned from setting's annotationType.
	 */
	@interface SettingAnnotation {
	}
}
