/*
 * Keeps the user's position marker on the map in step with location and map state by switching
 * among several overlay layers. updateOverlays picks the set to show. In car mode it shows the
 * compass with the car model when carModel is on, otherwise the halo with the car model. Outside
 * car mode it shows the locator arrow and accuracy circle when a location exists, and otherwise
 * hides them all. Layers are created on first show and reset afterwards, reading shared fields
 * such as carPosition, bearing, carHeading and greenDotHeading that callers set beforehand.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Color;
import android.graphics.Point;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.intermediate.map.BaseMapHandler;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.listener.ManagedMarkEventInfo;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.manager.MapChangeSource;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.map.CircleOverlay;
import com.ellaza.map.CompassOverlay;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.ModelOverlay;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;

public class PositionOverlayManager {

	/**
	 * 当前地图状态
	 */
	private final MapCameraController mapStatus = MapCameraController.getInstance();

	/**
	 * While the small map is visible, the small car marker is created once and raised above the
	 * other overlays there, and reset on later calls. When the small map is hidden, car mode only
	 * hides the marker; outside car mode the marker is removed and dropped, so the next show
	 * creates it again.
	 */
	protected void updateSmallCar() {
		if (mapLayerManager.isVisible()) {
			if (smallCarLayer == null) {
				smallCarLayer = new SmallCarLayer("小车标");
				overlayManager.addOverlayMark(smallCarLayer);
				mapLayerManager.bringOverlayToTop(smallCarLayer);
			} else {
				smallCarLayer.onReset();
			}
		} else {
			if (isCarMode()) {
				if (smallCarLayer != null) {
					smallCarLayer.setHidden(true);
				}
			} else {
				if (smallCarLayer != null) {
					overlayManager.removeMark(smallCarLayer);
					smallCarLayer = null;
				}
			}
		}
	}

	private class SmallCarUpdateListener implements Listener.SuccinctListener {

		@Override
		public void onEvent() {
			updateSmallCar();
		}
	}

	/**
	 * 地图监听器
	 */
	private Listener.GenericListener<BaseMapHandler> mapChangeListener = new MapStateListener();

	private Listener.SuccinctListener followingListener = new SmallCarUpdateListener();

	private boolean isCarMode() {
		return carMode;
	}

	/**
	 * 地图状态监听类
	 */
	private class MapStateListener implements Listener.GenericListener<BaseMapHandler> {

		@Override
		public void onEvent(BaseMapHandler status) {
			// 只处理跟随引起的地图变化
			if (status.isSource(MapChangeSource.FOLLOWING)) {
				// When the current mode locks the world center, the car is drawn at the map
				// center. carPosition is copied from it and position updates are allowed;
				// otherwise updateOverlays suppresses setPosition calls during the refresh.
				boolean lockWorldCenter = LockMapModeManager.getInstance().getCurrentMode().isLockWorldCenter();
				if (lockWorldCenter) {
					carPosition.set(mapStatus.getWorldCenterNds());
				}
				updateOverlays(!lockWorldCenter);
			}
		}

	}

	/**
	 * 通用Overlay图层
	 */
	private abstract class LabeledOverlayLayer extends CommonMark<String> {

		public LabeledOverlayLayer(String label) {
			super(label);
		}

		@Override
		public void setOrientAngle(float orientAngle) {
			super.setOrientAngle(orientAngle);
		}

		@Override
		public void setPosition(Point position) {
			// While updateOverlays runs with suppression on, position changes made through
			// setPosition are ignored; updateOverlays clears the flag before it returns.
			if (isSuppressUpdate()) {
				return;
			}
			super.setPosition(position);
		}

		@Override
		public void onReset() {
			super.onReset();
			// Each reset moves the layer back to the shared carPosition, so callers update
			// carPosition before asking for a refresh.
			setNdsPosition(getCarPosition());
		}
	}

	/**
	 * 精度圈图层
	 */
	private class AccuracyCircleLayer extends LabeledOverlayLayer {

		public AccuracyCircleLayer(String label) {
			super(label);
		}

		@Override
		public void createOverlay() {
			CircleOverlay circleOverlay = new CircleOverlay(getCarPosition(), getAccuracyRadius());
			circleOverlay.setColor(Color.parseColor("#403CA293"));
			circleOverlay.setBorderColor(Color.parseColor("#88FFFFFF"));
			circleOverlay.setBorderStyle(2);
			circleOverlay.setBorderWidth(scale * 1.2f);
			circleOverlay.setLayer(0);
			bindCircleOverlay(circleOverlay);
		}

		@Override
		public void onReset() {
			super.onReset();
			// The radius is read again on each reset because setAccuracyRadius only stores the
			// value.
			getCircleOverlay().setRadius(getAccuracyRadius());
			setHidden(false);
		}

		@Override
		public int getZLevel() {
			return 27500;
		}

	}

	/**
	 * 定位图层
	 */
	private class LocatorLayer extends LabeledOverlayLayer {

		public LocatorLayer(String label) {
			super(label);
		}

		@Override
		public void createOverlay() {
			final IconOverlay iconOverlay = new IconOverlay("res/loc/compass_arrow_64.png", true);
			iconOverlay.setScaleFactor(0.5f * scale);
			iconOverlay.setClickable(true);
			// This is the only layer made clickable; showLocatingLayers attaches clickListener to
			// it.
			iconOverlay.setPositionNds(carPosition);
			bindIconOverlay(iconOverlay);
			setOrientAngle(getBearing());
		}

		@Override
		public void onReset() {
			super.onReset();
			setOrientAngle(getBearing());
			setHidden(false);
		}

		@Override
		public int getZLevel() {
			return 28000;
		}

	}

	public class SmallCarLayer extends LabeledOverlayLayer {

		public SmallCarLayer(String label) {
			super(label);
		}

		@Override
		public void createOverlay() {
			IconOverlay iconOverlay = new IconOverlay("res/loc/cars0.png", true);
			iconOverlay.setScaleFactor(0.3f * scale);
			iconOverlay.setPositionNds(carPosition);
			bindIconOverlay(iconOverlay);
			setOrientAngle(getBearing());
		}

		@Override
		public void onReset() {
			super.onReset();
			// Creation orients the icon by bearing, while resets use getDisplayBearing, which
			// switches to carHeading while following.
			setOrientAngle(getDisplayBearing());
			setHidden(false);
		}

		@Override
		public int getZLevel() {
			return 27900;
		}

	}

	/**
	 * 大车标图层
	 */
	private class CarModelLayer extends LabeledOverlayLayer {

		public CarModelLayer(String label) {
			super(label);
		}

		@Override
		public void setHidden(boolean hidden) {
			super.setHidden(hidden);
			if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
				Log.is(LogTag.MY_POSITION, " -->> , hidden = " + hidden);
			}
		}

		@Override
		public void createOverlay() {
			final String carIconPath = getCarIconPath();
			// Paths ending in .obj become 3D models; those starting with "models" are resolved
			// through NaviCoreUtil.buildPathInPacket, others are used as given. Any other path is
			// drawn as a flat icon.
			if (carIconPath.endsWith(".obj")) {
				ModelOverlay modelOverlay;
				if (getCarIconPath().startsWith("models")) {
					modelOverlay = new ModelOverlay(NaviCoreUtil.buildPathInPacket(getCarIconPath()));
				} else {
					modelOverlay = new ModelOverlay(getCarIconPath());
				}

				modelOverlay.setScaleFactor(getCarModelScale());
				modelOverlay.setKeepScaleSize(20.0F);
				// Same level the halo and compass report from getZLevel.
				modelOverlay.setZLevel(27400);
				modelOverlay.setPositionNds(carPosition);
				bindModelOverlay(modelOverlay);
				// The model angle is cut to whole degrees, so 45.7 becomes 45, while the icon
				// branch keeps the fraction.
				setOrientAngle((int) getBearing());
			} else {
				final IconOverlay iconOverlay =
						new IconOverlay(getCarIconPath(), true);
				iconOverlay.setScaleFactor(0.9f * scale);
				iconOverlay.setPositionNds(carPosition);
				bindIconOverlay(iconOverlay);
				setOrientAngle(getBearing());
			}
		}

		@Override
		public void onReset() {
			super.onReset();
			setOrientAngle(getDisplayBearing());
			// Resetting changes the icon path in place. Icon changes that involve a model file are
			// handled by swapCarModel, which removes the layer so createOverlay builds a new one.
			setIconPath(getCarIconPath());
			setHidden(false);
		}

		@Override
		public int getZLevel() {
			return 27900;
		}
	}

	/**
	 * 光晕图层
	 */
	private class HaloLayer extends LabeledOverlayLayer {

		public HaloLayer(String label) {
			super(label);
		}

		@Override
		public void createOverlay() {
			final IconOverlay iconOverlay = new IconOverlay("res/loc/ic_car_halos.png", true);
			iconOverlay.setScaleFactor(0.5f * scale);
			iconOverlay.setPositionNds(carPosition);
			iconOverlay.setLayer(0);
			bindIconOverlay(iconOverlay);
		}

		@Override
		public void onReset() {
			super.onReset();
			setHidden(false);
		}

		@Override
		public int getZLevel() {
			return 27400;
		}
	}

	/**
	 * 步行指南针图层
	 */
	private class CompassLayer extends LabeledOverlayLayer {
		public CompassLayer(String label) {
			super(label);
		}

		@Override
		public void createOverlay() {
			final CompassOverlay compassOverlay = new CompassOverlay("map3d/compass", 88.0f);
			compassOverlay.setLineWidth(getYawStrokeWidth());
			compassOverlay.setDotRadius(getGreenDotRadius());
			compassOverlay.setDotColor(LayoutUtils.getColorById(R.color.direction_circle_dot));
			compassOverlay.setScaleFactor(0.5f * scale);
			compassOverlay.setPositionNds(carPosition);
			compassOverlay.setLayer(3);
			bindCompassOverlay(compassOverlay);
		}

		@Override
		public void onReset() {
			super.onReset();
			setHidden(false);
			CompassOverlay compassOverlay = getCompassOverlay();
			// When not following, target and facing are both greenDotHeading, so both indicators
			// point the same way; while following, facing comes from carHeading converted by
			// GISUtils.map2Car.
			compassOverlay.setTargetDirection(greenDotHeading);
			compassOverlay.setFacingDirection(isFollowing() ? GISUtils.map2Car(carHeading)
					: greenDotHeading);
		}

		@Override
		public int getZLevel() {
			return 27400;
		}
	}

	/**
	 * 当前是否处于跟随中
	 */
	public boolean following;
	/**
	 * 当前坐标位置
	 */
	private NdsPoint carPosition = new NdsPoint();
	/**
	 * 是否处于车标模式
	 */
	private boolean carMode = false;
	/**
	 * true 显示步行指南针图层，false 显示光晕图层
	 */
	private boolean carModel;
	/**
	 * 大车标路径
	 */
	private String carIcon = "models/car_model.obj";
	/**
	 * 方位角
	 */
	private float bearing;
	/**
	 * 模型大小
	 */
	private float carModelScale = 0.1f;
	/**
	 * 为 true 时忽略图层的位置更新
	 */
	private boolean suppressUpdate = false;
	/**
	 * 定位精度圈半径
	 */
	private float accuracyRadius;
	/**
	 * 绿点朝向
	 */
	private float greenDotHeading;
	/**
	 * 汽车航向角
	 */
	private float carHeading;
	/**
	 * 车标/步行指南针 resource
	 */
	private int circleRadius = LayoutUtils.getPxByDimens(R.dimen.direction_circle_radius);
	/**
	 * 车标/步行指南针 resource
	 */
	private int greenDotRadius = LayoutUtils.getPxByDimens(R.dimen.direction_circle_green_dot_radius);
	/**
	 * 车标/步行指南针 resource
	 */
	private int yawStrokeWidth = LayoutUtils.getPxByDimens(R.dimen.direction_circle_yaw_arg_stroke_width);
	/**
	 * 定位精度圈
	 */
	private AccuracyCircleLayer accuracyLayer;
	/**
	 * 小车标
	 */
	private SmallCarLayer smallCarLayer;
	/**
	 * 光晕图层
	 */
	private HaloLayer haloLayer;
	/**
	 * 定位图层
	 */
	private LocatorLayer locatorLayer;
	/**
	 * 大车标图层
	 */
	private CarModelLayer carModelLayer;
	/**
	 * 步行指南针图层
	 */
	private CompassLayer compassLayer;

	private WeakGenericListeners<ManagedMarkEventInfo> carModeListeners
			= new WeakGenericListeners<ManagedMarkEventInfo>();

	/**
	 * Only CLICK events are forwarded to the listeners added through addClickListener; other
	 * events are dropped.
	 */
	private Listener.GenericListener<ManagedMarkEventInfo> clickListener = new Listener.GenericListener<ManagedMarkEventInfo>() {
		@Override
		public void onEvent(ManagedMarkEventInfo event) {
			switch (event.getEvent()) {
			case CLICK:
				carModeListeners.conveyEvent(event);
				break;
			default:
				break;
			}
		}
	};

	private PoiOverlayManager overlayManager = PoiOverlayManager.getInstance();
	private SmallMapManager mapLayerManager = SmallMapManager.getInstance();
	private MyLocationManager positionManager = MyLocationManager.getInstance();

	public static PositionOverlayManager getInstance() {
		return PositionOverlayHolder.instance;
	}

	private static class PositionOverlayHolder {
		private static final PositionOverlayManager instance = new PositionOverlayManager();
	}

	/**
	 * carPosition starts from the last known location. The map-move and small-map listeners are
	 * registered here for the lifetime of the singleton.
	 */
	private PositionOverlayManager() {
		GISUtils.locationToPoint(positionManager.getLocation(), carPosition);
		mapStatus.addMoveListener(mapChangeListener);
		mapLayerManager.addListener(followingListener);
	}

	private boolean isSuppressUpdate() {
		return suppressUpdate;
	}

	private void setSuppressUpdate(boolean suppressUpdate) {
		this.suppressUpdate = suppressUpdate;
	}

	private float getBearing() {
		return bearing;
	}

	public boolean isFollowing() {
		return following;
	}

	public boolean isCarModel() {
		return carModel;
	}

	protected void setBearing(float bearing) {
		this.bearing = bearing;
	}

	/**
	 * Suppression lasts only for this call and is cleared at the end. Example: car mode with
	 * carModel false shows the halo and car model and hides the locator, accuracy circle and
	 * compass.
	 */
	protected void updateOverlays(boolean suppressUpdate) {
		setSuppressUpdate(suppressUpdate);
		if (isCarMode()) {
			if (isCarModel()) {
				showCompassLayer();
			} else {
				showDirectionLayers();
			}
		} else if (positionManager.hasLocation()) {
			showLocatingLayers();
		} else {
			hideCarModeLayers();
			hideCompassLayer();
			hideLocatingLayers();
		}
		setSuppressUpdate(false);
	}

	/**
	 * The first call creates and adds the layer; later calls reset it, which also unhides it.
	 */
	public void showCarModel() {
		if (carModelLayer == null) {
			carModelLayer = new CarModelLayer("大车标");
			overlayManager.addMark(carModelLayer);
		} else {
			carModelLayer.onReset();
		}
	}

	protected void setCarPosition(NdsPoint position) {
		carPosition.set(position.x, position.y);
	}

	private NdsPoint getCarPosition() {
		return carPosition;
	}

	public void setAccuracyRadius(float radius) {
		accuracyRadius = radius;
	}

	private float getAccuracyRadius() {
		return accuracyRadius;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public void setCarModelScale(float carModelScale) {
		this.carModelScale = carModelScale;
	}

	private float getCarModelScale() {
		return carModelScale;
	}

	public void setCarHeading(float carHeading) {
		this.carHeading = carHeading;
	}

	public void setCarModel(boolean useCarModel) {
		this.carModel = useCarModel;
	}

	/**
	 * Each show method shows its own layers and then hides the other modes' layers.
	 */
	private void showDirectionLayers() {
		if (haloLayer == null) {
			haloLayer = new HaloLayer("方向圈");
			overlayManager.addMark(haloLayer);
		} else {
			haloLayer.onReset();
		}
		showCarModel();
		hideLocatingLayers();
		hideCompassLayer();
	}

	private void showLocatingLayers() {
		if (locatorLayer == null) {
			locatorLayer = new LocatorLayer("定位标");
			locatorLayer.setListener(clickListener);
			overlayManager.addMark(locatorLayer);
		} else {
			locatorLayer.onReset();
		}
		if (accuracyLayer == null) {
			accuracyLayer = new AccuracyCircleLayer("精度圈");
			overlayManager.addMark(accuracyLayer);
		} else {
			accuracyLayer.onReset();
		}
		hideCarModeLayers();
		hideCompassLayer();
	}

	private void hideCarModeLayers() {
		if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
			Log.is(LogTag.MY_POSITION, " -->> ");
		}
		if (carModelLayer != null) {
			carModelLayer.setHidden(true);
		}
		if (haloLayer != null) {
			haloLayer.setHidden(true);
		}
	}

	private void hideCompassLayer() {
		if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
			Log.is(LogTag.MY_POSITION, " -->> ");
		}
		// The compass is hidden only when it is currently visible.
		if (compassLayer != null && compassLayer.isVisible()) {
			compassLayer.setHidden(true);
		}
	}

	private void hideLocatingLayers() {
		if (locatorLayer != null) {
			locatorLayer.setHidden(true);
		}
		if (accuracyLayer != null) {
			accuracyLayer.setHidden(true);
		}

	}

	/**
	 * Unlike showDirectionLayers, this hides only the locating layers and leaves the halo as it
	 * is.
	 */
	public void showCompassLayer() {
		if (compassLayer == null) {
			compassLayer = new CompassLayer("步行导航圈儿");
			overlayManager.addMark(compassLayer);
		} else {
			if (!compassLayer.isVisible()) {
				compassLayer.setHidden(false);
			}
			compassLayer.onReset();
		}
		showCarModel();
		hideLocatingLayers();
	}

	public void setGreenDotHeading(float greenDotHeading) {
		if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
			Log.i(LogTag.YAW, " -->> , this = " + this + ",  = " + ("greenDotHeading--->" + greenDotHeading));
		}
		// This only stores the heading; the compass shows it at its next reset.
		if (this.greenDotHeading != greenDotHeading) {
			this.greenDotHeading = greenDotHeading;
		}

	}

	private int getYawStrokeWidth() {
		return yawStrokeWidth;
	}

	private int getGreenDotRadius() {
		return greenDotRadius;
	}

	public void addClickListener(Listener.GenericListener<ManagedMarkEventInfo> listener) {
		carModeListeners.add(listener);
	}

	/**
	 * When carModel is set, the fixed file "models/car.obj" replaces the chosen icon.
	 */
	private String getCarIconPath() {
		return isCarModel() ? "models/car.obj" : carIcon;
	}

	public void saveCarIcon(String carLogo) {
		// The icon is applied first and then persisted, so resetCarIcon can restore it later.
		applyCarIcon(carLogo);
		ManagerPreferences.carLogo.set(carLogo);
	}

	public void applyCarIcon(String carLogo) {
		if (carIcon.equals(carLogo)) {
			return;
		}
		// swapCarModel must run before carIcon changes, because it reads carIcon as the old path.
		// Switching from "models/car_model.obj" to a PNG removes the layer since the old path ends
		// in .obj. PNG to PNG keeps the layer and relies on onReset's setIconPath.
		swapCarModel(carLogo);
		carIcon = carLogo;
		// Outside car mode the new icon is picked up the next time the car model is shown.
		if (isCarMode()) {
			updateOverlays(false);
		}
	}

	/**
	 * 新旧车标中有模型文件时移除大车标图层，以便重新创建
	 */
	private boolean swapCarModel(String dstModel) {
		boolean swapped = false;
		if (carModelLayer != null) {
			String srcModel = carIcon;
			if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
				Log.i(LogTag.MY_POSITION, " -->> , oldCarIcon = " + srcModel + ", newCarIcon = " + dstModel);
			}
			if (dstModel.endsWith(".obj") || srcModel.endsWith(".obj")) {
				overlayManager.removeMark(carModelLayer);
				carModelLayer = null;
				swapped = true;
			}
		}
		if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
			Log.i(LogTag.OVERLAY, " -->> , result = " + swapped);
		}
		return swapped;
	}

	public void resetCarIcon() {
		// The car model layer is dropped whenever it exists, and the saved icon is reloaded;
		// nothing is redrawn until showCarModel next runs.
		if (carModelLayer != null) {
			overlayManager.removeMark(carModelLayer);
			carModelLayer = null;
		}
		carIcon = ManagerPreferences.carLogo.get();
	}

	public void setCarMode(boolean value) {
		if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
			boolean isCarMode = isCarMode();
			Log.is(LogTag.MY_POSITION, " -->> , isCarMode() = " + isCarMode + ", carMode = " + value);
		}
		// Setting the same mode returns early. A change passes the lock flag directly as the
		// suppression flag, whereas the following listener passes its negation.
		if (isCarMode() == value) {
			return;
		}
		carMode = value;
		updateOverlays(LockMapModeManager.getInstance().getCurrentMode().isLockWorldCenter());
	}

	public float getGreenDotHeading() {
		return greenDotHeading;
	}

	/**
	 * While following, the car's own heading is shown; otherwise the stored bearing.
	 */
	public float getDisplayBearing() {
		return isFollowing() ? carHeading : bearing;
	}
}
