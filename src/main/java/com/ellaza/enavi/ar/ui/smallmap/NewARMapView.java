/*
 * Map view for the AR screen. The first onSurfaceCreated sets up the renderer with the AR style
 * sheet, a mask drawer and the car, start and end icon overlays, and registers both renderers with
 * MapCameraManager. Later calls move and turn the car icon, show or hide the start and end marks,
 * and add or remove the route overlay. In car-up mode each orientation change also turns the map.
 * Methods that use mMapRender need the surface to exist first, and onSurfaceChanged keeps the mask
 * fitted to the viewport and fires the render-created callback once.
 */
package com.ellaza.enavi.ar.ui.smallmap;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.map.IconOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.map.Mark;
import com.ellaza.map.MaskDrawer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.RouteOverlayStyleLoader;
import com.ellaza.map.Texture;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RouteBase;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NewARMapView extends MapView {

    private IconOverlay mCarIconOverlay;
    private IconOverlay mStartIconOverlay;
    private IconOverlay mEndIconOverlay;
    /**
     * Stays true after setup so a recreated surface does not add the overlays a second time.
     */
    private boolean mARInited = false;
    private RouteOverlay mRouteOverlay;
    private MaskDrawer mDrawer;
    private MapRenderer mMapRender;
    private boolean mEnableShowCarIcon = false;
    private boolean mIsCarUp = false;
    private Context mContext;

    public NewARMapView(Context context) {
        super(context);
        mContext = context;
    }

    public NewARMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is reported as not consumed, and none is acted on here.
        return false;
    }

    public void drawRoute(RouteBase routeBase) {
        // Each call adds a new overlay and keeps a reference only to the newest one, which is the
        // one removeAllRoutes takes off.
        mRouteOverlay = new RouteOverlay(routeBase);
        mRouteOverlay.setStyleLoader(new RouteOverlayStyleLoader("res/route_style_sheet_ar.json"));
        mRouteOverlay.selectStyleClass("DEFAULT");
        mMapRender.addOverlay(mRouteOverlay);
        requestRender();
    }

    /**
     * 设置车标方向
     */
    public void setCarOriention(float orientation) {
        if (mCarIconOverlay != null) {
            mCarIconOverlay.setOrientAngle(orientation);
            if (mIsCarUp) {
                // The map turns opposite to the car so the car points up: an orientation of 90
                // gives a heading of 270.
                mMapRender.setHeading(360 - orientation);
            }
        }
    }

    public float getCarOriention() {
        return mCarIconOverlay != null ? mCarIconOverlay.getOrientAngle() : 0.0f;
    }

    /**
     * 设置车标位置
     */
    public void setCarPosition(Point point) {
        if (mCarIconOverlay != null) {
            mCarIconOverlay.setPosition(point);
        }
    }

    public Point getCarPosition() {
        Point pos = mCarIconOverlay != null ? mCarIconOverlay.getPosition() : null;
        // Falls back to a copy of the GPS position from Configs when the overlay or its position
        // is missing.
        return pos == null ? new Point(Configs.getGpsPosition()) : pos;
    }

    /**
     * 显示起点和终点注记
     */
    public void showStartAndEndAnnotation(Point startPoint, Point endPoint) {
        // Does nothing unless both overlays exist, which is only after onSurfaceCreated.
        if (mStartIconOverlay != null && mEndIconOverlay != null) {
            mStartIconOverlay.setPosition(startPoint);
            mEndIconOverlay.setPosition(endPoint);
            mStartIconOverlay.setHidden(false);
            mEndIconOverlay.setHidden(false);
        }
    }

    /**
     * 隐藏起点和终点注记
     */
    public void hideStartAndEndAnnotation() {
        Mark startMark = mStartIconOverlay;
        if (startMark != null && mEndIconOverlay != null) {
            startMark.setHidden(true);
            mEndIconOverlay.setHidden(true);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        Thread.currentThread().setName("GL_NewARMapView");
        if (!mARInited) {
            mMapRender = getMapRenderer();
            // Registering here makes the manager's zoom and heading calls act on this view's
            // renderer.
            MapCameraManager.getInstance().setMapRenderer(mMapRender);
            mMapRender.setZoomLevel(12f);
            mMapRender.loadStyleSheet("res/map4_style_sheet_ar.json");//样式表
            mMapRender.setStyleClass("ar");
            //小地图
            MapRenderer mapSmallRender = getSmallMapRenderer();
            MapCameraManager.getInstance().setSmallMapRenderer(mapSmallRender);
            //Rect赋值有效显示区域
            Texture texture = new Texture("res/maskdrawer.png");
            mDrawer = new MaskDrawer(texture, 3);
            // The mask is sized to the viewport here, and again in onSurfaceChanged when the size
            // changes.
            mDrawer.setRect(mMapRender.getViewport());
            mMapRender.enableMaskDraw(true);
            mMapRender.setMaskDrawer(mDrawer);

            mCarIconOverlay = new IconOverlay("res/arcar.png", true);
            mCarIconOverlay.setOrientAngle(0f);
            mCarIconOverlay.setScaleFactor(mContext.getResources().getDisplayMetrics().density / 3);
            mMapRender.addOverlay(mCarIconOverlay);
            // The car icon is raised while hidden and then shown. The start and end overlays are
            // added after this point, and showCarOnceGpsConnected raises the car icon again.
            mCarIconOverlay.setHidden(true);
            mMapRender.bringOverlayToTop(mCarIconOverlay);
            mCarIconOverlay.setHidden(false);
            // 先赋一个有效点
            setCarPosition(Configs.getGpsPosition());

            // The start and end marks use the same image.
            mStartIconOverlay = new IconOverlay("res/arse.png", true);
            mMapRender.addOverlay(mStartIconOverlay);
            mStartIconOverlay.setHidden(false);
            // 终点
            mEndIconOverlay = new IconOverlay("res/arse.png", true);
            mMapRender.addOverlay(mEndIconOverlay);
            mEndIconOverlay.setHidden(false);

            mMapRender.setDpiFactor(2);
            mARInited = true;
        }
    }

    private boolean mCreateMapRender = false;
    private MapRenderListener mMapRenderListener;

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        if (mDrawer != null) {
            mDrawer.setRect(getMapRenderer().getViewport());
        }
        // The flag lets the callback fire on the first surface change only, so a listener set
        // after that is never called.
        if (!mCreateMapRender && mMapRenderListener != null) {
            mCreateMapRender = true;
            mMapRenderListener.onMapRenderCreate();
        }
    }

    /**
     * @param bCarUp: true,车头朝上，其它模式
     */
    public void enableCarUp(boolean bCarUp) {
        // Acts only when the mode changes. Turning it on snaps the heading to the car's current
        // orientation. Turning it off leaves the heading as it is, and setMapNorthUp then resets
        // it to 0.
        if (mIsCarUp != bCarUp) {
            mIsCarUp = bCarUp;
            if (bCarUp) {
                mMapRender.setHeading(360 - getCarOriention());
            }
        }
    }

    public void setMapRenderCreateCallBack(MapRenderListener listener) {
        mMapRenderListener = listener;
    }

    public void setMapNorthUp() {
        enableCarUp(false);
        mMapRender.setHeading(0);
    }

    public void removeAllRoutes() {
        if (mRouteOverlay != null) {
            mMapRender.removeOverlay(mRouteOverlay);
        }
    }

    public void showCarOnceGpsConnected() {
        /*GPS 连接后*/
        if (!mEnableShowCarIcon) {
            // The flag is set before the null check, so a call made before the overlays exist
            // still uses up the one-time show.
            mEnableShowCarIcon = true;
            if (mMapRender != null && mCarIconOverlay != null) {
                mCarIconOverlay.setHidden(false);
                mMapRender.bringOverlayToTop(mCarIconOverlay);
                setCarPosition(NaviSession.getInstance().getNaviData().carPos);
            }
        }
    }

    public interface MapRenderListener {
        public void onMapRenderCreate();
    }
}
