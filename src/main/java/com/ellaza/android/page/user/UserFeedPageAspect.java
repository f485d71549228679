/*
 * Supplies UserFeedPage's page configuration as a PageSetting constant that an AspectJ mixin
 * exposes through AnnotationReader. The mixed-in getAnnotation calls findAnnotation, which hashes
 * the requested class name and returns pageSetting on its single matching case, otherwise null.
 * The aspect singleton is made once in the static initializer, and a failure there is saved for
 * requireInstance to report.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserFeedViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * UserFeedPage 的页面设置切面
 *
 */
@Aspect
public class UserFeedPageAspect {

	public static UserFeedPageAspect instance = null;
	private static Throwable initError ;

	static {
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void init() {
		instance = new UserFeedPageAspect();
	}

	public static boolean hasInstance() {
	    return instance != null;
	}

	public static UserFeedPageAspect requireInstance() {
	    // If init failed, initError becomes the exception's cause; otherwise the singleton made at
	    // class load is returned.
	    if (instance == null) {
	        throw new NoAspectBoundException("com.ellaza.android.page.user.UserFeedPageAspect", initError);
	    }
	    return instance;
	}

	/**
	 * Shared by every reader this aspect produces; its answers never vary between calls.
	 */
	public static final PageSetting pageSetting = new PageSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return UserFeedPageAnnotation.class;
		}
		
		@Override
		public Class<? extends BaseViewer> value() {
			return UserFeedViewer.class;
		}
		
		@Override
		public boolean toHistory() {
			// Among these user page aspects this is the only one returning false; every other one
			// returns true.
			return false;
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

	@DeclareMixin("com.ellaza.android.page.user.UserFeedPage")
	AnnotationReader getAnnotationSource(UserFeedPage pageAnno) {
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
		// Only this constant selects pageSetting; any other hash goes to the default.
		case -581106731:
			return (T) pageSetting;
		default:
			return null;
		}
	}

	// Marker types returned from annotationType().
	@interface UserFeedPageAnnotation {
	}
}
