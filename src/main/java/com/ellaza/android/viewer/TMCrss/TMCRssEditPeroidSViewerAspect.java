/*
 * Supplies the annotation data for TMCRssEditPeroidSViewer through an AspectJ singleton created
 * when the class loads. Its ViewerSetting lists BaseView as the layout class and no layout ids.
 * The viewer's getAnnotation lazily asks getInstance for the provider made by
 * createAnnotationProvider, which forwards every lookup to findAnnotation.
 */
package com.ellaza.android.viewer.TMCrss;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class TMCRssEditPeroidSViewerAspect {
   private static final BasicManager basicManager = BasicManager.getInstance();
   private static final BackStackManager backStackManager = BackStackManager.getInstance();
   private static final EventManager eventManager = EventManager.getInstance();
   public static final ViewerSetting setting;
   public static TMCRssEditPeroidSViewerAspect instance = null;
   /**
    * Keeps a failure from createInstance so getInstance can attach it as the cause.
    */
   private static Throwable initError;

   static {
      // A construction failure is recorded instead of aborting class loading; instance then stays
      // null.
      try {
         createInstance();
      } catch (Throwable error) {
         initError = error;
      }

   }

   static {
      // Mirrors the @ViewerSetting on the viewer: no layout ids and BaseView as its only layout
      // class.
      setting = new ViewerSetting() {
         public Class<? extends Annotation> annotationType() {
            return TMCRssEditPeroidSViewerSetting.class;
         }

         public int cacheData() {
            return 0;
         }

         public int flag() {
            return 0;
         }

         public int[] layoutIds() {
            return new int[0];
         }

         public Class[] layoutClasses() {
            return new Class[]{BaseView.class};
         }

         public Layout[] layouts() {
            return new Layout[0];
         }
      };
   }

   private static void createInstance() {
      TMCRssEditPeroidSViewerAspect aspect = new TMCRssEditPeroidSViewerAspect();
      instance = aspect;
   }

   /**
    * Throws NoAspectBoundException, carrying initError, when static setup left no instance; the
    * viewer's getAnnotation depends on this call.
    */
   public static TMCRssEditPeroidSViewerAspect getInstance() {
      TMCRssEditPeroidSViewerAspect aspect = instance;
      if (aspect == null) {
         StringBuilder message = new StringBuilder();
         message.append("com.ellaza.android.viewer.TMCrss.TMCRssEditPeroidSViewerAspect");
         throw new NoAspectBoundException(message.toString(), initError);
      } else {
         return instance;
      }
   }

   /**
    * A type whose name does not hash to the constant gets null, so lookups of other annotations
    * find nothing.
    */
   public static <T extends Annotation> T findAnnotation(Class<T> type) {
      // only the annotation type whose class name has this hash is provided
      if (type.getName().hashCode() != -1698572814) {
         return null;
      }

      return (T) setting;
   }

   /**
    * Lets callers check for the singleton without the exception getInstance throws.
    */
   public static boolean hasInstance() {
      boolean bound;
      if (instance != null) {
         bound = true;
      } else {
         bound = false;
      }

      return bound;
   }

   /**
    * Adds AnnotationReader to the viewer through a delegate; the viewer argument is not used, so
    * every viewer gets the same answers.
    */
   @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.TMCrss.TMCRssEditPeroidSViewer")
   AnnotationReader createAnnotationProvider(final TMCRssEditPeroidSViewer annotatedField) {
      return new AnnotationReader() {
         public <T extends Annotation> T getAnnotation(Class<T> type) {
            return TMCRssEditPeroidSViewerAspect.findAnnotation(type);
         }
      };
   }

    // Marker types returned from annotationType().
    @interface TMCRssEditPeroidSViewerSetting {
    }
}
