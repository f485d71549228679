/*
 * Attaches annotation lookup and sub-viewer wiring to TMCRssAddViewer through AspectJ. A single
 * aspect instance is created when the class loads; any failure is kept and rethrown later by
 * getInstance. The annotation mixin answers lookups with a hand-built ViewerSetting that names the
 * lay_rss_add layout. After any constructor runs, empty sub-viewer fields are filled.
 * injectViewToSubViewer then binds each of those sub-viewers to a view found in the content view,
 * so the constructor advice must have run first or the sub-viewers are skipped.
 */
package com.ellaza.android.viewer.TMCrss;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.route.RouteEditorViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class TMCRssAddViewerAspect {
   private static final BasicManager basicManager = BasicManager.getInstance();
   private static final BackStackManager backStackManager = BackStackManager.getInstance();
   private static final EventManager eventManager = EventManager.getInstance();
   /**
    * Built in code rather than read by reflection; it implements the annotation interface so it
    * can be handed out by findAnnotation.
    */
   public static final ViewerSetting setting;
   public static TMCRssAddViewerAspect instance = null;
   /**
    * Holds whatever createInstance threw, so getInstance can report it as the cause instead of
    * letting class loading fail.
    */
   private static Throwable initError;

   static {
      // Catching here keeps a construction failure from turning into an initializer error;
      // instance simply stays null.
      try {
         createInstance();
      } catch (Throwable error) {
         initError = error;
      }

   }

   static {
      // Each method returns the value an annotation declaration would carry; annotationType points
      // at the local marker type below.
      setting = new ViewerSetting() {
         public Class<? extends Annotation> annotationType() {
            return TMCRssAddViewerSetting.class;
         }

         public int cacheData() {
            return 0;
         }

         public int flag() {
            return 0;
         }

         public int[] layoutIds() {
            return new int[]{R.layout.lay_rss_add, 0};
         }

         public Class[] layoutClasses() {
            return new Class[0];
         }

         public Layout[] layouts() {
            return new Layout[0];
         }
      };
   }

   private static void createInstance() {
      TMCRssAddViewerAspect aspect = new TMCRssAddViewerAspect();
      instance = aspect;
   }

   /**
    * Fails fast with NoAspectBoundException when static setup did not produce an instance; the
    * cause is initError, or null if nothing was thrown.
    */
   public static TMCRssAddViewerAspect getInstance() {
      TMCRssAddViewerAspect aspect = instance;
      if (aspect == null) {
         StringBuilder message = new StringBuilder();
         message.append("com.ellaza.android.viewer.TMCrss.TMCRssAddViewerAspect");
         throw new NoAspectBoundException(message.toString(), initError);
      } else {
         return instance;
      }
   }

   /**
    * Only a type whose name hashes to the constant gets the setting; any other type, including
    * unrelated annotations, gets null.
    */
   public static <T extends Annotation> T findAnnotation(Class<T> type) {
      // only the annotation type whose class name has this hash is provided
      if (type.getName().hashCode() != -1698572814) {
         return null;
      }

      // The cast is unchecked, so a caller passing the matching type must treat the result as a
      // ViewerSetting.
      return (T) setting;
   }

   /**
    * Reports whether static setup produced the singleton; unlike getInstance it never throws.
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
    * Makes TMCRssAddViewer implement AnnotationReader by delegating to the returned object; the
    * parameter is the viewer being extended.
    */
   @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.TMCrss.TMCRssAddViewer")
   AnnotationReader createAnnotationProvider(final TMCRssAddViewer annotatedField) {
      return new AnnotationReader() {
         public <T extends Annotation> T getAnnotation(Class<T> type) {
            return TMCRssAddViewerAspect.findAnnotation(type);
         }
      };
   }

   /**
    * Gives the viewer an InjectViewListener; both callbacks read the viewer's content view, so
    * they must run after that view exists.
    */
   @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.TMCrss.TMCRssAddViewer")
   InjectViewListener createViewListener(final TMCRssAddViewer annotatedField) {
      return new InjectViewListener() {
         public void injectView() {
            new ViewFinder(annotatedField.getContentView());
         }

         // Each sub-viewer is attached to the viewer with the view whose id matches its slot in
         // the layout; a null field is skipped rather than bound.
         public void injectViewToSubViewer() {
            ViewFinder finder = new ViewFinder(annotatedField.getContentView());
            TitleViewer titleViewer = annotatedField.titleViewer;
            if (titleViewer != null) {
               titleViewer.useByAssignment(annotatedField, finder.findViewById(R.id.rss_add_title, 0));
            }

            TMCRssEditPeroidSViewer rssEditViewer = annotatedField.rssEditViewer;
            if (rssEditViewer != null) {
               rssEditViewer.useByAssignment(annotatedField, finder.findViewById(R.id.rss_edit, 0));
            }

            RouteEditorViewer routeChooseViewer = annotatedField.routeChooseViewer;
            if (routeChooseViewer != null) {
               routeChooseViewer.useByAssignment(annotatedField, finder.findViewById(R.id.rss_route_choose, 0));
            }

         }
      };
   }

   /**
    * Runs after every constructor of TMCRssAddViewer; only null fields are filled, so any
    * sub-viewer a constructor already assigned is kept.
    */
   @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.TMCrss.TMCRssAddViewer.new(..))")
   public void initViewerFields(org.aspectj.lang.JoinPoint joinPoint) {
      TMCRssAddViewer viewer = (TMCRssAddViewer)joinPoint.getThis();
      if (viewer.titleViewer == null) {
         viewer.titleViewer = new TitleViewer();
      }

      if (viewer.rssEditViewer == null) {
         viewer.rssEditViewer = new TMCRssEditPeroidSViewer();
      }

      if (viewer.routeChooseViewer == null) {
         viewer.routeChooseViewer = new RouteEditorViewer();
      }

   }

    // Marker types returned from annotationType().
    @interface TMCRssAddViewerSetting {
    }
}
