/*
 * Singleton aspect that gives OpenDebuPopupViewer its layout setting, an annotation reader, a view
 * injector and a default title viewer. The static initializer creates the instance. aspectOf hands
 * that instance out, or throws NoAspectBoundException carrying any error caught during creation.
 * The viewer asks for a reader and an injector once each, and it calls adviceConstructor from its
 * own constructor.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class OpenDebuPopupViewerAspect {
	public static OpenDebuPopupViewerAspect instance = null;
	/**
	 * Object returned by findAnnotation. Its layoutIds repeat the viewer's class annotation, a
	 * zero followed by the popup layout, and every other member is zero or empty.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting(){
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		@Override
		public int[] layoutIds() {
			return new int[]{0, R.layout.lay_land_trtorial_open_usb_debug};
		}
		@Override
		public int cacheData() {
			return 0;
		}
		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}
		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
		@Override
		public int flag() {
			return 0;
		}
	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	private static Throwable initError = null;
	static {
		// Any Throwable is kept instead of thrown, so loading this class succeeds and the failure
		// shows up later as the cause in aspectOf.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	private static void createInstance() {
		instance = new OpenDebuPopupViewerAspect();
	}
	public static OpenDebuPopupViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.transport.OpenDebuPopupViewerAspect", initError);
		}
		return instance;
	}
	public static boolean hasInstance() {
		return instance != null;
	}
	// Resolves the annotation by the hash of its class name
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// Only a class name whose hash equals the single case gets viewerSetting, and any other
		// annotation class gets null. No full name check follows the hash match.
		switch(annotationClass.getName().hashCode()) {
			case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	}
	@DeclareMixin("com.ellaza.android.viewer.transport.OpenDebuPopupViewer")
	AnnotationReader createAnnotationAccessor(OpenDebuPopupViewer popupViewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
	@DeclareMixin("com.ellaza.android.viewer.transport.OpenDebuPopupViewer")
	InjectViewListener createInjectViewListener(OpenDebuPopupViewer popupViewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder mViewFinder = new ViewFinder(popupViewer.getContentView());
			}
			@Override
			public void injectViewToSubViewer() {
				ViewFinder mViewFinder = new ViewFinder(popupViewer.getContentView());
				// Skipped when titleViewer is null. Otherwise the title view is looked up in the
				// popup's content view and handed, together with the popup, to useByAssignment.
				if (popupViewer.titleViewer != null) {
					View mView = mViewFinder.findViewById(R.id.title_open_usb_debu_mviewer, 0);
					popupViewer.titleViewer.useByAssignment(popupViewer, mView);
				}
			}
		};
	}
	@After("initialization(com.ellaza.android.viewer.transport.OpenDebuPopupViewer.new(..))")
	public void adviceConstructor(JoinPoint joinPoint) {
		OpenDebuPopupViewer mViewer = (OpenDebuPopupViewer) joinPoint.getThis();
		// A title viewer already present is kept, and one is created only when the field is still
		// null.
		if (mViewer.titleViewer == null) {
			mViewer.titleViewer = new TitleViewer();
		}
	}
}
