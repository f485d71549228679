/*
 * Supplies UserAboutViewer with an annotation reader, a view injector and its sub-viewers, through
 * two DeclareMixin factories and one after-construction advice. The reader answers only the query
 * matched in findAnnotation, returning a hand-built ViewerSetting that lists the portrait and
 * landscape about layouts. The advice fills every null sub-viewer field and registers a receiver
 * that calls loadPoi for one event id. The injector binds wechatText and attaches each non-null
 * sub-viewer to its container view. One aspect object is created at class load and handed out by
 * getInstance.
 */
package com.ellaza.android.viewer.user;

import android.widget.TextView;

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
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserAboutViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();

    /**
     * Every member except layoutIds is empty or zero, and annotationType reports the nested marker
     * UserAboutViewerSetting instead of ViewerSetting.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return UserAboutViewerSetting.class;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public int[] layoutIds() {
            return new int[] {R.layout.lay_user_about, R.layout.lay_land_user_about, };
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
        public Layout[] layouts() {
            return new Layout[0];
        }
    };

    /**
     * Keeps the Throwable thrown while creating the aspect so getInstance can pass it on as the
     * cause.
     */
    private static Throwable initError = null;
    private static final EventManager eventManager = EventManager.getInstance();
    public static UserAboutViewerAspect instance = null;

    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    private static void createInstance() {
        instance = new UserAboutViewerAspect();
    }

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * Reads instance once into a local; a null value means creation failed at class load and is
     * reported as NoAspectBoundException with initError attached.
     */
    public static UserAboutViewerAspect getInstance() {
        UserAboutViewerAspect _instance = instance;
        if (_instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserAboutViewerAspect", initError);
        }
        return _instance;
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        // Compares only the hash code of the requested type's name with one constant; that match
        // returns viewerSetting and every other type returns null.
        switch (annotationType.getName().hashCode()) {
        case -1698572814:
            return (T) viewerSetting;
        default:
            return null;
        }
    }

    /**
     * Lets callers test for the aspect without the exception getInstance would throw.
     */
    public static boolean isCreated() {
        return instance != null;
    }

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserAboutViewer")
    AnnotationReader createAnnotationProvider(final UserAboutViewer viewer) {
        // The reader never touches the viewer; every reader answers through the shared static
        // findAnnotation.
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return UserAboutViewerAspect.findAnnotation(annotationType);
            }
        };
    }

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserAboutViewer")
    InjectViewListener createInjectViewListener(final UserAboutViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // Lookups run against the viewer's content view at call time, so the content view
                // must already be set.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.wechatText = (TextView) finder.findViewById(R.id.mapbarwechat, 0);

            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // Each guard skips a sub-viewer field that is still null; initSubViewers fills
                // them all first, so each one normally gets attached through useByAssignment to
                // the view carrying its id.
                if (viewer.titleViewer != null) {
                    viewer.titleViewer.useByAssignment(viewer, finder.findViewById(R.id.title_user_about, 0));
                }
                if (viewer.versionInfoItem != null) {
                    viewer.versionInfoItem.useByAssignment(viewer, finder.findViewById(R.id.v_user_about_version_info, 0));
                }
                if (viewer.opinionItem != null) {
                    viewer.opinionItem.useByAssignment(viewer, finder.findViewById(R.id.v_user_about_opinion, 0));
                }
                if (viewer.softwareUpdateItem != null) {
                    viewer.softwareUpdateItem.useByAssignment(viewer, finder.findViewById(R.id.v_user_about_software_updata, 0));
                }
                if (viewer.caseItem != null) {
                    viewer.caseItem.useByAssignment(viewer, finder.findViewById(R.id.v_user_about_case, 0));
                }
                if (viewer.clauseItem != null) {
                    viewer.clauseItem.useByAssignment(viewer, finder.findViewById(R.id.v_user_about_clause, 0));
                }
                if (viewer.provisionItem != null) {
                    viewer.provisionItem.useByAssignment(viewer, finder.findViewById(R.id.v_user_about_provision, 0));
                }
            }
        };
    }

    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserAboutViewer.new(..))")
    public void initSubViewers(final org.aspectj.lang.JoinPoint jp) {

        // Runs after each UserAboutViewer constructor finishes, and jp.getThis() is the new
        // viewer. Only null fields are replaced, so a sub-viewer the constructor already assigned
        // is kept.
        final UserAboutViewer target = (UserAboutViewer) jp.getThis();
        if (target.titleViewer == null) {
            target.titleViewer = new TitleViewer();
        }
        if (target.versionInfoItem == null) {
            target.versionInfoItem = new SimpleItemViewer();
        }
        if (target.opinionItem == null) {
            target.opinionItem = new SimpleItemViewer();
        }
        if (target.softwareUpdateItem == null) {
            target.softwareUpdateItem = new SimpleItemViewer();
        }
        if (target.caseItem == null) {
            target.caseItem = new SimpleItemViewer();
        }
        if (target.clauseItem == null) {
            target.clauseItem = new SimpleItemViewer();
        }
        if (target.provisionItem == null) {
            target.provisionItem = new SimpleItemViewer();
        }
        // Hands EventManager a receiver tied to this viewer whose doInvoke calls loadPoi. It is
        // paired with a PageTrigger whose value holds the single id event_location_myPoint_change,
        // with an empty page list and receiveFlag 0. Each newly constructed viewer stores its own
        // pair.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<UserAboutViewer>((UserAboutViewer) jp.getThis()) {
            @Override
            protected void doInvoke(UserAboutViewer e) {
                e.loadPoi();
            }
        }, new PageTrigger() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return UserAboutEventTrigger.class;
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
                return new int[] {R.id.event_location_myPoint_change};
            }
        });
    }

    // Marker types returned from annotationType().
    @interface UserAboutViewerSetting {
    }
    /**
     * Marker type reported by the PageTrigger built in initSubViewers.
     */
    @interface UserAboutEventTrigger {
    }
}
