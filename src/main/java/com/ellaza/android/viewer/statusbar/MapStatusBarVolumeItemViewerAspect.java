/*
 * Supplies the volume panel's framework hooks through a lazily bound singleton aspect. It returns
 * the panel's setting from findAnnotation and binds the seek bar, the two step buttons and the
 * volume item to views in the panel's content view. After construction it creates the volume item
 * if the constructor left it null. MapStatusBarVolumeItemViewer reaches every hook through
 * aspectOf, so if the aspect could not be built, the failure surfaces there as
 * NoAspectBoundException.
 */
package com.ellaza.android.viewer.statusbar;

import android.view.View;
import android.widget.SeekBar;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapStatusBarVolumeItemViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Mirrors the viewer class's own ViewerSetting annotation: the same layout pair, flag 0, no
     * cached data, and no extra layout classes or layouts.
     */
    public static final ViewerSetting volumeSetting = new ViewerSetting() {
        @Override
        public int[] layoutIds() {
            return new int[] { 0, R.layout.lay_status_bar_expand_volume };
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return VolumeItemViewerAnnotation.class;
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
            return new Class[] {};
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
        // False only when construction in the static block threw.
        return instance != null;
    }

    /**
     * Throws with the saved construction error as its cause rather than returning null, so callers
     * never receive a null aspect.
     */
    public static MapStatusBarVolumeItemViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.statusbar.MapStatusBarVolumeItemViewerAspect",
                    initError);
        }
        return instance;
    }

    private static Throwable initError;

    static {
        // A construction failure is stored in initError instead of failing class initialization.
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void initInstance() {
        instance = new MapStatusBarVolumeItemViewerAspect();
    }

    /**
     * Written once, by the static block.
     */
    public static MapStatusBarVolumeItemViewerAspect instance;

    /**
     * The viewer argument is not used, so every panel resolves annotations through the same static
     * findAnnotation.
     */
    @DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusBarVolumeItemViewer")
    AnnotationReader createAnnotationProvider(final MapStatusBarVolumeItemViewer isThis) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationCls) {
                return findAnnotation(annotationCls);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusBarVolumeItemViewer")
    InjectViewListener createInjectViewListener(final MapStatusBarVolumeItemViewer viewer) {
        return new InjectViewListener() {

            // Runs only when volumeViewer exists. It binds the volume item to the panel's volume
            // slot with the panel as owner; appear and preSubUse rely on that binding.
            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                if (viewer.volumeViewer != null) {
                    View view = finder.findViewById(R.id.id_bar_expand_volume, 0);
                    viewer.volumeViewer.useByAssignment(viewer, view);
                }
            }

            @Override
            public void injectView() {
                // Binds the three views that appear uses. The seek bar is cast, so the view under
                // that id must be a SeekBar or this throws ClassCastException.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.incrementButton = finder.findViewById(R.id.id_bar_expand_increment, 0);
                viewer.seekBar = (SeekBar) finder.findViewById(R.id.id_bar_expand_seek_bar, 0);
                viewer.reduceButton = finder.findViewById(R.id.id_bar_expand_reduce, 0);
            }
        };
    }

    /**
     * Only a class name whose hash matches the single case gets volumeSetting; any other class
     * yields null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationCls) {
        switch (annotationCls.getName().hashCode()) {
        case -1698572814:
            return (T) volumeSetting;
        }
        return null;
    }

    /**
     * Runs after each MapStatusBarVolumeItemViewer constructor; a volume item the constructor
     * already set is kept.
     */
    @After("initialization(com.ellaza.android.viewer.statusbar.MapStatusBarVolumeItemViewer.new(..))")
    public void onInitialization(final JoinPoint point) {
        final MapStatusBarVolumeItemViewer viewer = (MapStatusBarVolumeItemViewer) point.getThis();

        if (viewer.volumeViewer == null) {
            viewer.volumeViewer = new MapStatusVolumeViewer();
        }
    }

    // Marker types returned from annotationType().
    @interface VolumeItemViewerAnnotation {
    }
}
