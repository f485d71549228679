/*
 * Supplies what RescueViewer delegates: a hand-built ViewerSetting value, an annotation reader
 * that returns it, a view injector that finds views in the content view and wires clicks, and an
 * after-initialization step that creates missing sub viewers. One instance is created in the
 * static initializer; aspectOf returns it, or throws with the stored cause if creation failed.
 * RescueViewer calls initSubViewers from its constructor and the two create methods on first use,
 * so each viewer gets its own reader and injector while all share this aspect.
 */
package com.ellaza.android.viewer.service;

import android.view.View;
import android.widget.LinearLayout;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class RescueViewerAspect {

    private static final BasicManager basicManager = BasicManager.getInstance();

    private static final EventManager eventManager = EventManager.getInstance();

    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Mirrors the ViewerSetting annotation on RescueViewer: the same two layout ids, and empty
     * arrays or zero for every other member; layoutIds returns a new array on each call.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            // Reports the local marker type rather than ViewerSetting itself.
            return RescueViewerSettingType.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.lay_rescue, R.layout.lay_land_rescue };
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] {};
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public com.ellaza.android.mapbarmap.core.inject.anno.Layout[] layouts() {
            return new Layout[] {};
        }

        @Override
        public int cacheData() {
            return 0;
        }

    };

    /*
     * 内部引 用并且读取的方法
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.service.RescueViewer")
    AnnotationReader createAnnotationProvider(RescueViewer page) {
        // The page argument is unused; each reader delegates to the shared static lookup.
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> clazz) {
                return RescueViewerAspect.findAnnotation(clazz);
            }
        };
    }

    /**
     * Matches the requested class by the hash code of its name; the one listed hash yields
     * viewerSetting, and every other class yields null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
        String name = clazz.getName();
        switch (name.hashCode()) {
        case -1698572814:
            return (T) viewerSetting;
        }
        return null;
    }

    /*
     * 内部引用并且注入的方法
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.service.RescueViewer")
    InjectViewListener createViewInjector(final RescueViewer viewer) {
        // Closes over the viewer, so each injector serves only the viewer it was created for.
        return new InjectViewListener() {

            @Override
            public void injectView() {
                // Views are looked up in the viewer's content view, which must exist when
                // injectView runs.
                final ViewFinder finder = new ViewFinder(viewer.getContentView());
                
                View anjiView = finder.findViewById(R.id.v_service_rescue_anji, 0);
                if (anjiView != null) {
                    // Clicks go to the viewer's onClick, which dispatches on the view id; a view
                    // absent from the layout gets no listener.
                    anjiView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                View wingView = finder.findViewById(R.id.v_service_rescue_wing, 0);
                if (wingView != null) {
                    wingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                // Fills the viewer's fields; a view absent from the layout leaves its field null.
                viewer.wingView = finder.findViewById(R.id.v_service_rescue_wing, 0);
                viewer.anjiView = finder.findViewById(R.id.v_service_rescue_anji, 0);
                viewer.phoneGroup = (LinearLayout) finder.findViewById(R.id.llyt_phone_group, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                // Attaches each sub viewer to its view in the content view; after construction
                // initSubViewers has set all six fields, so these checks pass for viewers built
                // through the constructor.
                final ViewFinder finder = new ViewFinder(viewer.getContentView());
                if (viewer.connItem != null) {
                    View item = finder.findViewById(R.id.v_service_rescue_item_conn, 0);
                    viewer.connItem.useByAssignment(viewer, item);
                }
                if (viewer.sceneItem != null) {
                    View item = finder.findViewById(R.id.v_service_rescue_item_scene, 0);
                    viewer.sceneItem.useByAssignment(viewer, item);
                }
                if (viewer.helpItem != null) {
                    View item = finder.findViewById(R.id.v_service_rescue_item_help, 0);
                    viewer.helpItem.useByAssignment(viewer, item);
                }
                if (viewer.connHItem != null) {
                    View item = finder.findViewById(R.id.v_service_rescue_item_conn_h, 0);
                    viewer.connHItem.useByAssignment(viewer, item);
                }
                if (viewer.oilHItem != null) {
                    View item = finder.findViewById(R.id.v_service_rescue_item_oil_h, 0);
                    viewer.oilHItem.useByAssignment(viewer, item);
                }
                if (viewer.topTitle != null) {
                    View item = finder.findViewById(R.id.rescue_top, 0);
                    viewer.topTitle.useByAssignment(viewer, item);
                }
            }

        };

    }

    /*
     * 内部实例化子拎子类
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.service.RescueViewer.new(..))")
    public void initSubViewers(org.aspectj.lang.JoinPoint join) {
        // getThis() is the viewer whose constructor body just finished; every sub viewer field
        // still null gets a fresh instance, so later code can use all six.
        RescueViewer viewer = (RescueViewer) join.getThis();
        if (viewer.connItem == null) {
            viewer.connItem = new BottomGuideViewer();
        }
        if (viewer.sceneItem == null) {
            viewer.sceneItem = new BottomGuideViewer();
        }

        if (viewer.helpItem == null) {
            viewer.helpItem = new BottomGuideViewer();
        }
        if (viewer.connHItem == null) {
            viewer.connHItem = new BottomGuideViewer();
        }
        if (viewer.oilHItem == null) {
            viewer.oilHItem = new BottomGuideViewer();
        }
        if (viewer.topTitle == null) {
            viewer.topTitle = new TitleViewer();
        }

    }

    /**
     * Returns the single instance, or throws NoAspectBoundException carrying the error caught when
     * it was created.
     */
    public static RescueViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException(RescueViewerAspect.class.getName(), initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /*
     * 单例数据
     */
    private static void createInstance() {
        instance = new RescueViewerAspect();
    }

    public static RescueViewerAspect instance = null;
    private static Throwable initError;
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    // Marker types returned from annotationType().
    @interface RescueViewerSettingType {
    }
}
