/*
 * Supplies MileageInfoPage with fixed page and scene settings. An AspectJ @DeclareMixin attaches
 * an AnnotationMixin to the page whose getAnnotation answers through findAnnotation from
 * PAGE_SETTING or SCENE_SETTING. The single aspect instance is built in the static initializer and
 * returned by aspectOf.
 */
package com.ellaza.android.page.mileage;

import android.content.res.Configuration;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.mileage.MileageInfoViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MileageInfoPageAspect {

/**
 * Records the throwable from a failed instance creation so that aspectOf can report it as the
 * cause.
 */
private static Throwable ajc$initFailureCause;
    
    public static MileageInfoPageAspect instance = null;

	static {
		// If construction throws, the error is kept rather than propagated, and instance remains
		// null.
		try {
			ajc$postClinit();
		} catch (Throwable th) {
			ajc$initFailureCause = th;
		}
	}

	private static void ajc$postClinit() {
		instance = new MileageInfoPageAspect();
	}
	

    /**
     * Returns the instance, or throws NoAspectBoundException with the recorded cause when static
     * initialization left it null.
     */
    public static MileageInfoPageAspect aspectOf() {
        MileageInfoPageAspect mileageinfopageaspect = instance;
        if (mileageinfopageaspect == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.mileage.MileageInfoPageAspect", ajc$initFailureCause);
        }
        return mileageinfopageaspect;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

	
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		String s = annotationType.getName();
		int i = -1;
		// Lookup keys on the hash of the annotation type's name alone; a hash not listed keeps i
		// at -1, and the method returns null.
		switch (s.hashCode()) {

		case -581106731:
			i = 0;
			break;

		case -927655857:
			i = 1;
			break;
		}
		switch (i) {

		case 0:
			return (T) PAGE_SETTING;
		case 1:
			return (T) SCENE_SETTING;
		}
		return null;
	}

	public static final PageSetting PAGE_SETTING = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int orientation() {
			return Configuration.ORIENTATION_PORTRAIT;
		}

		@Override
		public int[] tags() {
			return new int[0];
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return MileageInfoViewer.class;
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
		public boolean transparent() {
			return false;
		}

		@Override
		public int flag() {
			return 0;
		}

	};
	public static final SceneSetting SCENE_SETTING = new SceneSetting() {

		@Override
		public Scene[] supportScenes() {
			return (new Scene[] { Scene.PHONE });
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

	};

	/**
	 * Every MileageInfoPage gets a mixin of its own, yet all of them read the same static
	 * settings.
	 */
	@DeclareMixin(value = "com.ellaza.android.page.mileage.MileageInfoPage")
	AnnotationMixin createMixin(MileageInfoPage mileageinfopage) {
		return new AnnotationMixin() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}

		};
	}



}
