/*
 * Supplies IndexPage with a page configuration held in one static PageSetting rather than in an
 * annotation. findAnnotation hands that object out when the requested type's name hash matches,
 * and an AspectJ mixin turns the page into an AnnotationReader that delegates to findAnnotation.
 * The aspect instance is created once during class loading.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.IndexViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class IndexPageAspect {
	public IndexPageAspect() {
		super();
	}

	/**
	 * Static initializers run in textual order, so this line must come before the static block;
	 * below it, the null assignment would discard the created instance.
	 */
	public static IndexPageAspect instance = null;

	/**
	 * Singleton access.
	 * 
	 * @return The singleton instance.
	 */
	public static IndexPageAspect getInstance() {
		if (instance == null) {
			// A null instance means init() threw during class loading; that throwable is attached
			// as the cause.
			throw new NoAspectBoundException("com.ellaza.android.page.IndexPageAspect", initError);
		}

		return instance;
	}

	private static Throwable initError;

	public static boolean isAttached() {
		return instance != null;
	}

	private static void init() {
		instance = new IndexPageAspect();
	}

	static {
		try {
			init();
		} catch (Throwable throwable) {
			// Kept so that getInstance can report it later; class loading itself does not fail.
			initError = throwable;
		}
	}

	/**
	 * Values: IndexViewer, transparent and through set, kept in history, FLAG_SINGLE_TASK,
	 * orientation not set.
	 */
	public static final PageSetting setting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return IndexPageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return IndexViewer.class;
		}

		@Override
		public boolean transparent() {
			return true;
		}

		@Override
		public boolean through() {
			return true;
		}

		@Override
		public boolean toHistory() {
			return true;
		}

		@Override
		public int flag() {
			return BasePage.FLAG_SINGLE_TASK;
		}

		@Override
		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int[] tags() {
			// A fresh empty array on every call, so no caller sees another's changes.
			return new int[0];
		}
	};

	// The requested annotation type is matched by the hash code of its class name.
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		// A name that does not match gives null.
		switch (annotationType.getName().hashCode()) {
		case -581106731:
			return (T) setting;
		default:
			return null;
		}
	}

	/**
	 * Each IndexPage gets a reader from this factory through the AspectJ mixin; all of those
	 * readers return the one static setting.
	 */
	@DeclareMixin("com.ellaza.android.page.IndexPage")
	AnnotationReader getPageAnnotations(IndexPage self) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	// Marker types returned from annotationType().
	@interface IndexPageSetting {
	}
}
