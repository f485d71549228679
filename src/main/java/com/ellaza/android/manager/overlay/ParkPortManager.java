/*
 * Draws, for one parking POI, a line from the parking point to each of its ports and a labelled
 * icon on each port, all as marks in the shared PoiOverlayManager. setParkingPoi filters the POI's
 * ports into the ports list, then draws or clears depending on the zoom level. A zoom listener
 * registered in the private constructor calls refreshOverlays, which checks zoom 15 again inside a
 * shared reducer. The flags hasPorts, overlayShown and needsRedraw link these paths; reset clears
 * the marks and ports, sets hasPorts false and needsRedraw true.
 */
package com.ellaza.android.manager.overlay;

import android.content.res.Resources;
import android.graphics.Point;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.intermediate.map.BaseMapListener;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.reducer.MutexLastFrequencyReducer;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.Annotation;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;

import java.util.ArrayList;

/**
 * 停车场出入口连接线和图标
 */
public class ParkPortManager {
	
	public static final int STATE_NONE = 0;
	public static final int STATE_SHOWN = 1;
	public static final int STATE_PENDING = 2;
	
	private Poi parkingPoi; 
	private ArrayList<Poi.ChargePort> ports = new ArrayList<Poi.ChargePort>();
	private ArrayList<ParkPortIconOverlay> iconOverlays = new ArrayList<ParkPortIconOverlay>();
	private ArrayList<ParkPortLineOverlay> lineOverlays = new ArrayList<ParkPortLineOverlay>();
	/**
	 * overlayShown records whether refreshOverlays last drew at zoom 15 or more; while it is true,
	 * refreshOverlays skips drawing unless needsRedraw is set.
	 */
	private boolean overlayShown = false;
	/**
	 * needsRedraw starts true and is set back to true by reset, so the first draw after reset goes
	 * through refreshOverlays.
	 */
	private boolean needsRedraw = true;
	/**
	 * hasPorts gates both the zoom listener and clearOverlays. It is set once a POI yields at
	 * least one port and is cleared only by reset.
	 */
	private boolean hasPorts = false;
	
	private Resources resources = GlobalUtil.getResources();
	
	private Listener.GenericListener<BaseMapListener> mapListener = new Listener.GenericListener<BaseMapListener>() {

		@Override
		public void onEvent(BaseMapListener t) {
			if(hasPorts) {
				refreshOverlays();
			}
		}
		
	};
	
	/**
	 * 清除停车场出入口连接线覆盖图层
	 * @param 无
	 * @return 无
	 */
	private void clearLineOverlays() {
		if (lineOverlays != null && lineOverlays.size() > 0) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> , this = " + this + ", parkPortConnectLineOverlay.size() = "
						+ lineOverlays.size());
			}
			for (ParkPortLineOverlay parkPortConnectLineOverlay : lineOverlays) {
				PoiOverlayManager.getInstance().removeMarkFromMap(parkPortConnectLineOverlay);
			}
			lineOverlays.clear();
		}
	}
	
	/**
	 * 清除停车场出入口图标覆盖图层
	 * @param 无
	 * @return 无
	 */
	private void clearIconOverlays() {
		if (iconOverlays != null && iconOverlays.size() > 0) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> , this = " + this + ", ParkPortIconOverlay.size() = "
						+ iconOverlays.size());
			}
			for (ParkPortIconOverlay parkPortIconOverlay : iconOverlays) {
				PoiOverlayManager.getInstance().removeMarkFromMap(parkPortIconOverlay);
			}
			iconOverlays.clear();
		}
	}
	
	/**
	 * 清除停车场出入口
	 * @param 无
	 * @return 无
	 */
	private void clearPorts() {
		if (ports != null && ports.size() > 0) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> , this = " + this + ", parkPort.size() = "
						+ ports.size());
			}
			ports.clear();
		}
	}
	
	/**
	 * 清除停车场各个覆盖图层
	 * @param 无
	 * @return 无
	 */
	public void clearOverlays() {
		// With hasPorts false this does nothing, so calls made before any port has been loaded
		// leave existing marks alone.
		if (hasPorts) {
			clearLineOverlays();
			clearIconOverlays();
		}
	}
	
	/**
	 * 绘制停车场出入口图标覆盖图层
	 * @param 无
	 * @return 无
	 */
	private void drawIcons() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", drawIcon ");
		}
		// Old icons are removed first, so repeated draws replace marks instead of stacking
		// duplicates, and each port gets exactly one icon.
		clearIconOverlays();
		for (Poi.ChargePort chargePort : ports) {
			iconOverlays.add(new ParkPortIconOverlay(chargePort));
		}
		for (ParkPortIconOverlay parkPortIconOverlay : iconOverlays) {
			PoiOverlayManager.getInstance().addMark(parkPortIconOverlay);
		}
	}
	
	/**
	 * 绘制停车场出入口连接线
	 * @param 无
	 * @return 无
	 */
	private void drawLines() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", drawLine ");
		}
		// Removing the previous lines first lets a new POI's lines replace the old POI's lines.
		clearLineOverlays();
		for (Poi.ChargePort chargePort : ports) {
			lineOverlays.add(new ParkPortLineOverlay(chargePort));
		}
		for (ParkPortLineOverlay parkPortConnectLineOverlay : lineOverlays) {
			PoiOverlayManager.getInstance().addMark(parkPortConnectLineOverlay);
		}
	}

	private class ParkPortLineOverlay extends CommonMark<Poi.ChargePort> {

		public ParkPortLineOverlay(Poi.ChargePort port) {
			super(port);
		}

		@Override
		public void createOverlay() {
			// The line runs from the parking POI's own point to the port coordinate. parkingPoi is
			// read when the mark is created, so the line uses whichever POI setParkingPoi stored
			// last.
			NdsPoint[] points = new NdsPoint[] {
					new NdsPoint(parkingPoi.getPoint()),
					new NdsPoint(parsePoint(getOrigin().getPortCode()))
			};
			PolylineOverlay parkPortConnectLineOverlay = new PolylineOverlay(
					points, false);
			
			// A style string equal to "163" selects stroke style 5; any other value selects 2.
			parkPortConnectLineOverlay.setStrokeStyle(
					"163".equals(resources.getString(R.string.line_park_ports_style)) 
						? 5 : 2);
			parkPortConnectLineOverlay.setColor(resources.getColor(R.color.line_park_ports_color));
			parkPortConnectLineOverlay
					.setWidth(resources.getInteger(R.integer.line_park_ports_width)
							* scale);
			parkPortConnectLineOverlay.setLayer(3);
			parkPortConnectLineOverlay.setZLevel(27700);
			
			bindPolylineOverlay(parkPortConnectLineOverlay);
		}
		
		@Override
		public int getZLevel() {
			return 27700;
		}
	}
	
	private class ParkPortIconOverlay extends CommonMark<Poi.ChargePort> {

		Annotation annotation;
		public ParkPortIconOverlay(Poi.ChargePort port) {
			super(port);
		}

		@Override
		public void createOverlay() {
			// The icon is clickable and anchored at its bottom on the port coordinate. Its z level
			// matches getZLevel().
			annotation = new Annotation(27900, parsePoint(getOrigin().getPortCode()), 2015, ANCHOR_BOTTOM);
			annotation.setClickable(true);
			bindAnnotation(annotation);
			// 0：入口，1：出口，2：出入口
			switch (getOrigin().getCount()) {
			case 0:
				annotation.setIconText(resources.getString(R.string.search_parking_port_entrance),
						-1, -1, new Vector2DF(0.47f, 0.4f));
				break;
			case 1:
				annotation.setIconText(resources.getString(R.string.search_parking_port_exit),
						-1, -1, new Vector2DF(0.47f, 0.4f));
				break;
			case 2:
				annotation.setIconText(resources.getString(R.string.search_parking_port_entrance_exit),
						-1, -1, new Vector2DF(0.5f, 0.4f));
			default:
				break;
			}
		}
		
		@Override
		public int getZLevel() {
			return 27900;
		}
	}
	
	/**
	 * 解析停车场出入口坐标字符串，经纬度乘以100000转换为整数点
	 * @param String类型的出入口点
	 * @return 坐标点
	 */
	private Point parsePoint(String string) {
		// Expects "lon,lat" in decimal degrees. For example, "116.5,40.25" gives Point(11650000,
		// 4025000), and the int cast truncates toward zero. A string without a comma throws
		// ArrayIndexOutOfBoundsException, and a part that is not a number throws
		// NumberFormatException.
		String[] strings = string.split(",");
		double lon = Double.parseDouble(strings[0]);
		double lat = Double.parseDouble(strings[1]);
		return new Point((int) (lon * 100000), (int) (lat * 100000));
	}
		
	/**
	 * 设置停车场点，并根据当前缩放级别绘制或清除其出入口覆盖图层
	 * @param Poi类型的停车场点
	 * @return 无
	 */
	public void setParkingPoi(Poi poi) {
		// A null POI changes nothing, not even the overlays currently shown.
		if (poi == null) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> , this = " + this + ", POI is null! ");
			}
			return;
		}
		// A POI without a port list clears the current overlays but keeps the previous ports and
		// parkingPoi.
		if (poi.getPorts() == null) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> , this = " + this + ", not parking! ");
			}
			clearOverlays();
			return;
		}
		parkingPoi = poi;
		clearPorts();
		// Ports with an empty coordinate string are dropped here, so parsePoint never receives
		// them.
		for (Poi.ChargePort chargePort : poi.getPorts()) {
			// 出入口坐标点为空字符串时跳过
			if (StringUtil.isEmpty(chargePort.getPortCode())) {
				if (Log.isLoggable(LogTag.QUERY, Log.WARN)) {
					Log.d(LogTag.QUERY, " -->> , this = " + this + ", 出入口坐标点为空!检查服务器返回值! , ports = " + chargePort);
				}
				continue;
			}
			ports.add(chargePort);
		}
		if (ports.size() == 0) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> , this = " + this + ", parking has no port! ");
			}
			clearOverlays();
			return;
		}
		hasPorts = true;
		
		// ZoomLevel小于15时无需进行绘制
		if (MapManager.getInstance().getRenderer().getZoomLevel() < 15) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> , this = " + this + ", ZoomLevel < 14 ,clean overlay");
			}
			clearOverlays();
		} else {
			// While needsRedraw is true, the draw goes through refreshOverlays, which also sets
			// overlayShown. Otherwise the overlay may already count as shown, so refreshOverlays
			// would skip it; the new POI's marks are therefore drawn directly.
			if (needsRedraw) {
				refreshOverlays();
			} else {
				drawLines();
				drawIcons();
			}
		}
	}
	
	/**
	 * Only acts when ports were loaded. Afterwards, zoom events are ignored until setParkingPoi
	 * loads ports again.
	 */
	public void reset() {
		if (hasPorts) {
			clearOverlays();
			clearPorts();
			needsRedraw = true;
			hasPorts = false;
		}
	}
	
	private static final class ReducerHolder {
		/**
		 * One reducer, created with 500 on first use, serves every refresh, and all of them use
		 * the same key passed in refreshOverlays.
		 */
		private static final MutexLastFrequencyReducer reducer = new MutexLastFrequencyReducer(500);
	}
	
	public void refreshOverlays() {
		// The zoom check and the drawing happen inside the Runnable handed to runDelayed, not at
		// call time, so the zoom level is read only when the Runnable runs.
		ReducerHolder.reducer.runDelayed("clearAllParkPortOverlay",new Runnable() {
			
			@Override
			public void run() {
				
				// 当ZoomLevel大于等于15时，根据缩放监听重新绘制覆盖图层
				if (MapManager.getInstance().getRenderer().getZoomLevel() >= 15) {
					if(!overlayShown || needsRedraw) {
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, " -->> , this = " + this + ", show ParkPortOverlay ");
						}
						overlayShown = true;
						needsRedraw = false;
						drawLines();
						drawIcons();
					}
				} else {
					overlayShown = false;
					clearOverlays();
				}
			}
		});
	}

	private ParkPortManager() {
		// The zoom listener is registered once, when the singleton is created on first access to
		// InstanceHolder.INSTANCE.
		MapCameraController.getInstance().addZoomListener(mapListener);
	}
	
	/**
	 * 静态内部类，主要保持ParkPortManager单例对象只被创建一次。
	 */
	public static final class InstanceHolder {
		public static final ParkPortManager INSTANCE = new ParkPortManager();
	}
}
