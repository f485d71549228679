/*
 * Gives MapToolkitIconViewer its viewer setting through a mixed-in AnnotationReader. Unlike the
 * change-road and traffic aspects, it registers no event listeners. The setting declares two
 * cached layouts, named "layout_portrait" and "layout_landscape", and sets flag to 1. The single
 * aspect instance is created in the static initializer, and requireInstance returns it or throws
 * NoAspectBoundException carrying the creation error.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapToolkitIconViewerAspect {
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Shared by every MapToolkitIconViewer. Views come only from the two Layout entries, since the
	 * layout id and layout class arrays are empty.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return ToolkitIconViewerSetting.class;
		}
		public Layout[] layouts() {
			// The array order is the portrait entry first, then the landscape entry. Both have
			// cacheLayout true and layoutId 0.
			return new Layout[] {
				new Layout() {
					public Class<? extends Annotation> annotationType() {
						return PortraitLayoutSetting.class;
					}
					public boolean cacheLayout() {
						return true;
					}
					// The portrait entry names "layout_self" as its view source and uses
					// FadeAnimationView as its content class.
					public String useView() {
						return "layout_self";
					}
					public String name() {
						return "layout_portrait";
					}
					public int layoutId() {
						return 0;
					}
					public Class<? extends View> contentViewClass() {
						return FadeAnimationView.class;
					}
				},
				new Layout() {
					public Class<? extends Annotation> annotationType() {
						return LandscapeLayoutSetting.class;
					}
					public boolean cacheLayout() {
						return true;
					}
					public String useView() {
						// The landscape entry names "layout_portrait" in useView, the portrait
						// entry's name, and uses ViewStub as its content class.
						return "layout_portrait";
					}
					public String name() {
						return "layout_landscape";
					}
					public int layoutId() {
						return 0;
					}
					public Class<? extends View> contentViewClass() {
						return ViewStub.class;
					}
				},
			};
		}
		public int[] layoutIds() {
			return new int[0];
		}
		public Class[] layoutClasses() {
			return new Class[0];
		}
		public int flag() {
			return 1;
		}
		public int cacheData() {
			return 0;
		}
	};
	
	/**
	 * Each MapToolkitIconViewer gains an AnnotationReader that ignores target and delegates to the
	 * static findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.mapicon.MapToolkitIconViewer")
	AnnotationReader createAnnotationHolder(MapToolkitIconViewer target) {
		return new AnnotationReader() {
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return MapToolkitIconViewerAspect.findAnnotation(type);
			}
		};
	}
	
	/**
	 * Uses the same fixed hash comparison as the other viewer aspects: a match returns this
	 * class's viewerSetting, and any other type gets null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		switch (type.getName().hashCode()) {
		case -1698572814: return (T) viewerSetting;
		}
		return null;
	}
	
	public static MapToolkitIconViewerAspect instance = null;
	/**
	 * Kept so a failed createInstance can be reported later as the cause in requireInstance.
	 */
	private static Throwable initError;
	
	private static void createInstance() {
		instance = new MapToolkitIconViewerAspect();
	}
	
	/**
	 * Throws NoAspectBoundException when the static initializer failed to create the instance.
	 */
	public static MapToolkitIconViewerAspect requireInstance() {
		if (instance != null) {
			return instance;
		}
		throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapToolkitIconViewerAspect", initError);
	}
	
	public static boolean isInstanceCreated() {
		return instance != null;
	}
	
	static {
		// Catching Throwable lets the class still load if construction fails; instance then stays
		// null.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
		
	}

	// Marker types returned from annotationType().
	@interface ToolkitIconViewerSetting {
	}
	@interface PortraitLayoutSetting {
	}
	@interface LandscapeLayoutSetting {
	}
}
