/*
 * Supplies DownloadDataViewer's runtime behaviour through a singleton aspect created at class
 * load. It handles annotation lookups, binds the viewer's three sub-viewers and runs advice after
 * its constructor. The advice creates any missing sub-viewer, and injectViewToSubViewer then binds
 * each non-null one to its view id inside the viewer's content view. aspectOf throws
 * NoAspectBoundException with the saved init error if the singleton could not be created.
 */
package com.ellaza.android.viewer.datastore;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

 @Aspect
 public class DownloadDataViewerAspect {
     /**
     * 静态成员
     */
     public static DownloadDataViewerAspect aspect = null;

     private static final BasicManager basicManager = BasicManager.getInstance();
     private static final EventManager eventManager = EventManager.getInstance();
     private static final BackStackManager backStackManager = BackStackManager.getInstance();
     /**
      * The cause that aspectOf hands to NoAspectBoundException.
      */
     private static Throwable initError;
     public static boolean hasAspect() {
         return aspect != null;
     }

     /**
      * Unchecked cast of the shared viewerSetting; any other annotation type gets null.
      */
     @SuppressWarnings("unchecked")
     public static <T extends Annotation> T findViewerSetting(Class<T> annotationClass)
     {
      // Only the annotation type whose name has this hash is supplied
      if(annotationClass.getName().hashCode() != -1698572814) return null;
      return (T)viewerSetting;
     }


    public static class ViewerSettingAnnotation implements ViewerSetting    {
      @Override
      public Class<? extends Annotation> annotationType(){ return ViewerSettingAnnotation.class; }
      @Override
      public int[] layoutIds(){ return new int[] { R.layout.lay_downloaddata, R.layout.lay_land_downloaddata }; }
      @Override
      public int flag(){ return 0; }
      @Override
      public Layout[] layouts(){ return new Layout[] { }; }
      @Override
      public Class[] layoutClasses(){ return new Class[] { }; }
      @Override
      public int cacheData(){ return 0; }
    }

    public static final ViewerSetting viewerSetting = new ViewerSettingAnnotation();


    private static void init() {
     aspect = new DownloadDataViewerAspect();
 }

 static {
   // Any Throwable is kept rather than rethrown, so class loading still succeeds.
   try {
    init();
   } catch(Throwable o) { initError = o;}
 }
 public static DownloadDataViewerAspect aspectOf() {
     if (aspect == null) {
         throw new NoAspectBoundException("com.ellaza.android.viewer.datastore.DownloadDataViewerAspect",initError);
     }
     return aspect;
 }
@DeclareMixin("com.ellaza.android.viewer.datastore.DownloadDataViewer")
AnnotationReader annotationProviderFor( DownloadDataViewer viewer){
return new AnnotationReader(){
 @Override
 public <T extends Annotation> T getAnnotation(Class<T> atype){
  return DownloadDataViewerAspect.findViewerSetting(atype);
 }
};
}

@DeclareMixin("com.ellaza.android.viewer.datastore.DownloadDataViewer")
InjectViewListener injectViewListenerFor( final DownloadDataViewer viewer){
return new InjectViewListener(){
 @Override
 public void injectViewToSubViewer(){
  ViewFinder finder = new ViewFinder(viewer.getContentView());
  if( viewer.titleViewer != null){
  	View target = finder.findViewById(R.id.download_title,0);
  	viewer.titleViewer.useByAssignment(viewer,target);
  }
  if( viewer.offlineNaviItem != null){
    View target = finder.findViewById(R.id.v_offline_navi,0);
    viewer.offlineNaviItem.useByAssignment(viewer,target);
  }
  if( viewer.naviVoiceItem != null){
    View target = finder.findViewById(R.id.v_navi_voice,0);
    viewer.naviVoiceItem.useByAssignment(viewer,target);
  }
 }
 @Override
 public void injectView(){
  ViewFinder finder = new ViewFinder(viewer.getContentView());
 }
};
}
@After("initialization(com.ellaza.android.viewer.datastore.DownloadDataViewer.new(..))")
public void initializeDownloadDataViewer(JoinPoint  joinPoint){
  DownloadDataViewer viewer = (DownloadDataViewer)joinPoint.getThis();
  if(viewer.titleViewer == null) viewer.titleViewer = new TitleViewer();
  if(viewer.offlineNaviItem == null) viewer.offlineNaviItem = new MileageItemViewer();
  if(viewer.naviVoiceItem == null) viewer.naviVoiceItem = new MileageItemViewer();
}
}
