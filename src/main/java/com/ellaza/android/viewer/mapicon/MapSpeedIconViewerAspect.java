/*
 * Provides MapSpeedIconViewer with three things: a single aspect instance created during static
 * initialization, a hard-coded ViewerSetting served through an AnnotationReader, and registration
 * of the viewer's car speed listener. The viewer calls getInstance, which throws if creation
 * failed. It then calls createAnnotationHolder for lookups and registerEventListener from its
 * constructor. registerEventListener stores with EventManager a receiver bound to the new viewer,
 * together with a PageTrigger built in code that mirrors the annotation on onSpeedUpdate.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageProcess;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapSpeedIconViewerAspect {

	public static MapSpeedIconViewerAspect INSTANCE = null;

	/**
	 * Declares two cached layouts, both with layout id 0. The portrait one uses FadeAnimationView;
	 * the landscape one uses ViewStub and names layout_portrait as its useView.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override public int flag() {return 1;}
		@Override public Class<? extends Annotation> annotationType() {return getClass();}
		@Override public int[] layoutIds() {return new int[0];}
		@Override public Class[] layoutClasses() {return new Class[0];}
		@Override public Layout[] layouts() {
			return new Layout[]{
					new Layout() {
						@Override public Class<? extends Annotation> annotationType() {return getClass();}
						@Override public String name() {return "layout_portrait";}
						@Override public int layoutId() {return 0;}
						@Override public boolean cacheLayout() {return true;}
						@Override public Class<? extends View> contentViewClass() {return FadeAnimationView.class;}
						@Override public String useView() {return "layout_self";}
					},
					new Layout() {
						@Override public Class<? extends Annotation> annotationType() {return getClass();}
						@Override public String name() {return "layout_landscape";}
						@Override public int layoutId() {return 0;}
						@Override public boolean cacheLayout() {return true;}
						@Override public Class<? extends View> contentViewClass() {return ViewStub.class;}
						@Override public String useView() {return "layout_portrait";}
					}
			};
		}
	
		@Override public int cacheData() {return 0;}
	};

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	static Throwable initError;

	static {
		// A failure goes into initError instead of escaping, so the class still loads and
		// getInstance reports the cause later.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}

	private static void createInstance() {
		INSTANCE = new MapSpeedIconViewerAspect();
	}

	/**
	 * Throws NoAspectBoundException, with initError as the cause, when no instance exists.
	 */
	public static MapSpeedIconViewerAspect getInstance() {
		if (INSTANCE == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapSpeedIconViewerAspect", initError);
		}
		return INSTANCE;
	}

	public static  <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		String className = annotationClass.getName();
		// Dispatch is on the hash of the class name: a match with the single case returns
		// viewerSetting, and anything else returns null.
		switch (className.hashCode()) {
			case -1698572814:
				return (T)viewerSetting;
			default:
				return null;
		}
	}

	public static boolean isInitialized() {
		return INSTANCE != null;
	}

	@DeclareMixin("com.ellaza.android.viewer.mapicon.MapSpeedIconViewer")
	AnnotationReader createAnnotationHolder(MapSpeedIconViewer ___this) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> klass) {
				return MapSpeedIconViewerAspect.findAnnotation(klass);
			}
		};
	}

	/**
	 * 监听对象初始化
	 */
	@After("initialization(com.ellaza.android.viewer.mapicon.MapSpeedIconViewer.new(..))")
	public void registerEventListener(final JoinPoint joinPoint) {
		final MapSpeedIconViewer $this = (MapSpeedIconViewer) joinPoint.getThis();
		// The receiver is bound to this viewer, and its doInvoke calls onSpeedUpdate; EventManager
		// stores it together with the trigger below.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<MapSpeedIconViewer>((MapSpeedIconViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(MapSpeedIconViewer target) {
				target.onSpeedUpdate();
			}
		},  new PageTrigger() {
			@Override public Class<? extends Annotation> annotationType() {return getClass();}
			// Same event id and PageProcess.START mapping as the @PageTrigger on onSpeedUpdate,
			// with an empty page class list and receive flag 0.
			@Override public int[] value() {return new int[]{R.id.event_car_speed_update};}
			@Override public int receiveFlag() {return 0;}
			@Override public PageMapping[] page() {return new PageMapping[]{
					new PageMapping() {
						@Override
						public Class[] page() {return new Class[0];}

						@Override
						public PageProcess value() {return PageProcess.START;}

						@Override
						public Class<? extends Annotation> annotationType() {return getClass();}
					}
			};}
		});
	}


}
