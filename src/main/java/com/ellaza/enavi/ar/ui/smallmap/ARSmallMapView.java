/*
 * Shows a small map inside the AR screen, made of a NewARMapView and a compass image that are
 * inflated from a layout. Location updates from ELocationProvider are stored in Configs, and
 * outside navigation they recenter the map at most once every five seconds. startAR reads the
 * current NaviSession route. A non-null route turns on navigation mode and draws the route with
 * start and end markers in car-up view, while a null route restores the plain north-up map. After
 * that, updateNaviData moves the car and turns the compass, and updateNaviEvent redraws the route
 * or exits navigation; the active route is shared through MapCameraManager.
 */
package com.ellaza.enavi.ar.ui.smallmap;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ellaza.enavi.ar.entity.ARNaviSessionData;
import com.ellaza.enavi.ar.jni.R;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RoutePlan;

public class ARSmallMapView extends FrameLayout {

	private Context mContext;

	private FrameLayout mRootView;

	private NewARMapView mNewARMapView;

	private ImageView mArCompass; //地图上的指南针

	/**
	 * True while a route is shown; it picks the style class, decides whether the render callback
	 * redraws the route, and stops GPS fixes from recentering the map.
	 */
	private boolean mInNaviMode = false;

	/**
	 * Last heading in degrees that the compass was turned to; it is reset to 0 whenever the map
	 * goes north-up.
	 */
	private float currentDegree;
	/**
	 * Time in ms of the last GPS-driven recenter; it starts at 0, so the first fix always
	 * recenters.
	 */
	private long preLocationTime;
	/**
	 * Kept so onDestroy can unregister the same listener instance.
	 */
	private LocationListener mLocationListener;
	
	public ARSmallMapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ARSmallMapView(Context context) {
		this(context, null);
	}

	/**
	 * Both shorter constructors delegate here; the views must be inflated before initListener,
	 * which registers the render callback on mNewARMapView.
	 */
	public ARSmallMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
		initListener();
	}

	/**
	 * Resets the map and compass to north-up with car heading 0, then asks MapCameraManager for
	 * the overview; both steps are skipped while the renderer does not exist.
	 */
	private void endSimulationNavi() {
		if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
			mNewARMapView.setMapNorthUp();
			mArCompass.setRotation(0);
			currentDegree = 0;
			mNewARMapView.setCarOriention(0);
		}
		if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
			MapCameraManager.getInstance().setOverallDiagram();
		}
	}

	/**
	 * Clears routes and markers, puts the car and map center on the last stored GPS position at
	 * zoom 12, and clears the shared route so that updateNaviData does nothing afterwards.
	 */
	private void exitNavigation() {
		mInNaviMode = false;
		if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
			mNewARMapView.setMapNorthUp();
			mArCompass.setRotation(0);
			currentDegree = 0;
			mNewARMapView.removeAllRoutes();
			hideStartAndEndAnnotation();
			mNewARMapView.setCarPosition(Configs.getGpsPosition());
			mNewARMapView.getMapRenderer().setWorldCenter(Configs.getGpsPosition());
			mNewARMapView.getMapRenderer().setZoomLevel(12f);
			mNewARMapView.setCarOriention(0);
		}
		MapCameraManager.getInstance().setRouteBase(null);
	}

	private void hideStartAndEndAnnotation() {
		if (mNewARMapView != null) {
			mNewARMapView.hideStartAndEndAnnotation();
		}

	}

	private void initListener() {
		// init only builds the client on its first call, and addListener needs that client to
		// exist, so the order matters.
		ELocationProvider.getInstance().init(mContext);
		ELocationProvider.getInstance().addListener(mLocationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				// Degrees are scaled to integers in units of 1e-5 degree and truncated, so a
				// longitude of 12.345678 becomes 1234567.
				int lon = (int) (location.getLongitude() * 100000);
				int lat = (int) (location.getLatitude() * 100000);
				Point gpsPoint = new Point(lon, lat);

				// Stored on every fix, even when the map is not moved, so that exitNavigation
				// recenters on the latest position.
				Configs.setGpsPosition(gpsPoint);
				
				long currentTime = System.currentTimeMillis();

				if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
					// In the example, a fix that arrives 3000 ms after the last recenter is only
					// stored and does not move the map. During navigation, updateNaviData places
					// the car instead.
					if (!mInNaviMode && (currentTime - preLocationTime > 5000)) {
						mNewARMapView.setCarPosition(gpsPoint);
						mNewARMapView.getMapRenderer().setWorldCenter(gpsPoint);
						preLocationTime = currentTime;
						}
				}
			}
		});

		if (mNewARMapView != null) {
			// The renderer may not exist yet when startAR or initRoute runs, so once it is created
			// this callback repeats their route drawing, centering, style and camera steps.
			mNewARMapView.setMapRenderCreateCallBack(new NewARMapView.MapRenderListener() {
				@Override
				public void onMapRenderCreate() {
					// ------进入ar导航界面------ //
					if (mInNaviMode) {
						// Relies on the route stored by initRoute; the first and last destinations
						// of its plan give the start and end markers.
						RouteBase route = MapCameraManager.getInstance().getRouteBase();
						RoutePlan routePlan = route.getPlan();
						Point startPoint = routePlan.getDestination(0).pos;
						Point endPoint = routePlan.getDestination(routePlan.getDestinationNum() - 1).pos;

						takeRoute(route);
						showStartAndEndAnnotation(startPoint, endPoint);

						startNavigation();
					} else {
						if (mNewARMapView.getCarPosition() != null) {
							mNewARMapView.getMapRenderer().setWorldCenter(mNewARMapView.getCarPosition());
						}
					}
					if (mInNaviMode) {
						// 设置为ar导航样式
						mNewARMapView.getMapRenderer().setStyleClass("ar-navigation");
						} else {
							// 设置为ar样式
							mNewARMapView.getMapRenderer().setStyleClass("ar");
							}
					MapCameraManager.getInstance().setOverallDiagram();
				}
			});
		}
	}

	/**
	 * A non-null route turns on navigation mode and is stored in MapCameraManager before drawing,
	 * so the render callback can draw it later; a null route exits navigation.
	 */
	private void initRoute(RouteBase route) {
		if (route != null) {
			// ------进入ar导航界面------ //
			mInNaviMode = true;
			MapCameraManager.getInstance().setRouteBase(route);
			RoutePlan routePlan = route.getPlan();
			Point startPoint = routePlan.getDestination(0).pos;
			Point endPoint = routePlan.getDestination(routePlan.getDestinationNum() - 1).pos;

			if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
				takeRoute(route);
				showStartAndEndAnnotation(startPoint, endPoint);
				startNavigation();
			}
		} else {
			exitNavigation();
		}
	}

	/**
	 * The layout is inflated without a parent and its root is then added as this layout's child.
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mRootView = (FrameLayout) inflater.inflate(R.layout.ar_small_mapview, null);

		mNewARMapView = (NewARMapView) mRootView.findViewById(R.id.ar_mapview);
		mArCompass = (ImageView) mRootView.findViewById(R.id.ar_compass);
		addView(mRootView);
	}

	private void showStartAndEndAnnotation(Point startPoint, Point endPoint) {
		if (mNewARMapView != null) {
			mNewARMapView.showStartAndEndAnnotation(startPoint, endPoint);
		}
	}

	private void startNavigation() {
		if (mNewARMapView != null) {
			mNewARMapView.enableCarUp(true);
		}
	}

	private void takeRoute(RouteBase route) {
		if (mNewARMapView != null) {
			// Clearing first leaves only the given route drawn.
			mNewARMapView.removeAllRoutes();
			mNewARMapView.drawRoute(route);
		}
	}

	/**
	 * Turns the compass opposite to the map heading; for example, a heading of 90 rotates the
	 * image to -90.
	 */
	private void updateCompass() {
		float degrees = mNewARMapView.getMapRenderer().getHeading();
		// 角度偏移很小时，不执行罗盘旋转
		if (Math.abs(degrees - Math.abs(currentDegree)) <= 1) {
			return;
		}

		mArCompass.setRotation(-degrees);
		currentDegree = degrees;
	}

	/**
	 * Stops map refresh and hides both the inner map and this view; routes are removed, but
	 * mInNaviMode and the shared route are left as they are.
	 */
	public void endAR() {
		if (mNewARMapView != null) {
			mNewARMapView.setVisibility(View.GONE);
			mNewARMapView.enableRefresh(false);
			mNewARMapView.removeAllRoutes();
		}
		setVisibility(View.GONE);
	}

	/**
	 * Only this view's listener is removed; the provider is not cleaned up here.
	 */
	public void onDestroy() {
		ELocationProvider.getInstance().removeListener(mLocationListener);
		if (mNewARMapView != null) {
			mNewARMapView.onDestroy();
		}
	}

	public void onPause() {
		if (mNewARMapView != null) {
			mNewARMapView.onPause();
		}
	}

	public void onResume() {
		if (mNewARMapView != null) {
			mNewARMapView.onResume();
		}
	}

	/**
	 * The route is set up first so that mInNaviMode is current when the center and style are
	 * chosen below; steps that need the renderer are skipped until it exists and are then redone
	 * by the render callback.
	 */
	public void startAR() {
		RouteBase mRouteBase = NaviSession.getInstance().getRoute();
		initRoute(mRouteBase);
		if (mNewARMapView != null) {
			mNewARMapView.enableRefresh(true);
			mNewARMapView.setVisibility(View.VISIBLE);
		}
		if (mNewARMapView != null) {
			mNewARMapView.setZOrderMediaOverlay(true);
		}
		setVisibility(View.VISIBLE);
		// 未导航状态，设定俯视状态地图中心点为gps；
		if (!mInNaviMode && mNewARMapView != null && mNewARMapView.getMapRenderer() != null
				&& mNewARMapView.getCarPosition() != null) {
			mNewARMapView.getMapRenderer().setWorldCenter(mNewARMapView.getCarPosition());
		}
		if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
			MapCameraManager.getInstance().setOverallDiagram();
		}
		if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
			if (mInNaviMode) {
				mNewARMapView.getMapRenderer().setStyleClass("ar-navigation");
			} else {
				mNewARMapView.getMapRenderer().setStyleClass("ar");
			}
		}

	}

	/**
	 * Does nothing unless a route is stored in MapCameraManager; the car orientation is converted
	 * with NaviCoreUtil.car2Map before the car is placed, and then the compass follows the
	 * renderer heading.
	 */
	public void updateNaviData(ARNaviSessionData data) {
		RouteBase mRouteBase = MapCameraManager.getInstance().getRouteBase();
		if (data == null || mRouteBase == null) {
			return;
		}

		if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
			float carMap = NaviCoreUtil.car2Map(data.carOri);

			if (mNewARMapView != null) {
				mNewARMapView.setCarPosition(data.carPos);
				mNewARMapView.setCarOriention(carMap);
				}

			updateCompass();
		}
	}

	/**
	 * Event 1 fetches the NaviSession route again and redraws it with markers in car-up view,
	 * without changing mInNaviMode; event 3 leaves navigation; other values do nothing.
	 */
	public void updateNaviEvent(int eventType) {
		if (eventType == 1) {
			// ------进入ar导航界面------ //
			RouteBase remainRoute = NaviSession.getInstance().getRoute();

			RoutePlan routePlan = remainRoute.getPlan();
			Point startPoint = routePlan.getDestination(0).pos;
			Point endPoint = routePlan.getDestination(routePlan.getDestinationNum() - 1).pos;
			MapCameraManager.getInstance().setRouteBase(remainRoute);

			if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
				takeRoute(remainRoute);
				showStartAndEndAnnotation(startPoint, endPoint);

				startNavigation();

				if (mInNaviMode) {
					mNewARMapView.getMapRenderer().setStyleClass("ar-navigation");
				} else {
					mNewARMapView.getMapRenderer().setStyleClass("ar");
				}
				MapCameraManager.getInstance().setOverallDiagram();
			}
		} else if (eventType == 3) {
			// Resets the heading and overview first; exitNavigation then clears routes and
			// recenters on GPS.
			endSimulationNavi();
			exitNavigation();

		}
	}
}
