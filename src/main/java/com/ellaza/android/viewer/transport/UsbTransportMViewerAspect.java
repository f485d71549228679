/*
 * Completes UsbTransportMViewer as an AspectJ aspect with a single instance. After each
 * constructor finishes, adviceConstructor fills in missing sub-viewers and registers nine event
 * receivers with EventManager, each tying one or more event ids to one viewer method. The mixin
 * factories give the viewer an AnnotationReader backed by findAnnotation and an InjectViewListener
 * that binds the viewer's fields from its content view and attaches the title sub-viewer. The
 * static block creates the instance once, and aspectOf reports the saved failure if that did not
 * succeed.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.ViewerEvent;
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
public class UsbTransportMViewerAspect {
    /**
     * The single aspect instance, set by the static initializer; it stays null if construction
     * threw.
     */
    public static UsbTransportMViewerAspect instance = null;
    public final static ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public int[] layoutIds() {
            return new int[] { 0, R.layout.lay_land_usb_transport_car };
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return UsbTransportMViewerAspect.Setting.class;
        }
    };
    private final static BasicManager basicManager = BasicManager.getInstance();
    private final static EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Keeps the exception from createInstance so that aspectOf can pass it on as the cause.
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
        instance = new UsbTransportMViewerAspect();
    }

    /**
     * Returns the shared instance, or throws NoAspectBoundException with initError as the cause
     * when the static block could not build it.
     */
    public static UsbTransportMViewerAspect aspectOf() {
        if (instance != null) {
            return instance;
        } else {
            throw new NoAspectBoundException("com.ellaza.android.viewer.transport.UsbTransportMViewerAspect", initError);
        }
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    @After("initialization(com.ellaza.android.viewer.transport.UsbTransportMViewer.new(..))")
    public void adviceConstructor(JoinPoint joinPoint) {
        UsbTransportMViewer target = (UsbTransportMViewer) joinPoint.getThis();
        // Each sub-viewer is created only when the field is still null, so an instance already set
        // is kept.
        if (target.titleViewer == null) {
            target.titleViewer = new TitleViewer();
        }
        if (target.retryDialog == null) {
            target.retryDialog = new TransportOpenUsbDebugViewer();
        }
        if (target.promptDialog == null) {
            target.promptDialog = new OpenDebuPopupViewer();
        }
        // The receiver is built with the viewer and calls one of its methods; the paired
        // ViewerEvent lists the triggering ids in value, with flag 0 and no page mappings.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<UsbTransportMViewer>(((UsbTransportMViewer) joinPoint.getThis())) {
            @Override
            protected void doInvoke(UsbTransportMViewer viewer) {
                viewer.checkLinkStatus();
            }
        }, new ViewerEvent() {

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int[] value() {
                // All five link-status ids lead to checkLinkStatus; event_link_no_debug also
                // appears in the next registration, so that one event reaches both checkLinkStatus
                // and showRetryDialog.
                return new int[] { R.id.event_link_no_wiring, R.id.event_link_no_device, R.id.event_link_no_adb, R.id.event_link_no_debug, R.id.event_link_ok };
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                // Each registration returns its own empty marker type as annotationType, so the
                // nine ViewerEvent objects report different types.
                return UsbTransportMViewerAspect.CheckLinkStatus.class;
            }
        });
        // event_link_no_debug leads to showRetryDialog, which raises the retry count each time.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<UsbTransportMViewer>(((UsbTransportMViewer) joinPoint.getThis())) {
            @Override
            protected void doInvoke(UsbTransportMViewer viewer) {
                viewer.showRetryDialog();
            }
        }, new ViewerEvent() {
            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int[] value() {
                return new int[] { R.id.event_link_no_debug };
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return UsbTransportMViewerAspect.ShowRetryDialog.class;
            }
        });
        // download_all_item_begin leads to startSync, which builds the sync dialog that the
        // following download handlers update.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<UsbTransportMViewer>(((UsbTransportMViewer) joinPoint.getThis())) {
            @Override
            protected void doInvoke(UsbTransportMViewer viewer) {
                viewer.startSync();
            }
        }, new ViewerEvent() {

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int[] value() {
                return new int[] { R.id.download_all_item_begin };
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return UsbTransportMViewerAspect.StartSync.class;
            }
        });
        // download_all_item_downloading moves the sync dialog to the DOWNLOADING state, or does
        // nothing if no sync has started.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<UsbTransportMViewer>(((UsbTransportMViewer) joinPoint.getThis())) {
            @Override
            protected void doInvoke(UsbTransportMViewer viewer) {
                viewer.onDownloadingItem();
            }
        }, new ViewerEvent() {

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int[] value() {
                return new int[] { R.id.download_all_item_downloading };
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return UsbTransportMViewerAspect.DownloadingItem.class;
            }
        });
        // download_all_item_end moves the sync dialog to FINISH.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<UsbTransportMViewer>(((UsbTransportMViewer) joinPoint.getThis())) {
            @Override
            protected void doInvoke(UsbTransportMViewer viewer) {
                viewer.onDownloadFinish();
            }
        }, new ViewerEvent() {

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int[] value() {
                return new int[] { R.id.download_all_item_end };
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return UsbTransportMViewerAspect.DownloadFinish.class;
            }
        });
        // event_server_data_download_cancel closes the sync dialog if it is showing.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<UsbTransportMViewer>(((UsbTransportMViewer) joinPoint.getThis())) {
            @Override
            protected void doInvoke(UsbTransportMViewer viewer) {
                viewer.cancelDownload();
            }
        }, new ViewerEvent() {

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int[] value() {
                return new int[] { R.id.event_server_data_download_cancel };
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return UsbTransportMViewerAspect.CancelDownload.class;
            }
        });
        // download_all_item_error moves the sync dialog to ERROR.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<UsbTransportMViewer>(((UsbTransportMViewer) joinPoint.getThis())) {
            @Override
            protected void doInvoke(UsbTransportMViewer viewer) {
                viewer.onDownloadError();
            }
        }, new ViewerEvent() {

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int[] value() {
                return new int[] { R.id.download_all_item_error };
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return UsbTransportMViewerAspect.DownloadError.class;
            }
        });
        // event_link_server_exit_find refreshes the link view, clears the retry count and pauses
        // the link controller.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<UsbTransportMViewer>(((UsbTransportMViewer) joinPoint.getThis())) {
            @Override
            protected void doInvoke(UsbTransportMViewer viewer) {
                viewer.onServerExitFind();
            }
        }, new ViewerEvent() {

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int[] value() {
                return new int[] { R.id.event_link_server_exit_find };
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return UsbTransportMViewerAspect.ServerExitFind.class;
            }
        });
        // event_link_interrupt shows the link-break dialog after closing any other dialog.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<UsbTransportMViewer>(((UsbTransportMViewer) joinPoint.getThis())) {
            @Override
            protected void doInvoke(UsbTransportMViewer viewer) {
                viewer.showLinkBreakDialog();
            }
        }, new ViewerEvent() {

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int[] value() {
                return new int[] { R.id.event_link_interrupt };
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return UsbTransportMViewerAspect.ShowLinkBreakDialog.class;
            }
        });
    }

    @DeclareMixin("com.ellaza.android.viewer.transport.UsbTransportMViewer")
    AnnotationReader createAnnotationHolder(UsbTransportMViewer viewer) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findAnnotation(annotationClass);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.transport.UsbTransportMViewer")
    InjectViewListener createInjectViewListener(final UsbTransportMViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {

                // Binds the five view fields from the content view, which must already be
                // inflated; every lookup passes 0 as its second argument.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.linkStatusText = (TextView) finder.findViewById(R.id.tv_link_status, 0);
                viewer.tipText1 = (TextView) finder.findViewById(R.id.tv_transport_tip_conent_1, 0);
                viewer.tipText2 = (TextView) finder.findViewById(R.id.tv_transport_tip_conent_2, 0);
                viewer.progressView = finder.findViewById(R.id.usb_connect_progress, 0);
                viewer.deviceNameText = (TextView) finder.findViewById(R.id.tv_current_device, 0);

            }

            @Override
            public void injectViewToSubViewer() {
                // The title is attached only when titleViewer is set, which the constructor advice
                // makes sure of; it receives the viewer and the view found by the title id.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                if (viewer.titleViewer != null) {
                    View view = finder.findViewById(R.id.title_usb_type_car, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
            }
        };
    }

    /**
     * Switches on the hash of the requested class's name; a match returns viewerSetting cast to T,
     * and any other class gets null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> clz) {
        String className = clz.getName();
        switch (className.hashCode()) {
        case -1698572814:
            return (T) viewerSetting;
        }
        return null;
    }

    // Marker types returned from annotationType().
    @interface Setting {
    }
    /**
     * Empty marker types, one for each event registration above, returned only as annotationType
     * values.
     */
    @interface CheckLinkStatus {
    }
    @interface ShowRetryDialog {
    }
    @interface StartSync {
    }
    @interface DownloadingItem {
    }
    @interface DownloadFinish {
    }
    @interface CancelDownload {
    }
    @interface DownloadError {
    }
    @interface ServerExitFind {
    }
    @interface ShowLinkBreakDialog {
    }
}
