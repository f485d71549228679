/*
 * Supplies DisclaimerPage's @PageSetting from fixed values instead of the page class's annotation.
 * An AspectJ mixin adds AnnotationMixin to the page, and its getAnnotation defers to
 * findAnnotation. That method hands out the shared defaultPageSetting (DisclaimerViewer, kept out
 * of history, matching the page's annotation) or null. The static initializer creates the aspect
 * singleton that aspectOf and isAspectBound report.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.DisclaimerViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class DisclaimerPageAspect {

    private static Throwable initError;

    /**
     * A failed initAspect leaves aspectInstance null, and the exception saved in initError is then
     * passed as the cause of NoAspectBoundException.
     */
    public static DisclaimerPageAspect aspectOf() {
        if (aspectInstance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.DisclaimerPageAspect", initError);
        }
        return aspectInstance;
    }

    public static boolean isAspectBound() {
        return aspectInstance != null;
    }

   @DeclareMixin("com.ellaza.android.page.DisclaimerPage")
   AnnotationMixin createAnnotationMixin(final DisclaimerPage task) {
   	return new AnnotationMixin() {

   		@Override
   		public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
   			return findAnnotation(annotationType);
   		}
   		
   	};
   } 
   /**
    * Only the class-name hash of the requested type is tested. The one matching case yields
    * defaultPageSetting via an unchecked cast, and anything else yields null.
    */
   public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
   	String typeClassName = annotationType.getName();
   	int hashCode = typeClassName.hashCode();
   	switch (hashCode) {
   	
   	case -581106731:
   		return (T) defaultPageSetting;
   	}
   	
   	return null;
   }

	public static DisclaimerPageAspect aspectInstance;

    static {
        // Because static initializers run in source order, this block runs before
        // defaultPageSetting is assigned, so initAspect must not use it. A Throwable is stored
        // rather than rethrown.
        try {
            DisclaimerPageAspect.initAspect();
        } catch (Throwable exception) {
            DisclaimerPageAspect.initError = exception;
        }
    }

	private static void initAspect() {
		aspectInstance = new DisclaimerPageAspect();
	}

	/**
	 * Shared by all pages: DisclaimerViewer, flag 0, not through or transparent, toHistory false,
	 * orientation not set. A new empty tags array is returned on each call.
	 */
	public static final PageSetting defaultPageSetting = new PageSetting (){

		@Override
		public Class<? extends Annotation> annotationType() {
			return DisclaimerPageAspect.PageSettingImpl.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return DisclaimerViewer.class;
		}

		@Override
		public int flag() {
			return 0;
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
		public boolean toHistory() {
			return false;
		}

		@Override
		public int[] tags() {
			return new int[] {};
		}

		@Override
		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}
	};

	/**
	 * Both annotationType methods return this class, and its values equal those of
	 * defaultPageSetting.
	 */
	private final static class PageSettingImpl  implements PageSetting{

		@Override
		public Class<? extends Annotation> annotationType() {
			return DisclaimerPageAspect.PageSettingImpl.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return DisclaimerViewer.class;
		}

		@Override
		public int flag() {
			return 0;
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
		public boolean toHistory() {
			return false;
		}

		@Override
		public int[] tags() {
			return new int[] {};
		}

		@Override
		public int orientation() {
			return Scene.NOT_SET_ORIENTATION;
		}

	}

}
