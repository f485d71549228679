/*
 * Wires UserSettingViewer through AspectJ. A mixin AnnotationReader answers setting lookups from
 * getSetting. A mixin InjectViewListener fills four LinearLayout fields from the content view and
 * attaches the title and eight item sub-viewers to their views. After-advice on the viewer's
 * constructors creates a TitleViewer and a SimpleItemViewer for each of those eight fields left
 * null, so the null checks in injectViewToSubViewer find each one present. No click listeners are
 * set here. The singleton is built in the static initializer, and any failure there is kept for
 * getInstance.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.LinearLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserSettingViewerAspect {

    public static UserSettingViewerAspect instance = null;
    /**
     * Shared setting returned by getSetting: two layout resource ids, no layout classes or Layout
     * entries, and cacheData and flag both 0.
     */
    public static final ViewerSetting layoutSetting = (ViewerSetting)(new ViewerSetting() {
        public Class<? extends Annotation> annotationType() {
            return UserSettingViewerSetting.class;
        }

        public int[] layoutIds() {
            return new int[]{R.layout.lay_user_center_setting_new, R.layout.lay_land_user_center_setting_new};
        }

        public Class[] layoutClasses() {
            return new Class[0];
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
    });
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Filled only when init throws; passed as the cause when getInstance has no instance to
     * return.
     */
    private static Throwable initFailureCause;

    /**
     * Each UserSettingViewer gets this AnnotationReader, which delegates to getSetting and so
     * returns null for unmatched annotation types.
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserSettingViewer")
    AnnotationReader createAnnotationProvider(final UserSettingViewer viewer) {
        return new AnnotationReader() {
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return UserSettingViewerAspect.getSetting(annotationType);
            }
        };
    }

    /**
     * Each viewer gets its own listener that closes over that viewer; both methods build a fresh
     * ViewFinder over the current content view instead of sharing one.
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserSettingViewer")
    InjectViewListener createInjectViewListener(final UserSettingViewer viewer) {
        return new InjectViewListener() {
            public void injectView() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // A missing id stores null; a view of another type would throw ClassCastException
                // at these casts.
                viewer.receivePushLayout = (LinearLayout)finder.findViewById(R.id.item_receive_push, 0);
                viewer.otherLine = (LinearLayout)finder.findViewById(R.id.other_line, 0);
                viewer.otherSettingLayout = (LinearLayout)finder.findViewById(R.id.ll_setting_other, 0);
                viewer.dataSettingLayout = (LinearLayout)finder.findViewById(R.id.ll_data_setting, 0);
            }

            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // Each sub-viewer is bound only when non-null; useByAssignment receives this
                // viewer and the view found by id, which is null if the layout lacks that id.
                if (viewer.titleViewer != null) {
                    View view = finder.findViewById(R.id.title_user_setting, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }

                // The eight item fields pair one-to-one with these ids. Adding an item needs a
                // field, a block here and a default in onViewerInit, or the new item is skipped by
                // its null check.
                if (viewer.mapSettingItem != null) {
                    View view = finder.findViewById(R.id.v_user_map_setting, 0);
                    viewer.mapSettingItem.useByAssignment(viewer, view);
                }

                if (viewer.naviSettingItem != null) {
                    View view = finder.findViewById(R.id.v_user_navi_setting, 0);
                    viewer.naviSettingItem.useByAssignment(viewer, view);
                }

                if (viewer.adasSettingItem != null) {
                    View view = finder.findViewById(R.id.v_user_adas_setting, 0);
                    viewer.adasSettingItem.useByAssignment(viewer, view);
                }

                if (viewer.silentDownloadItem != null) {
                    View view = finder.findViewById(R.id.v_user_main_silent_download, 0);
                    viewer.silentDownloadItem.useByAssignment(viewer, view);
                }

                if (viewer.silentDownloadApkItem != null) {
                    View view = finder.findViewById(R.id.v_user_main_silent_download_apk, 0);
                    viewer.silentDownloadApkItem.useByAssignment(viewer, view);
                }

                if (viewer.dataDirectoryItem != null) {
                    View view = finder.findViewById(R.id.v_user_data_save_directory, 0);
                    viewer.dataDirectoryItem.useByAssignment(viewer, view);
                }

                if (viewer.receivePushItem != null) {
                    View view = finder.findViewById(R.id.v_user_set_receive_push, 0);
                    viewer.receivePushItem.useByAssignment(viewer, view);
                }

                if (viewer.mapShowObdItem != null) {
                    View view = finder.findViewById(R.id.v_user_set_map_show_obd, 0);
                    viewer.mapShowObdItem.useByAssignment(viewer, view);
                }

            }
        };
    }

    public static UserSettingViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserSettingViewerAspect", initFailureCause);
        } else {
            return instance;
        }
    }

    private static void init() {
        instance = new UserSettingViewerAspect();
    }

    /**
     * Compares only the hash of the requested class name: the one listed value yields
     * layoutSetting, and any other yields null.
     */
    public static <T extends Annotation> T getSetting(Class<T> setting) {
        switch(setting.getName().hashCode()) {
            case -1698572814:
                return (T) layoutSetting;
        }

        return null;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * Runs after each constructor of the viewer returns, so any sub-viewer the constructor already
     * assigned is kept.
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserSettingViewer.new(..))")
    public void onViewerInit(org.aspectj.lang.JoinPoint jp) {
        UserSettingViewer viewer = (UserSettingViewer)jp.getThis();
        if(viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }

        // Only null fields get a fresh SimpleItemViewer; the checks for all eight items follow the
        // same pattern.
        if(viewer.mapSettingItem == null) {
            viewer.mapSettingItem = new SimpleItemViewer();
        }

        if(viewer.naviSettingItem == null) {
            viewer.naviSettingItem = new SimpleItemViewer();
        }

        if(viewer.adasSettingItem == null) {
            viewer.adasSettingItem = new SimpleItemViewer();
        }

        if(viewer.silentDownloadItem == null) {
            viewer.silentDownloadItem = new SimpleItemViewer();
        }

        if(viewer.silentDownloadApkItem == null) {
            viewer.silentDownloadApkItem = new SimpleItemViewer();
        }

        if(viewer.dataDirectoryItem == null) {
            viewer.dataDirectoryItem = new SimpleItemViewer();
        }

        if(viewer.receivePushItem == null) {
            viewer.receivePushItem = new SimpleItemViewer();
        }

        if(viewer.mapShowObdItem == null) {
            viewer.mapShowObdItem = new SimpleItemViewer();
        }

    }

    static {
        // A throw from init is caught so class loading succeeds; instance stays null and
        // getInstance reports the kept cause.
        try {
            init();
        } catch (Throwable e) {
            initFailureCause = e;
        }
    }

    // Marker types returned from annotationType().
    @interface UserSettingViewerSetting {
    }
}
