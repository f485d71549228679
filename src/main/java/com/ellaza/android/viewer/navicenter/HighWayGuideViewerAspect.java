/*
 * Supplies, through AspectJ, the viewer setting, view injection and event wiring for the highway
 * guide viewer. The static block creates the single aspect instance that aspectOf hands out.
 * findAnnotation returns one shared ViewerSetting object for the matching annotation class and
 * null for others, and the mixin reader delegates to it. After a viewer is constructed,
 * onInitialization registers it with EventManager so that two navigation events call refreshGuide.
 * The injection listener fills three view fields from the viewer's content view.
 */
package com.ellaza.android.viewer.navicenter;

import android.widget.ScrollView;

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
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * @see HighWayGuideViewer
 */
@Aspect
public class HighWayGuideViewerAspect {
	/**
	 * Holds the only aspect instance. It stays null if createInstance threw, and in that case
	 * aspectOf fails and hasInstance returns false.
	 */
	public static HighWayGuideViewerAspect instance = null;

	//与ViewaerSetting相应的属性组成的ViewerSettingAnnotation类型，就可以将所有属性都归属于到ViewerSettingAnnotation的注解中
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		// Returning the marker type lets code that checks annotationType treat this hand-built
		// object as a ViewerSetting annotation.
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSettingAnnotation.class;
		}

		@Override
		public int[] layoutIds() {
			// A fresh array is built on each call, so writing into a returned array never changes
			// what later callers see.
			return new int[]{R.layout.lay_highway_guide};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[]{};
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public Layout[] layouts() {
			return new Layout[]{};
		}
	};

	// get the basicManager instance.No need to be casted as Manger.
	private static final BasicManager basicManager = BasicManager.getInstance();

	// get the EventManager instance
	private static final EventManager eventManager = EventManager.getInstance();

	// get the BackStackManager instance
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	private static Throwable initError;

	static {
		// Throwable is caught so a failure here does not break class loading; it is kept as the
		// cause that aspectOf reports.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new HighWayGuideViewerAspect();
	}

	public static HighWayGuideViewerAspect aspectOf() {
		if(instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.navi.HighWayGuideViewerAspect",initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * 获取注解时调用
	 */
	@DeclareMixin("com.ellaza.android.viewer.navi.HighWayGuideViewer")
	AnnotationReader createAnnotationProvider(HighWayGuideViewer viewer){
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				// The viewer argument is not consulted, so every viewer gets the same answer from
				// the static lookup.
				return HighWayGuideViewerAspect.findAnnotation(clazz);
			}
		};
	}

	/**
	 * 获取注解时调用，按注解类名的哈希匹配
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> clazz){
		// Matches a single class-name hash and returns the shared viewerSetting object for it; any
		// other hash returns null, so lookups of other annotation types find nothing.
		switch (clazz.getName().hashCode()) {
		case -1698572814 :
			return (T) viewerSetting;
		default :
			return null;
		}
	}

	@DeclareMixin("com.ellaza.android.viewer.navi.HighWayGuideViewer")
	InjectViewListener createInjectViewListener(final HighWayGuideViewer viewer){
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Views are looked up inside the viewer's content view, so this must run after
				// that view exists. Each cast throws ClassCastException if the layout holds a
				// different view type under that id.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.contentScrollView = (ScrollView) finder.findViewById(R.id.sv_highway_guide_content, 0);
				viewer.guideView = finder.findViewById(R.id.v_highway_guide, 0);
				viewer.expandView = (BaseView) finder.findViewById(R.id.v_highway_guide_expand, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
			}
		};
	}

	@After("initialization(com.ellaza.android.viewer.navi.HighWayGuideViewer.new(..))")
	
	public void onInitialization(JoinPoint joinPoint) {
		HighWayGuideViewer target = (HighWayGuideViewer) joinPoint.getThis();
		// Runs after the constructor finishes, so the receiver holds a fully built viewer. Either
		// event id below makes it call refreshGuide.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<HighWayGuideViewer>((HighWayGuideViewer)joinPoint.getThis()) {
			protected void doInvoke(HighWayGuideViewer viewer) {
				viewer.refreshGuide();
			}
		}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return PageTriggerAnnotation.class;
			}
			@Override
			public int[] value() {
				return new int[]{R.id.event_navi_highway_update,R.id.event_navi_real3d_update};
			}
			@Override
			public int receiveFlag() {
				return 0;
			}
			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}
		});
	}

	// Marker types returned from annotationType().
	@interface ViewerSettingAnnotation {
	}
	@interface PageTriggerAnnotation {
	}
}
