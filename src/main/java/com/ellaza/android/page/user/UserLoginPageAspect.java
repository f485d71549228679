/*
 * Supplies UserLoginPage's page configuration as a constant PageSetting, naming UserLoginViewer
 * and the single-top flag from BasePage. AspectJ mixes an AnnotationReader into UserLoginPage, and
 * its getAnnotation forwards to findAnnotation. findAnnotation hashes the requested class name and
 * returns pageSetting for the one listed case, null for any other. The static initializer builds
 * the aspect singleton and keeps any failure for requireInstance.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserLoginViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * UserLoginPage 的页面设置切面
 *
 */
@Aspect
public class UserLoginPageAspect {

	public static UserLoginPageAspect instance = null;
	private static Throwable initError ;

	static {
		try {
			// Runs once when the class initializes; a Throwable from it is stored, not rethrown.
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void init() {
		instance = new UserLoginPageAspect();
	}

	public static boolean hasInstance() {
	    return instance != null;
	}

	public static UserLoginPageAspect requireInstance() {
	    if (instance == null) {
	        throw new NoAspectBoundException("com.ellaza.android.page.user.UserLoginPageAspect", initError);
	    }
	    return instance;
	}

	public static final PageSetting pageSetting = new PageSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return UserLoginPageAnnotation.class;
		}
		
		@Override
		public Class<? extends BaseViewer> value() {
			return UserLoginViewer.class;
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
			// Unlike the other user page aspects, which return 0, this one returns
			// BasePage.FLAG_SINGLE_TOP.
			return BasePage.FLAG_SINGLE_TOP;
		}
	};

	/**
	 * The reader built here answers the same way for every UserLoginPage instance, since
	 * findAnnotation uses only static state.
	 */
	@DeclareMixin("com.ellaza.android.page.user.UserLoginPage")
	AnnotationReader getAnnotationSource(UserLoginPage pageAnno) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		final int hash = annotationClass.getName().hashCode();
		switch (hash) {
		// For example, an annotation class whose name hashes to -581106731 receives pageSetting;
		// every other hash reaches the default and gets null.
		case -581106731:
			return (T) pageSetting;
		default:
			return null;
		}
	}

	// Marker types returned from annotationType().
	@interface UserLoginPageAnnotation {
	}
}
