/*
 * Supplies annotation lookups for RouteBrowseBottomItemViewer. The viewer's getAnnotation calls
 * getInstance().createAnnotationProvider(this) once and then forwards to the reader it returns.
 * The static initializer builds the single aspect instance, and a construction failure is kept for
 * getInstance to wrap in NoAspectBoundException. findAnnotation returns the fixed viewerSetting
 * only when the requested class name hashes to the expected constant, and null otherwise.
 */
package com.ellaza.android.viewer.routebrowse;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteBrowseBottomItemViewerAspect {
	
	public static RouteBrowseBottomItemViewerAspect instance = null;
	
	/**
	 * The only non-empty value is layoutClasses, with two BaseView entries that match the
	 * annotation on RouteBrowseBottomItemViewer.
	 */
	public static final ViewerSetting viewerSetting=new ViewerSetting(){
		 public Class<? extends Annotation> annotationType(){
			return RouteBrowseBottomItemViewerSetting.class; 
		 }
		 
		 public int cacheData(){
		 return 0;
		 }
		 
		 public Layout[] layouts(){
		 return new Layout[0];
		 }
		 
		 public int flag(){
		 return 0;
		 }
		 
		 public Class[] layoutClasses(){
		 return new Class[]{BaseView.class,BaseView.class};
		 }
		 
		 public int[] layoutIds(){
		 return new int[0];
		 }
		
	};

	/**
	 * These three are resolved during class initialization before the static block below, so a
	 * failure here is not captured in initFailureCause.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	private static Throwable initFailureCause;
	
	static {
		// A construction failure is stored instead of thrown, so getInstance can report it later.
		try {
			initInstance();
		} catch (Throwable e) {
			initFailureCause = e;
		}
	}
	
	private static void initInstance() {
		instance = new RouteBrowseBottomItemViewerAspect();
	}
    
	public static RouteBrowseBottomItemViewerAspect getInstance() {
		RouteBrowseBottomItemViewerAspect aspect = instance;
		if (aspect == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemViewerAspect",
					initFailureCause);
		}
		return aspect;
	}

	// 按注解类名的哈希值匹配 ViewerSetting
	@SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
        // Compares only the hash of the name, not the Class; any other name returns null.
        if (annoClass.getName().hashCode() != -1698572814) {
            return null;
        }
        return (T) viewerSetting;
    }
	
	public static boolean isBound() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemViewer")
	AnnotationReader createAnnotationProvider(RouteBrowseBottomItemViewer viewer) {
		// The viewer argument is not used; each reader answers from the same static viewerSetting.
		return new AnnotationReader() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return RouteBrowseBottomItemViewerAspect.findAnnotation(annotationClass);
			}
			
		};
	}

	// Marker types returned from annotationType().
	@interface RouteBrowseBottomItemViewerSetting {
	}
}
