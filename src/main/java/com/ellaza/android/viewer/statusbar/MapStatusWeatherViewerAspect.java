/*
 * Provides the singleton that backs MapStatusWeatherViewer's annotation lookups and connects each
 * viewer to the weather-change event. SETTING and annotationFor give the viewer a hand-built
 * ViewerSetting with BaseView as its only layout class, and proxyFor wraps annotationFor in an
 * AnnotationReader. registerWeatherListener runs once for each constructed viewer. Through
 * EventManager it stores a receiver paired with a hand-built PageTrigger for
 * R.id.event_weather_info_change, so that event leads to updateWeather on that viewer.
 */
package com.ellaza.android.viewer.statusbar;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapStatusWeatherViewerAspect {

    public static MapStatusWeatherViewerAspect instance = null;
    private static Throwable initError;
    static {
            // A creation failure is captured instead of escaping class initialisation, and
            // getInstance reports it later.
            try {
                    createInstance();
            } catch (Throwable e) {
                    initError = e;
            }
    }
    private static void createInstance() {
            MapStatusWeatherViewerAspect instance = new MapStatusWeatherViewerAspect();
            MapStatusWeatherViewerAspect.instance = instance;
    }

    public static MapStatusWeatherViewerAspect getInstance() {

            if (instance != null) {
                    return instance;
            }
            // Thrown only if the static block failed, with the saved Throwable as the cause. The
            // viewer's constructor calls getInstance, so such a failure surfaces as soon as a
            // viewer is built.
            throw new org.aspectj.lang.NoAspectBoundException("com.ellaza.android.viewer.statusbar.MapStatusWeatherViewerAspect", initError);
    }

    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    public static
    @interface SettingAnnotation {}
    /**
     * Marker type reported by the PageTrigger built in registerWeatherListener.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public static
    @interface TriggerAnnotation {}

    private static final BasicManager basicManager = BasicManager.getInstance();
    /**
     * Fetched once when the class loads; registerWeatherListener stores every viewer's receiver
     * here.
     */
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static final ViewerSetting SETTING = new ViewerSetting() {

            @Override
            public Class<? extends Annotation> annotationType() {
                    return SettingAnnotation.class;
            }

            @Override
            public int cacheData() {
            return 0;
            }

            @Override
            public int[] layoutIds() {
            return new int[] {  };
            }

            @Override
            public Layout[] layouts() {
            return new Layout[] {  };
            }

            @Override
            public int flag() {
            return 0;
            }

            @Override
            public Class[] layoutClasses() {
            return new Class[] { com.ellaza.android.mapbarmap.view.BaseView.class };
            }
    };

    /**
     * Exactly one name hash maps to SETTING. Any other annotation type, PageTrigger included,
     * returns null.
     */
    public static <T extends Annotation> T annotationFor(final Class<T> annotationType) {
                        switch (annotationType.getName().hashCode()) {
                                        case -1698572814: return (T) SETTING;
                        }

            return null;

        }


    public static boolean isInstantiated() {
            return instance != null;
    }

    @DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusWeatherViewer")
    com.valmetec.android.anno.AnnotationReader proxyFor(MapStatusWeatherViewer other) {
            // The parameter other is not used, so every viewer's reader gives the same static
            // answers.
            return new com.valmetec.android.anno.AnnotationReader() {
                    @Override
                    public <T extends Annotation> T getAnnotation(Class<T> type) {
                            return annotationFor(type);
                    }
            };
    }

    //MapStatusWeatherViewer 创建后，注册天气信息变化事件
    @After("initialization(com.ellaza.android.viewer.statusbar.MapStatusWeatherViewer.new(..))")
    public void registerWeatherListener(final JoinPoint ctxt) {
        // Runs after each constructor of the viewer completes, so every instance registers its own
        // receiver. The object from ctxt.getThis() is cast directly, and any other type throws
        // ClassCastException.
        MapStatusWeatherViewer viewer = (MapStatusWeatherViewer) ctxt.getThis();
        // Each receiver is built around the viewer it was created for and hands that viewer back
        // to doInvoke, so each instance has its own registration for the event.
        eventManager
                .storeMonitorEvent(new ViewerEventReceiver<MapStatusWeatherViewer>(viewer) {
                    @Override
                    protected void doInvoke(final MapStatusWeatherViewer viewer) {
                        viewer.updateWeather();
                    }
                }, new PageTrigger() {
                    // The trigger is built by hand with no page mappings, a receive flag of 0 and
                    // a single event id, the same id the viewer declares on updateWeather.
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return TriggerAnnotation.class;
                    }
                    
                    @Override
                    public PageMapping[] page() {
                        return new PageMapping[] {};
                    }
                    
                    @Override
                    public int receiveFlag() {
                        return 0;
                    }
                    
                    @Override
                    public int[] value() {
                        return new int[] { R.id.event_weather_info_change };
                    }
                });
    }
}
