/*
 * Gives SuggestDoubleViewer a viewer setting through AspectJ, with BaseView as its only layout
 * class, no layout ids, and zero for the numeric members. The class holds a singleton aspect
 * instance built in the static initializer, plus a mixin whose AnnotationReader forwards to the
 * static getAnnotation.
 */
package com.ellaza.android.viewer.search;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class SuggestDoubleViewerAspect {
	
	
	/**
	 * Shared settings object returned by getAnnotation when the hash matches.
	 */
	public static final ViewerSetting setting = new ViewerSetting() {
		
		@Override
		public int[] layoutIds() {
			return new int[0];
		}
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return SuggestDoubleViewerAnnotation.class;
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, };
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

	};

	
	  /**
	   * Null only when postClinit threw during class initialization.
	   */
	  public static SuggestDoubleViewerAspect instance = null;
	  
	  private static Throwable initFailureCause;
	  
	  static {
	    // A failure is stored rather than thrown, so it surfaces from aspectOf as
	    // NoAspectBoundException.
	    try {
	      postClinit();
	    }
	    catch (Throwable th) {
	      initFailureCause = th;
	    }
	  }
	  
	  private static void postClinit() {
	    instance = new com.ellaza.android.viewer.search.SuggestDoubleViewerAspect();
	  }
	  
	  public static SuggestDoubleViewerAspect aspectOf() {
	    if (instance == null) {
	      throw new NoAspectBoundException("com.ellaza.android.viewer.search.SuggestDoubleViewerAspect",
	        initFailureCause);
	    }
	    return instance;
	  }
	  
	  public static boolean hasAspect() {
	    return instance != null;
	  }
	  
	  /**
	   * Each reader created here is stateless and answers through the static getAnnotation; the
	   * viewer argument is not read.
	   */
	  @DeclareMixin("com.ellaza.android.viewer.search.SuggestDoubleViewer")
	  AnnotationReader createAnnotationProvider(final SearchSuggestView viewer) {
	    return new AnnotationReader() {
	      @Override
	      public <T extends Annotation> T getAnnotation(final Class<T> clazz) {
	        return SuggestDoubleViewerAspect.getAnnotation(clazz);
	      }
	    };
	  }


	
	
	
	/**
	 * Returns setting only when the requested class name's hash equals the fixed value, otherwise
	 * null; the cast to T is unchecked.
	 */
	@SuppressWarnings("unchecked")
	public static  <T extends Annotation> T getAnnotation(
			final Class<T> clazz) {
		String name = clazz.getName();
		// 按注解类名的哈希值匹配，仅提供本切面的 ViewerSetting
		if (name.hashCode() != -1698572814) {
			return null;
		}
		return (T) setting;
	}

	// Marker types returned from annotationType().
	@interface SuggestDoubleViewerAnnotation {
	}
}
