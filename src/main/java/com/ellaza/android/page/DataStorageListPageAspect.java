/*
 * Gives DataStorageListPage its @PageSetting values from fixed code. An AspectJ mixin makes the
 * page implement AnnotationMixin, and the mixin's getAnnotation passes every request to
 * findAnnotation. That method returns either the shared defaultPageSetting, whose viewer is
 * DataStorageListViewer as in the page's own annotation, or null. The aspect singleton is built in
 * the static initializer and read through aspectOf and isAspectBound.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.DataStorageListViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class DataStorageListPageAspect {

    private static Throwable initError;

    /**
     * If initAspect threw, the instance stays null and the stored error becomes the cause of the
     * NoAspectBoundException.
     */
    public static DataStorageListPageAspect aspectOf() {
        if (DataStorageListPageAspect.aspectInstance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.DataStorageListPageAspect", DataStorageListPageAspect.initError);
        }
        return DataStorageListPageAspect.aspectInstance;
    }

    public static boolean isAspectBound() {
        return DataStorageListPageAspect.aspectInstance != null;
    }

   @DeclareMixin("com.ellaza.android.page.DataStorageListPage")
   AnnotationMixin createAnnotationMixin(final DataStorageListPage task) {
   	return new AnnotationMixin() {

   		@Override
   		public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
   			return findAnnotation(annotationType);
   		}
   		
   	};
   } 
   /**
    * Only the hash of the requested annotation's class name is compared, against the single case.
    * A match returns defaultPageSetting through an unchecked cast to T, and any other type returns
    * null.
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

	public static DataStorageListPageAspect aspectInstance;

    static {
        // Static initializers run in textual order, so this runs before defaultPageSetting exists,
        // and initAspect must not read that field. Any Throwable is kept in initError instead of
        // failing class loading.
        try {
            DataStorageListPageAspect.initAspect();
        } catch (Throwable exception) {
            DataStorageListPageAspect.initError = exception;
        }
    }

	private static void initAspect() {
		aspectInstance = new DataStorageListPageAspect();
	}

	/**
	 * One instance is shared by every page. It gives DataStorageListViewer, flag 0, neither
	 * through nor transparent, kept in history, no tags and orientation not set. tags builds a new
	 * empty array on each call.
	 */
	public static final PageSetting defaultPageSetting = new PageSetting (){

		@Override
		public Class<? extends Annotation> annotationType() {
			return DataStorageListPageAspect.PageSettingImpl.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return DataStorageListViewer.class;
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
			return true;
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
	 * Its class is what both annotationType methods report, and it returns the same values as
	 * defaultPageSetting.
	 */
	private final static class PageSettingImpl  implements PageSetting{

		@Override
		public Class<? extends Annotation> annotationType() {
			return DataStorageListPageAspect.PageSettingImpl.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return DataStorageListViewer.class;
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
			return true;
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
