/*
 * Supplies, through AspectJ, the wiring for AreaRuleBottomViewer. It answers annotation lookups
 * with a fixed ViewerSetting, binds the viewer's fields and click handlers to views in its content
 * view, and, after construction, registers the viewer for the area-rule data-change event. The
 * singleton is created in a static initializer, and getInstance throws NoAspectBoundException
 * carrying any creation error. The mixins let framework code treat the viewer as an
 * AnnotationReader and an InjectViewListener.
 */
package com.ellaza.android.viewer.cityrestriction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class AreaRuleBottomViewerAspect {

    public static AreaRuleBottomViewerAspect instance;
    
    /**
     * Holds whatever initInstance threw, so that getInstance can report why no instance exists.
     */
    private static Throwable initException;
    
    static {
        try {
            initInstance();
        } catch (Throwable e) {
            initException = e;
        }
    }
    
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }
        
        public int[] layoutIds() {
            return new int[] { R.layout.lay_area_rule_bottom, R.layout.lay_area_rule_bottom_land };
        }
        
        public Layout[] layouts() {
            return new Layout[] {};
        }
        
        public Class[] layoutClasses() {
            return new Class[] {};
        }
        
        public int flag() {
            return 0;
        }
        
        public int cacheData() {
            return 0;
        }
    };
    
    private static void initInstance() {
        instance = new AreaRuleBottomViewerAspect();
    }

    public static AreaRuleBottomViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.cityrestriction.AreaRuleBottomViewerAspect",
                    initException);
        }
        return instance;
    }

    public static boolean isBound() {
        return instance != null;
    }
    
    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        // Lookup compares the hash of the requested class name with one constant. A name whose
        // hash matches no case returns null.
        final int annoId = type.getName().hashCode();
        switch (annoId) {
        case -1698572814: // ViewerSetting
            return (T) viewerSetting;
        }
        return null;
    }
    
    //-------------以下是 AnnotationReader 体制------------//

    @DeclareMixin("com.ellaza.android.viewer.cityrestriction.AreaRuleBottomViewer")
    AnnotationReader createAnnotationProvider(AreaRuleBottomViewer arg) {
        return new AnnotationReader() {
            
            @Override
            @SuppressWarnings("unchecked")
            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                return findAnnotation(annoClass);
            }
        };
    }
    
    //-------------以下是 InjectViewListener 体制------------//
    
    @DeclareMixin("com.ellaza.android.viewer.cityrestriction.AreaRuleBottomViewer")
    InjectViewListener createInjector(final AreaRuleBottomViewer viewer) {
        return new InjectViewListener() {
            
            @Override
            public void injectView() {
                // Searches the viewer's current content view, so each call binds the fields to
                // that layout's views.
                ViewFinder subFinder = new ViewFinder(viewer.getContentView());

                View view;

                // The car-type and error views send clicks to viewer.onClick, which switches on
                // the view id. A view that isn't found gets no handler.
                view = subFinder.findViewById(R.id.id_area_rule_car_type, 0);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                view = subFinder.findViewById(R.id.id_area_rule_error_container, 0);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }

                viewer.recyclerView = (RecyclerView) subFinder.findViewById(R.id.id_area_rule_list, 0);
                viewer.cityText = (TextView) subFinder.findViewById(R.id.id_area_rule_city, 0);
                viewer.titleContainer = (ViewGroup) subFinder.findViewById(R.id.id_area_rule_title_container, 0);
                // carTypeText and errorView are the same views that received click handlers above.
                viewer.carTypeText = (TextView) subFinder.findViewById(R.id.id_area_rule_car_type, 0);
                viewer.emptyView = subFinder.findViewById(R.id.id_area_rule_emtpy_view, 0);
                viewer.errorView = subFinder.findViewById(R.id.id_area_rule_error_container, 0);
            }
            
            @Override
            public void injectViewToSubViewer() {
                ViewFinder subFinder = new ViewFinder(viewer.getContentView());

                View subContentView;

                // The sub-viewer is handed its part of the content view only when it exists;
                // registerEventReceiver creates it after construction.
                if (viewer.titleViewer != null) {
                    subContentView = subFinder.findViewById(R.id.id_area_rule_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, subContentView);
                }
            }
        };
    }
    
    //-------------以下是 Trigger 体制------------//

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    @After("initialization(com.ellaza.android.viewer.cityrestriction.AreaRuleBottomViewer.new(..))")
    public void registerEventReceiver(JoinPoint context) {
        AreaRuleBottomViewer viewer = (AreaRuleBottomViewer) context.getThis();
        
        // Creating the title viewer here ensures injectViewToSubViewer has one to hand its view
        // to.
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }

        // This trigger carries the single data-change event id, with flag 0 and no page mappings.
        PageTrigger trigger = new PageTrigger() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return PageTrigger.class;
            }

            @Override
            public int[] value() {
                return new int[] {R.id.event_area_rule_data_change};
            }

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[] {};
            }
        };

        ViewerEventReceiver<AreaRuleBottomViewer> receiver0 = new ViewerEventReceiver<AreaRuleBottomViewer>(
                (AreaRuleBottomViewer) context.getThis()) {
            @Override
            protected void doInvoke(AreaRuleBottomViewer arg) {
                arg.onDataChanged();
            }
        };
        
        // Stored together with the trigger, the receiver calls onDataChanged on this viewer when
        // that event fires.
        eventManager.storeMonitorEvent(receiver0, trigger);
    }
    
}
