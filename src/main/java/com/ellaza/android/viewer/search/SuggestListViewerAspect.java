/*
 * Gives SuggestListViewer its viewer setting through AspectJ, with BaseView as its only layout
 * class and no layout ids. The class holds one aspect instance made in the static initializer.
 * SuggestListViewer.getAnnotation reaches it through aspectOf and the createAnnotationProvider
 * mixin, and the reader it gets back forwards each lookup to the static getAnnotation. If
 * initialization failed, aspectOf throws instead.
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

@Aspect
public class SuggestListViewerAspect {
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * Shared settings object returned for a matching annotation lookup; the numeric members are
	 * zero and layouts is empty.
	 */
	public static final ViewerSetting setting = new ViewerSetting() {
		
		@Override
		public int[] layoutIds() {
			return new int[0];
		}
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return SuggestListViewerAnnotation.class;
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
	   * Null only if postClinit threw, in which case hasAspect is false and aspectOf throws.
	   */
	  public static SuggestListViewerAspect instance = null;
	  
	  private static Throwable initFailureCause;
	  
	  static {
	    // The error is stored in initFailureCause so that class loading still succeeds.
	    try {
	      postClinit();
	    }
	    catch (Throwable th) {
	      initFailureCause = th;
	    }
	  }
	  
	  private static void postClinit() {
	    instance = new com.ellaza.android.viewer.search.SuggestListViewerAspect();
	  }
	  
	  /**
	   * Called from SuggestListViewer.getAnnotation on its first lookup, so a failed
	   * initialization shows up there as NoAspectBoundException.
	   */
	  public static SuggestListViewerAspect aspectOf() {
	    if (instance == null) {
	      throw new NoAspectBoundException("com.ellaza.android.viewer.search.SuggestListViewerAspect",
	        initFailureCause);
	    }
	    return instance;
	  }
	  
	  public static boolean hasAspect() {
	    return instance != null;
	  }
	  
	  /**
	   * Called directly by SuggestListViewer; the returned reader ignores the viewer and holds no
	   * state.
	   */
	  @DeclareMixin("com.ellaza.android.viewer.search.SuggestListViewer")
	  AnnotationReader createAnnotationProvider(final SuggestListViewer viewer) {
	    return new AnnotationReader() {
	      @Override
	      public <T extends Annotation> T getAnnotation(final Class<T> clazz) {
	        return SuggestListViewerAspect.getAnnotation(clazz);
	      }
	    };
	  }

	  /**
	   * Returns setting only when the hash of the requested class name equals the fixed value; any
	   * other class gives null, which the viewer passes back to its own caller.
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
	@interface SuggestListViewerAnnotation {
	}
}
