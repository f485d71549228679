/*
 * Holds the fixed configuration for GroupNaviPage and exposes it through an AspectJ mixin. A
 * static block builds the singleton aspect, and aspectOf returns it or reports why construction
 * failed. createAnnotationMixin gives each page a reader that defers to findAnnotation.
 * findAnnotation maps one recognised annotation type, matched by name hash, to the shared setting
 * and every other type to null.
 */
package com.ellaza.android.page.groupnavi;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.groupnavi.GroupNaviViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupNaviPageAspect {

	public static GroupNaviPageAspect instance;
	/**
	 * Annotation interface implemented directly, so no reflection is needed to produce values:
	 * GroupNaviViewer, history on, opaque, no flags, one tag.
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
			return GroupNaviViewer.class;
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
			// A fresh one-element array per call; callers may modify it without side effects.
			return new int[] { 17 };
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return GroupNaviPageAnno.class;
		}
	};
	/**
	 * Cause handed to NoAspectBoundException when initInstance threw.
	 */
	private static Throwable initError;

	static {
		// A failure here is stored rather than rethrown, leaving instance null.
		try {
			initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void initInstance() {
		instance = new GroupNaviPageAspect();
	}

	public static boolean isBound() {
		return instance != null;
	}

	/**
	 * Throws instead of returning null, so callers never receive an unbound aspect.
	 */
	public static GroupNaviPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.groupnavi.GroupNaviPageAspect", initError);
		}
		return instance;
	}

	@DeclareMixin("com.ellaza.android.page.groupnavi.GroupNaviPage")
	AnnotationReader createAnnotationMixin(final GroupNaviPage obj) {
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
		// Only the name's hash decides the match, not the Class object.
		if (annoType.getName().hashCode() == -581106731) {
			return (T) setting;
		} else {
			return null;
		}
	}

	// Marker types returned from annotationType().
	@interface GroupNaviPageAnno {
	}
}
