/*
 * Attaches a fixed page configuration to GroupSettingPage through an AspectJ mixin. The static
 * block creates the singleton aspect, and a failure is kept for aspectOf to report.
 * createAnnotationMixin returns a reader delegating to findAnnotation. findAnnotation yields the
 * shared setting only for the annotation type whose name hash matches, and null for everything
 * else.
 */
package com.ellaza.android.page.groupnavi;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.groupnavi.GroupSettingViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupSettingPageAspect {

	public static GroupSettingPageAspect instance;
	/**
	 * Since PageSetting is an annotation interface, this class supplies its values directly:
	 * GroupSettingViewer, history on, opaque, no flags, two tags.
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
			return GroupSettingViewer.class;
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
			// New array each call; altering it does not change what later callers get.
			return new int[] { 17, 18 };
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return GroupSettingPageAnno.class;
		}
	};
	/**
	 * Set only when initInstance throws; passed as the cause by aspectOf.
	 */
	private static Throwable initError;

	static {
		// A failed construction is swallowed here, so instance remains null and isBound returns
		// false.
		try {
			initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void initInstance() {
		instance = new GroupSettingPageAspect();
	}

	public static boolean isBound() {
		return instance != null;
	}

	/**
	 * Throws NoAspectBoundException with the stored cause when no instance exists.
	 */
	public static GroupSettingPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.groupnavi.GroupSettingPageAspect", initError);
		}
		return instance;
	}

	@DeclareMixin("com.ellaza.android.page.groupnavi.GroupSettingPage")
	AnnotationReader createAnnotationMixin(final GroupSettingPage obj) {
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
		// Decided by String.hashCode of the name alone; the Class object is never compared.
		if (annoType.getName().hashCode() == -581106731) {
			return (T) setting;
		} else {
			return null;
		}
	}

	// Marker types returned from annotationType().
	@interface GroupSettingPageAnno {
	}
}
