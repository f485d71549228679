/*
 * Aspect that gives SelectCityViewer its two layout ids, its view bindings and default
 * sub-viewers. aspectOf returns the one instance made in the static block. The mixin factories
 * produce an AnnotationReader backed by findAnnotation, and an InjectViewListener that fills the
 * viewer's list, text, layout and scroll-view fields from its content view. After a
 * SelectCityViewer is constructed, the advice creates any missing title, grid and scroll-button
 * sub-viewers, which injectViewToSubViewer later binds to their host views.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class SelectCityViewerAspect {
    
    /**
     * Holds the aspect built by the static block, or null if that construction threw. Both
     * aspectOf and hasInstance read it.
     */
    public static SelectCityViewerAspect instance = null;
    
    private static Throwable initError;
    
    static {
        try {
            initInstance();
        } catch (Throwable e) {
            // The failure is stored instead of thrown, so class loading succeeds and the error
            // comes back as the cause of aspectOf's exception.
            initError = e;
        }
    }
    
    private static void initInstance() {
        instance = new SelectCityViewerAspect();
    }
    
    /**
     * @throws org.aspectj.lang.NoAspectBoundException
     */
    public static SelectCityViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.search.SelectCityViewerAspect", initError);
        }
        return instance;
    }
    
    /**
     * Static initializers run in textual order, so these references are assigned only after
     * instance already exists.
     */
    private static final BasicManager baseSdkManager = BasicManager.getInstance();
    
    private static final EventManager eventManager = EventManager.getInstance();
    
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
    /**
     * Shared setting used for every matching annotation lookup. Its members return fresh arrays or
     * zero on each call.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        
        public Class<? extends Annotation> annotationType() {
            return SelectCityViewerSetting.class;
        }
        
        public int[] layoutIds() {
            // Two ids, lay_select_city and lay_land_select_city; the trailing comma adds no third
            // element.
            return new int[] {
                    R.layout.lay_select_city,
                    R.layout.lay_land_select_city,
            };
        }
        
        public Class[] layoutClasses() {
            // Empty arrays and zeros, so no layout classes, nested layouts, cacheData or flag
            // values are declared.
            return new Class[] {
            };
        }
        
        public Layout[] layouts() {
            return new Layout[0];
        }
        
        public int cacheData() {
            return 0;
        }
        
        public int flag() {
            return 0;
        }
    };
    
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        // A match is decided by the name's hash alone. Any type whose name does not hash to this
        // constant gets null.
        switch (type.getName().hashCode()) {
        case -1698572814:
            return (T) viewerSetting;
        }
        return null;
    }

    public static boolean hasInstance() {
        return instance != null;
    }
    
    @DeclareMixin("com.ellaza.android.viewer.search.SelectCityViewer")
    AnnotationReader createAnnotationProvider(final SelectCityViewer viewer) {
        return new AnnotationReader() {
            
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return SelectCityViewerAspect.findAnnotation(type);
            }
        };
    }
    
    @DeclareMixin("com.ellaza.android.viewer.search.SelectCityViewer")
    InjectViewListener createViewListener(final SelectCityViewer viewer) {
        return new InjectViewListener() {
            
            public void injectView() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                
                // Each lookup searches the content view for one id and casts the result. A view of
                // an unexpected type makes its cast throw ClassCastException, which aborts the
                // bindings that follow.
                viewer.cityListView = (ExpandableListView) viewFinder.findViewById(R.id.lv_city_list, 0);
                viewer.findCityListView = (ListView) viewFinder.findViewById(R.id.lv_find_city, 0);
                viewer.currentCityView = (TextView) viewFinder.findViewById(R.id.lh_current_city, 0);
                viewer.provNameLand = (TextView) viewFinder.findViewById(R.id.prov_name_land, 0);
                viewer.findCityLayout = (LinearLayout) viewFinder.findViewById(R.id.lh_find_city_layout, 0);
                // findCityScrollView, provScrollView and cityListLandView are typed as
                // ChangeListenerScrollView, so these ids must resolve to that class or a subclass.
                viewer.findCityScrollView = (ChangeListenerScrollView) viewFinder.findViewById(R.id.lh_find_city_view, 0);
                viewer.provScrollView = (ChangeListenerScrollView) viewFinder.findViewById(R.id.lh_find_prov_view, 0);
                viewer.cityLayout = (LinearLayout) viewFinder.findViewById(R.id.lh_city_layout, 0);
                viewer.cityListLandView = (ChangeListenerScrollView) viewFinder.findViewById(R.id.city_list_land, 0);
            }

            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                // Binds seven sub-viewers, each skipped when its field is null. searchTitleBar,
                // created in onInitialization, is not attached here.
                if (viewer.titleViewer != null) {
                    View view = viewFinder.findViewById(R.id.page_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
                if (viewer.provGrid != null) {
                    // provGrid, cityGrid and findCityGrid are separate GradViewer instances, each
                    // tied to its own list id.
                    View view = viewFinder.findViewById(R.id.lh_prov_list, 0);
                    viewer.provGrid.useByAssignment(viewer, view);
                }
                if (viewer.cityGrid != null) {
                    View view = viewFinder.findViewById(R.id.lh_city_list, 0);
                    viewer.cityGrid.useByAssignment(viewer, view);
                }
                if (viewer.findCityGrid != null) {
                    View view = viewFinder.findViewById(R.id.lh_find_city, 0);
                    viewer.findCityGrid.useByAssignment(viewer, view);
                }
                if (viewer.findCityScrollBtn != null) {
                    // Each of the three scroll-button viewers is attached to the view for its own
                    // button id.
                    View view = viewFinder.findViewById(R.id.select_city_find_city_scroll_btn, 0);
                    viewer.findCityScrollBtn.useByAssignment(viewer, view);
                }

                if (viewer.provScrollBtn != null) {
                    View view = viewFinder.findViewById(R.id.select_city_prov_scroll_btn, 0);
                    viewer.provScrollBtn.useByAssignment(viewer, view);
                }

                if (viewer.cityScrollBtn != null) {
                    View view = viewFinder.findViewById(R.id.select_city_city_scroll_btn, 0);
                    viewer.cityScrollBtn.useByAssignment(viewer, view);
                }
            }
        };
    }
    
    /**
     * After-advice on every SelectCityViewer constructor; the viewer is taken from the join
     * point's this object.
     */
    @After("initialization(com.ellaza.android.viewer.search.SelectCityViewer.new(..))")
    public void onInitialization(JoinPoint joinPoint) {
        SelectCityViewer viewer = (SelectCityViewer) joinPoint.getThis();
        
        // Only null fields are filled, so any sub-viewer set during construction is kept.
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        if (viewer.searchTitleBar == null) {
            viewer.searchTitleBar = new TitleSearchViewer();
        }
        // Each grid and scroll-button field gets its own new instance, so no two fields share a
        // sub-viewer object.
        if (viewer.provGrid == null) {
            viewer.provGrid = new GradViewer();
        }
        if (viewer.cityGrid == null) {
            viewer.cityGrid = new GradViewer();
        }
        if (viewer.findCityGrid == null) {
            viewer.findCityGrid = new GradViewer();
        }
        if (viewer.findCityScrollBtn == null) {
            viewer.findCityScrollBtn = new ScrollButtonViewer<>();
        }
        if (viewer.provScrollBtn == null) {
            viewer.provScrollBtn = new ScrollButtonViewer<>();
        }
        if (viewer.cityScrollBtn == null) {
            viewer.cityScrollBtn = new ScrollButtonViewer<>();
        }
    }

    // Marker types returned from annotationType().
    @interface SelectCityViewerSetting {
    }
}
