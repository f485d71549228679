/*
 * Gives GroupNaviGuidePopupViewer its layout settings and view binding. The static initializer
 * creates a single instance and saves any failure for getInstance to rethrow inside
 * NoAspectBoundException. createAnnotations returns a reader backed by a shared ViewerSetting that
 * names the portrait and landscape guide layouts. createInjectListener returns a binder that looks
 * up views in the viewer's content view, hooks the close button to the viewer's onClick and fills
 * groupIcon and guideArrow.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupNaviGuidePopupViewerAspect {
    
    public static GroupNaviGuidePopupViewerAspect instance = null;

    private static Throwable initError;
    static {
        // This block comes before viewerSetting, so the instance exists before the setting is
        // built; findAnnotation reads the setting only after class initialization has finished.
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            initError = e;
        }
    }
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public int flag() {
            return 0;
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return SettingType.class;
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.lay_group_navi_guide, R.layout.lay_land_groupnavi_guide };
        }

    };

    public static GroupNaviGuidePopupViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupNaviGuidePopupViewerAspect", initError);
        }
        return instance;
    }

    private static void ajc$postClinit() {
        instance = new GroupNaviGuidePopupViewerAspect();
    }

    public static boolean isBound() {
        return instance != null;
    }

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    @DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviGuidePopupViewer")
    AnnotationReader createAnnotations(GroupNaviGuidePopupViewer vf) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> clazz) {
                return GroupNaviGuidePopupViewerAspect.findAnnotation(clazz);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviGuidePopupViewer")
    InjectViewListener createInjectListener(final GroupNaviGuidePopupViewer vf) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // The finder is rebuilt on each call from the current content view, so calling
                // injectView after the layout is replaced binds the new views.
                ViewFinder vf_f = new ViewFinder(vf.getContentView());
                {
                    View view;
                    // Only the close button gets a click listener; groupIcon and guideArrow are
                    // bound as fields but are not made clickable here.
                    int[] ids = new int[] { R.id.group_navi_guide_close };
                    for (int id : ids) {
                        view = vf_f.findViewById(id, 0);
                        if (view != null) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    vf.onClick(v);
                                }
                            });
                        }
                    }
                }
                {
                    // Stored as returned, null included. The alignment methods pass these views to
                    // ViewAlignmentShifter, so injection must happen before the popup appears
                    // after an orientation change.
                    vf.groupIcon = vf_f.findViewById(R.id.group_icon, 0);
                    vf.guideArrow = vf_f.findViewById(R.id.group_guide_arrow, 0);
                }
            }

            @Override
            public void injectViewToSubViewer() {
                // Builds a finder but binds nothing, because the viewer has no sub-viewer fields
                // to fill.
                new ViewFinder(vf.getContentView());
            }
        };
    }

    // 仅按类名的 hashCode 匹配
    public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
        // Any other annotation type yields null.
        if (clazz.getName().hashCode() != -1698572814) {
            return null;
        }
        return (T) (viewerSetting);
    }

    private @interface SettingType {

    }
}
