/*
 * Exposes a fixed PageSetting for RouteBottomItemDetailPage through an AspectJ mixin. The static
 * initializer builds the one aspect instance. getInstance hands that instance out, or throws
 * NoAspectBoundException carrying any saved construction failure. The mixin's AnnotationReader
 * sends every lookup to findAnnotation, so callers get either the shared pageSetting or null.
 */
package com.ellaza.android.viewer.routebrowse;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteBottomItemDetailPageAspect {
	
	public static RouteBottomItemDetailPageAspect instance = null;
	
	/**
	 * Constant page settings: the viewer is RouteBrowseBottomItemDetailViewer, toHistory is true,
	 * and every other value is empty, zero or false.
	 */
	public static final PageSetting pageSetting=new PageSetting(){
		 public Class<? extends Annotation> annotationType(){
			return RouteBottomItemDetailPageSetting.class; 
		 }
		 
		 public int orientation(){
		 return Scene.NOT_SET_ORIENTATION;
		 }
		 
		 public boolean through(){
		 return false;
		 }
		 
		 public int[] tags(){
		 return new int[0];
		 }
		 
		 public int flag(){
		 return 0;
		 }
		 
		 public boolean transparent(){
		 return false;
		 }
		 
		 public Class<? extends BaseViewer> value(){
		 return RouteBrowseBottomItemDetailViewer.class;
		 }
		 
		 public boolean toHistory(){
		 return true;
		 }
		
	};
	
	private static Throwable initFailureCause;
	
	static {
		// A Throwable from construction is stored rather than rethrown, so class loading still
		// succeeds and getInstance reports the cause later.
		try {
			initInstance();
		} catch (Throwable e) {
			initFailureCause = e;
		}
	}
	
	private static void initInstance() {
		instance = new RouteBottomItemDetailPageAspect();
	}
	
	public static RouteBottomItemDetailPageAspect getInstance() {
		RouteBottomItemDetailPageAspect aspect = instance;
		if (aspect == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.routebrowse.RouteBottomItemDetailPageAspect", initFailureCause);
		}
		return aspect;
	}

	// 按注解类名的哈希值匹配 PageSetting
	@SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
        // Only the String.hashCode of the requested class name is compared, not the Class itself;
        // any other hash yields null.
        if (annoClass.getName().hashCode() != -581106731) {
            return null;
        }
        return (T) pageSetting;
    }
	
	@AnnotationBound
	public static boolean isBound() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.viewer.routebrowse.RouteBottomItemDetailPage")
	AnnotationReader createAnnotationProvider(RouteBottomItemDetailPage page) {
		// The page argument is not used, so every page gets a reader backed by the same static
		// pageSetting.
		return new AnnotationReader() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return RouteBottomItemDetailPageAspect.findAnnotation(annotationClass);
			}
			
		};
	}

	// Marker types returned from annotationType().
	@interface RouteBottomItemDetailPageSetting {
	}

	// Marks the check for whether the aspect instance is bound.
	@interface AnnotationBound {
	}
}
