/*
 * Supplies HUDCenterViewer with its viewer settings, its view injection and its event
 * subscriptions from one AspectJ aspect. The static initializer builds the single aspect instance,
 * and getInstance hands it out or throws NoAspectBoundException with any error caught during that
 * build. The mixin factories give a viewer an AnnotationReader that answers from the shared
 * viewerSetting, and an InjectViewListener that binds child views from the viewer's content view
 * and passes the title region to its TitleViewer. After each HUDCenterViewer constructor finishes,
 * advice makes sure a title viewer exists and registers two event receivers with the EventManager.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.ImageView;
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect public class HUDCenterViewerAspect {
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	public static HUDCenterViewerAspect instance = null;

	/**
	 * Settings shared by every HUDCenterViewer: two layout resources (portrait and landscape HUD),
	 * no Layout entries or layout classes, cacheData 1 and flag 0.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_hud, R.layout.lay_land_hud1 };
		};

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		};

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		};

		@Override
		public int cacheData() {
			return 1;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
	};

	/**
	 * Keeps whatever the static initializer caught while creating the instance, so getInstance can
	 * report it as the cause.
	 */
	private static Throwable initError;

	private static void ajc$createAspectInstance() {
		instance = new HUDCenterViewerAspect();
	}

	static {
		// A creation failure is caught rather than rethrown, so class loading still succeeds;
		// instance then stays null and isInitialized returns false.
		try {
			ajc$createAspectInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Never returns null: a caller gets the single instance or an exception that names this aspect
	 * and carries the stored cause.
	 */
	public static HUDCenterViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.HUDCenterViewerAspect", initError);
		}
		return instance;
	}

	/**
	 * Dispatches only on the hash code of the requested annotation class's name. A name whose hash
	 * equals the case value gets viewerSetting cast to T, and any other name gets null. Because
	 * the name itself is never compared, any name sharing that hash would also receive
	 * viewerSetting.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> anno) {
		String name = anno.getName();
		switch (name.hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;

	}

	public static boolean isInitialized() {
		return instance != null;
	}

	/**
	 * The returned reader ignores the viewer argument and forwards every lookup to findAnnotation,
	 * so all HUDCenterViewers see the same settings object.
	 */
	@DeclareMixin("com.ellaza.android.viewer.HUDCenterViewer") AnnotationReader createAnnotationProvider(
			final HUDCenterViewer viewer) {
		AnnotationReader provider = new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> anno) {
				return findAnnotation(anno);
			}
		};
		return provider;
	}

	@DeclareMixin("com.ellaza.android.viewer.HUDCenterViewer") InjectViewListener createInjectListener(
			final HUDCenterViewer viewer) {
		InjectViewListener listener = new InjectViewListener() {

			/**
			 * 如果有布局 找到整个布局 在这里自动注入 如果没有布局 这里写什么都可以
			 */
			@Override
			public void injectView() {
				// Every lookup passes 0 as the second argument to ViewFinder.findViewById. The
				// casts throw ClassCastException if a layout puts a different widget type under
				// one of these ids.
				ViewFinder finer = new ViewFinder(viewer.getContentView());
				viewer.animParent = finer.findViewById(R.id.hud_anim_parent, 0);
				viewer.turnIcon = (ImageView) finer.findViewById(R.id.hud_turn_icon, 0);
				viewer.roadName = (TextView) finer.findViewById(R.id.hud_roadname, 0);
				viewer.distance = (TextView) finer.findViewById(R.id.hud_distance, 0);
				viewer.speed = (TextView) finer.findViewById(R.id.hud_speed, 0);
				viewer.direction = (TextView) finer.findViewById(R.id.hud_direction, 0);
				viewer.remainingTime = (TextView) finer.findViewById(R.id.tv_remaining_time, 0);
				viewer.noNaviData = (TextView) finer.findViewById(R.id.tv_no_nivadata, 0);

			}

			/**
			 * 注入子viewer 子viewer是自带的在本注入器不应该注入
			 * 
			 * 也就是说 被 HUDCenterViewer 所依赖的viewer 在这里注入
			 */
			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// onAfterConstruct fills a null title, so this check skips wiring only when title
				// was set back to null after construction.
				if (viewer.title != null) {
					View titleParent = finder.findViewById(R.id.hud_title, 0);
					viewer.title.useByAssignment(viewer, titleParent);
				}

			}

		};
		return listener;
	}

	/**
	 * Runs after each HUDCenterViewer constructor completes, so a title the constructor assigned
	 * is kept and only a null one is replaced.
	 */
	@After("initialization(com.ellaza.android.viewer.HUDCenterViewer.new(..))") public void onAfterConstruct(JoinPoint context) {
		HUDCenterViewer viewer = (HUDCenterViewer) context.getThis();
		if (viewer.title == null) {
			viewer.title = new TitleViewer();
		}
		// First receiver: calls onNaviDataChange on this viewer when event_navi_data_change is
		// raised. The trigger lists no page mappings and uses receiveFlag 0.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<HUDCenterViewer>((HUDCenterViewer) context.getThis()) {
			@Override
			protected void doInvoke(HUDCenterViewer handler) {
				handler.onNaviDataChange();
			}}, new PageTrigger(){

				@Override
				public PageMapping[] page() {
					return new PageMapping[0];
				}

				@Override
				public int[] value() {
					return new int[] { R.id.event_navi_data_change };
				}

				@Override
				public int receiveFlag() {
					return 0;
				}

				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}});
		// Second receiver: calls updateSpeed on either event_electronic_eye_info_change or
		// event_navi_data_change. A navigation data change therefore reaches both onNaviDataChange
		// and updateSpeed.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<HUDCenterViewer>((HUDCenterViewer) context.getThis()) {
			@Override
			protected void doInvoke(HUDCenterViewer handler) {
				handler.updateSpeed();
			}}, new PageTrigger(){
				@Override
				public PageMapping[] page() {
					return new PageMapping[0];
				}
				@Override
				public int[] value() {
					return new int[] { R.id.event_electronic_eye_info_change, R.id.event_navi_data_change };
				}

				@Override
				public int receiveFlag() {
					return 0;
				}

				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}});
	}

}
