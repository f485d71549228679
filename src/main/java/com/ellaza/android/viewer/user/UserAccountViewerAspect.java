/*
 * Attaches view setup to UserAccountViewer through AspectJ. The static initializer creates a
 * singleton aspect. The aspect serves one ViewerSetting, holding two LinearLayout classes and no
 * layout ids, to the viewer through a mixed-in annotation reader. After each viewer is
 * constructed, the aspect fills in a title sub-viewer and a header sub-viewer where these are
 * missing. It then registers a receiver that calls layoutHeader on that viewer when the
 * event_weather_info_change event fires.
 */
package com.ellaza.android.viewer.user;

import android.widget.LinearLayout;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleWeatherViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserAccountViewerAspect {

	/**
	 * Assigned by the static initializer. It stays null if construction threw, and isInstalled and
	 * requireInstance both check for that null.
	 */
	public static UserAccountViewerAspect instance = null;

	/**
	 * Shared by every viewer, because findAnnotation returns this same object for the one
	 * annotation type it recognises.
	 */
	public static final ViewerSetting setting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return UserAccountViewerAspect.Setting.class;
		}

		public int[] layoutIds() {
			return new int[] {};
		}

		public Layout[] layouts() {
			return new Layout[] {};
		}

		// Two entries, both LinearLayout, while layoutIds and layouts are empty.
		public Class[] layoutClasses() {
			return new Class[] { LinearLayout.class, LinearLayout.class };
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

	/**
	 * Keeps the throwable caught during class initialization so that requireInstance can attach it
	 * as the cause.
	 */
	private static Throwable initError;

	static {
		// Catching Throwable lets the class finish loading even if the aspect cannot be built. The
		// failure then surfaces later from requireInstance.
		try {
			createInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	private static void createInstance() {
		instance = new UserAccountViewerAspect();
	}

	/**
	 * Returns the singleton. If the singleton was never created, it throws NoAspectBoundException
	 * with this aspect's name and the stored cause.
	 */
	public static UserAccountViewerAspect requireInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserAccountViewerAspect", initError);
		}
		return instance;
	}

	/**
	 * Compares the hash of the requested type's name with one constant. A match returns setting,
	 * cast unchecked to T. Any other name falls through to null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		String annotationTypeName = annotationType.getName();
		// only one annotation type is served, identified by the hash of its name
		switch (annotationTypeName.hashCode()) {
		case -1698572814: {
			return (T) setting;
		}
		default:
			break;
		}
		return null;
	}

	public static boolean isInstalled() {

		return instance != null;
	}

	/**
	 * AspectJ mixin: each UserAccountViewer implements AnnotationReader by delegating to the
	 * object returned here. That object answers from findAnnotation and ignores which viewer it
	 * belongs to.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserAccountViewer")
	com.valmetec.android.anno.AnnotationReader createAnnotationProvider(final UserAccountViewer viewer) {
		return new com.valmetec.android.anno.AnnotationReader() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	/**
	 * Mixin that gives the viewer an InjectViewListener. Each method wraps the viewer's current
	 * content view in a new ViewFinder.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserAccountViewer")
	InjectViewListener createViewListener(final UserAccountViewer viewer) {
		return new InjectViewListener() {
			public void injectView() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
			}

			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
			}
		};
	}

	/**
	 * Runs after each UserAccountViewer constructor. Sub-viewers the constructor already set are
	 * kept; only null fields receive new defaults.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserAccountViewer.new(..))")
	public void ensureTitleViewer(JoinPoint jp) {
		final UserAccountViewer accountViewer = (UserAccountViewer) jp.getThis();
		if (accountViewer.titleViewer == null) {
			accountViewer.titleViewer = new TitleWeatherViewer();
		}
		if (accountViewer.headerViewer == null) {
			accountViewer.headerViewer = new UserHeadPortraitViewer();
		}
		// re-lays out the header whenever the weather info changes
		eventManager.storeMonitorEvent(new ViewerEventReceiver<UserAccountViewer>(((UserAccountViewer) jp.getThis())) {
			// The receiver was built with the viewer taken from the join point, and doInvoke is
			// handed that viewer.
			protected void doInvoke(UserAccountViewer viewer) {
				viewer.layoutHeader();
			}
		}, new com.valmetec.android.anno.PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return UserAccountViewerAspect.Trigger.class;
			}

			public com.valmetec.android.anno.PageMapping[] page() {
				return new com.valmetec.android.anno.PageMapping[] {};
			}

			public int receiveFlag() {
				return 0;
			}

			// The single event id the trigger responds to. The trigger's page mappings are empty
			// and its receiveFlag is 0.
			public int[] value() {
				return new int[] { cn.com.mirarex.android.navidog.R.id.event_weather_info_change };
			}
		});
	}

	// Marker types returned from annotationType().
	@interface Setting {
	}
	@interface Trigger {
	}
}
