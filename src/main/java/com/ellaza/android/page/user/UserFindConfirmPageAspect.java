/*
 * Attaches a constant page configuration, with UserFindConfirmViewer as its viewer, to
 * UserFindConfirmPage. AspectJ's declared mixin makes UserFindConfirmPage an AnnotationReader, and
 * each getAnnotation call is forwarded to findAnnotation. findAnnotation turns the requested class
 * into the String hash of its name and returns pageSetting for the one listed hash, or null. The
 * static block tries to build the singleton and records any error.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserFindConfirmViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * UserFindConfirmPage 的页面设置切面
 *
 */
@Aspect
public class UserFindConfirmPageAspect {

	/**
	 * Null before the static block runs and after a failed init; hasInstance checks exactly this.
	 */
	public static UserFindConfirmPageAspect instance = null;
	private static Throwable initError ;

	static {
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void init() {
		instance = new UserFindConfirmPageAspect();
	}

	public static boolean hasInstance() {
	    return instance != null;
	}

	public static UserFindConfirmPageAspect requireInstance() {
	    // The stored initError becomes the exception's cause, so the original init failure shows
	    // in the stack trace.
	    if (instance == null) {
	        throw new NoAspectBoundException("com.ellaza.android.page.user.UserFindConfirmPageAspect", initError);
	    }
	    return instance;
	}

	public static final PageSetting pageSetting = new PageSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return UserFindConfirmPageAnnotation.class;
		}
		
		@Override
		public Class<? extends BaseViewer> value() {
			return UserFindConfirmViewer.class;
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
			// A zero-length array is created per call; no tags apply to this page.
			return new int[0];
		}
		
		@Override
		public int flag() {
			return 0;
		}
	};

	@DeclareMixin("com.ellaza.android.page.user.UserFindConfirmPage")
	AnnotationReader getAnnotationSource(UserFindConfirmPage pageAnno) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		final int hash = annotationClass.getName().hashCode();
		// For example, a class whose name hashes to -581106731 gets pageSetting, while a name with
		// any other hash gets null.
		switch (hash) {
		case -581106731:
			return (T) pageSetting;
		default:
			return null;
		}
	}

	// Marker types returned from annotationType().
	@interface UserFindConfirmPageAnnotation {
	}
}
