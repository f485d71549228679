/*
 * Subscribes each compass viewer to the compass-update event. The viewer's constructor calls
 * afterInitialization through aspectOf, passing a join point for itself. The advice stores a
 * receiver with EventManager that calls onCompassUpdate on that viewer, together with a
 * PageTrigger for event_compass_update only, with no page mappings and receive flag 0. aspectOf
 * throws NoAspectBoundException, carrying the stored cause, if the static init failed.
 */
package com.ellaza.android.viewer;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class MapCompassViewerAspect {

    private static Throwable initError;
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    public static MapCompassViewerAspect instance = null;

    static {
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public MapCompassViewerAspect() {
    }

    private static void initInstance() {
        instance = new MapCompassViewerAspect();
    }

    public static MapCompassViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.MapCompassViewerAspect",
                    initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    @After("initialization(com.ellaza.android.viewer.MapCompassViewer.new(..))")
    public void afterInitialization(final JoinPoint joinPoint) {
        MapCompassViewer viewer = (MapCompassViewer) joinPoint.getThis();
        eventManager.storeMonitorEvent(new ViewerEventReceiver<MapCompassViewer>(
                (MapCompassViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(MapCompassViewer target1) {
                target1.onCompassUpdate();
            }
        }, new PageTrigger() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[]{
                        R.id.event_compass_update
                };
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int receiveFlag() {
                return 0;
            }
        });
    }
}
