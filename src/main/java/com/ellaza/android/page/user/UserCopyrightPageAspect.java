/*
 * Maps UserCopyrightPage to a hard-coded PageSetting that names UserCopyrightViewer as its viewer.
 * When code asks UserCopyrightPage for an annotation, the AspectJ-mixed AnnotationReader passes
 * the class to findAnnotation. Its hash switch returns pageSetting for one class name and null for
 * all others. Construction of the aspect singleton is attempted exactly once, when this class
 * initializes.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserCopyrightViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * UserCopyrightPage 的页面设置切面
 *
 */
@Aspect
public class UserCopyrightPageAspect {

	public static UserCopyrightPageAspect instance = null;
	private static Throwable initError ;

	static {
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void init() {
		instance = new UserCopyrightPageAspect();
	}

	public static boolean hasInstance() {
	    return instance != null;
	}

	public static UserCopyrightPageAspect requireInstance() {
	    if (instance == null) {
	        throw new NoAspectBoundException("com.ellaza.android.page.user.UserCopyrightPageAspect", initError);
	    }
	    return instance;
	}

	/**
	 * An anonymous implementation of the PageSetting annotation interface, so it can be returned
	 * wherever that annotation is looked up.
	 */
	public static final PageSetting pageSetting = new PageSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return UserCopyrightPageAnnotation.class;
		}
		
		@Override
		public Class<? extends BaseViewer> value() {
			return UserCopyrightViewer.class;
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
			// Allocated on each call; no tags are declared for this page.
			return new int[0];
		}
		
		@Override
		public int flag() {
			return 0;
		}
	};

	/**
	 * AspectJ delegates the mixed-in interface to this factory's result, so a change to
	 * findAnnotation changes what every UserCopyrightPage reports.
	 */
	@DeclareMixin("com.ellaza.android.page.user.UserCopyrightPage")
	AnnotationReader getAnnotationSource(UserCopyrightPage pageAnno) {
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
	@interface UserCopyrightPageAnnotation {
	}
}
