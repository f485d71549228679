/*
 * Holds the layout settings and view-binding logic for GroupNaviFinishPopupViewer. A single
 * instance is created in the static initializer, and any failure is kept for getInstance to
 * report. The viewer asks that instance for two delegates. The AnnotationReader returns a shared
 * ViewerSetting that lists a portrait and a landscape layout id. The InjectViewListener searches
 * the viewer's content view, wires both buttons to the viewer's onClick and assigns its three view
 * fields.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
public class GroupNaviFinishPopupViewerAspect {
    
    public static GroupNaviFinishPopupViewerAspect instance = null;

    private static Throwable initError;

    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return SettingType.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.lay_group_navi_end_page_finish, R.layout.lay_group_navi_end_page_finish_land };
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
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
        public Layout[] layouts() {
            return new Layout[0];
        }

    };

    /**
     * Throws NoAspectBoundException, carrying the stored initialization error, when the singleton
     * was never created.
     */
    public static GroupNaviFinishPopupViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupNaviFinishPopupViewerAspect", initError);
        }
        return instance;

    }
    static {
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            initError = e;
        }

    }

    private static void ajc$postClinit() {
        instance = new GroupNaviFinishPopupViewerAspect();
    }

    public static boolean isBound() {
        return instance != null;
    }

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    @DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviFinishPopupViewer")
    AnnotationReader createAnnotations(GroupNaviFinishPopupViewer vf) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> clazz) {
                return GroupNaviFinishPopupViewerAspect.findAnnotation(clazz);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviFinishPopupViewer")
    InjectViewListener createInjectListener(final GroupNaviFinishPopupViewer vf) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // A new ViewFinder wraps the current content view on every call, so injecting
                // again after the content view changes binds the new views.
                ViewFinder vf_f = new ViewFinder(vf.getContentView());
                {
                    View view;
                    // An id whose lookup returns null is skipped, so a layout without that button
                    // leaves it with no click listener instead of failing.
                    int[] ids = new int[] { R.id.group_navi_finish_popup_view_close_bt, R.id.group_navi_finish_show_rank_bt };
                    for (int id : ids) {
                        view = vf_f.findViewById(id, 0);
                        if (view != null) {
                            // Each listener forwards to the viewer's onClick, which dispatches on
                            // the clicked view's id.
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
                    // Lookup results are stored as returned, null included. The casts require the
                    // close button to be an ImageView and the other two views to be TextViews, or
                    // a ClassCastException follows.
                    vf.closeButton = (ImageView) vf_f.findViewById(R.id.group_navi_finish_popup_view_close_bt, 0);
                    vf.showRankButton = (TextView) vf_f.findViewById(R.id.group_navi_finish_show_rank_bt, 0);
                    vf.userRankText = (TextView) vf_f.findViewById(R.id.group_navi_user_rank_tv, 0);
                }
            }

            @Override
            public void injectViewToSubViewer() {
                // Only builds a finder over the content view; no sub-viewer fields are bound here.
                new ViewFinder(vf.getContentView());
            }
        };
    }

    // 仅按类名的 hashCode 匹配
    public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
        // Any other annotation type yields null, which the viewer's getAnnotation passes straight
        // back.
        if (clazz.getName().hashCode() != -1698572814) {
            return null;
        }
        return (T) (viewerSetting);
    }

    private @interface SettingType {

    }

}
