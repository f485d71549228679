/*
 * Supplies FavorFriendManageViewer with the runtime work its annotations describe. It provides a
 * ViewerSetting with the viewer's two layouts, looks views up and wires the click handlers, binds
 * the title sub-viewer, and after construction fills in missing sub-viewers and registers event
 * receivers. A single instance is created when the class loads and is reached through getInstance;
 * the viewer calls it from its constructor and from its getAnnotation and injection methods.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class FavorFriendManageViewerAspect {
    /**
     * Framework singletons are taken once when the class loads; eventManager is the one used here,
     * to register receivers.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();

    private static final EventManager eventManager = EventManager.getInstance();

    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    public static FavorFriendManageViewerAspect instance = null;

    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_group_navi_friend_favor, R.layout.lay_land_group_navi_friend_favor};
        }

        @Override
        public int cacheData() {
            return 0;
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
        public Layout[] layouts() {
            return new Layout[0];
        }

    };
    /**
     * Keeps any failure from building the instance so getInstance can report it as the cause.
     */
    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new FavorFriendManageViewerAspect();
    }

    /**
     * Throws NoAspectBoundException with the stored cause if the static setup failed, so callers
     * never get a null aspect.
     */
    public static FavorFriendManageViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupFriendFavorManageViewerAspect", initError);
        }
        return instance;
    }

    /**
     * Matches on the hash of the annotation class name only. One known hash returns viewerSetting,
     * and every other type returns null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        final String name = annotationType.getName();
        // 按注解类名的哈希匹配
        switch (name.hashCode()) {
            case -1698572814:
                return (T) viewerSetting;
            default:
                break;
        }

        return null;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupFriendFavorManageViewer")
    AnnotationReader createAnnotationProvider(final FavorFriendManageViewer viewer) {
        // The reader ignores the viewer and answers every lookup from findAnnotation, so all
        // viewers share the same values.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return findAnnotation(type);
            }
        };
    }

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupFriendFavorManageViewer")
    InjectViewListener createInjectViewListener(final FavorFriendManageViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // Views are looked up under the viewer's current content view; a missing button
                // gets no listener, and a missing field view is assigned as null.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                View v0 = finder.findViewById(R.id.tv_del, 0);
                if (v0 != null) {
                    // Click handlers for both buttons go to the viewer's onClick, which picks the
                    // action by view id.
                    v0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });

                }
                View v1 = finder.findViewById(R.id.tv_select_all, 0);
                if (v1 != null) {
                    v1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });

                }
                viewer.favorRecyclerView = (RecyclerView) finder.findViewById(R.id.group_friend_favor_rv, 0);
                viewer.deleteButton = (TextView) finder.findViewById(R.id.tv_del, 0);
                viewer.contentWrapper = (LinearLayout) finder.findViewById(R.id.favor_friend_content_wrapper, 0);
                viewer.bottomBar = (LinearLayout) finder.findViewById(R.id.favor_friends_bottom_bar, 0);
                viewer.selectAllButton = (TextView) finder.findViewById(R.id.tv_select_all, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // The title sub-viewer is bound only when it exists; registerEventReceivers
                // creates one after construction, so this normally holds.
                if (viewer.titleViewer != null) {
                    View subView0 = finder.findViewById(R.id.group_friend_favor_list_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, subView0);
                }
            }
        };

    }


    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.groupnavi.GroupFriendFavorManageViewer.new(..))")
    public void registerEventReceivers(JoinPoint joinPoint) {
        FavorFriendManageViewer viewer = (FavorFriendManageViewer) joinPoint.getThis();
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        if (viewer.hintViewer == null) {
            viewer.hintViewer = new HintViewer();
        }
        if (viewer.emptyHintViewer == null) {
            viewer.emptyHintViewer = new HintViewer();
        }

        // The PageTrigger built below matches the one on onUnfavorSuccess: the unfavor success
        // event, no page mappings and a receive flag of zero.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<FavorFriendManageViewer>(
                (FavorFriendManageViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(FavorFriendManageViewer viewer) {
                viewer.onUnfavorSuccess();
            }
        }, new PageTrigger() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return PageTrigger.class;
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
            public int[] value() {
                return new int[]{R.id.event_group_unfavor_users_success};
            }


        });


        // Same pattern for the favourite-list load event, which leads to handleFavorLoadSuccess.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<FavorFriendManageViewer>(
                (FavorFriendManageViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(FavorFriendManageViewer viewer) {
                viewer.handleFavorLoadSuccess();
            }
        }, new PageTrigger() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return PageTrigger.class;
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
            public int[] value() {
                return new int[]{R.id.event_group_navi_load_favor_friend_success};
            }


        });

    }


}
