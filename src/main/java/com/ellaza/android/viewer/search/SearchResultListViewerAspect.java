/*
 * Attaches behavior to SearchResultListViewer through AspectJ. The static initializer creates a
 * single aspect instance. After any viewer constructor finishes, the aspect gives the viewer a
 * filter sub-viewer and registers three event receivers with the shared EventManager. Two mixins
 * add an AnnotationReader that serves one fixed ViewerSetting and an InjectViewListener that binds
 * the layout's views and the filter sub-viewer. Both injection methods read getContentView, so
 * they need the content view to be set.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.view.ViewGroup;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class SearchResultListViewerAspect {
    
    /**
     * Set once by the static initializer; it stays null only if creating the instance threw.
     */
    public static SearchResultListViewerAspect instance = null;
    
    private static void init() {
        instance = new SearchResultListViewerAspect();
    }
    
    private static Throwable initError;
    private final static BasicManager basicManager = BasicManager.getInstance();
    private final static EventManager eventManager = EventManager.getInstance();
    private final static BackStackManager backStackManager = BackStackManager.getInstance();
    
    static {
        // Any Throwable is kept rather than rethrown, so class loading succeeds and the failure
        // surfaces later as the cause of aspectOf's exception.
        try {
            init();
        } catch (Throwable e) {
            initError = e;
        }
    }
    
    /**
     * Returns the single instance. If none is bound, it throws NoAspectBoundException carrying
     * initError.
     */
    public static SearchResultListViewerAspect aspectOf() {
        if (instance == null) {
                throw new NoAspectBoundException("com.ellaza.android.viewer.search.SearchResultListViewerAspect",
                        initError);
        }
        return instance;
    }
    
    public static boolean isAspectBound() {
        return instance!=null;
    }

    /**
     * Runs after each SearchResultListViewer constructor completes, so fields set in the
     * constructor are visible. An existing filterView is kept; only a null one is replaced.
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.search.SearchResultListViewer.new(..))")
    public void onViewerInitialized(final org.aspectj.lang.JoinPoint joinPoint) {
        SearchResultListViewer viewer = (SearchResultListViewer) joinPoint.getThis();
        if(viewer.filterView == null){
        	viewer.filterView = new SearchFilterViewer();
        }
        // Each registration pairs a receiver bound to this viewer with a trigger whose value()
        // lists one event id, with an empty page() and receiveFlag 0.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<SearchResultListViewer>((SearchResultListViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(SearchResultListViewer object) {
                object.updateAdapterData();
            }
        }, new PageTrigger() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return SearchResultListViewerAspect.UpdateAdapterDataTrigger.class;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public int[] value() {
                return new int[]{ R.id.asr_item_index_called};
            }
        });

        // Registered under the same event id as the following receiver, which calls
        // refreshLandscapeList.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<SearchResultListViewer>((SearchResultListViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(SearchResultListViewer object) {
                object.updateContentVisibility();
            }
        }, new PageTrigger() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return SearchResultListViewerAspect.UpdateContentVisibilityTrigger.class;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public int[] value() {
                return new int[]{ R.id.event_map_annotation_panel_operation};
            }
        });

        eventManager.storeMonitorEvent(new ViewerEventReceiver<SearchResultListViewer>((SearchResultListViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(SearchResultListViewer object) {
                object.refreshLandscapeList();
            }
        }, new PageTrigger() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return SearchResultListViewerAspect.RefreshLandscapeListTrigger.class;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public int[] value() {
                return new int[]{ R.id.event_map_annotation_panel_operation};
            }
        });
    }
    
    /**
     * One setting object shared by every viewer; findAnnotation returns this same instance, with
     * two layout ids and cacheData 1.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting(){
        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.lay_search_list, R.layout.lay_land_search_list };
        }
        @Override
        public int flag() {
            return 0;
        }
        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }
        @Override
        public Class<? extends Annotation> annotationType() {
            return SearchResultListViewerAspect.ViewerSettingAnnotation.class;
        }
        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }
        @Override
        public int cacheData() {
            return 1;
        }
    };
    
    /** 按注解类名的哈希值匹配，命中时返回界面配置 */
    public static <T extends Annotation> T findAnnotation(final Class<T> annotationClass){
        // Compares only the String hashCode of the annotation class name with a fixed constant. On
        // a mismatch it returns null; on a match it casts the shared viewerSetting to T unchecked.
        if (annotationClass.getName().hashCode() != -1698572814) {
            return null;
        }
        return (T) viewerSetting;
    }
    
    /**
     * DeclareMixin makes SearchResultListViewer implement AnnotationReader by delegating to the
     * returned object. Every lookup goes to findAnnotation, so all viewers see the same setting.
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.search.SearchResultListViewer")
    AnnotationReader createAnnotationProvider(final SearchResultListViewer object) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return SearchResultListViewerAspect.findAnnotation(annotationClass);
            }
        };
    }
    
    /**
     * Mixes InjectViewListener into the viewer; both methods search its current content view
     * through a new ViewFinder.
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.search.SearchResultListViewer")
    InjectViewListener createViewerListener(final SearchResultListViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                
                // The result is cast to ViewGroup, so this id must name a ViewGroup in the layout
                // or a ClassCastException follows.
                viewer.searchListParent = (ViewGroup) finder.findViewById(R.id.search_list_parent, 0);
                
                viewer.collapsedView = finder.findViewById(R.id.collapsed_view, 0);
            }
            
            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                
                // filterView is assigned in onViewerInitialized after construction. The found view
                // is handed to it together with its parent viewer.
                if(viewer.filterView != null){
                	View filterViewTemp = finder.findViewById(R.id.view_search_filter, 0);
                    viewer.filterView.useByAssignment(viewer, filterViewTemp);
                }
            }
        };
    }

    // Marker types returned from annotationType().
    @interface UpdateAdapterDataTrigger {
    }
    @interface UpdateContentVisibilityTrigger {
    }
    @interface RefreshLandscapeListTrigger {
    }
    @interface ViewerSettingAnnotation {
    }
}
