/*
 * Gives ElectronEyeLookViewer its layout setting, its view wiring and default sub-viewers through
 * an AspectJ aspect. A single aspect instance is built when the class loads and returned by
 * getAspect. The two @DeclareMixin factories build two objects: an AnnotationReader that answers
 * from the shared static viewerSetting, and an InjectViewListener that binds views found in the
 * viewer's content view. After an ElectronEyeLookViewer constructor completes, initViewers fills
 * each null sub-viewer field. Map icon viewers come from the BasicManager registry, and a new one
 * is created and registered only when the registry has none for that class.
 */
package com.ellaza.android.viewer.electron;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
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
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ElectronEyeLookViewerAspect {
    /**
     * Registry for the map icon viewers: initViewers reads from it and adds to it.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();

    private static final EventManager eventManager = EventManager.getInstance();

    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Hand-built ViewerSetting value used in place of an annotation on the class. It lists two
     * layouts, lay_electron_look first and lay_land_electron_look second. Its cacheData and flag
     * are zero and its class and layout lists are empty.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return ElectronEyeLookViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.lay_electron_look, R.layout.lay_land_electron_look };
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

    // @formatter:off
    @DeclareMixin("com.ellaza.android.viewer.electron.ElectronEyeLookViewer")
    AnnotationReader createAnnotationLookup(final ElectronEyeLookViewer lookViewer) {
        // A new reader is built on each call and never uses lookViewer. Every viewer instance
        // therefore gets the same static setting from getSettingFor.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> clazz) {
                return getSettingFor(clazz);
            }
        };
    }

    @DeclareMixin ( "com.ellaza.android.viewer.electron.ElectronEyeLookViewer" )
    InjectViewListener createInjectViewListener(final ElectronEyeLookViewer lookViewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // Lookups run against the viewer's content view, so that view must already exist
                // when injectView is called.
                ViewFinder finder = new ViewFinder(lookViewer.getContentView());
                View editView =  finder.findViewById(R.id.tv_poi_edit, 0);
                if ( editView != null ) {
                    // Edit and delete clicks both go to the same lookViewer.onClick, which
                    // receives the clicked view. A click target that is not found is simply left
                    // unwired.
                    editView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lookViewer.onClick(v);
                        }
                    });
                }
                View deleteView =  finder.findViewById(R.id.tv_poi_delete, 0);
                if ( deleteView != null ) {
                    deleteView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lookViewer.onClick(v);
                        }
                    });
                }
                // Fields are assigned even when a lookup returns null. The casts throw
                // ClassCastException if an id resolves to a view of a different type.
                lookViewer.contentLeftView = finder.findViewById(R.id.electron_look_content_left, 0);
                lookViewer.leftSubLayout = (RelativeLayout) finder.findViewById(R.id.electron_look_left_sub, 0);
                lookViewer.titleText = (TextView) finder.findViewById(R.id.tv_poi_title, 0);
                lookViewer.typeText = (TextView) finder.findViewById(R.id.tv_poi_type, 0);
                lookViewer.distanceAddressText = (TextView) finder.findViewById(R.id.tv_poi_distance_address, 0);
                lookViewer.distanceText = (TextView) finder.findViewById(R.id.tv_poi_distance, 0);
                lookViewer.addressText = (TextView) finder.findViewById(R.id.tv_poi_address, 0);
                // editText and deleteText are the same views that received click listeners above,
                // looked up a second time.
                lookViewer.editText = (TextView) finder.findViewById(R.id.tv_poi_edit, 0);
                lookViewer.deleteText = (TextView) finder.findViewById(R.id.tv_poi_delete, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(lookViewer.getContentView());
                // Each sub-viewer is handed its container only if its field is set. initViewers
                // sets titleViewer and bottomGuideViewer at construction, so both are normally
                // attached.
                if (lookViewer.titleViewer != null) {
                    View container = finder.findViewById(R.id.electron_look_title, 0);
                    lookViewer.titleViewer.useByAssignment(lookViewer, container);
                }
                if (lookViewer.bottomGuideViewer != null) {
                    View container = finder.findViewById(R.id.electron_look_bottom, 0);
                    lookViewer.bottomGuideViewer.useByAssignment(lookViewer, container);
                }
            }
        };
    }
    // @formatter:on
    @After("initialization(com.ellaza.android.viewer.electron.ElectronEyeLookViewer.new(..))")
    public void initViewers(JoinPoint point) {

        // getThis() is the object whose construction just finished. The cast holds because the
        // pointcut matches only ElectronEyeLookViewer constructors.
        ElectronEyeLookViewer lookViewer = (ElectronEyeLookViewer) point.getThis();

        // Title and bottom guide viewers are made per page instance and are not registered
        // anywhere.
        if (lookViewer.titleViewer == null) {
            lookViewer.titleViewer = new TitleViewer();
        }
        if (lookViewer.bottomGuideViewer == null) {
            lookViewer.bottomGuideViewer = new BottomGuideViewer();
        }
        if (lookViewer.topViewer == null) {
            // Reuses the viewer registered in BasicManager for this class and creates and
            // registers one only if none exists. Later pages therefore share this instance; the
            // same pattern repeats for each map icon field below.
            MapTrafficSwitchIconViewer topViewer = basicManager.getViewer(MapTrafficSwitchIconViewer.class);
            if (topViewer == null) {
                topViewer = new MapTrafficSwitchIconViewer();
                basicManager.putViewer(topViewer);
            }
            lookViewer.topViewer = topViewer;
        }
        if (lookViewer.bottomViewer == null) {
            MapZoomIconViewer bottomViewer = basicManager.getViewer(MapZoomIconViewer.class);
            if (bottomViewer == null) {
                bottomViewer = new MapZoomIconViewer();
                basicManager.putViewer(bottomViewer);
            }
            lookViewer.bottomViewer = bottomViewer;
        }
        if (lookViewer.bottomLeftViewer == null) {
            MapPlottingScaleViewer bottomLeftViewer = basicManager.getViewer(MapPlottingScaleViewer.class);
            if (bottomLeftViewer == null) {
                bottomLeftViewer = new MapPlottingScaleViewer();
                basicManager.putViewer(bottomLeftViewer);
            }
            lookViewer.bottomLeftViewer = bottomLeftViewer;
        }
        if (lookViewer.leftTopViewer == null) {
            MapCompassIconViewer leftTopViewer = basicManager.getViewer(MapCompassIconViewer.class);
            if (leftTopViewer == null) {
                leftTopViewer = new MapCompassIconViewer();
                basicManager.putViewer(leftTopViewer);
            }
            lookViewer.leftTopViewer = leftTopViewer;
        }

        if (lookViewer.compassViewer == null) {
            MapSpeedIconViewer compassViewer = basicManager.getViewer(MapSpeedIconViewer.class);
            if (compassViewer == null) {
                compassViewer = new MapSpeedIconViewer();
                basicManager.putViewer(compassViewer);
            }
            lookViewer.compassViewer = compassViewer;
        }

        if (lookViewer.bottomRightViewer == null) {
            MapLocationIconViewer bottomRightViewer = basicManager.getViewer(MapLocationIconViewer.class);
            if (bottomRightViewer == null) {
                bottomRightViewer = new MapLocationIconViewer();
                basicManager.putViewer(bottomRightViewer);
            }
            lookViewer.bottomRightViewer = bottomRightViewer;
        }
        
        // The edit dialog is created per viewer and, unlike the map icons, is not put into
        // BasicManager.
        if (lookViewer.poiEditDialog == null) {
        	lookViewer.poiEditDialog = new ElectronEyeEditViewer();
        }

    }

    /**
     * Set once by the static initializer. It stays null if construction threw, and getAspect then
     * reports the stored error.
     */
    public static ElectronEyeLookViewerAspect instance = null;

    private static Throwable annotationBindError;

    private static void createInstance() {
        instance = new ElectronEyeLookViewerAspect();
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static ElectronEyeLookViewerAspect getAspect() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.electron.ElectronEyeLookViewerAspect",
                    annotationBindError);
        }
        return instance;
    }

    static {
        // Any Throwable from construction is kept rather than rethrown, so class loading still
        // completes. The failure surfaces later when getAspect throws NoAspectBoundException with
        // it as the cause.
        try {
            createInstance();
        } catch (Throwable t) {
            annotationBindError = t;
        }
    }

    /**
     * Only the one matching name yields viewerSetting; every other class gives null. The cast to T
     * is unchecked, so a type mismatch appears as a ClassCastException where the caller uses the
     * result.
     */
    public static <T extends Annotation> T getSettingFor(Class<T> clazz) {
        String name = clazz.getName();
        // the requested annotation type is recognised by the hash of its name
        switch (name.hashCode()) {
        case -1698572814:
            return (T) viewerSetting;
        }
        return null;
    }

    // Marker types returned from annotationType().
    @interface ElectronEyeLookViewerSetting {
    }
}
