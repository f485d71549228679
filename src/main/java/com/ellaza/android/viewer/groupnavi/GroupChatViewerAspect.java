/*
 * Supplies GroupChatViewer's annotation-driven wiring as plain code: the viewer's ViewerSetting
 * values, lookup of its required and optional views, and registration of its event handlers. One
 * aspect instance is created when the class loads and aspectOf() hands it out. Two mixins give
 * GroupChatViewer an AnnotationReader and an InjectViewListener backed by this class.
 * applyInitialization runs when a viewer is constructed: it fills in missing sub-viewers and
 * stores two receivers with EventManager that call onVoiceDataEvent and updatePlayingPosition for
 * the same event IDs the viewer's @PageTrigger annotations list.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupChatViewerAspect {
    /**
     * Set once by the static block; stays null if construction failed, which aspectOf() and
     * hasInstance() both check.
     */
    public static GroupChatViewerAspect instance = null;
    /**
     * Keeps the construction failure so aspectOf() can report it as the cause of
     * NoAspectBoundException.
     */
    private static Throwable initError = null;

    static {
        try {
            createInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    private static void createInstance() {
        instance = new GroupChatViewerAspect();
    }

    public static GroupChatViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupChatViewerAspect",
                    initError);
        }
        return instance;
    }

    /**
     * Matches the requested annotation by the hashCode of its class name: the one listed case
     * returns the shared viewerSetting, and any other annotation type gets null. Only the hash is
     * compared, not the full name.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotation) {
        T ret = null;
        String className = annotation.getName();
        switch (className.hashCode()) {
            case -1698572814:
                ret = (T) viewerSetting;
                break;
        }
        return ret;
    }

    private static final BasicManager basicManager = BasicManager.getInstance();
    /**
     * applyInitialization registers the receivers of every viewer with this one EventManager
     * instance.
     */
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * Makes every GroupChatViewer an AnnotationReader; target is ignored, so all instances report
     * the same shared viewerSetting.
     */
    @DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupChatViewer")
    AnnotationReader createAnnotationProvider(final GroupChatViewer target) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotation) {
                return GroupChatViewerAspect.findAnnotation(annotation);
            }
        };
    }

    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        public int[] layoutIds() {
            return new int[]{R.layout.lay_group_chat, R.layout.lay_land_group_chat};
        }

        public Layout[] layouts() {
            return new Layout[]{};
        }

        public Class[] layoutClasses() {
            return new Class[]{};
        }

        public int flag() {
            return 0;
        }

        public int cacheData() {
            return 0;
        }
    };

    /**
     * Makes every GroupChatViewer an InjectViewListener bound to that particular instance.
     */
    @DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupChatViewer")
    InjectViewListener createViewInjector(final GroupChatViewer target) {
        return new InjectViewListener() {
            public void injectView() {
                // A new ViewFinder is built from getContentView() on each call, so injection reads
                // whatever content view the viewer has at that moment.
                ViewFinder finder = new ViewFinder(target.getContentView());
                {
                    int fieldId = R.id.group_chat_refresh_layout;
                    target.refreshLayout = (SwipeRefreshLayout) finder.findViewById(fieldId, 0);
                }
                {
                    int fieldId = R.id.group_chat_list_layout;
                    target.recyclerView = (RecyclerView) finder.findViewById(fieldId, 0);
                }
            }

            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(target.getContentView());
                {
                    // Optional sub-viewers are bound only when present, each by passing the host
                    // viewer and its placeholder view to useByAssignment.
                    if (target.titleViewer != null) {
                        int fieldId = R.id.group_chat_title;
                        View assigningView = finder.findViewById(fieldId, 0);
                        target.titleViewer.useByAssignment(target, assigningView);
                    }
                }
                {
                    if (target.recordViewer != null) {
                        int fieldId = R.id.group_chat_record_btn;
                        View assigningView = finder.findViewById(fieldId, 0);
                        target.recordViewer.useByAssignment(target, assigningView);
                    }
                }
            }
        };
    }

    /**
     * Besides this pointcut, GroupChatViewer's constructor calls this method directly through
     * aspectOf(). Missing optional sub-viewers are replaced with fresh instances so the viewer can
     * use them unguarded.
     */
    @After("initialization(com.ellaza.android.viewer.groupnavi.GroupChatViewer.new(..))")
    public void applyInitialization(JoinPoint thisJoinPoint) {
        GroupChatViewer target = (GroupChatViewer) thisJoinPoint.getThis();
        if (target.titleViewer == null) {
            target.titleViewer = new TitleViewer();
        }
        if (target.recordViewer == null) {
            target.recordViewer = new RecordActionViewer();
        }
        // Pairs a receiver that holds this viewer and calls onVoiceDataEvent with a PageTrigger
        // listing the same four IDs as that method's annotation, with receiveFlag 0 and no page
        // mappings.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver<GroupChatViewer>((GroupChatViewer) thisJoinPoint.getThis()) {
                    protected void doInvoke(final GroupChatViewer viewer) {
                        viewer.onVoiceDataEvent();
                    }
                },
                new PageTrigger() {

                    public Class<? extends Annotation> annotationType() {
                        return PageTrigger.class;
                    }

                    public int receiveFlag() {
                        return 0;
                    }

                    public int[] value() {
                        return new int[]{R.id.event_group_new_voice_data,
                                R.id.event_group_load_voice_data_success,
                                R.id.event_group_load_voice_data_failed,
                                R.id.event_group_load_voice_data_no_more};
                    }

                    public PageMapping[] page() {
                        return new PageMapping[]{};
                    }
                }
        );

        // Same pattern for the play and stop events, calling updatePlayingPosition; these IDs
        // match the @PageTrigger on that method and have to change together with it.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver<GroupChatViewer>((GroupChatViewer) thisJoinPoint.getThis()) {
                    protected void doInvoke(final GroupChatViewer viewer) {
                        viewer.updatePlayingPosition();
                    }
                },
                new PageTrigger() {

                    public Class<? extends Annotation> annotationType() {
                        return PageTrigger.class;
                    }

                    public int receiveFlag() {
                        return 0;
                    }

                    public int[] value() {
                        return new int[]{R.id.event_group_voice_start_play,
                                R.id.event_group_voice_start_stop};
                    }

                    public PageMapping[] page() {
                        return new PageMapping[]{};
                    }
                }
        );
    }
}
