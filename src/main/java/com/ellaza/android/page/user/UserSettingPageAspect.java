/*
 * AspectJ aspect that mixes an AnnotationReader into UserSettingPage, so annotation lookups on the
 * page are answered by the static findAnnotation. That method returns a fixed PageSetting built in
 * code. The singleton is created in the static initializer, and if creation throws, the error is
 * kept and aspectOf reports it in NoAspectBoundException.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserSettingViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserSettingPageAspect {
	/**
	 * Assigned once by init() in the static block; it stays null only if init threw, which is what
	 * hasAspect and aspectOf check.
	 */
	public static UserSettingPageAspect instance = null;
	static {
		try {
			init();
		} catch (Throwable t) {
			initError = t;
		}
	}
	public static UserSettingPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.page.user.UserSettingPageAspect",
					initError);
		}
		return instance;
	}
	private static void init() {
		instance = new UserSettingPageAspect();
	}
	@DeclareMixin("com.ellaza.android.page.user.UserSettingPage")
	AnnotationReader createMixin(final UserSettingPage objectTarget) {
        return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
        };
	}
	public static boolean hasAspect() {
		return UserSettingPageAspect.instance != null;
	}
	
	/**
	 * Fixed settings: kept in history, not transparent, flag 0, no tags, orientation not set, not
	 * through, viewer UserSettingViewer.
	 */
	public static final PageSetting DEFAULT_PAGE_SETTING = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public boolean toHistory() {
			return true;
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
		public int[] tags() {
			return new int[] {};
		}

		@Override
		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public boolean through() {
			return false;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return UserSettingViewer.class;
		}

	};

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		String annotationName = annotationType.getName();
		// Dispatches on the hash of the annotation class name. Only a name whose hash equals the
		// single case value gets DEFAULT_PAGE_SETTING; every other type falls through to null.
		switch (annotationName.hashCode()) {
		case -581106731:
			return (T) DEFAULT_PAGE_SETTING;
		default:
			break;
		}
		return null;

	}
	private static Throwable initError;
}
