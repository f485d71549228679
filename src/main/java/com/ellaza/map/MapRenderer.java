/*
 * Wraps one native map renderer, held as a long handle, and forwards each public operation to a
 * static native method while holding the process-wide lock NativeEnv.SyncObject. The constructor
 * requires NativeEnv to be initialized already. It builds a private callback object that native
 * code calls. That object turns native overlay and annotation handles back into the Java objects
 * the caller registered, then passes every event on to each registered Listener in order. Overlays
 * and annotations are tracked in two concurrent maps keyed by their native handles. addOverlay,
 * insertOverlayAtIndex and addAnnotation fill these maps, and the remove, detach and clear methods
 * empty them. clearAll, which finalize also runs, invalidates every tracked object, destroys the
 * native renderer and resets the handle to 0.
 */
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.NdsRect;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Besides the native handle, the class keeps the Java-side registries needed to turn handles from
 * native callbacks back into the objects callers passed in.
 */
public class MapRenderer {
    private static final String TAG = "[MapRenderer]";
    /**
     * Native renderer handle returned by nativeCreate. Every instance method passes it as the
     * first native argument. It is 0 before creation finishes and again after clearAll, which also
     * makes a second clearAll do nothing.
     */
    private long mMapRenderer = 0;
    /**
     * Overlays keyed by their native handle. Callbacks look them up here, and an event for a
     * handle that is missing is dropped. addOverlay and insertOverlayAtIndex update this map
     * before they take the lock, so the map is read and written both inside and outside
     * synchronized blocks.
     */
    private ConcurrentHashMap<Long, Overlay> mInternalOverlays = null;
    /**
     * Annotations keyed by native handle. addAnnotation fills it, the remove, detach and clear
     * methods empty it, and the annotation callbacks and hitTestAnnotations read it.
     */
    private ConcurrentHashMap<Long, Annotation> mInternalAnnotations = null;
    /**
     * The callback object given to nativeCreate. Keeping it in a field keeps it reachable from
     * this renderer for as long as the renderer lives.
     */
    private InternalListener mInternalListener = null;
    /**
     * Receivers of every forwarded event, in the order they were added. The constructor's listener
     * comes first. It is a plain list, so adding the same listener twice makes it receive each
     * event twice.
     */
    private ArrayList<Listener> mListeners = new ArrayList<Listener>();
    /**
     * draw() takes the mask path only when this flag is true and mMaskDrawer is non-null. Either
     * one alone leaves draw() on the plain native draw.
     */
    private boolean mEnableMaskDraw = false;
    /**
     * Set through setMaskDrawer. draw() reads its handle and method on every frame while mask
     * drawing is enabled.
     */
    private MaskDrawer mMaskDrawer = null;

    public static class LevelCase {
        public static final int maxIndoor = 0;
        public static final int maxMap = 1;
        public static final int maxCountryMap = 2;
        public static final int maxWorldMap = 3;
        public static final int highest = 4;
    }
    
    /**
     * Returns the raw handle. After clearAll this is 0.
     */
    public long getMapRenderHandle() {
        return mMapRenderer;
    }

    public static class SatelliteImageSource {
        public static final int bing = 0;
        public static final int google = 1;
        public static final int googleTerrain = 2;
        public static final int greatWallMotor = 3;
        public static final int xinjiang = 4;
        public static final int navinfo = 5;
        public static final int max = 6;
    }

    /**
     * Bit flags, so several types combine with | into one int. For example, airport | hospital =
     * 0x02 | 0x40 = 0x42. none has no bits set and all has every bit set. The value 0x00004000 has
     * no name here.
     */
    public class PoiType {
        public static final int none = 0x00000000;
        public static final int all = 0xffffffff;
        public static final int railwayStation = 0x00000001;
        public static final int airport = 0x00000002;
        public static final int dock = 0x00000004;
        public static final int subwayStation = 0x00000008;
        public static final int community = 0x00000010;
        public static final int school = 0x00000020;
        public static final int hospital = 0x00000040;
        public static final int park = 0x00000080;
        public static final int hotel = 0x00000100;
        public static final int seeingSite = 0x00000200;
        public static final int toilet = 0x00000400;
        public static final int gasStation = 0x00000800;
        public static final int parkingLot = 0x00001000;
        public static final int trafficLight = 0x00002000;
        public static final int bank = 0x00008000;
        public static final int chinaPost = 0x00010000;
        public static final int McDonald = 0x00020000;
        public static final int KFC = 0x00040000;
        public static final int subwayExit = 0x00080000;
        public static final int others = 0x00100000;
    }

    /**
     * Integer codes for the kind of object in focus. They are listed beside the type argument of
     * Listener.onFocusChanged, but this class passes that argument on without reading it.
     */
    public static class FocusedObjType {
        public static final int none = 0;
        public static final int annoatation = 1;
        public static final int overLay = 2;
        public static final int poi = 3;
    }

    public static class URasterState {
        public static final int none = 0;
        public static final int onlyOtherZoom = 1;
        public static final int bothSame = 2;
        public static final int bothDifferent = 3;
    }

    public static class RenderConfig {
        public static final int maxCustomIconSize = 1;
        public static final int orderAnnotDynamically = 2;
        public static final int keepCurPoiInRefreshingDraw = 3;
        public static final int textTextureSize = 4;
        public static final int annotationDropInterval = 5;
        public static final int annotationDropFrameNum = 6;
        public static final int enableAnnotationDrop = 7;
        public static final int forceRefreshPoiTime = 9;
    }

    public static class MapLayerType {
        public static final int BASIC = 0;
        public static final int TMC = 1;
        public static final int SATELLITE = 2;
        public static final int SATELLITE_BING = 3;
        public static final int USER_RASTER = 4;
        public static final int MCM = 5;
    }

    /**
     * Animation curve types.
     */
    public class Animation {
        public static final int linear = 0;
        public static final int flyOver = 1;
    }

    /**
     * Camera setting masks.
     */
    public class CameraSetting {
        public static final int worldCenter = 0x1;
        public static final int scale = 0x2;
        public static final int heading = 0x4;
        public static final int elevation = 0x8;
        public static final int viewport = 0x10;
        public static final int viewShift = 0x20;
        public static final int DpiFactor = 0x40;
        public static final int zoomLevel = 0x80;
    }

    /**
     * Built-in text size type.
     */
    public class TextSizeLevel {
        public static final int text10 = 10;
        public static final int text12 = 12;
        public static final int text14 = 14;
        public static final int text16 = 16;
        public static final int text18 = 18;

        public static final int text20 = 20;
    }

    /**
     *  server URLs for various data
     */
    public class UrlType {
        public static final int basicMap = 0;
        public static final int tmcRoadShape = 1;
        public static final int model3d = 2;
        public static final int panorama = 3;
        public static final int tmcTraffic = 4;
        public static final int tmcProvinceList = 5;
        public static final int satellite = 6;
        public static final int userRaster = 7;
    }

    public class TouchUpType {
        public static final int others = 0;
        public static final int singleClicked = 1;
        public static final int doubleClicked = 2;
    }

    public static class RenderMode {
        public static final int map = 0;
        public static final int navi = 1;
    }

    public static class OptionalGesture {
        public static final int singleTouchZoom = 1;
        public static final int doubleTouchesElevate = 2;
        public static final int doubleTouchesRotate = 3;
    }

    public static class RenderQuality {
        public static final int low = 1;
        public static final int medium = 2;
        public static final int high = 3;
    }

    public static class MapHeadingType {
        public static final int none = 0;
        public static final int north = 1;
        public static final int carHeading2D = 2;
        public static final int carHeading3D = 3;
    }

    /**
     * Static and not tied to any renderer handle, so one registration is visible to the native
     * layer as a whole. It returns the integer id produced by native code, which is the value
     * unregisterCustomIcon expects.
     */
    public static int registerCustomIcon(Bitmap nativeBitmap) {
        synchronized(NativeEnv.SyncObject) {
            return nativeRegisterCustomIconWithBuffer(nativeBitmap);
        }
    }

    /**
     * Same as the Bitmap overload, except that the icon is named by a string that goes to the
     * file-based native registration.
     */
    public static int registerCustomIcon(String keyName) {
        synchronized(NativeEnv.SyncObject) {
            return nativeRegisterCustomIconWithFile(keyName);
        }
    }

    /**
     * Takes an id returned by one of the registerCustomIcon overloads.
     */
    public static void unregisterCustomIcon(int customId) {
        synchronized(NativeEnv.SyncObject) {
            nativeUnregisterCustomIcon(customId);
        }
    }

    /**
     * The order of steps matters. The NativeEnv check comes first so that nothing is allocated
     * when initialization has not happened, and an InitializationException is thrown instead. Both
     * registries and the callback object exist before nativeCreate runs, so any callback that
     * native code issues from then on finds its maps ready. The handle is assigned last.
     */
    public MapRenderer(MapRenderer.Listener mapRenderListener) throws Exception {
        if (!NativeEnv.isInited()) {
            throw new InitializationException("NativeEnv is not initialized, so that MapRenderer cann't be initialized!");
        }
        // The initial capacity of 4 is only a sizing hint. The map grows as more overlays are
        // added.
        mInternalOverlays = new ConcurrentHashMap<Long, Overlay>(4);
        mInternalAnnotations = new ConcurrentHashMap<Long, Annotation>(4);

        mListeners.add(mapRenderListener);

        // Overlay and annotation events arrive as native handles and are resolved through the
        // registries. When a handle is not registered, for example after removeOverlay, the event
        // is dropped without reaching any Listener. All other events are forwarded unchanged, or
        // with their two ints wrapped into a Point or NdsPoint.
        mInternalListener = new InternalListener() {
            @Override
            public void onOverlayClicked(long overlayHandle, int index) {
                Overlay overlay = mInternalOverlays.get(overlayHandle);
                if (null != overlay) {
                    for (Listener mapRenderListener : mListeners) {
                        mapRenderListener.onOverlayClicked(overlay, index);
                    }
                }
            }

            @Override
            public void onOverlaySelected(long overlay, int recId, int tag) {
                // The two ints from native become the x and y of a new Point, which each listener
                // receives as its position argument. Every listener gets the same Point instance.
                Overlay selectedOverlay = mInternalOverlays.get(overlay);
                if (null != selectedOverlay) {
                    for (Listener mapRenderListener : mListeners) {
                        mapRenderListener.onOverlaySelected(selectedOverlay, new Point(recId, tag));
                    }
                }
            }

            @Override
            public void onOverlaySelectedNds(long overlay, int x, int y) {
                // Same lookup as onOverlaySelected, but the two ints are wrapped as an NdsPoint
                // for the NDS-coordinate listener method.
                Overlay selectedOverlay = mInternalOverlays.get(overlay);
                if (null != selectedOverlay) {
                    for (Listener mapRenderListener : mListeners) {
                        mapRenderListener.onOverlaySelectedNds(selectedOverlay, new NdsPoint(x, y));
                    }
                }
            }

            @Override
            public void onOverlayDeselected(long overlayHandle) {
                Overlay overlay = mInternalOverlays.get(overlayHandle);
                if (null != overlay) {
                    for (Listener mapRenderListener : mListeners) {
                        mapRenderListener.onOverlayDeselected(overlay);
                    }
                }
            }

            @Override
            public void onAnnotationSelected(long annotationHandle) {
                Annotation annotation = mInternalAnnotations.get(annotationHandle);
                if (null != annotation) {
                    for (Listener mapRenderListener : mListeners) {
                        mapRenderListener.onAnnotationSelected(annotation);
                    }
                }
            }

            @Override
            public void onAnnotationDeselected(long annotationHandle) {
                Annotation annotation = mInternalAnnotations.get(annotationHandle);
                if (null != annotation) {
                    for (Listener mapRenderListener : mListeners) {
                        mapRenderListener.onAnnotationDeselected(annotation);
                    }
                }
            }

            @Override
            public void onAnnotationClicked(long annotationHandle, int index) {
                Annotation annotation = mInternalAnnotations.get(annotationHandle);
                if (null != annotation) {
                    for (Listener mapRenderListener : mListeners) {
                        mapRenderListener.onAnnotationClicked(annotation, index);
                    }
                }
            }

            // This event and those after it carry no handle, so there is no registry lookup and
            // they always reach every listener.
            @Override
            public void onNeedsDisplay() {
                for (Listener mapRenderListener : mListeners) {
                    mapRenderListener.onNeedsDisplay();
                }
            }

            @Override
            public void onCameraChanged(int flag) {
                for (Listener mapRenderListener : mListeners) {
                    mapRenderListener.onCameraChanged(flag);
                }
            }

            @Override
            public void onCameraAnimationEnded() {
                for (Listener mapRenderListener : mListeners) {
                    mapRenderListener.onCameraAnimationEnded();
                }
            }

            @Override
            public void onGestureAnimationEvent(boolean started) {
                for (Listener mapRenderListener: mListeners) {
                    mapRenderListener.onGestureAnimationEvent(started);
                }
            }

            @Override
            public void onFocusChanged(int type, int id) {
                for (Listener mapRenderListener : mListeners) {
                    mapRenderListener.onFocusChanged(type, id);
                }
            }

            // POI events are identified by a string key rather than a registered object, so they
            // are forwarded even for POIs this class has never seen.
            @Override
            public void onPoiSelected(String poiKey, int x, int y) {
                for (Listener mapRenderListener : mListeners) {
                    mapRenderListener.onPoiSelected(poiKey, new Point(x, y));
                }
            }

            @Override
            public void onPoiSelectedNds(String poiKey, int x, int y) {
                for (Listener mapRenderListener : mListeners) {
                    mapRenderListener.onPoiSelectedNds(poiKey, new NdsPoint(x, y));
                }
            }

            @Override
            public void onPoiDeselected(String poiKey, int x, int y) {
                for (Listener mapRenderListener : mListeners) {
                    mapRenderListener.onPoiDeselected(poiKey, new Point(x, y));
                }
            }

            @Override
            public void onPoiDeselectedNds(String poiKey, int x, int y) {
                for (Listener mapRenderListener : mListeners) {
                    mapRenderListener.onPoiDeselectedNds(poiKey, new NdsPoint(x, y));
                }
            }

            // Each listener receives a new MapPoiDetail built from the constant 1, the key, and x
            // and y passed twice, once for each coordinate pair of that constructor.
            @Override
            public void onPoiClicked(String poiKey, int x, int y) {
                for (Listener mapRenderListener : mListeners) {
                    mapRenderListener.onPoiClicked(new MapPoiDetail(1, poiKey, x, y, x, y));
                }
            }

			@Override
			public void onTileLoadingFinished() {
				
			   for (Listener mapRenderListener : mListeners) {
                mapRenderListener.onTileLoadingFinished();
               }
			   
			}

			@Override
			public void onTrafficEventIconClicked(int id, TrafficEventInfo info) {
				for (Listener mapRenderListener : mListeners) {
	                mapRenderListener.onTrafficEventIconClicked(id, info);
	               }
			}

            @Override
            public void onOnlineDataVersionChecked(boolean latest) {
                for (Listener mapRenderListener : mListeners) {
                    mapRenderListener.onOnlineDataVersionChecked(latest);
                }
            }

            @Override
            public void onUserRasterDataUpdated(int state) {
                for (Listener mapRenderListener : mListeners) {
                    mapRenderListener.onUserRasterDataUpdated(state);
                }
            }

			// The same int array object is passed to every listener in turn, so a listener that
			// changes its contents changes what the following listeners see.
			@Override
			public void onLayerTilesReadyForDraw(int[] rects) {
				for (Listener mapRenderListener : mListeners) {
	                mapRenderListener.onLayerTilesReadyForDraw(rects);
	               }
			}

			@Override
			public void onLayerTilesLoaded(int[] rects) {
				for (Listener mapRenderListener : mListeners) {
	                mapRenderListener.onLayerTilesLoaded(rects);
	               }
			}
        };

        // Native code receives only the private callback object, never the public Listener list.
        // Adding and removing listeners therefore needs no native call.
        synchronized(NativeEnv.SyncObject) {
            mMapRenderer = nativeCreate(mInternalListener);
        }
    }

    /**
     * Static and without a handle, so it acts on native state shared by all renderers.
     */
    public static void restoreStates() {
        synchronized(NativeEnv.SyncObject) {
            nativeRestoreStates();
        }
    }

    public static void resetBindings() {
        synchronized(NativeEnv.SyncObject) {
            nativeResetBindings();
        }
    }

    /**
     * Static conversion that needs no renderer. It is still run under the shared lock, like every
     * other native call in this class except glReadPixels.
     */
    public static float zoomLevel2Scale(float zoomLevel) {
        synchronized(NativeEnv.SyncObject) {
            return nativeZoomLevel2Scale(zoomLevel);
        }
    }

    private static native float nativeZoomLevel2Scale(float zoomLevel);

    /**
     * The inverse direction of zoomLevel2Scale, also computed natively.
     */
    public static float scale2ZoomLevel(float scale) {
        synchronized(NativeEnv.SyncObject) {
            return nativeScale2ZoomLevel(scale);
        }
    }

    private static native float nativeScale2ZoomLevel(float scale);

    public static float getZoomLevelOf(int indoorMapLevel) {
        synchronized(NativeEnv.SyncObject) {
            return nativeGetZoomLevelOf(indoorMapLevel);
        }
    }

    private static native float nativeGetZoomLevelOf(int indoorMapLevel);

    /**
     * The result has the same length as the native handle array, and its entries follow the same
     * order. A handle that is not in the registry gives a null entry. For example, if native
     * returns [h1, h2] and only h1 was added here, the result is [annotation1, null]. The registry
     * lookups happen after the lock is released.
     */
    public Annotation[] hitTestAnnotations(Point worldCoordinates) {
        long handles[];
        synchronized(NativeEnv.SyncObject) {
            handles = nativeHitTestAnnotations(mMapRenderer, worldCoordinates.x, worldCoordinates.y);
        }
        Annotation[] annotations = new Annotation[handles.length];
        for (int i=0; i<handles.length; i++) {
            annotations[i] = mInternalAnnotations.get(handles[i]);
        }
        return annotations;
    }

    private static native long[] nativeHitTestAnnotations(long renderer, int recId, int tag);

    /**
     * Returns the object created by native code directly, without any registry lookup.
     */
    public MapPoiDetail hitTestPoi(Point worldCoordinates) {
        synchronized(NativeEnv.SyncObject) {
            return nativeHitTestPoi(mMapRenderer, worldCoordinates.x, worldCoordinates.y);
        }
    }

    private static native MapPoiDetail nativeHitTestPoi(long renderer, int recId, int tag);
    
    /**
     * Unlike the other hit tests, this one takes float screen-style coordinates and returns a
     * plain int from native code.
     */
    public int hitTestRouteExplorerLayer(PointF point) {
    	synchronized(NativeEnv.SyncObject) {
    		return nativeHitTestRouteExplorerLayer(mMapRenderer, point.x, point.y);
		}
    }
    
    private static native int nativeHitTestRouteExplorerLayer(long renderer, float x, float y);

    /**
     * commitDrawTransaction calls doTransaction while holding NativeEnv.SyncObject. Because Java
     * monitors are reentrant, the transaction can call other renderer methods that lock the same
     * object, and no other thread's renderer call can run between its steps.
     */
    public interface DrawTransaction {
        public void doTransaction(MapRenderer renderer, Object object);
    }

    private static native int nativeRegisterCustomIconWithFile(String filePath);

    private static native int nativeRegisterCustomIconWithBuffer(Bitmap nativeBitmap);

    private static native void nativeUnregisterCustomIcon(int customIconId);

    private static native void nativeRestoreStates();

    private static native void nativeResetBindings();

    private static native long nativeCreate(InternalListener nativeListener);

    private static native void nativeDestroy(long renderer);

    private static native void nativeMakeCurrentRenderThread();

    private static native void nativeDraw(long renderer);

    private static native boolean nativeOnTouchDown(long renderer, int count, int[] xs, int[] ys, int[] touchIds);

    private static native void nativeOnTouchMove(long renderer, int count, int[] xs, int[] ys, int[] touchIds);

    private static native void nativeOnTouchUp(long renderer, int count, int[] xs, int[] ys, int[] touchIds);

    private static native void nativeOnTouchCancelled(long renderer, int count, int[] xs, int[] ys, int[] touchIds);


    private static native void nativeOnTap(long renderer, float screenX, float screenY);

    private static native void nativePanTo(long renderer, float screenX, float screenY);

    private static native void nativeOnTouchClicked(long renderer, int x, int y);

    private static native void nativeOnTouchDoubleClicked(long renderer, int x, int y);

    private static native void nativeResetTouch(long renderer);

    private static native void nativePan(long renderer, float deltaX, float deltaY);

    private static native void nativeZoomIn(long renderer, float pt);

    private static native void nativeZoomOut(long renderer, float pt);

    private static native void nativeSetBoundArea(long renderer, int left, int top, int right, int bottom);

    private static native Rect nativeGetBoundArea(long renderer);

    private static native void nativeFitWorldArea(long renderer, int left, int top, int right, int bottom);

    private static native void nativeFitWorldAreaToRect(long renderer, int left, int top, int right, int bottom, int left2, int top2, int right2, int bottom2, boolean isNDS);

    private static native void nativeSetScale(long renderer, float scale);

    private static native float nativeGetScale(long renderer);

    private static native void nativeSetZoomLevel(long renderer, float zoomLevel);
    
    private static native float nativeGetZoomLevel(long renderer);

    private static native Vector2DF nativeGetZoomLevelRange(long renderer);
    
    private static native void nativeSetZoomLevelRange(long renderer, float min, float max);
    
    private static native void nativeSetZoomLevelAtPoint(long renderer, float zoomLevel, int x, int y);

    private static native Vector2DF nativeGetViewShiftXY(long renderer);
    
    private static native void nativeSetViewShiftXY(long renderer, float x, float y);
    
    private static native float nativeGetViewShift(long renderer);

    private static native void nativeSetViewShift(long renderer, float viewShift);

    private static native Rect nativeGetViewport(long renderer);

    private static native void nativeSetViewport(long renderer, int left, int top, int right, int bottom, boolean animated);
    
    private static native void nativeSetViewportPurely(long renderer, int left, int top, int right, int bottom);
    
    /**
     * One native serves both coordinate systems. isNDS picks which one, and the caller casts the
     * returned Object to Point or NdsPoint. If the runtime type does not match, the cast throws
     * ClassCastException.
     */
    private static native Object nativeGetCenter(long renderer, boolean isNDS);

    private static native void nativeSetCenter(long renderer, int x, int y, boolean isNDS);

    /**
     * Returns either a Rect or an NdsRect depending on isNDS, and the public getters cast the
     * result accordingly.
     */
    private static native Object nativeGetWorldRect(long renderer, boolean isNDS);

    /**
     * The texture object and its handle are passed separately. setRenderTarget passes null and 0
     * to clear the target.
     */
    private static native void nativeSetRenderTarget(long renderer, Texture texture, long handle);

    private static native void nativeSetWindowHeight(int height);

    private static native void nativeSetDataUrlPrefix(long renderer, int type, String prefix);

    private static native void nativeMonitorDataReadiness(long renderer);
    
    private static native void nativeClearCache(long renderer);
    
    private static native void nativeCompactCache(long renderer);
    
    private static native FpsCounter nativeGetFpsCounter(long renderer);

    private static native void nativeSetSkyFactor(long renderer, float skyFace);

    private static native float nativeGetSkyFactor(long renderer);

    private static native int nativeGetSkyBottomPosition(long renderer);
    
    private static native void nativeSetClipRect(long renderer, int left, int top, int right, int bottom);
    
    private static native void  nativeEnableTmc(long renderer,boolean enable);
    
    private static native boolean  nativeIsTmcEnabled(long renderer);
    
    private static native int nativeGetDataPreference(long renderer);
    
    private static native void nativeSetDataPreference(long renderer, int pref);
    
    private static native void nativeSetConfigInt(long renderer, int key, int value);
    
    private static native void nativeSetConfigInt2(long renderer, int key, int value, int value2);
    
    private static native void nativeSetConfigBoolean(long renderer,int key,boolean value);
    
    private static native void nativeSetElevation(long renderer, float elevation);
    
    private static native float nativeGetElevation(long renderer);

    private static native float nativeGetTraditionalMapScale(long renderer);

    private static native float nativeGetTraditionalMapScaleOf(long renderer, float elevation);

    private static native float nativeZoomLevel2MinElevation(long renderer, float zoomLevel);
    
    private static native void nativeSetHeading(long renderer, float heading);
    
    private static native float nativeGetHeading(long renderer);
    
    private static native void nativeSetMapState(long renderer, int x, int y, float heading, float zoomLevel,
            float elevation, int left, int top, int right, int bottom, float viewShift);
    
    private static native void nativeSetMapStateNds(long renderer, int x, int y, float heading, float zoomLevel,
            float elevation, int left, int top, int right, int bottom, float viewShift);

    private static native MapState nativeGetMapState(long renderer);

    private static native MapStateNds nativeGetMapStateNds(long renderer);
    
    private static native float nativeGetAutomaticZoomLevelForMapRenderer(long renderer, float elevation);

    /**
     * Like nativeGetCenter, this returns Point or NdsPoint depending on isNDS.
     */
    private static native Object nativeScreen2World(long renderer, float x, float y, boolean isNDS);

    private static native PointF nativeWorld2screen(long renderer, int x, int y, boolean isNDS);
    
    private static native float nativeUnitWorld2Screen(long renderer, float worldDistance, boolean isNDS);

    private static native float nativeUnitScreen2World(long renderer, float screenDistance, boolean isNDS);

    private static native boolean nativeLoadStyleSheet(long renderer, String directoryPath);

    private static native void nativeGlReadPixels(int x, int y, int width, int height, int format, int type);
    
    private static native void nativeSetHighestBuildingZoom(long renderer,float zoomLevel);
    
    private static native float nativeGetHighestBuildingZoom(long renderer);
    
    private static native void nativeSwitchToForeground(long renderer);

    private static native void nativeSwitchToBackground(long renderer);

    private static native boolean nativeIsBackgroundEnabled(long renderer);

    private static native void nativeEnableBackground(long renderer, boolean enable);

    private static native void nativeCopyMapState(long rendererTo, long rendererFrom);
    
    private static native int nativeGetLanguage(long renderer);
    
    private static native void nativeSetLanguage(long renderer,int language);
    
    private static native  boolean nativeIsPointVisible(long renderer, int x, int y, boolean isNDS);
    
    private static native boolean nativeIsRectVisible(long renderer, int left, int top, int right, int bottom, boolean isNDS);

    private static native void nativeMaskDraw(long mapRenderer, long maskDrawer, int pickPort);

    private static native boolean nativeSetStyleClass(long renderer,String key);

    private static native String nativeGetStyleClass(long renderer);

    private static native void nativeSetRouteExplorerLayer(long renderer, long[] overlays);

    private static native void nativeSetSatelliteImageType(long renderer, int type);

    private static native void nativeEnableEnrouteSignLayer(long renderer, boolean enabled);

    private static native boolean nativeIsEnrouteSignLayerEnable(long renderer);

    private static native void nativeEnableTrafficEventLayer(long renderer, boolean enabled);

    private static native boolean nativeIsTrafficEventLayerEnable(long renderer);

    private static native boolean nativeIsSatelliteLayerEnabled(long renderer);
    
    private static native void nativeEnableSatelliteLayer(long renderer, boolean enabled);

    private static native void nativeEnableBuilding(long renderer, boolean enable);

    private static native boolean nativeIsBuildingEnabled(long renderer);

    private static native void nativeEnableOptionalGesture(long renderer,int gesture, boolean enabled);

    private static native boolean nativeIsOptionalGestureEnabled(long renderer,int gesture);
    
    private static native void nativeEnableBasicMap(long renderer, boolean enable);
    
    private static native boolean nativeIsBasicMapEnabled(long renderer);

    private static native void nativeSetTmcRefreshInterval(long renderer,int ms);

    private static native int nativeGetTmcRefreshInterval(long renderer);

    private static native void  nativeReload(long renderer);

    private static native void nativeSetRenderQuality(long renderer,int quality);

	private static native int nativeGetRenderQuality(long renderer);

	private static native int nativeMeter2Pixel(long renderer,int meter);

	private static native float nativeGetDpiFactor(long renderer);

    private static native void nativeSetDpiFactor(long renderer, float dpiFacor);

	private static native void nativeSetFovy(long renderer,float fovy);

    private static native void nativeInsertOverlayAtIndex(long instance, Overlay overlay, long handle, int index);

    private static native void  nativeEnableHeatMapLayer(long renderer, boolean enable);

    private static native boolean nativeIsHeatMapLayerEnable(long renderer);

    private static native void nativeEnableCameraEvents(long renderer, boolean enable, boolean enableTouchPanning);

    private static native void nativeEnableMapLayer(long renderer,int layerType,boolean enable);

    private static native boolean nativeIsMapLayerEnabled(long renderer,int layerType);

    private static native void nativeSendOverlayToBack(long renderer, long handle);

    private static native void nativeBringOverlayToTop(long renderer, long handle);

    private static native void nativeExchangeOverlayIndices(long renderer, long owner, long sender);

    private static native void nativeAddOverlay(long renderer, Overlay overlay, long handle);

    private static native void nativeAddAnnotation(long renderer, Annotation annotation, long handle);

    private static native void nativeRemoveOverlay(long renderer, Overlay overlay, long handle);

    private static native void nativeRemoveAnnotation(long renderer, Annotation annotation, long handle);

    private static native void nativeDetachOverlay(long renderer, long handle);

    private static native void nativeDetachAnnotation(long renderer, long handle);

    private static native void nativeMoveOverlays(long source, long target);

    private static native void nativeMoveAnnotations(long source, long target);
    
    private static native void nativeBeginAnimations(long renderer);

    private static native void nativeCommitAnimations(long renderer, int duration, int curve);

    private static native void nativeCancelAnimations(long renderer);

    private static native boolean nativeIsInAnimation(long renderer);

    /**
     * A plain holder with public mutable fields. getFpsCounter returns the instance that native
     * code builds.
     */
    public static class FpsCounter {
        public float averageFps;
        public float lastFrameFps;
        public int lastRenderTime;

        public FpsCounter(float averageFps, float lastFrameFps, int lastRenderTime) {
            this.averageFps = averageFps;
            this.lastFrameFps = lastFrameFps;
            this.lastRenderTime = lastRenderTime;
        }

        @Override
        public String toString() {
            return "FpsCounter [averageFps=" + averageFps + ", lastFrameFps=" + lastFrameFps + ", lastRenderTime=" + lastRenderTime + "]";
        }
    }

    /**
     * Each method of InternalListener forwards to the method of the same name here.
     * onRouteExplorerLayerClicked has no counterpart in InternalListener, so this class never
     * calls it.
     */
    public static interface Listener {
        public void onCameraChanged(int mask);

        public void onCameraAnimationEnded();

        public void onOverlaySelected(Overlay overlay, Point worldPosition);

        public void onOverlaySelectedNds(Overlay overlay, NdsPoint worldPosition);

        public void onOverlayDeselected(Overlay overlay);

        public void onOverlayClicked(Overlay overlay, int index);

        public void onAnnotationSelected(Annotation annotation);

        public void onAnnotationDeselected(Annotation annotation);

        public void onAnnotationClicked(Annotation annotation, int index);
        
        public void onRouteExplorerLayerClicked(int layerId);

        public void onFocusChanged(int type, int id);

        public void onPoiSelected(String poiKey, Point worldCoordinates);

        public void onPoiSelectedNds(String poiKey, NdsPoint worldCoordinates);

        public void onPoiDeselected(String poiKey, Point worldCoordinates);

        public void onPoiDeselectedNds(String poiKey, NdsPoint worldcoordinates);

        public void onPoiClicked(MapPoiDetail poi);

        public void onNeedsDisplay();

        public void onGestureAnimationEvent(boolean pannedOrZoomed);

        public void onTileLoadingFinished();

        public void onTrafficEventIconClicked(int id, TrafficEventInfo info);

        void onOnlineDataVersionChecked(boolean latest);

        void onUserRasterDataUpdated(int state);

		public void onLayerTilesReadyForDraw(int[] rects);

		public void onLayerTilesLoaded(int[] rects);
    }

    /**
     * The interface native code calls. Overlays and annotations arrive as long handles, which the
     * constructor's implementation resolves. Being private, it can only be implemented inside this
     * class.
     */
    private interface InternalListener {
        public void onCameraChanged(int mask);

        public void onCameraAnimationEnded();

        public void onOverlaySelected(long overlay, int recId, int dx);

        public void onOverlaySelectedNds(long overlay, int x, int y);

        public void onOverlayDeselected(long overlay);

        public void onOverlayClicked(long overlay, int index);

        public void onAnnotationSelected(long annotation);

        public void onAnnotationDeselected(long annotation);

        public void onAnnotationClicked(long annotation, int index);

        public void onFocusChanged(int type, int id);

        public void onPoiSelected(String poiKey, int x, int y);

        public void onPoiSelectedNds(String poiKey, int x, int y);

        public void onPoiDeselected(String poiKey, int x, int y);

        public void onPoiDeselectedNds(String poiKey, int x, int y);

        /**
         * The implementation still forwards this event, as a MapPoiDetail built from the key and
         * coordinates.
         */
        @Deprecated
        public void onPoiClicked(String poiKey, int x, int y);

        public void onNeedsDisplay();

        public void onGestureAnimationEvent(boolean started);

        public void onTileLoadingFinished();

        public void onTrafficEventIconClicked(int id, TrafficEventInfo info);

        public void onOnlineDataVersionChecked(boolean latest);

        void onUserRasterDataUpdated(int state);

		public void onLayerTilesReadyForDraw(int[] rects);

		public void onLayerTilesLoaded(int[] rects);
    }

    /**
     * Values 0x01 and 0x2 are distinct bits, so they could be combined into one int with |.
     */
    public class SatellitePicProvider {
        public static final int Default = 0x01;
        public static final int Bing = 0x2;
    }

    /**
     * Copy the states of the rendered map from another MapRenderer.
     *
     * @param sourceMapRenderer - the MapRenderer to be cloned from
     */
    public void copyMapState(MapRenderer sourceMapRenderer) {
        // Both handles go to native code. If sourceMapRenderer has already been cleared, its
        // handle is 0, and 0 is what native code receives as the source.
        synchronized(NativeEnv.SyncObject) {
            nativeCopyMapState(mMapRenderer, sourceMapRenderer.mMapRenderer);
        }
    }
    
    /**
     * The elevation value is passed through to native code, which computes the zoom level for this
     * renderer.
     */
    public float getAutomaticZoomLevelForMapRenderer(float elevation){
   	 synchronized(NativeEnv.SyncObject) {
        return	nativeGetAutomaticZoomLevelForMapRenderer(mMapRenderer,elevation);
       }  	
    }

    public void setTmcRefreshInterval(int ms) {
        synchronized(NativeEnv.SyncObject) {
            nativeSetTmcRefreshInterval(mMapRenderer, ms);
        }
    }

    /**
     * Get the tmc data refresh interval.
     */
    public int getTmcRefreshInterval() {
        synchronized(NativeEnv.SyncObject) {
            return nativeGetTmcRefreshInterval(mMapRenderer);
        }
    }

    /**
     * Restrict the field-of-view to the specified map area.
     */
    public void setBoundArea(Rect bounds) {
        // Only the four edge ints are passed, so later changes to the caller's Rect have no effect
        // on the bound area.
        synchronized(NativeEnv.SyncObject) {
            nativeSetBoundArea(mMapRenderer, bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    public Rect getBoundArea() {
        synchronized(NativeEnv.SyncObject) {
            return nativeGetBoundArea(mMapRenderer);
        }
    }

    /**
     * A shortcut to place the specified boundary in the current viewport.
     */
    public void fitWorldArea(Rect bounds) {
        synchronized(NativeEnv.SyncObject) {
            nativeFitWorldArea(mMapRenderer, bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    /**
     * r supplies the first four ints and bounds the last four, with isNDS false. The NDS variant
     * below passes the same fields with isNDS true, so there r holds NDS values inside an android
     * Rect.
     */
    public void fitWorldAreaToRect(Rect r, Rect bounds) {
        synchronized(NativeEnv.SyncObject) {
            nativeFitWorldAreaToRect(mMapRenderer, r.left, r.top, r.right, r.bottom, bounds.left, bounds.top, bounds.right, bounds.bottom, false);
        }
    }

    public void fitWorldAreaToRectNds(Rect r, Rect bounds) {
        synchronized(NativeEnv.SyncObject) {
            nativeFitWorldAreaToRect(mMapRenderer, r.left, r.top, r.right, r.bottom, bounds.left, bounds.top, bounds.right, bounds.bottom, true);
        }
    }

    /**
     * Scale the rendered map to the specified scale value.
     */
    public void setScale(float targetScale) {
        synchronized(NativeEnv.SyncObject) {
            nativeSetScale(mMapRenderer, targetScale);
        }
    }

    public float getScale() {
        synchronized(NativeEnv.SyncObject) {
            return nativeGetScale(mMapRenderer);
        }
    }
    
    public void setZoomLevel(float zoomLever) {
        synchronized(NativeEnv.SyncObject) {
            nativeSetZoomLevel(mMapRenderer, zoomLever);
        }
    }
    
    public float getZoomLevel() {
        synchronized(NativeEnv.SyncObject) {
            return nativeGetZoomLevel(mMapRenderer);
        }
    }

    public Vector2DF getZoomLevelRange() {
        synchronized(NativeEnv.SyncObject) {
            return nativeGetZoomLevelRange(mMapRenderer);
        }
    }

    /**
     * getX is passed as the lower end and getY as the upper end of the range.
     */
    public void setZoomLevelRange(Vector2DF zoomLevelRange) {
        synchronized(NativeEnv.SyncObject) {
            nativeSetZoomLevelRange(mMapRenderer, zoomLevelRange.getX(), zoomLevelRange.getY());
        }
    }

    /**
     * screenPoint gives the native call its x and y, which it receives together with the new zoom
     * level.
     */
    public void setZoomLevelAtPoint(float zoomLevel, Point screenPoint) {
        synchronized(NativeEnv.SyncObject) {
            nativeSetZoomLevelAtPoint(mMapRenderer, zoomLevel, screenPoint.x, screenPoint.y);
        }
    }

    public Vector2DF getViewShiftXY() {
        synchronized(NativeEnv.SyncObject) {
            return nativeGetViewShiftXY(mMapRenderer);
        }
    }

    public void setViewShiftXY(float x,float y) {
        synchronized(NativeEnv.SyncObject) {
            nativeSetViewShiftXY(mMapRenderer,x,y);
        }
    }

    public float getViewShift() {
        synchronized(NativeEnv.SyncObject) {
            return nativeGetViewShift(mMapRenderer);
        }
    }

    public void setViewShift(float viewShift) {
        synchronized(NativeEnv.SyncObject) {
            nativeSetViewShift(mMapRenderer, viewShift);
        }
    }

    public Rect getViewport() {
        synchronized(NativeEnv.SyncObject) {
            return nativeGetViewport(mMapRenderer);
        }
    }
    
    /**
     * Uses a separate native call that takes no animation flag, unlike both setViewport overloads.
     */
    public void setViewportPurely(Rect viewport){
    	synchronized(NativeEnv.SyncObject) {
    		nativeSetViewportPurely(mMapRenderer,viewport.left,viewport.top,viewport.right,viewport.bottom);
        }  	
    }
    
    /**
     * Without an explicit flag, the viewport change is requested with animated set to true.
     */
    public void setViewport(Rect viewport){
    	synchronized(NativeEnv.SyncObject) {
            nativeSetViewport(mMapRenderer,viewport.left,viewport.top,viewport.right,viewport.bottom,true);
        }  	
    }
    
   public void setViewport(Rect viewport,boolean animated){
    	synchronized(NativeEnv.SyncObject) {
            nativeSetViewport(mMapRenderer,viewport.left,viewport.top,viewport.right,viewport.bottom,animated);
        }  
    }

    /**
     * Relies on native code returning a Point when isNDS is false.
     */
    public Point getWorldCenter() {
        synchronized (NativeEnv.SyncObject) {
            return (Point) nativeGetCenter(mMapRenderer, false);
        }
    }

    public void setWorldCenter(Point pt) {
        synchronized(NativeEnv.SyncObject) {
            nativeSetCenter(mMapRenderer, pt.x, pt.y, false);
        }
    }
    
    public void setWorldCenterNds(NdsPoint pt) {
        synchronized(NativeEnv.SyncObject) {
            nativeSetCenter(mMapRenderer, pt.x, pt.y, true);
        }
    }
    
    /**
     * Relies on native code returning an NdsPoint when isNDS is true.
     */
    public NdsPoint getWorldCenterNds() {
        synchronized (NativeEnv.SyncObject) {
            return (NdsPoint) nativeGetCenter(mMapRenderer, true);
        }
    }

    public Rect getWorldRect() {
        synchronized (NativeEnv.SyncObject) {
            return (Rect) nativeGetWorldRect(mMapRenderer, false);
        }
    }
    
    public NdsRect getWorldRectNds() {
        synchronized (NativeEnv.SyncObject) {
            return (NdsRect) nativeGetWorldRect(mMapRenderer, true);
        }
    }

    /**
     * A null texture is passed as null with handle 0. Otherwise the texture's own handle goes with
     * it.
     */
    public void setRenderTarget(Texture texture) {
        synchronized(NativeEnv.SyncObject) {
            if (null != texture) {
                nativeSetRenderTarget(mMapRenderer, texture, texture.getHandle());
            } else {
                nativeSetRenderTarget(mMapRenderer, null, 0);
            }
        }
    }

    /**
     * Must be called only from main thread.
     */
    public void setDataUrlPrefix(int type, String dataUrlPrefix) {
        // The main-thread check runs before the lock is taken, so it does not wait behind renderer
        // calls made from other threads.
        NativeEnv.enforceMainThread();
        synchronized(NativeEnv.SyncObject) {
            nativeSetDataUrlPrefix(mMapRenderer, type, dataUrlPrefix);
        }
    }

    public void monitorDataReadiness() {
        synchronized(NativeEnv.SyncObject) {
            nativeMonitorDataReadiness(mMapRenderer);
        }
    }
    
    public  void clearCache() {
        synchronized(NativeEnv.SyncObject) {
            nativeClearCache(mMapRenderer);
        }
    }
    
    public  void compactCache() {
        synchronized(NativeEnv.SyncObject) {
        	nativeCompactCache(mMapRenderer);
        }
    }
    
    public  void setDpiFactor(float dpiFactor) {
        synchronized(NativeEnv.SyncObject) {
            nativeSetDpiFactor(mMapRenderer, dpiFactor);
        }
    }
    
    public float getDpiFactor() {
        synchronized(NativeEnv.SyncObject) {
            return nativeGetDpiFactor(mMapRenderer);
        }
    }

    public FpsCounter getFpsCounter() {
        synchronized(NativeEnv.SyncObject) {
            return nativeGetFpsCounter(mMapRenderer);
        }
    }

    public  void setSkyFactor(float farPlane) {
        synchronized(NativeEnv.SyncObject) {
            nativeSetSkyFactor(mMapRenderer,farPlane);
        }
    }

    public float getSkyFactor() {
        synchronized(NativeEnv.SyncObject) {
            return nativeGetSkyFactor(mMapRenderer);
        }
    }

    /**
     * The native result is not used for the return value, which is the constant 0.
     */
    public int getSkyBottomPosition() {
        synchronized(NativeEnv.SyncObject) {
            nativeGetSkyBottomPosition(mMapRenderer);
			return 0;
        }
    }

    public void setClipRect(Rect rect) {
        synchronized(NativeEnv.SyncObject) {
            nativeSetClipRect(mMapRenderer, rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    public void enableTmc(boolean enable) {
        synchronized(NativeEnv.SyncObject) {
            nativeEnableTmc(mMapRenderer, enable);
        }
    }
    
    public boolean isTmcEnabled() {
        synchronized(NativeEnv.SyncObject) {
            return nativeIsTmcEnabled(mMapRenderer);
        }
    }
    
    public int getDataPreference(){
    	synchronized(NativeEnv.SyncObject) {
           return nativeGetDataPreference(mMapRenderer);
        }  	
    }
    
    public void setDataPreference(int pref){
    	synchronized(NativeEnv.SyncObject) {
            nativeSetDataPreference(mMapRenderer,pref);
         }   	
    }
    
    /**
     * Each key and value is forwarded unchanged. The three-argument overload below uses a separate
     * native entry that takes two values.
     */
    public void setConfigInt(int key, int value){
    	synchronized(NativeEnv.SyncObject) {
            nativeSetConfigInt(mMapRenderer,key,value);
         }  	
    }
    
    public void setConfigInt(int key, int value,int value2){
    	synchronized(NativeEnv.SyncObject) {
            nativeSetConfigInt2(mMapRenderer,key,value,value2);
         }  	
    }
    
    public void setConfigBoolean(int key, boolean value){
    	synchronized(NativeEnv.SyncObject) {
            nativeSetConfigBoolean(mMapRenderer,key,value);
         }  	
    }
    public void setElevation(float elevation){
    	synchronized(NativeEnv.SyncObject) {
            nativeSetElevation(mMapRenderer,elevation);
         }  	
    }
    
    public float getElevation(){
    	synchronized(NativeEnv.SyncObject) {
           return nativeGetElevation(mMapRenderer);
        }  	
    }

    public float getTraditionalMapScale(){
        synchronized(NativeEnv.SyncObject) {
            return nativeGetTraditionalMapScale(mMapRenderer);
        }
    }

    public float getTraditionalMapScaleOf(float elevation){
        synchronized(NativeEnv.SyncObject) {
            return nativeGetTraditionalMapScaleOf(mMapRenderer, elevation);
        }
    }

    public float zoomLevel2MinElevation(float zoomLevel){
        synchronized(NativeEnv.SyncObject) {
            return nativeZoomLevel2MinElevation(mMapRenderer, zoomLevel);
        }
    }
    
    public void setHeading(float heading){
    	synchronized(NativeEnv.SyncObject) {
             nativeSetHeading(mMapRenderer,heading);
        }  	
    }
    
    public float getHeading(){
    	synchronized(NativeEnv.SyncObject) {
           return nativeGetHeading(mMapRenderer);
        }  	
    }
    
    /**
     * Set the camera states (center, heading, zoom level, elevation, viewport and view shift) of the rendered map.
     */
    public void setMapState(MapState mapState) {
        // Flattens the MapState into primitives in this order: center x, center y, heading, zoom
        // level, elevation, the four viewport edges, then view shift. worldCenter and viewport
        // must be non-null, or dereferencing them throws NullPointerException.
        synchronized(NativeEnv.SyncObject) {
            nativeSetMapState(mMapRenderer, mapState.worldCenter.x, mapState.worldCenter.y,  mapState.heading, mapState.zoomLevel,
                    mapState.elevation, mapState.viewport.left, mapState.viewport.top, mapState.viewport.right, mapState.viewport.bottom,
                    mapState.viewShift);
        }
    }
    
    public MapState getMapState() {
        synchronized(NativeEnv.SyncObject) {
        	return nativeGetMapState(mMapRenderer);
        }
    }

    public void setMapStateNds(MapStateNds mapStateNds) {
        synchronized(NativeEnv.SyncObject) {
            // Same flattening as setMapState, but through the NDS native entry, so worldCenter
            // holds NDS coordinates.
            nativeSetMapStateNds(mMapRenderer, mapStateNds.worldCenter.x, mapStateNds.worldCenter.y,  mapStateNds.heading, mapStateNds.zoomLevel,
                    mapStateNds.elevation, mapStateNds.viewport.left, mapStateNds.viewport.top, mapStateNds.viewport.right, mapStateNds.viewport.bottom,
                    mapStateNds.viewShift);
        }
    }

    public MapStateNds getMapStateNds() {
        synchronized(NativeEnv.SyncObject) {
            return nativeGetMapStateNds(mMapRenderer);
        }
    }
            
    /**
     * Passes the screen x and y with isNDS false and casts the result to Point.
     */
    public Point screen2World(PointF screenPosition) {
        synchronized(NativeEnv.SyncObject) {
            return (Point)nativeScreen2World(mMapRenderer,screenPosition.x, screenPosition.y, false);
        }
    }
    
    public NdsPoint screen2WorldNds(PointF screenPosition) {
        synchronized(NativeEnv.SyncObject) {
            return (NdsPoint)nativeScreen2World(mMapRenderer,screenPosition.x, screenPosition.y, true);
        }
    }

    public PointF world2screen(Point worldPosition) {
        synchronized(NativeEnv.SyncObject) {
            return nativeWorld2screen(mMapRenderer,worldPosition.x, worldPosition.y, false);
        }
    }
    
    /**
     * Returns a PointF in both variants. Only the meaning of the input changes with isNDS.
     */
    public PointF world2screenNds(NdsPoint worldPosition) {
        synchronized(NativeEnv.SyncObject) {
            return nativeWorld2screen(mMapRenderer,worldPosition.x, worldPosition.y, true);
        }
    }  

    /**
     * Converts a distance rather than a position. The NDS variant differs only in the flag passed.
     */
    public float unitWorld2Screen(float worldDistance) {
        synchronized(NativeEnv.SyncObject) {
            return nativeUnitWorld2Screen(mMapRenderer, worldDistance, false);
        }
    }
    
    public float unitWorld2ScreenNds(float worldDistance) {
        synchronized(NativeEnv.SyncObject) {
            return nativeUnitWorld2Screen(mMapRenderer, worldDistance, true);
        }
    }

    public float unitScreen2World(float screenDistance) {
        synchronized(NativeEnv.SyncObject) {
            return nativeUnitScreen2World(mMapRenderer, screenDistance, false);
        }
    }
    
    public float unitScreen2WorldNds(float worldDistance) {
        synchronized(NativeEnv.SyncObject) {
            return nativeUnitScreen2World(mMapRenderer, worldDistance, true);
        }
    }

    /**
     * Returns the native success flag. This class does nothing else with a failed load.
     */
    public boolean loadStyleSheet(String styleSheetDirectory) {
        synchronized(NativeEnv.SyncObject) {
            return nativeLoadStyleSheet(mMapRenderer, styleSheetDirectory);
        }
    }

    public void setHighestBuildingZoom(float zoomLevel){
     	synchronized(NativeEnv.SyncObject) {
             nativeSetHighestBuildingZoom(mMapRenderer,zoomLevel);
        }   
    }
    
    public float getHighestBuildingZoom(){
     	synchronized(NativeEnv.SyncObject) {
            return nativeGetHighestBuildingZoom(mMapRenderer);
        }   
    }

    public int getLanguage(){
    	synchronized(NativeEnv.SyncObject) {
            return nativeGetLanguage(mMapRenderer);
        }   	
    }
    
    public void setLanguage(int language){
    	synchronized(NativeEnv.SyncObject) {
             nativeSetLanguage(mMapRenderer, language);
        }   	
    }
    
    public boolean isPointVisible(Point point){
    	synchronized(NativeEnv.SyncObject) {
            return  nativeIsPointVisible(mMapRenderer,point.x,point.y,false);
         }   	
    }

    public boolean isPointVisibleNds(NdsPoint point){
        synchronized(NativeEnv.SyncObject) {
            return  nativeIsPointVisible(mMapRenderer,point.x,point.y,true);
        }
    }
    
    public boolean isRectVisible(Rect rect){
      synchronized(NativeEnv.SyncObject) {
            return  nativeIsRectVisible(mMapRenderer,rect.left,rect.top, rect.right,rect.bottom,false);
         }   	
    }
    
    public boolean isRectVisibleNds(NdsRect rect){
        synchronized(NativeEnv.SyncObject) {
            return  nativeIsRectVisible(mMapRenderer,rect.left,rect.top, rect.right,rect.bottom,true);
        }
    }

    public boolean setStyleClass(String styleClass){
    	synchronized(NativeEnv.SyncObject) {
            return nativeSetStyleClass(mMapRenderer, styleClass);
   		}   	
    }

    public String getStyleClass(){
    	synchronized(NativeEnv.SyncObject) {
            return nativeGetStyleClass(mMapRenderer);
   		}
    }

    public void setSatelliteImageType(int satelliteImageType){
    	synchronized(NativeEnv.SyncObject) {
            nativeSetSatelliteImageType(mMapRenderer, satelliteImageType);
   		}   	
    }
    
    public void enableEnrouteSignLayer(boolean enabled) {
    	synchronized(NativeEnv.SyncObject) {
            nativeEnableEnrouteSignLayer(mMapRenderer, enabled);
        }
    }
    
    public boolean isEnrouteSignLayerEnable(){
    	synchronized(NativeEnv.SyncObject) {
            return  nativeIsEnrouteSignLayerEnable(mMapRenderer);
        }
    }

    public void enableTrafficEventLayer(boolean enabled) {
    	synchronized(NativeEnv.SyncObject) {
            nativeEnableTrafficEventLayer(mMapRenderer, enabled);
        }
    }
    
    public boolean isTrafficEventLayerEnable() {
    	synchronized(NativeEnv.SyncObject) {
            return nativeIsTrafficEventLayerEnable(mMapRenderer);
        }
    }

    public boolean isSatelliteLayerEnabled() {
        synchronized(NativeEnv.SyncObject) {
            return nativeIsSatelliteLayerEnabled(mMapRenderer);
        }
    }
    
    public void enableSatelliteLayer(boolean enabled){
        synchronized(NativeEnv.SyncObject) {
        	nativeEnableSatelliteLayer(mMapRenderer, enabled);
         }  
    }
    
    public void enableBuilding(boolean enable){
        synchronized(NativeEnv.SyncObject) {
            nativeEnableBuilding(mMapRenderer, enable);
         }  
    }
    
    public boolean isBuildingEnabled(){
        synchronized(NativeEnv.SyncObject) {
            return nativeIsBuildingEnabled(mMapRenderer);
         }  
    }

    public void enableBackground(boolean enable){
        synchronized(NativeEnv.SyncObject) {
            nativeEnableBackground(mMapRenderer, enable);
         }
    }

    public boolean isBackgroundEnabled(){
        synchronized(NativeEnv.SyncObject) {
            return nativeIsBackgroundEnabled(mMapRenderer);
         }
    }

    public void switchToForeground(){
        synchronized(NativeEnv.SyncObject) {
            nativeSwitchToForeground(mMapRenderer);
         }
    }

    public void switchToBackground(){
        synchronized(NativeEnv.SyncObject) {
            nativeSwitchToBackground(mMapRenderer);
         }
    }

    public void reload(){
    	synchronized(NativeEnv.SyncObject) {
        	nativeReload(mMapRenderer);
        }  
    }

    public void setRenderQuality(int quality){
    	synchronized(NativeEnv.SyncObject) {
            nativeSetRenderQuality(mMapRenderer, quality);
         }   	
    }
    
    public int getRenderQuality(){
    	synchronized(NativeEnv.SyncObject) {
            return nativeGetRenderQuality(mMapRenderer);
         }   	
    }
    
    public int meter2Pixel(int m){
    	synchronized(NativeEnv.SyncObject) {
            return nativeMeter2Pixel(mMapRenderer, m);
         }   	
    }
    
    /**
     * Enable/Disable various gestures.
     */
    public void enableOptionalGesture(int key, boolean enable){
     	synchronized(NativeEnv.SyncObject) {
            nativeEnableOptionalGesture(mMapRenderer, key, enable);
         }   	
    }
    
    /**
     * Check whether the gesture is enabled.
     */
    public boolean isOptionalGestureEnabled(int key){
     	synchronized(NativeEnv.SyncObject) {
    		return  nativeIsOptionalGestureEnabled(mMapRenderer,key);
         }   	
    }
    
    public void enableBasicMap(boolean enable){
        synchronized(NativeEnv.SyncObject) {
            nativeEnableBasicMap(mMapRenderer, enable);
         }  
    }
    
    public boolean isBasicMapEnabled(){
        synchronized(NativeEnv.SyncObject) {
        	return  nativeIsBasicMapEnabled(mMapRenderer);
         }  
    }
    
    public void setFovy(float fovy){
     	synchronized(NativeEnv.SyncObject) {
            nativeSetFovy(mMapRenderer, fovy);
         }   	
    }
    
    public void enableHeatMapLayer(boolean enable){
    	synchronized(NativeEnv.SyncObject) {
            nativeEnableHeatMapLayer(mMapRenderer, enable);
        }
    }
    
    public boolean isHeatMapLayerEnable(){
        synchronized(NativeEnv.SyncObject) {
       	 return nativeIsHeatMapLayerEnable(mMapRenderer);
       }	
    }
    
    public void enableCameraEvents(boolean enable, boolean enableTouchPanning){
    	 synchronized(NativeEnv.SyncObject) {
             nativeEnableCameraEvents(mMapRenderer, enable, enableTouchPanning);
         }   
    }
    
    public void enableMapLayer(int layerType, boolean enable){
        synchronized(NativeEnv.SyncObject) {
            nativeEnableMapLayer(mMapRenderer, layerType, enable);
        }
    }

    public boolean isMapLayerEnabled(int layerType){
        synchronized(NativeEnv.SyncObject) {
            return nativeIsMapLayerEnabled(mMapRenderer, layerType);
        }
    }

    /**
     * Uses the overlay's native handle directly and does not check the registry, so it runs
     * whether or not the overlay was added to this renderer.
     */
    public void sendOverlayToBack(Overlay overlay) {
        synchronized(NativeEnv.SyncObject) {
            nativeSendOverlayToBack(mMapRenderer, overlay.getOverlay());
        }
    }

    public void bringOverlayToTop(Overlay overlay) {
        synchronized(NativeEnv.SyncObject) {
            nativeBringOverlayToTop(mMapRenderer, overlay.getOverlay());
        }
    }

    /**
     * Both handles go to native code in the order own, then other.
     */
    public void exchangeOverlayIndices(Overlay own, Overlay other) {
        synchronized(NativeEnv.SyncObject) {
            nativeExchangeOverlayIndices(mMapRenderer, own.getOverlay(), other.getOverlay());
        }
    }

    /**
     * Runs only when the overlay has a non-zero handle that is not yet registered, so inserting
     * the same overlay twice is a no-op the second time. As in addOverlay, the registry entry and
     * setCreated(false) come before the native call, and only the native call runs under the lock.
     */
    public void insertOverlayAtIndex(Overlay overlay, int i) {
    	if (overlay.getOverlay()!=0 && mInternalOverlays.get(overlay.getOverlay()) == null) {
            mInternalOverlays.put(overlay.getOverlay(), overlay);
            overlay.setCreated(false);            
            synchronized(NativeEnv.SyncObject) {
                nativeInsertOverlayAtIndex(mMapRenderer,  overlay, overlay.getOverlay(), i);
            }
        }
    }
    
    /**
     * Guard: the handle must be non-zero and not already present. For example, calling
     * addOverlay(o) twice makes one native add, and the second call changes nothing. The registry
     * is updated first, so a callback that arrives during nativeAddOverlay can already resolve
     * this overlay.
     */
    public void addOverlay(Overlay overlay) {
        if (overlay.getOverlay() != 0 && mInternalOverlays.get(overlay.getOverlay()) == null) {
            mInternalOverlays.put(overlay.getOverlay(), overlay);
            overlay.setCreated(false);

            synchronized(NativeEnv.SyncObject) {
                nativeAddOverlay(mMapRenderer, overlay, overlay.getOverlay());
            }
        }
    }

    /**
     * Same guard and order as addOverlay, applied to the annotation registry and the annotation's
     * handle.
     */
    public void addAnnotation(Annotation annotation) {
        if (annotation.getAnnotation() != 0 && mInternalAnnotations.get(annotation.getAnnotation()) == null) {
            mInternalAnnotations.put(annotation.getAnnotation(), annotation);
            annotation.setCreated(false);

            synchronized(NativeEnv.SyncObject) {
                nativeAddAnnotation(mMapRenderer, annotation, annotation.getAnnotation());
            }
        }
    }

    /**
     * A zero handle does nothing. For a non-zero handle, the overlay is always marked invalid, but
     * nativeRemoveOverlay runs only when the handle was registered here. Removing an overlay that
     * was never added therefore invalidates it without any native call.
     */
    public void removeOverlay(Overlay overlay) {
        long handle = overlay.getOverlay();
        if (handle != 0) {
            Overlay originalOverlay = mInternalOverlays.remove(handle);
            overlay.setInvalid();
            if (null != originalOverlay) {
                synchronized(NativeEnv.SyncObject) {
                    nativeRemoveOverlay(mMapRenderer, overlay, handle);
                }
            }
        }
    }

    /**
     * Mirrors removeOverlay. The annotation is marked invalid whenever its handle is non-zero, and
     * the native remove happens only if the registry held it.
     */
    public void removeAnnotation(Annotation annotation) {
        long handle = annotation.getAnnotation();
        if (handle != 0) {
            Annotation originalAnnotation = mInternalAnnotations.remove(handle);
            annotation.setInvalid();
            if (null != originalAnnotation) {
                synchronized(NativeEnv.SyncObject) {
                    nativeRemoveAnnotation(mMapRenderer, annotation, handle);
                }
            }
        }
    }

    /**
     * The whole loop runs under the lock. Each overlay is invalidated and removed natively using
     * its map key, and the registry is emptied afterwards rather than entry by entry.
     */
    public void removeAllOverlays() {
        synchronized(NativeEnv.SyncObject) {
            for (Map.Entry<Long, Overlay> entry : mInternalOverlays.entrySet()) {
                Overlay overlay = entry.getValue();
                overlay.setInvalid();
                nativeRemoveOverlay(mMapRenderer, overlay, entry.getKey());
            }
            mInternalOverlays.clear();
        }
    }

    /**
     * Same pattern as removeAllOverlays, applied to annotations.
     */
    public void removeAllAnnotations() {
        synchronized(NativeEnv.SyncObject) {
            for (Map.Entry<Long, Annotation> entry : mInternalAnnotations.entrySet()) {
                Annotation annotation = entry.getValue();
                annotation.setInvalid();
                nativeRemoveAnnotation(mMapRenderer, annotation, entry.getKey());
            }
            mInternalAnnotations.clear();
        }
    }

    /**
     * Unlike removeOverlay, this does not invalidate the overlay. When it was registered, the
     * overlay is detached natively and marked created again, and because it is no longer in the
     * registry, addOverlay will accept it again.
     */
    public void detachOverlay(Overlay overlay) {
        long handle = overlay.getOverlay();
        if (handle != 0) {
            Overlay originalOverlay = mInternalOverlays.remove(handle);
            if (null != originalOverlay) {
                synchronized(NativeEnv.SyncObject) {
                    nativeDetachOverlay(mMapRenderer, handle);
                }
                overlay.setCreated(true);
            }
        }
    }

    /**
     * The native detach happens only when the annotation was registered. setCreated(true),
     * however, runs for any non-zero handle, whether or not it was registered.
     */
    public void detachAnnotation(Annotation annotation) {
        long handle = annotation.getAnnotation();
        if (handle != 0) {
            Annotation originalAnnotation = mInternalAnnotations.remove(handle);
            if (null != originalAnnotation) {
                synchronized(NativeEnv.SyncObject) {
                    nativeDetachAnnotation(mMapRenderer, handle);
                }
            }
            annotation.setCreated(true);
        }
    }

    /**
     * Works purely at the native level and leaves the overlay registries of both renderers
     * untouched. target must not have been cleared, or its handle is 0.
     */
    public void moveOverlays(MapRenderer target) {
        synchronized(NativeEnv.SyncObject) {
            nativeMoveOverlays(mMapRenderer, target.mMapRenderer);
        }
    }

    /**
     * As with moveOverlays, only native state changes. The Java annotation registries are not
     * touched.
     */
    public void moveAnnotations(MapRenderer target) {
        synchronized(NativeEnv.SyncObject) {
            nativeMoveAnnotations(mMapRenderer, target.mMapRenderer);
        }
    }

    /**
     * The non-zero check makes repeated calls, including the one from finalize, do nothing after
     * the first. Tracked objects are invalidated and the registries cleared without per-item
     * native removal calls. nativeDestroy then releases the renderer, and the handle is reset to
     * 0.
     */
    public void clearAll() {
        if (0 != mMapRenderer) {
            for (Map.Entry<Long, Overlay> entry : mInternalOverlays.entrySet()) {
                entry.getValue().setInvalid();
            }
            mInternalOverlays.clear();

            for (Map.Entry<Long, Annotation> entry : mInternalAnnotations.entrySet()) {
                entry.getValue().setInvalid();
            }
            mInternalAnnotations.clear();

            synchronized(NativeEnv.SyncObject) {
                nativeDestroy(mMapRenderer);
            }
            mMapRenderer = 0;
        }
    }

    /**
     * Lets a renderer that was never cleared explicitly be destroyed when it is garbage collected.
     * super.finalize runs in finally, so it runs even if clearAll throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            clearAll();
        } finally {
            super.finalize();
        }
    }

    /**
     * xs, ys and touchIds are parallel arrays, with touchCount saying how many entries belong to
     * this event. The boolean returned comes straight from native code.
     */
    public boolean onTouchDown(int touchCount, int[] xs, int[] ys, int[] touchIds) {
        synchronized(NativeEnv.SyncObject) {
            return nativeOnTouchDown(mMapRenderer, touchCount, xs, ys, touchIds);
        }
    }

    public void onTouchMove(int touchCount, int[] xs, int[] ys, int[] touchIds) {
        synchronized(NativeEnv.SyncObject) {
            nativeOnTouchMove(mMapRenderer, touchCount, xs, ys, touchIds);
        }
    }

    public void onTouchUp(int touchCount, int[] xs, int[] ys, int[] touchIds) {
        synchronized(NativeEnv.SyncObject) {
            nativeOnTouchUp(mMapRenderer, touchCount, xs, ys, touchIds);
        }
    }

    public void onTouchCancelled(int touchCount, int[] xs, int[] ys, int[] touchIds) {
        synchronized(NativeEnv.SyncObject) {
            nativeOnTouchCancelled(mMapRenderer, touchCount, xs, ys, touchIds);
        }
    }

    public void onTouchClicked(Point screenPoint) {
        synchronized(NativeEnv.SyncObject) {
            nativeOnTouchClicked(mMapRenderer, screenPoint.x, screenPoint.y);
        }
    }

    public void onTouchDoubleClicked(Point screenPoint) {
        synchronized(NativeEnv.SyncObject) {
            nativeOnTouchDoubleClicked(mMapRenderer, screenPoint.x, screenPoint.y);
        }
    }

    public void resetTouch() {
        synchronized(NativeEnv.SyncObject) {
            nativeResetTouch(mMapRenderer);
        }
    }

    /**
     * Passes the annotation's handle without checking the registry.
     */
    public void selectAnnotation(Annotation annotation) {
        synchronized(NativeEnv.SyncObject) {
            nativeSelectAnnotation(mMapRenderer, annotation.getAnnotation());
        }
    }

    private static native void nativeSelectAnnotation(long renderer, long annotation);

    public void onTap(Point screenPoint) {
        synchronized(NativeEnv.SyncObject) {
            nativeOnTap(mMapRenderer, screenPoint.x, screenPoint.y);
        }
    }

    /**
     * The Point's int offsets are widened to floats for the native pan.
     */
    public void pan(Point offset) {
        synchronized(NativeEnv.SyncObject) {
            nativePan(mMapRenderer, offset.x, offset.y);
        }
    }

    public void panTo(Point screenPoint) {
        synchronized(NativeEnv.SyncObject) {
            nativePanTo(mMapRenderer, screenPoint.x, screenPoint.y);
        }
    }

    public void zoomIn(float pt) {
        synchronized(NativeEnv.SyncObject) {
            nativeZoomIn(mMapRenderer, pt);
        }
    }

    public void zoomOut(float pt) {
        synchronized(NativeEnv.SyncObject) {
            nativeZoomOut(mMapRenderer, pt);
        }
    }

    /**
     * The only native call in this class made without taking NativeEnv.SyncObject. It is static
     * and uses no renderer handle.
     */
    public static void glReadPixels(int x, int y, int width, int height, int format, int type) {
        nativeGlReadPixels(x, y, width, height, format, type);
    }
	
    /**
     * No lock is taken and duplicates are not rejected. removeListener removes only the first
     * matching entry.
     */
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void beginAnimations() {
        synchronized(NativeEnv.SyncObject) {
            nativeBeginAnimations(mMapRenderer);
        }
    }

    /**
     * Durations below 100 are raised to 100 before the native call. For example, 40 becomes 100,
     * while 250 passes through unchanged. Any negative value is raised to 100 as well.
     */
    public void commitAnimations(int duration, int curve) {
    	if (duration<100) {
			duration=100;
		}
        synchronized(NativeEnv.SyncObject) {
            nativeCommitAnimations(mMapRenderer, duration, curve);
        }
    }

    public void cancelAnimations() {
        synchronized(NativeEnv.SyncObject) {
            nativeCancelAnimations(mMapRenderer);
        }
    }

    public boolean isInAnimation() {
        synchronized(NativeEnv.SyncObject) {
            return nativeIsInAnimation(mMapRenderer);
        }
    }

    /**
     * The context object is handed to the transaction unchanged. The overload below passes null
     * instead.
     */
    public void commitDrawTransaction(DrawTransaction drawTransaction, Object context) {
        synchronized(NativeEnv.SyncObject) {
            drawTransaction.doTransaction(this, context);
        }
    }

    public void commitDrawTransaction(DrawTransaction drawTransaction) {
        synchronized(NativeEnv.SyncObject) {
            drawTransaction.doTransaction(this, null);
        }
    }

    public void enableMaskDraw(boolean enable) {
        mEnableMaskDraw = enable;
    }

    public void setMaskDrawer(MaskDrawer maskDrawer) {
        mMaskDrawer = maskDrawer;
    }

    /**
     * The flag and drawer are read inside the lock. The drawer's handle and method are both
     * fetched on every call, so swapping the drawer takes effect on the next frame.
     */
    public void draw() {
        synchronized(NativeEnv.SyncObject) {
            if (mEnableMaskDraw&&null!=mMaskDrawer) {
                nativeMaskDraw(mMapRenderer,mMaskDrawer.getHandle(),mMaskDrawer.getMethod());
            } else {
                nativeDraw(mMapRenderer);
            }
        }
    }
    
    /**
     * The array reference is kept in mExplorerRouteOverlays. Native code receives only the mHandle
     * of each element, in array order. A null array becomes an empty handle array, so for example
     * three overlays give three handles and null gives none. A null element throws
     * NullPointerException.
     */
    public void setRouteExplorerLayer(RouteOverlay[] overlays) {
        synchronized (NativeEnv.SyncObject) {
        	mExplorerRouteOverlays = overlays;
        	long[] handles = new long[overlays!=null ? overlays.length : 0];
        	for (int i = 0; i < handles.length; ++i) {
        		handles[i] = overlays[i].mHandle;
        	}
        	nativeSetRouteExplorerLayer(mMapRenderer, handles);
        }
    }
    
    /**
     * Only setRouteExplorerLayer assigns this. Holding the array keeps those RouteOverlay objects
     * reachable from this renderer.
     */
    private RouteOverlay[] mExplorerRouteOverlays;

    /**
     * Both constructors in this group are private, so no other Java class can create these
     * objects. Their fields are public and can be changed once an instance exists.
     */
    public static class URasterData {
        public int state;
        public URasterArea[] areas;

        private URasterData(int state, URasterArea[] areas) {
            this.state = state;
            this.areas = areas;
        }
    }

    public static class URasterArea {
        public Rect bounds;
        public Vector2D zoomLevelRange;
        public Vector2D floorRange;
        public int floorCount;
        public String areaName;
        public String[] floorNames;

        /**
         * Flat ints are assembled into a Rect and two Vector2D ranges. floorNames is split on ';',
         * so "B1;F1" gives two names. Following String.split rules, trailing empty pieces are
         * dropped, so "B1;F1;" also gives two. A null floorNames throws NullPointerException.
         */
        private URasterArea(int left, int top, int right, int bottom, int mapLevelMin, int mapLevelMax,
                int floorIndexMin, int floorIndexMax, int floorCount,String areaName, String floorNames) {
            this.bounds = new Rect(left, top, right, bottom);
            this.zoomLevelRange = new Vector2D(mapLevelMin,mapLevelMax);
            this.floorRange = new Vector2D(floorIndexMin, floorIndexMax);
            this.floorCount = floorCount;
            this.areaName = areaName;
            this.floorNames = floorNames.split(";");
        }

        /**
         * Equality uses only areaName, bounds and floorCount. Two areas that differ only in
         * zoomLevelRange, floorRange or floorNames are therefore equal. The exact class must
         * match, so an instance of a subclass is never equal to a plain URasterArea.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            if (URasterArea.class != o.getClass()) {
                return false;
            }

            URasterArea another=(URasterArea)o;
            if(areaName==null){
            	if(another.areaName!=null){
            		return false;
            	}            	
            }else{
            	  if(!areaName.equals(another.areaName)){
                	 return false;
                  }
            }
           
            if(bounds==null){
            	if(another.bounds!=null){
            		return false;
            	}
            }else{
            	if(!bounds.equals(another.bounds)){
            		return false;
            	}
            }
          
            if(floorCount!=another.floorCount){
            	return false;
            }
            
           return true;
        }

        /**
         * Uses the same three fields as equals, so equal areas hash alike. For example, with
         * areaName null, bounds null and floorCount 2, the steps give 31, then 31*31 + 0 = 961,
         * then 961*31 + 2 = 29793.
         */
        @Override
        public int hashCode() {
            int hash = 31 + (areaName == null ? 0 : areaName.hashCode());
            hash = 31 * hash + (bounds == null ? 0 : bounds.hashCode());
            hash = 31 * hash + floorCount;

            return hash;
        }

        /**
         * floorNames is left out of this text, while the two ranges are included.
         */
        @Override
        public String toString() {
            return "URasterArea [bounds=" + bounds + ", zoomLevelRange=" + zoomLevelRange + ", floorRange=" + floorRange + ", floorCount=" + floorCount + ", areaName=" + areaName + "]";
        }
    }
}
