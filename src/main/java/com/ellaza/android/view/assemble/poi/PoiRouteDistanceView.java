/*
 * Shows the estimated drive time and distance from the current location to a POI as one centered
 * line. A route is requested only when the straight-line distance lies between MIN_DISTANCE and
 * MAX_DISTANCE. onLayoutChanged runs that range check, then either starts a route request with
 * routeListener and sets the row height to itemHeight, or marks the item out of range with zero
 * height. routeListener updates the state and texts on completion, failure or cancellation and
 * calls onReset, which rebuilds the card from state. A click routes to the POI once the result is
 * done, or requests the route again after failure.
 */
package com.ellaza.android.view.assemble.poi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.manager.RouteEventInfo;
import com.ellaza.android.manager.RouteEventType;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.view.assemble.ToggleItem;

public class PoiRouteDistanceView extends ToggleItem {

	public static final int STATE_LOADING = 0;
	public static final int STATE_FAILED = 1;
	public static final int STATE_DONE = 2;
	public static final int STATE_OUT_OF_RANGE = 4;

	public static final String loadingText = "正在加载...";
	public static final String loadFailedText = "加载失败";

	/**
	 * isInRange treats both bounds as inclusive.
	 */
	private static final int MIN_DISTANCE = 200;
	private static final int MAX_DISTANCE = 50000;

	private static final int NORMAL_COLOR = LayoutUtils.getColorById(R.color.FC23);
	private static final int RESULT_COLOR = LayoutUtils.getColorById(R.color.FC29);

	private TextPaint textPaint;
	private int textSize = LayoutUtils.getPxByDimens(R.dimen.F16);
	private int iconHeight = LayoutUtils.getPxByDimens(R.dimen.icon_car_height);

	private Point center;

	/** 统一的行高 */
	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.ITEM_H5);

	private AutoSizeTextLayout card;

	/** 状态 */
	private int state = STATE_LOADING;

	private Poi poi;
	private String timeText;
	private String distanceText;

	/**
	 * COMPLETE, FAILED and CANCELLED each set a new state and mark the card dirty. STARTED only
	 * logs and leaves the card unchanged.
	 */
	private Listener.GenericListener<RouteEventInfo> routeListener = new Listener.GenericListener<RouteEventInfo>() {
		@Override
		public void onEvent(RouteEventInfo info) {
			RouteEventType eventType = info.getEvent();
			boolean setDirty = false;

			switch (eventType) {
			case COMPLETE:
				setDirty = true;
				// Only the first route in the result is used. A null entry there is treated as a
				// failure.
				RouteInfo2 routeInfo = info.getRoutes()[0];
				if (routeInfo == null) {
					state = STATE_FAILED;
				} else {
					timeText = TimeUtils.formatMinutesApprox(routeInfo.getEstimateTime());
					distanceText = GISUtils.formatDistance(routeInfo.getLength(), GISUtils.DistanceUnit.CN, false);
					state = STATE_DONE;
				}
				break;

			case FAILED:
				setDirty = true;
				state = STATE_FAILED;
				if (Log.isLoggable(LogTag.ASSEMBLE, Log.DEBUG)) {
					Log.i(LogTag.ASSEMBLE, "distance 算路失败");
				}
				break;

			case CANCELLED:
				setDirty = true;
				state = STATE_FAILED;
				if (Log.isLoggable(LogTag.ASSEMBLE, Log.DEBUG)) {
					Log.i(LogTag.ASSEMBLE, "distance 算路被取消了");
				}
				break;

			case STARTED:
				if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
					Log.i(LogTag.TMCRSS, "distance 算路 STARTED");
				}
				break;

			default:
				break;
			}

			// onReset runs only for events that changed state, so the card text follows the new
			// state.
			if (setDirty) {
				onReset();
			}
		}
	};

	public PoiRouteDistanceView(int contentWidth, Poi poi) {
		this.poi = poi;
		this.contentWidth = contentWidth;
	}

	@NonNull
	private AutoSizeTextLayout buildCard() {
		// setPoi can call onReset before onLayoutChanged has created a paint, so one is created
		// here when needed.
		if (textPaint == null) {
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		}

		TextSettings settings = new TextSettings(textPaint);
		settings.setAlign(AutoSizeTextLayout.ALIGN_CENTER);

		// STATE_OUT_OF_RANGE falls to the default case, so the card gets no text in that state.
		switch (state) {
		case STATE_LOADING:
			settings.appendText(loadingText).setTextSize(textSize).setTextColor(NORMAL_COLOR);
			break;
		case STATE_FAILED:
			settings.appendText(loadFailedText).setTextSize(textSize).setTextColor(NORMAL_COLOR);
			break;
		case STATE_DONE:
			settings.appendResourceImageHeight(R.drawable.ico_poi_journey_car, iconHeight);
			// The car icon is followed by the time and distance, each padded with two spaces, e.g.
			// "  15分钟  3公里".
			settings.appendText(String.format("  %s  %s", timeText, distanceText)).setTextSize(textSize)
					.setTextColor(RESULT_COLOR);
			break;
		default:
			break;
		}

		settings.setMaxLineCount(1);
		settings.setOuterWidth(contentWidth);
		return new AutoSizeTextLayout(settings);
	}

	private void requestRoute() {
		// When the distance is in range, state is left as it is while the request runs, and
		// routeListener sets the new state when the route returns.
		Poi myPoi = MyLocationManager.getInstance().getMyPoi();

		if (isInRange(GISUtils.calculateDistance(myPoi.getPoint(), poi.getPoint()))) {
			RoutePoisInfo info = new RoutePoisInfo();
			info.setStartPoi(myPoi);
			info.setEndPoi(poi);
			info.setNormalRoute(true);
			RouteManager.getInstance().requestRoute(info, routeListener);
		} else {
			state = STATE_OUT_OF_RANGE;
		}
	}

	private void refreshCard() {
		card = buildCard();
		// The height passed here is whatever contentOffset onLayoutChanged set, so rebuilding the
		// card never changes the item size.
		setSize(contentWidth, contentOffset);
	}

	@Override
	public void onReset() {
		refreshCard();
		notifyDividerChanged();
	}

	public String getDistanceText() {
		return distanceText;
	}

	public String getTimeText() {
		return timeText;
	}

	public void setDistanceText(String distanceText) {
		this.distanceText = distanceText;
	}

	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}

	public void setPoi(Poi poi) {
		this.poi = poi;
		// The card is rebuilt at once, so it shows the loading text for the new POI.
		state = STATE_LOADING;
		onReset();
	}

	@Override
	public void drawContent(Canvas canvas) {
		Rect dividerRect = getDividerRect();
		int top = dividerRect.top;
		// The card is center-aligned, so this point is the middle of the divider rect.
		center.set(dividerRect.width() / 2, dividerRect.height() / 2 + top);
		card.setAlignReferencePoint(center);
		card.drawLayout(canvas);
	}

	@Override
	public void onClick() {
		// Clicks while loading or out of range do nothing.
		switch (state) {
		case STATE_DONE:
			RouteManager.getInstance().routeToEndPoi(poi);
			break;
		case STATE_FAILED:
			requestRoute();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLayoutChanged() {
		center = new Point();
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		Poi myPoi = MyLocationManager.getInstance().getMyPoi();

		// This is the same range check and request as in requestRoute, and it also sets the row
		// height.
		if (isInRange(GISUtils.calculateDistance(myPoi.getPoint(), poi.getPoint()))) {
			RoutePoisInfo info = new RoutePoisInfo();
			info.setStartPoi(myPoi);
			info.setEndPoi(poi);
			info.setNormalRoute(true);
			RouteManager.getInstance().requestRoute(info, routeListener);
			this.contentOffset = itemHeight;
		} else {
			state = STATE_OUT_OF_RANGE;
			// A zero contentOffset gives the row no height, so an out-of-range POI shows no
			// distance row.
			this.contentOffset = 0;
		}
		refreshCard();
	}

	private boolean isInRange(int distance) {
		// Distances of 200 and 50000 count as in range, while 199 and 50001 do not.
		if (distance < MIN_DISTANCE) {
			return false;
		}

		if (distance > MAX_DISTANCE) {
			return false;
		}

		return true;
	}

}
