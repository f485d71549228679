/*
 * Gives UserFindPage a fixed PageSetting, naming UserFindViewer as its viewer, through an
 * AnnotationReader that AspectJ mixes into the page class. Reader calls go straight to the static
 * findAnnotation. It selects pageSetting by the hash of the requested annotation class's name and
 * otherwise returns null. The aspect instance is created once during class initialization, and
 * hasInstance and requireInstance expose the result.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserFindViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * UserFindPage 的页面设置切面
 *
 */
@Aspect
public class UserFindPageAspect {

	public static UserFindPageAspect instance = null;
	/**
	 * Captures the Throwable from init, so the failure is still available when requireInstance is
	 * called later.
	 */
	private static Throwable initError ;

	static {
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void init() {
		instance = new UserFindPageAspect();
	}

	public static boolean hasInstance() {
	    return instance != null;
	}

	public static UserFindPageAspect requireInstance() {
	    if (instance == null) {
	        throw new NoAspectBoundException("com.ellaza.android.page.user.UserFindPageAspect", initError);
	    }
	    return instance;
	}

	public static final PageSetting pageSetting = new PageSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			// A nested marker type is returned here instead of PageSetting.class, which gives this
			// configuration its own annotation type.
			return UserFindPageAnnotation.class;
		}
		
		@Override
		public Class<? extends BaseViewer> value() {
			return UserFindViewer.class;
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
			return 0;
		}
	};

	/**
	 * The page instance passed in plays no part; each reader answers from the static pageSetting.
	 */
	@DeclareMixin("com.ellaza.android.page.user.UserFindPage")
	AnnotationReader getAnnotationSource(UserFindPage pageAnno) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// A null annotationClass makes getName() throw NullPointerException.
		final int hash = annotationClass.getName().hashCode();
		switch (hash) {
		case -581106731:
			return (T) pageSetting;
		default:
			return null;
		}
	}

	// Marker types returned from annotationType().
	@interface UserFindPageAnnotation {
	}
}
