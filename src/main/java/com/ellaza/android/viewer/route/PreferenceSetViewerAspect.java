/*
 * Supplies PreferenceSetViewer with its view lookup, its ViewerSetting annotation and a default
 * submitBar, all through one AspectJ singleton created when the class loads. The viewer calls
 * getInstance from its constructor, injectView, injectViewToSubViewer and getAnnotation.
 * ensureSubmitBar runs during construction so that injectViewToSubViewer later has a bar to bind.
 */
package com.ellaza.android.viewer.route;

import android.view.View;
import android.view.ViewGroup;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.BottomGuideViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class PreferenceSetViewerAspect {

	public static PreferenceSetViewerAspect instance = null;

	public final static ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			// the class of this anonymous setting itself
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.route_avoid, R.layout.lay_land_route_avoid };
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}
	}; 

	private final static BasicManager basicManager = BasicManager.getInstance();

	private final static EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Keeps any failure from createInstance so getInstance can report it as the cause.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	private static void createInstance() {
		instance = new PreferenceSetViewerAspect();
	}

	/**
	 * Throws NoAspectBoundException, carrying initError, when the static initializer failed to
	 * create the instance.
	 */
	public static PreferenceSetViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.route.PreferenceSetViewerAspect", initError);
		} else {
			return instance;
		}
	}
	
	/**
	 * Only one fixed hash of the class name maps to viewerSetting; any other annotation class
	 * gives null. Matching uses the hash alone, so another name with the same hash would also
	 * match.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		switch (annotationClass.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default: 
			return null;
		}
		
	}
	
	public static boolean isInstanceCreated() {
		return instance != null;
	}

	/**
	 * The target is ignored, so all viewers share the same static lookup.
	 */
	@DeclareMixin("com.ellaza.android.viewer.route.PreferenceSetViewer")
	AnnotationReader createAnnotationSource(final PreferenceSetViewer target) {

		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}
		};
	}
	
	@DeclareMixin("com.ellaza.android.viewer.route.PreferenceSetViewer")
	InjectViewListener createViewInjector(final PreferenceSetViewer target) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Looks up the four option views and the container in the content view, which must
				// already exist; submitBar is not assigned here.
				ViewFinder finder = new ViewFinder(target.getContentView());
				target.highwayView = finder.findViewById(R.id.route_avoid_high, 0);
				target.tollView = finder.findViewById(R.id.route_avoid_toll, 0);
				target.tmcView = finder.findViewById(R.id.route_avoid_tmc, 0);
				target.highwayFirstView = finder.findViewById(R.id.route_highway_first, 0);
				target.containerLayout = (ViewGroup) finder.findViewById(R.id.route_avoid_container_layout, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(target.getContentView());
				// Binding is skipped when there is no bar; an existing bar is bound to the found
				// view rather than replaced by it.
				if (target.submitBar != null) {
					View view = finder.findViewById(R.id.v_route_avoid_submit, 0);
					target.submitBar.useByAssignment(target, view);
				}
			}
		};
	}
	 
	/**
	 * Called from the finally block of the viewer constructor. An existing bar is kept; otherwise
	 * a new BottomGuideViewer is created.
	 */
	@Before("initialization(com.ellaza.android.viewer.route.PreferenceSetViewer.new(..))")
	public void ensureSubmitBar(JoinPoint joinPoint) {
		PreferenceSetViewer target = (PreferenceSetViewer) joinPoint.getTarget();
		if (target.submitBar == null) {
			target.submitBar = new BottomGuideViewer();
		}
	}
	
}
