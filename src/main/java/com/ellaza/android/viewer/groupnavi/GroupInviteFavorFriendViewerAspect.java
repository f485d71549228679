/*
 * An AspectJ aspect that wires GroupInviteFavorFriendViewer to its configuration, sub-viewers,
 * events and views. After each viewer constructor finishes, it fills in any sub-viewer fields
 * still null. It then registers two event receivers that call back into that viewer. Two mixins
 * give the viewer an annotation reader, which answers from the static viewerSetting, and an
 * inject-view listener, which binds the user list, the send button and the title sub-viewer from
 * the viewer's content view. The single aspect instance is built by the static initializer, and
 * getInstance reports it if that failed.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;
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
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 组队-邀请组队-组队邀请界面AspectJ
 */
@Aspect
public class GroupInviteFavorFriendViewerAspect {
    private static final BasicManager basicManager = BasicManager
            .getInstance();
    private static final EventManager eventManager = EventManager
            .getInstance();
    private static final BackStackManager backStackManager = BackStackManager
            .getInstance();

    /**
     * Set once by the static block through createInstance; stays null if construction threw.
     */
    public static GroupInviteFavorFriendViewerAspect instance;
    /**
     * Keeps the failure from createInstance so getInstance can attach it as the cause of
     * NoAspectBoundException.
     */
    private static Throwable initError;

    static {
        // Catching every Throwable keeps class initialization from failing; the error only
        // surfaces when getInstance is called.
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    /**
     * Returns the shared aspect, or throws NoAspectBoundException carrying initError when no
     * instance was created.
     */
    public static GroupInviteFavorFriendViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.viewer.groupnavi.GroupInviteFavorFriendViewerAspect",
                    initError);
        }
        return instance;
    }

    /**
     * Lets callers test for the instance without triggering the exception from getInstance.
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new GroupInviteFavorFriendViewerAspect();
    }

    /**
     * Compares only the hash of the requested annotation class name against a single fixed value;
     * on a match it returns the shared viewerSetting, and every other type gets null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        switch (annotationClass.getName().hashCode()) {
            case -1698572814:
                return (T) GroupInviteFavorFriendViewerAspect.viewerSetting;
        }
        return null;
    }

    /**
     * Declares no layout classes or Layout entries, with flag and cacheData both 0; layouts come
     * only from layoutIds, which lists lay_group_navi_invite_favor_friend first and the lay_land_
     * variant second.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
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

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_group_navi_invite_favor_friend, R.layout.lay_land_group_navi_invite_favor_friend};
        }
    };

    /**
     * After-initialization advice runs once the viewer constructor body has completed, so values
     * the constructor assigned are kept and only null fields receive defaults.
     */
    @After(
            value = "initialization(com.ellaza.android.viewer.groupnavi.GroupInviteFavorFriendViewer.new(..))"
    )
    public void onViewerInitialized(final JoinPoint joinPoint) {
        final GroupInviteFavorFriendViewer viewer = (GroupInviteFavorFriendViewer) joinPoint
                .getThis();
        // Guarantees groupTitle is non-null here, so injectViewToSubViewer binds the title unless
        // the field is cleared later.
        if (viewer.groupTitle == null) {
            viewer.groupTitle = new TitleViewer();
        }

        if (viewer.portraitViewer == null) {
            viewer.portraitViewer = new HintViewer();
        }

        if (viewer.favorFriendViewer == null) {
            viewer.favorFriendViewer = new HintViewer();
        }

        // Binds a receiver to this viewer; when event_group_navi_load_favor_friend_success is
        // dispatched it calls onFavorFriendsLoaded. The trigger has receiveFlag 0 and no page
        // mappings.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<GroupInviteFavorFriendViewer>(
                (GroupInviteFavorFriendViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(GroupInviteFavorFriendViewer viewer) {
                viewer.onFavorFriendsLoaded();
            }
        }, new PageTrigger() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_group_navi_load_favor_friend_success};
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }
        });

        // Same pattern for event_group_invite_users_success, which calls onInviteSuccess on the
        // same viewer.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<GroupInviteFavorFriendViewer>(
                (GroupInviteFavorFriendViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(GroupInviteFavorFriendViewer viewer) {
                viewer.onInviteSuccess();
            }
        }, new PageTrigger() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_group_invite_users_success};
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }
        });
    }

    /**
     * Gives the viewer an AnnotationReader whose answers come from the static findAnnotation, so
     * every viewer instance sees the same viewerSetting.
     */
    @DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupInviteFavorFriendViewer")
    AnnotationReader createAnnotationProvider(GroupInviteFavorFriendViewer viewer) {
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return GroupInviteFavorFriendViewerAspect.findAnnotation(annotationClass);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupInviteFavorFriendViewer")
    InjectViewListener createInjectViewListener(final GroupInviteFavorFriendViewer viewer) {
        return new InjectViewListener() {

            @Override
            public void injectView() {
                // Lookups are made inside the viewer's current content view, not the whole window.
                View contentView = viewer.getContentView();
                ViewFinder finder = new ViewFinder(contentView);
                // The click listener is attached only when send_invite_new_tv is found, and it
                // forwards clicks to viewer.onClick.
                final View view = finder.findViewById(R.id.send_invite_new_tv, 0);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                // Assigned even when the lookup finds nothing, so userListView can be null if the
                // layout lacks group_invite_user_rv.
                viewer.userListView = (RecyclerView) finder.findViewById(R.id.group_invite_user_rv, 0);
                // Uses the same id as the click target above, so sendInviteButton is the view that
                // received the listener.
                viewer.sendInviteButton = (TextView) finder.findViewById(R.id.send_invite_new_tv, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                View contentView = viewer.getContentView();
                ViewFinder finder = new ViewFinder(contentView);
                // The title view is handed to groupTitle through useByAssignment, with this viewer
                // as the owner.
                if (viewer.groupTitle != null) {
                    View view = finder.findViewById(R.id.group_invite_user_list_title, 0);
                    viewer.groupTitle.useByAssignment(viewer, view);
                }
            }

        };
    }
}
