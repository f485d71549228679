/*
 * AspectJ aspect that serves MapStatusTimeViewer. It provides a singleton, a default ViewerSetting
 * exposed through an AnnotationReader mixin, and advice that subscribes each new viewer to the
 * system time-tick event so that onTimeTick runs. The viewer's constructor and its getAnnotation
 * both go through getInstance, which fails with NoAspectBoundException if the static block could
 * not create the instance.
 */
package com.ellaza.android.viewer.statusbar;

import android.view.ViewStub;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapStatusTimeViewerAspect {

    /**
     * Filled in by the static block. It remains null only when createInstance threw.
     */
    public static MapStatusTimeViewerAspect instance = null;
    /**
     * Setting object built in code, with ViewStub and BaseView as layout classes and empty or zero
     * values everywhere else. Its annotationType reports the nested Setting marker.
     */
    public static final ViewerSetting defaultSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return Setting.class;
        }

        @SuppressWarnings("rawtypes")
        @Override
        public Class[] layoutClasses() {
            return new Class[]{ViewStub.class, BaseView.class};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int[] layoutIds() {
            return new int[0];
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
    private final static EventManager eventManager = EventManager.getInstance();
    private final static BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Records why the singleton could not be created, and becomes the cause of getInstance's
     * exception.
     */
    private static Throwable initError;

    static {
        // The failure is stored instead of being thrown, so it only appears when getInstance is
        // first called.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new MapStatusTimeViewerAspect();
    }

    public static MapStatusTimeViewerAspect getInstance() {
        if (instance == null) {
            // Built from the aspect's fully qualified name and the stored cause.
            throw new NoAspectBoundException("com.ellaza.android.viewer.statusbar.MapStatusTimeViewerAspect",
                                             initError);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annotation) {
        // Switches on the hash code of the requested annotation class name. The one matching
        // constant returns defaultSetting, and anything else returns null.
        switch (annotation.getName().hashCode()) {
            case -1698572814:
                return (T) defaultSetting;
            default:
                return null;
        }
    }

    /**
     * Lets callers check for the singleton without triggering getInstance's exception.
     */
    public static boolean isInstantiated() {
        return instance != null;
    }

    /**
     * Declares the AnnotationReader mixed into MapStatusTimeViewer. Each reader returned here
     * forwards to findAnnotation and keeps no state of its own.
     */
    @DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusTimeViewer")
    AnnotationReader createAnnotationProxy(MapStatusTimeViewer host) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotation) {
                return MapStatusTimeViewerAspect.findAnnotation(annotation);
            }
        };
    }

    /**
     * After-construction advice. It stores with the EventManager a receiver bound to the new
     * viewer, together with a PageTrigger built in code for the time-tick event.
     */
    @After("initialization(com.ellaza.android.viewer.statusbar.MapStatusTimeViewer.new(..))")
    public void onViewerCreated(JoinPoint point) {
        MapStatusTimeViewer target = (MapStatusTimeViewer) point.getThis();
        // The receiver's doInvoke calls onTimeTick on the viewer it is given. The trigger lists
        // one event id, no page mappings and receive flag 0.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<MapStatusTimeViewer>(((MapStatusTimeViewer) point.getThis())) {
            @Override
            protected void doInvoke(MapStatusTimeViewer t) {
                t.onTimeTick();
            }
        }, new PageTrigger() {

            @Override
            public int[] value() {
                return new int[]{R.id.event_system_time_tick_status_change};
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
            public Class<? extends Annotation> annotationType() {
                return Trigger.class;
            }
        });
    }

    // Marker types returned from annotationType().
    @interface Setting {
    }
    /**
     * Trigger is the annotationType of the built trigger, and Setting that of defaultSetting.
     */
    @interface Trigger {
    }
}
