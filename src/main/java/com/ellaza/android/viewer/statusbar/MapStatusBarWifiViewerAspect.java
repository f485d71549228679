/*
 * Supplies the Wi-Fi status item's framework hooks through a lazily bound singleton aspect. It
 * provides a setting returned from findAnnotation, an annotation reader mixed into
 * MapStatusBarWifiViewer, and advice that runs after construction. That advice registers a
 * receiver so that each RSSI change event calls onRssiChanged on the new viewer. Unlike the status
 * bar and volume panel aspects, it mixes in no view injector.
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
public class MapStatusBarWifiViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Lists no layout ids and names ViewStub and BaseView as its layout classes, with flag 0 and
     * no cached data.
     */
    public static final ViewerSetting wifiSetting = new ViewerSetting() {
        @Override
        public int[] layoutIds() {
            return new int[] {};
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return WifiViewerAnnotation.class;
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] { ViewStub.class, BaseView.class };
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {};
        }
    };

    /**
     * @return 是否建立了切面
     */
    public static boolean hasInstance() {
        // False only if construction in the static block threw.
        return instance != null;
    }

    /**
     * Throws NoAspectBoundException with the saved cause when no instance exists. The
     * MapStatusBarWifiViewer constructor calls this method, so such a failure also makes the
     * viewer's construction fail.
     */
    public static MapStatusBarWifiViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.statusbar.MapStatusBarWifiViewerAspect",
                    initError);
        }
        return instance;
    }

    private static Throwable initError;

    static {
        // Keeps a construction error in initError rather than failing class loading.
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void initInstance() {
        instance = new MapStatusBarWifiViewerAspect();
    }

    public static MapStatusBarWifiViewerAspect instance;

    /**
     * The viewer argument is ignored, so every Wi-Fi item shares wifiSetting.
     */
    @DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusBarWifiViewer")
    AnnotationReader createAnnotationProvider(final MapStatusBarWifiViewer isThis) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationCls) {
                return findAnnotation(annotationCls);
            }
        };
    }

    /**
     * Only a class name whose hash matches the single case yields wifiSetting; other classes get
     * null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationCls) {
        switch (annotationCls.getName().hashCode()) {
        case -1698572814:
            return (T) wifiSetting;
        }
        return null;
    }

    /**
     * Each new viewer gets its own receiver for event_system_wifi_rssi_change, with no page
     * mappings and a receive flag of 0.
     */
    @After("initialization(com.ellaza.android.viewer.statusbar.MapStatusBarWifiViewer.new(..))")
    public void onInitialization(final JoinPoint point) {
        final MapStatusBarWifiViewer viewer = (MapStatusBarWifiViewer) point.getThis();
        eventManager.storeMonitorEvent(new ViewerEventReceiver<MapStatusBarWifiViewer>(viewer) {

            @Override
            protected void doInvoke(MapStatusBarWifiViewer arg) {
                arg.onRssiChanged();
            }

        }, new PageTrigger() {

            @Override
            public PageMapping[] page() {
                return new PageMapping[] {};
            }

            @Override
            public int[] value() {
                return new int[] { R.id.event_system_wifi_rssi_change };
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return WifiEventAnnotation.class;
            }

            @Override
            public int receiveFlag() {
                return 0;
            }
        });
    }

    // Marker types returned from annotationType().
    @interface WifiViewerAnnotation {
    }
    @interface WifiEventAnnotation {
    }
}
