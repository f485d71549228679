/*
 * Provides the settings and view wiring for `LayDialogViewer`. Its `ViewerSetting` lists two
 * layout resources for the dialog. Two mixins give the viewer an annotation reader and a listener
 * that fills its view fields and binds the button bar sub-viewer to its layout. Advice that runs
 * after construction puts in a default button bar when none was set. A single aspect instance is
 * created in the static block, and any setup failure is kept and reported by `getInstance`.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

/**
 *  对话框 Viewer 的切面类
 */
@org.aspectj.lang.annotation.Aspect
public class LayDialogViewerAspect {

    /**
     * Set once by the static block and left null if `init` throws.
     */
    public static LayDialogViewerAspect instance = null;
    public static final ViewerSetting layDialogSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return LayDialogSetting.class;
        }

        @Override
        public int[] layoutIds() {
            // Two layout resource ids are listed here for the dialog.
            return new int[] {R.layout.lay_dialog, R.layout.lay_land_dialog};
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] {};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {};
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
     * Keeps the setup failure so `getInstance` can attach it as the cause.
     */
    private static Throwable initError;


    static {
        // Catching here stops a setup failure from failing class loading; instead it is reported
        // on the first `getInstance` call.
        try {
            init();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void init() {
        instance = new LayDialogViewerAspect();
    }

    public static LayDialogViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.LayDialogViewerAspect", initError);
        }
        return instance;
    }

    /**
     * Find annotation.
     *
     * @param <T> the type of the annotation class.
     * @param type the type of the annotation class.
     * @return the result of the annotation, or null if the type does not match.
     */
    @SuppressWarnings({ "unchecked" })
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        // Only the hash of the type's name is compared. Any type whose name hash differs gets
        // null.
        int hashCode = type.getName().hashCode();
        switch (hashCode) {
            case -1698572814:
                return (T) layDialogSetting;
            default:
                return null;
        }
    }

    /**
     * Tell when this aspect is bound,
     *
     * @return true if the getInstance() method can return an instance without
     * throwing a org.aspectj.lang.NoAspectBoundException
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * 提供按注解类型查找注入设置的 AnnotationReader
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.LayDialogViewer")
    AnnotationReader provideAnnotations(LayDialogViewer ajc_this) {
        // The reader holds no state and ignores the viewer, so every dialog shares the same
        // settings.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return LayDialogViewerAspect.findAnnotation(type);
            }
        };
    }

    /**
     * 为对话框注入布局中的控件及按钮子 Viewer
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.LayDialogViewer")
    InjectViewListener createInjectListener(final LayDialogViewer ajc_this) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // Must run after the content view is inflated. Each cast throws if the layout has
                // a different view type under that id.
                ViewFinder finder = new ViewFinder(ajc_this.getContentView());
                ajc_this.titleLayout     = (RelativeLayout) finder.findViewById(R.id.lay_dialog_title_layout, 0);
                ajc_this.titleView       = (TextView) finder.findViewById(R.id.lay_dialog_title, 0);
                ajc_this.messageScroll   = (ScrollView) finder.findViewById(R.id.lay_dialog_message, 0);
                ajc_this.messageView     = (TextView) finder.findViewById(R.id.lay_dialog_message_text, 0);
                ajc_this.customContainer = (ViewGroup) finder.findViewById(R.id.lay_dialog_custom, 0);
                ajc_this.contextLine     = finder.findViewById(R.id.lay_dialog_context_line, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(ajc_this.getContentView());
                // The button bar is bound to its layout root only when it is present, which the
                // construction advice normally ensures.
                if (ajc_this.buttonBar != null) {
                    View btnRoot = finder.findViewById(R.id.lay_dialog_btn_default, 0);
                    ajc_this.buttonBar.useByAssignment(ajc_this, btnRoot);
                }
            }
        };
    }

    /**
     * 设置默认按钮：对话框初始化时，如果buttonBar为空则设置为{@link BottomGuideViewer}
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.LayDialogViewer.new(..))")
    public void onViewerInit(org.aspectj.lang.JoinPoint thisJoinPoint) {
        // Runs after the constructor body has finished, so a button bar assigned in the
        // constructor is kept, and the default is created only when none was set.
        LayDialogViewer dialog = (LayDialogViewer)thisJoinPoint.getThis();
        if (dialog.buttonBar == null) {
            dialog.buttonBar = new BottomGuideViewer();
        }

    }

    // Marker types returned from annotationType().
    @interface LayDialogSetting {
    }
}
