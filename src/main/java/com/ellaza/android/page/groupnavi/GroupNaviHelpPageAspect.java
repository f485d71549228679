/*
 * Serves the page configuration for GroupNaviHelpPage as a fixed PageSetting object through an
 * AspectJ mixin. Class loading creates the single aspect instance, and aspectOf hands it out. Its
 * createAnnotationMixin returns an AnnotationReader that sends every lookup to findAnnotation.
 * findAnnotation returns the shared setting for one recognised type and null for any other.
 */
package com.ellaza.android.page.groupnavi;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupNaviHelpPageAspect {
	
	/**
	 * Filled by the static block; stays null if construction threw, which is what isBound and
	 * aspectOf test.
	 */
	public static GroupNaviHelpPageAspect instance;
	/**
	 * PageSetting is an annotation interface, so this anonymous class is a ready instance with
	 * fixed values: the help viewer, history on, opaque, no flags, no tags.
	 */
	public static final PageSetting setting = new PageSetting() {
		
		@Override
		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}
		
		@Override
		public boolean transparent() {
			return false;
		}
		
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public Class<? extends BaseViewer> value() {
			return GroupNaviHelpViewer.class;
		}
		
		@Override
		public boolean toHistory() {
			
			return true;
		}
		
		@Override
		public boolean through() {
			
			return false;
		}
		
		@Override
		public int[] tags() {
			// A new empty array on each call, so a caller changing it cannot affect later calls.
			return new int[] {};
		}
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return GroupNaviHelpPageAnno.class;
		}
	};
	/**
	 * Holds the construction failure so aspectOf can pass it on as the cause.
	 */
	private static Throwable initError;
	
	static {
		// Catching Throwable keeps a failed construction from breaking class initialisation; the
		// error is recorded instead.
		try {
			initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	private static void initInstance() {
		instance = new GroupNaviHelpPageAspect();
	}
	
	public static boolean isBound() {
		return instance != null;
	}
	
	/**
	 * Returns the singleton, or throws NoAspectBoundException with initError attached when
	 * initialisation failed.
	 */
	public static GroupNaviHelpPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.groupnavi.GroupNaviHelpPageAspect",
					initError);
		}
		return instance;
	}
	
	/**
	 * The page argument is ignored, so every GroupNaviHelpPage gets answers from the same static
	 * setting.
	 */
	@DeclareMixin("com.ellaza.android.page.groupnavi.GroupNaviHelpPage")
    AnnotationReader createAnnotationMixin(final GroupNaviHelpPage obj) {
        return new AnnotationReader() {
            @Override
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return findAnnotation(annoType);
            }
        };
    }
	
	// Only the annotation type recognised by the hash of its name gets the page setting
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		// The test uses only String.hashCode of the class name; the Class object itself is never
		// compared.
		if (annoType.getName().hashCode() == -581106731) {
            return (T) setting;
        } else {
            return null;
        }
	}

	// Marker types returned from annotationType().
	@interface GroupNaviHelpPageAnno {
	}
}
