/*
 * Supplies UserBindPage with a fixed PageSetting in place of a real annotation. An AspectJ mixin
 * makes UserBindPage an AnnotationReader whose getAnnotation forwards to findAnnotation.
 * findAnnotation returns the shared pageSetting when the hash of the requested class name matches
 * its one case, and null otherwise. The static initializer builds the aspect singleton once and
 * keeps any failure for requireInstance.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserBindViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * UserBindPage 的页面设置切面
 *
 */
@Aspect
public class UserBindPageAspect {

	public static UserBindPageAspect instance = null;
	private static Throwable initError ;

	static {
		// The try keeps static initialization itself from throwing; an Error or RuntimeException
		// from init is stored in initError.
		try {
			init();
		} catch (Throwable e) {
			// The error is kept instead of rethrown, so the class finishes loading; the failure
			// surfaces later through requireInstance.
			initError = e;
		}
	}

	private static void init() {
		instance = new UserBindPageAspect();
	}

	public static boolean hasInstance() {
	    return instance != null;
	}

	public static UserBindPageAspect requireInstance() {
	    if (instance == null) {
	        throw new NoAspectBoundException("com.ellaza.android.page.user.UserBindPageAspect", initError);
	    }
	    return instance;
	}

	public static final PageSetting pageSetting = new PageSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			// Each aspect returns its own nested marker type here, so annotationType() alone tells
			// these settings apart.
			return UserBindPageAnnotation.class;
		}
		
		@Override
		public Class<? extends BaseViewer> value() {
			return UserBindViewer.class;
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
	 * The reader returned here does not depend on the page instance passed in, because
	 * findAnnotation reads only static state.
	 */
	@DeclareMixin("com.ellaza.android.page.user.UserBindPage")
	AnnotationReader getAnnotationSource(UserBindPage pageAnno) {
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
		case -581106731:
			return (T) pageSetting;
		default:
			return null;
		}
	}

	// Marker types returned from annotationType().
	@interface UserBindPageAnnotation {
	}
}
