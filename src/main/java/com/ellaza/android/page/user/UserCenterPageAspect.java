/*
 * Resolves UserCenterPage's page configuration at run time without reading real annotations.
 * AspectJ adds an AnnotationReader to UserCenterPage, and the reader calls findAnnotation.
 * findAnnotation compares the hash of the requested class name to one constant and returns the
 * static pageSetting or null. The aspect is created once in the static block, and hasInstance and
 * requireInstance report how that went.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserCenterViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * UserCenterPage 的页面设置切面
 *
 */
@Aspect
public class UserCenterPageAspect {

	/**
	 * Set by init during class initialization; it stays null if that failed.
	 */
	public static UserCenterPageAspect instance = null;
	private static Throwable initError ;

	static {
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void init() {
		instance = new UserCenterPageAspect();
	}

	public static boolean hasInstance() {
	    return instance != null;
	}

	public static UserCenterPageAspect requireInstance() {
	    if (instance == null) {
	        throw new NoAspectBoundException("com.ellaza.android.page.user.UserCenterPageAspect", initError);
	    }
	    return instance;
	}

	public static final PageSetting pageSetting = new PageSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			// Returning a nested type here instead of PageSetting.class gives this configuration a
			// type of its own.
			return UserCenterPageAnnotation.class;
		}
		
		@Override
		public Class<? extends BaseViewer> value() {
			return UserCenterViewer.class;
		}
		
		@Override
		public boolean toHistory() {
			return true;
		}
		
		@Override
		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}
		
		@Override
		public boolean transparent() {
			return false;
		}
		
		@Override
		public boolean through() {
			return false;
		}
		
		@Override
		public int[] tags() {
			return new int[0];
		}
		
		@Override
		public int flag() {
			// Zero here; among these user page aspects only the login page returns a nonzero flag.
			return 0;
		}
	};

	@DeclareMixin("com.ellaza.android.page.user.UserCenterPage")
	AnnotationReader getAnnotationSource(UserCenterPage pageAnno) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// The int switch compares hashes, not strings; the case constant must equal
		// getName().hashCode() of the annotation class that should receive pageSetting.
		final int hash = annotationClass.getName().hashCode();
		switch (hash) {
		case -581106731:
			return (T) pageSetting;
		default:
			return null;
		}
	}

	// Marker types returned from annotationType().
	@interface UserCenterPageAnnotation {
	}
}
