/*
 * Supplies at runtime what MileageCenterViewer's annotations describe, through one shared aspect
 * instance. It gives an annotation reader that returns a ViewerSetting built in code, and a view
 * injector that assigns the viewer's annotated fields from its content view. Its
 * after-construction advice creates default sub-viewers and registers updateScore for the
 * score-update event. The viewer reaches all of these through getInstance, which fails if the
 * static creation threw.
 */
package com.ellaza.android.viewer.mileage;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
public class MileageCenterViewerAspect {

    /**
     * Set by the static block; it stays null only if creation failed, in which case getInstance
     * throws with initError as the cause.
     */
    public static MileageCenterViewerAspect instance = null;
    public final static ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSettingAnnotation.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.lay_mileage_center,R.layout.lay_land_mileage_center};
        }

        @Override
        public Class[] layoutClasses() {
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
    private final static BasicManager basicManager = BasicManager.getInstance();
    /**
     * Used by registerScoreUpdateMonitor to store each viewer's event receiver.
     */
    private final static EventManager eventManager = EventManager.getInstance();
    private final static BackStackManager backStackManager = BackStackManager.getInstance();

    private static Throwable initError;

    static {
        // Catching every Throwable lets the class finish loading; the failure is kept and reported
        // later by getInstance.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance(){
        instance = new MileageCenterViewerAspect();
    }

    public static MileageCenterViewerAspect getInstance(){
        if (instance == null){
            throw new NoAspectBoundException("com.ellaza.android.viewer.mileage.MileageCenterViewerAspect", initError);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annoClass){
        T annotation = null;
        // Matches on the hash of the requested annotation's class name. Only one value maps to
        // viewerSetting; any other class gets null.
        switch (annoClass.getName().hashCode()) {
            case -1698572814:
                annotation = (T)viewerSetting;
                break;
        }
        return annotation;
    }

    public static boolean hasInstance(){
        return instance != null;
    }

    @DeclareMixin("com.ellaza.android.viewer.mileage.MileageCenterViewer")
    AnnotationReader createAnnotationProvider(final MileageCenterViewer viewer){
        AnnotationReader anno = new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                // Every reader returned here answers from the static findAnnotation, so all
                // viewers see the same ViewerSetting instance.
                return findAnnotation(annoClass);
            }

        };
        return anno;
    }

    @DeclareMixin("com.ellaza.android.viewer.mileage.MileageCenterViewer")
    InjectViewListener createViewInjector(final MileageCenterViewer viewer){
        InjectViewListener anno = new InjectViewListener() {
            @Override
            public void injectView() {
                // Needs the viewer's content view to exist, so injection must follow layout
                // inflation. Only the three required fields are assigned here.
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                viewer.totalScoreView = (TextView) viewFinder.findViewById(R.id.tv_all_score, 0);
                viewer.goToCashButton = (Button) viewFinder.findViewById(R.id.view_go_to_cash, 0);
                viewer.scoreInfoView = viewFinder.findViewById(R.id.tv_score_info, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder vf = new ViewFinder(viewer.getContentView());
                // Optional sub-viewers are bound only when present; registerScoreUpdateMonitor
                // normally creates both, so a null here means that advice did not run.
                if (viewer.titleViewer != null) {
                    View view = vf.findViewById(R.id.mileage_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
                if (viewer.naviScore != null) {
                    View view = vf.findViewById(R.id.view_navi_score, 0);
                    viewer.naviScore.useByAssignment(viewer, view);
                }
            }
        };
        return anno;
    }

    @After("initialization(com.ellaza.android.viewer.mileage.MileageCenterViewer.new(..))")
    public void registerScoreUpdateMonitor(JoinPoint joinPoint) {
        // getThis is the viewer just constructed; defaults are created only for sub-viewers still
        // null, so instances already assigned are kept.
        final MileageCenterViewer viewer = (MileageCenterViewer) joinPoint.getThis();
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        if (viewer.naviScore == null) {
            viewer.naviScore = new MileageItemViewer();
        }
        // The receiver wraps this viewer and calls updateScore when the stored trigger fires. The
        // trigger is an in-code PageTrigger listing only event_score_update, with no page mappings
        // and a receive flag of 0.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver<MileageCenterViewer>(viewer){
                    @Override
                    protected void doInvoke(MileageCenterViewer target) {
                        target.updateScore();
                    }
                }, new PageTrigger() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return PageTriggerAnnotation.class;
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
                        return new int[] { R.id.event_score_update };
                    }
                });
    }

    // Marker types returned from annotationType().
    @interface ViewerSettingAnnotation {
    }
    @interface PageTriggerAnnotation {
    }
}
