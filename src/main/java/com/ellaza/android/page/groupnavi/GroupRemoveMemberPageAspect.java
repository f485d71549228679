/*
 * Provides GroupRemoveMemberPage with a fixed PageSetting through an AspectJ mixin instead of a
 * reflective annotation lookup. Loading the class builds one aspect instance, or records the error
 * if that fails. aspectOf returns the instance for callers that need createAnnotationMixin. The
 * mixin's reader answers every query through findAnnotation, which gives the shared setting for
 * one recognised type and null otherwise.
 */
package com.ellaza.android.page.groupnavi;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.groupnavi.GroupRemoveMemberViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupRemoveMemberPageAspect {

	public static GroupRemoveMemberPageAspect instance;
	/**
	 * Anonymous implementation of the PageSetting annotation with fixed values:
	 * GroupRemoveMemberViewer, history on, opaque, no flags, two tags.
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
			return GroupRemoveMemberViewer.class;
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
			// Each call allocates a new two-element array, so changes by one caller stay local.
			return new int[] { 17, 18 };
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return GroupRemoveMemberPageAnno.class;
		}
	};
	/**
	 * Remembers why construction failed, for use as the cause in aspectOf.
	 */
	private static Throwable initError;

	static {
		// Throwable is caught so class loading still completes; instance then stays null.
		try {
			initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void initInstance() {
		instance = new GroupRemoveMemberPageAspect();
	}

	public static boolean isBound() {
		return instance != null;
	}

	/**
	 * Fails with NoAspectBoundException, carrying initError, rather than returning null.
	 */
	public static GroupRemoveMemberPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.groupnavi.GroupRemoveMemberPageAspect",
					initError);
		}
		return instance;
	}

	@DeclareMixin("com.ellaza.android.page.groupnavi.GroupRemoveMemberPage")
	AnnotationReader createAnnotationMixin(final GroupRemoveMemberPage obj) {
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
		// Matching compares only the hash of the class name, never the Class itself.
		if (annoType.getName().hashCode() == -581106731) {
			return (T) setting;
		} else {
			return null;
		}
	}

	// Marker types returned from annotationType().
	@interface GroupRemoveMemberPageAnno {
	}
}
