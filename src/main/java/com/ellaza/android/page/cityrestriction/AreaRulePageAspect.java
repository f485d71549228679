/*
 * Supplies AreaRulePage's page settings as one constant PageSetting object instead of reading the
 * annotation. Through DeclareMixin, each AreaRulePage becomes an AnnotationReader whose
 * getAnnotation forwards to findAnnotation. findAnnotation returns that constant when the
 * requested type name's hash code matches its single case, and null otherwise. The constant
 * repeats through and transparent from AreaRulePage.
 */
package com.ellaza.android.page.cityrestriction;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.cityrestriction.AreaRuleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class AreaRulePageAspect {
	public static final PageSetting pageSetting = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSettingType.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return AreaRuleViewer.class;
		}

		@Override
		public boolean through() {
			return true;
		}

		@Override
		public int orientation() {
			// The annotation on AreaRulePage sets no orientation, so the not-set marker from Scene
			// is returned.
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public boolean toHistory() {
			return true;
		}

		@Override
		public boolean transparent() {
			return true;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int[] tags() {
			return new int[] {};
		}
	};

	public static AreaRulePageAspect instance;
	static {
		try {
			// If construction throws, instance stays null and aspectOf later throws with the kept
			// error.
			instance = new AreaRulePageAspect();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * No initializer, so the static block's assignment above survives.
	 */
	private static Throwable initError;

	public static AreaRulePageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.cityrestriction.AreaRulePageAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.page.cityrestriction.AreaRulePage")
	AnnotationReader createMixin(AreaRulePage page) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}
		};
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		String className = clazz.getName();
		// Only one case, so any other requested type yields null.
		switch (className.hashCode()) {
		case -581106731:
			return (T) pageSetting;
		default:
			break;
		}
		return null;
	}

	// Marker types returned from annotationType().
	@interface PageSettingType {
	}
}
