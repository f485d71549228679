/*
 * Aspect that gives SearchCenterViewer its layout setting, view bindings and default sub-viewers.
 * The static block builds one instance, and aspectOf hands it out. The two mixin factories return
 * an AnnotationReader that answers from the shared viewerSetting, and an InjectViewListener that
 * looks views up in the viewer's content view and writes them into its fields. After a
 * SearchCenterViewer is constructed, the advice fills every null sub-viewer field, so
 * injectViewToSubViewer later finds them non-null and attaches each one to its host view.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ad.BannerViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class SearchCenterViewerAspect {
    
    /**
     * Set once by the static block. It stays null if the constructor throws; then aspectOf throws
     * and hasInstance returns false.
     */
    public static SearchCenterViewerAspect instance = null;
    
    private static Throwable initError;
    
    static {
        try {
            initInstance();
        } catch (Throwable e) {
            // Kept so that aspectOf can attach it as the cause of the NoAspectBoundException.
            initError = e;
        }
    }
    
    private static void initInstance() {
        instance = new SearchCenterViewerAspect();
    }
    
    /**
     * @throws org.aspectj.lang.NoAspectBoundException
     */
    public static SearchCenterViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.search.SearchCenterViewerAspect", initError);
        }
        return instance;
    }
    
    /**
     * Static initializers run in textual order, so these three references are assigned only after
     * instance has been created.
     */
    private static final BasicManager baseSdkManager = BasicManager.getInstance();
    
    private static final EventManager eventManager = EventManager.getInstance();
    
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * One shared setting object, returned for every matching lookup whichever viewer asks.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return SearchCenterViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            // A fresh two-element array on each call, listing lay_search_center and then
            // lay_land_search_center.
            return new int[] {
                    R.layout.lay_search_center,
                    R.layout.lay_land_search_center
            };
        }

        @Override
        public Class[] layoutClasses() {
            // This member and the ones below return empty arrays or zero, so no layout classes,
            // nested layouts, cacheData or flag values are declared.
            return new Class[0];
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }
    };
    
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        // Only the hash of the requested type's name is compared with one constant. On a match the
        // shared viewerSetting is returned cast to T; any other type gives null, so a caller
        // asking for a type whose name hashes differently gets null rather than an exception.
        switch (type.getName().hashCode()) {
        case -1698572814:
            return (T) viewerSetting;
        }
        return null;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    @DeclareMixin("com.ellaza.android.viewer.search.SearchCenterViewer")
    AnnotationReader createAnnotationProvider(final SearchCenterViewer viewer) {
        // The reader ignores the viewer and answers every lookup from findAnnotation.
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return SearchCenterViewerAspect.findAnnotation(type);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.search.SearchCenterViewer")
    InjectViewListener createViewListener(final SearchCenterViewer viewer) {
        return new InjectViewListener() {
            
            public void injectView() {
                // Views are searched in the viewer's content view, so this must run after that
                // view exists. Each cast throws ClassCastException if an id resolves to a view of
                // another type.
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());

                viewer.historyList = (ListView) viewFinder.findViewById(R.id.v_search_history, 0);
                viewer.historyHintLayout = (ConstraintLayout) viewFinder.findViewById(R.id.v_search_history_hint, 0);
                
                viewer.landDividerView = viewFinder.findViewById(R.id.view_select_poi_divider_land, 0);
                viewer.historyParent = (LinearLayout) viewFinder.findViewById(R.id.history_parent, 0);

                viewer.bannerLayout = (RelativeLayout) viewFinder.findViewById(R.id.search_banner_layout, 0);
                viewer.ttAdLayout = (RelativeLayout) viewFinder.findViewById(R.id.search_center_tt_ad_rl, 0);
                
            }

            public void injectViewToSubViewer() {
                // Only the title, suggestion, bottom guide and nearby grid sub-viewers are
                // attached here, and each is skipped when its field is null.
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                if (viewer.titleViewer != null) {
                    View view = viewFinder.findViewById(R.id.page_title, 0);
                    // useByAssignment hands the sub-viewer its parent viewer and the host view
                    // found for page_title.
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
                if (viewer.suggestViewer != null) {
                    View view = viewFinder.findViewById(R.id.v_sugget, 0);
                    viewer.suggestViewer.useByAssignment(viewer, view);
                }
                if (viewer.bottomGuide != null) {
                    View view = viewFinder.findViewById(R.id.view_select_poi, 0);
                    viewer.bottomGuide.useByAssignment(viewer, view);
                }
                if (viewer.nearbyGradViewer != null) {
                    View view = viewFinder.findViewById(R.id.view_nearby_grad, 0);
                    viewer.nearbyGradViewer.useByAssignment(viewer, view);
                }
            }
        };
    }
    
    /**
     * Runs after each SearchCenterViewer constructor finishes, so field initializers and
     * constructor code have already had the chance to set these fields.
     */
    @After("initialization(com.ellaza.android.viewer.search.SearchCenterViewer.new(..))")
    public void onInitialization(JoinPoint joinPoint) {
        SearchCenterViewer viewer = (SearchCenterViewer) joinPoint.getThis();
        
        // Each field is filled only while it is still null, so an instance assigned during
        // construction is kept and never replaced.
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        if (viewer.titleBar == null) {
            viewer.titleBar = new TitleSearchViewer();
        }
        if (viewer.suggestViewer == null) {
            viewer.suggestViewer = new SuggestListViewer();
        }
        if (viewer.bottomGuide == null) {
            viewer.bottomGuide = new BottomGuideViewer();
        }
        if (viewer.nearbyGradViewer == null) {
            viewer.nearbyGradViewer = new SearchResultGridViewer();
        }
        if (viewer.bannerViewer == null) {
            viewer.bannerViewer = new BannerViewer();
        }
    }

    // Marker types returned from annotationType().
    @interface SearchCenterViewerSetting {
    }
}
