/*
 * Gives DisclaimerGuideViewer its annotation data and view wiring through AspectJ mixins on one
 * static aspect instance. aspectOf hands out that instance. The AnnotationReader mixin answers
 * lookups from a prebuilt ViewerSetting that repeats the viewer's layout ids. The
 * InjectViewListener mixin finds views in the viewer's content view, assigns the @FieldId fields
 * and sends clicks on the @MethodIds ids to viewer.onClick. The ids here are written out rather
 * than read from the viewer's annotations, so changing those annotations needs the matching change
 * in this file.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.ImageView;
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

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class DisclaimerGuideViewerAspect {

    private static Throwable initError;
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    public static DisclaimerGuideViewerAspect instance = null;

    static {
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public DisclaimerGuideViewerAspect() {
    }

    private static void initInstance() {
        instance = new DisclaimerGuideViewerAspect();
    }

    /**
     * Throws NoAspectBoundException, with initError as the cause, whenever the static init left
     * instance null.
     */
    public static DisclaimerGuideViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.DisclaimerGuideViewerAspect",
                    initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * A fixed ViewerSetting with the same two layout ids as the annotation on
     * DisclaimerGuideViewer. flag and cacheData are 0, and it has no layout classes or layouts.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[]{
                    R.layout.map_disclaimer_guide,
                    R.layout.map_disclaimer_guide_land
            };
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }
    };

    /**
     * Chooses the result by the hash of the requested class name. A name whose hash equals the
     * case constant gets viewerSetting cast to T, and every other class gets null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> modelClass) {
        switch (modelClass.getName().hashCode()) {
            case -1698572814:
                return (T) viewerSetting;
        }
        return null;
    }

    /**
     * AspectJ makes DisclaimerGuideViewer implement AnnotationReader by delegating to the object
     * built here. The viewer argument is not read, so every viewer gets the same answers.
     */
    @DeclareMixin("com.ellaza.android.viewer.DisclaimerGuideViewer")
    AnnotationReader createAnnotationSource(final DisclaimerGuideViewer viewer) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> modelClass) {
                return findAnnotation(modelClass);
            }
        };
    }

    /**
     * Gives each DisclaimerGuideViewer an InjectViewListener bound to that viewer instance, so the
     * listeners and fields it sets belong to that viewer.
     */
    @DeclareMixin("com.ellaza.android.viewer.DisclaimerGuideViewer")
    InjectViewListener createViewInjector(final DisclaimerGuideViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // Views are looked up in the content view current at call time, so the fields and
                // listeners point into whichever layout is set when this runs.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                View view;
                // Each of the six clickable ids is wired to viewer.onClick, which branches on the
                // view id. An id the finder does not return is skipped rather than causing an
                // exception.
                view = finder.findViewById(R.id.btn_no_agree, 0);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                view = finder.findViewById(R.id.btn_agree, 0);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                view = finder.findViewById(R.id.bt_enable_location, 0);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                view = finder.findViewById(R.id.bt_enable_record, 0);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                view = finder.findViewById(R.id.bt_enable_device_info, 0);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                view = finder.findViewById(R.id.bt_enable_storage, 0);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                // These fields are assigned without null checks and take whatever the finder
                // returned. appear and onClick read them, so this needs to have run on the current
                // layout first. The four switch views get both a click listener and a field.
                viewer.termsServiceView = (TextView) finder.findViewById(R.id.id_terms_service, 0);
                viewer.locationSwitch = (ImageView) finder.findViewById(R.id.bt_enable_location, 0);
                viewer.recordSwitch = (ImageView) finder.findViewById(R.id.bt_enable_record, 0);
                viewer.deviceInfoSwitch = (ImageView) finder.findViewById(R.id.bt_enable_device_info, 0);
                viewer.storageSwitch = (ImageView) finder.findViewById(R.id.bt_enable_storage, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                new ViewFinder(viewer.getContentView());
            }
        };
    }
}
