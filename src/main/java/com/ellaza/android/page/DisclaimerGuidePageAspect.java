/*
 * Supplies DisclaimerGuidePage's @PageSetting values from fixed code. An AspectJ mixin makes the
 * page implement AnnotationMixin, whose getAnnotation forwards every request to findAnnotation.
 * That method returns the shared defaultPageSetting or null. The singleton aspect comes from the
 * static initializer, and aspectOf and isAspectBound read it. The values match the page's own
 * annotation: DisclaimerGuideViewer, not kept in history.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.DisclaimerGuideViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class DisclaimerGuidePageAspect {

    private static Throwable initError;

    /**
     * When initAspect failed, aspectInstance is still null, so this throws NoAspectBoundException
     * with the stored initError as its cause.
     */
    public static DisclaimerGuidePageAspect aspectOf() {
        if (DisclaimerGuidePageAspect.aspectInstance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.DisclaimerGuidePageAspect", DisclaimerGuidePageAspect.initError);
        }
        return DisclaimerGuidePageAspect.aspectInstance;
    }

    public static boolean isAspectBound() {
        return DisclaimerGuidePageAspect.aspectInstance != null;
    }

   @DeclareMixin("com.ellaza.android.page.DisclaimerGuidePage")
   AnnotationMixin createAnnotationMixin(final DisclaimerGuidePage task) {
   	return new AnnotationMixin() {

   		@Override
   		public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
   			return findAnnotation(annotationType);
   		}
   		
   	};
   } 
   /**
    * The requested type is matched only by its class-name hash against the one case. A match
    * returns defaultPageSetting through an unchecked cast, and every other type gives null.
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

	public static DisclaimerGuidePageAspect aspectInstance;

    static {
        // This block precedes defaultPageSetting in textual order and so runs first, which means
        // initAspect must not touch that field. Errors are caught into initError so class loading
        // still completes.
        try {
            DisclaimerGuidePageAspect.initAspect();
        } catch (Throwable exception) {
            DisclaimerGuidePageAspect.initError = exception;
        }
    }

	private static void initAspect() {
		aspectInstance = new DisclaimerGuidePageAspect();
	}

	/**
	 * A single shared value for every page: DisclaimerGuideViewer, flag 0, not through, not
	 * transparent, toHistory false, orientation not set. tags returns a new empty array on each
	 * call.
	 */
	public static final PageSetting defaultPageSetting = new PageSetting (){

		@Override
		public Class<? extends Annotation> annotationType() {
			return DisclaimerGuidePageAspect.PageSettingImpl.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return DisclaimerGuideViewer.class;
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
	 * Reported as the class by both annotationType methods, and it mirrors every value of
	 * defaultPageSetting.
	 */
	private final static class PageSettingImpl  implements PageSetting{

		@Override
		public Class<? extends Annotation> annotationType() {
			return DisclaimerGuidePageAspect.PageSettingImpl.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return DisclaimerGuideViewer.class;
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
