/*
 * Provides the aspect singleton that answers annotation lookups for SearchDetailText with a fixed
 * default ViewerSetting. A static block creates the instance and stores any failure, so that
 * aspectOf can report it inside NoAspectBoundException. SearchDetailText calls
 * createAnnotationProxy once and caches the reader, and that reader sends every lookup to
 * findAnnotation.
 */
package com.ellaza.android.viewer.search;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
* 为 SearchDetailText 提供默认的 ViewerSetting 注解.
*/
@Aspect
public class SearchDetailTextAspect {
    /**
     * Declared with null before the static block, so by textual order init() sets it afterwards
     * and is not overwritten.
     */
    public static SearchDetailTextAspect instance = null;
    
    /**
     * Empty layouts and layout ids, flag and cacheData of 0, and BaseView as the only layout
     * class, matching the annotation on SearchDetailText.
     */
    public static final ViewerSetting DEFAULT_SETTING = new ViewerSetting() {

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[0];
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[]{BaseView.class};
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return SearchDetailTextSetting.class;
		}
	};

    /**
     * 初始化异常.
     */
    private static Throwable initError;
    
    private static void init() {
        instance = new SearchDetailTextAspect();
    }
    
    private final static BasicManager basicManager = BasicManager.getInstance();
    
    private final static EventManager eventManager = EventManager.getInstance();

    private final static BackStackManager backStackManager = BackStackManager.getInstance();

    public static SearchDetailTextAspect aspectOf() {

        if (instance == null) {

            // Passes the stored initialization failure as the cause; this is the only place such
            // an error surfaces.
            throw new NoAspectBoundException("com.ellaza.android.viewer.search.SearchDetailTextAspect",initError);

        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }
    
    static {
        try {
            init();
        } catch (Throwable t) {
            initError = t;
        }
    }
    
    /**
     * Each call returns a new reader that delegates to findAnnotation.
     */
    @DeclareMixin("com.ellaza.android.viewer.search.SearchDetailText")
    AnnotationReader createAnnotationProxy(SearchDetailText announcotor) {
        return new AnnotationReader() {
        
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return findAnnotation(annoType);
            }
        };
    }

    /**
     * 查找指定的注解.
     *
     * @param annoType the anno type
     * @return the default setting if the type name matches, otherwise null
     */
    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
        // Compares the hash code of the requested type's name with one fixed value; any other type
        // yields null.
        if (annoType.getName().hashCode() != -1698572814) {
            return null;
        }
        return (T) SearchDetailTextAspect.DEFAULT_SETTING;
    }

	// Marker types returned from annotationType().
	@interface SearchDetailTextSetting {
	}
}
