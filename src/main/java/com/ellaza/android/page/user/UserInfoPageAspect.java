/*
 * Gives UserInfoPage a fixed page configuration, with UserInfoViewer as its viewer, through an
 * AnnotationReader that AspectJ mixes into that class. A call to getAnnotation on the page is
 * forwarded to findAnnotation. findAnnotation compares the hash of the requested class name with
 * one constant and returns pageSetting on a match, null otherwise. The aspect singleton is created
 * once in the static block.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserInfoViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * UserInfoPage 的页面设置切面
 *
 */
@Aspect
public class UserInfoPageAspect {

	public static UserInfoPageAspect instance = null;
	/**
	 * Records the init failure, if any, so requireInstance can report it instead of a bare null.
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
		instance = new UserInfoPageAspect();
	}

	/**
	 * True once init completed; false only if the constructor threw during class initialization.
	 */
	public static boolean hasInstance() {
	    return instance != null;
	}

	public static UserInfoPageAspect requireInstance() {
	    if (instance == null) {
	        throw new NoAspectBoundException("com.ellaza.android.page.user.UserInfoPageAspect", initError);
	    }
	    return instance;
	}

	public static final PageSetting pageSetting = new PageSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return UserInfoPageAnnotation.class;
		}
		
		@Override
		public Class<? extends BaseViewer> value() {
			return UserInfoViewer.class;
		}
		
		@Override
		public boolean toHistory() {
			// True, as for every aspect here except the feed page.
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

	@DeclareMixin("com.ellaza.android.page.user.UserInfoPage")
	AnnotationReader getAnnotationSource(UserInfoPage pageAnno) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// getName() on a null class throws NullPointerException; otherwise the hash of the name
		// drives the switch.
		final int hash = annotationClass.getName().hashCode();
		switch (hash) {
		case -581106731:
			return (T) pageSetting;
		default:
			return null;
		}
	}

	// Marker types returned from annotationType().
	@interface UserInfoPageAnnotation {
	}
}
