/*
 * Turns reverse-geocode data for a queried point into Poi fields. fillPoi either completes a given
 * Poi or builds a new one at the queried point. It sets the name only for map-center Pois, sets
 * the address only when one can be built, and sets the city only when the Poi has none. The
 * private resolvers accept missing data: the address and display name then become null, and the
 * city falls back to the region that WorldManager finds at the point.
 */
package com.ellaza.android.query.inverse;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.geocode.InverseGeocodeData;
import com.ellaza.mapdal.WorldManager;

public class InverseResult {
	private final InverseGeocodeData data;
	private final Point point;

	public InverseResult(Point point, InverseGeocodeData data) {
		this.point = point;
		this.data = data;
	}

	public InverseGeocodeData getData() {
		return data;
	}

	@NonNull
	public Point getPoint() {
		return point;
	}

	public Poi toPoi() {
		return fillPoi(null);
	}
	
	public Poi fillPoi(Poi poi) {
		if (poi == null) {
			poi = new Poi();
			poi.setPoint(getPoint());
		}
		// Only a map-center Poi gets the generated name, so a Poi that already has a real name
		// keeps it.
		if (Poi.isMapCenter(poi)) {
			poi.setName(resolveDisplayName());
		}
		if (!StringUtil.isEmpty(resolveAddress())) {
			poi.setAddress(resolveAddress());
		}
		// An existing city on the Poi is never overwritten.
		if (StringUtil.isEmpty(poi.getCity())) {
			poi.setCity(resolveCity());
		}
		return poi;
	}

	@Nullable
	private String resolveName() {
		return data != null ? data.getName() : null;
	}

	@Nullable
	private String resolveDisplayName() {
		String display = null;
		if (data != null) {
			String name = resolveName();
			// A blank name becomes "", so the text is the name followed by the direction text, or
			// the direction text alone.
			display = (StringUtil.isEmptyWithTrim(name) ? "" : name) + describeDirection();
		} 
		return display;
	}

	@Nullable
	private String resolveAddress() {
		String result = buildAddress();
		if (StringUtil.isNull(result)) {//address为null时，为了过滤掉""
			result = null;
		}
		if (Log.isLoggable(LogTag.INVERSE, Log.DEBUG)) {
			Log.i(LogTag.INVERSE, " -->> , result = " + result);
		}
		return result;
	}

	@Nullable
	private String buildAddress() {
		if (data != null) {
			if (!StringUtil.isNull(data.getAddress())) {
				return data.getAddress();
			}
			//有了道路名后，拼出地址
			if (!StringUtil.isNull(data.getRoadName())) {
				// Example: a city of 北京市 and a road of 长安街 give 北京市长安街; a blank city gives just
				// 长安街.
				String city = data.getCity();
				return (StringUtil.isEmptyWithTrim(city) ? "" : city) + data.getRoadName();
			}
		}
		return null;
	}

	@Nullable
	private String resolveCity() {
		String result;
		if (data != null) {
			result = data.getCity();
		} else {
			// With no data at all, the city comes from a WorldManager lookup at the queried point,
			// so toPoi can still supply a city.
			result = WorldManager.getInstance().getRegionNameByPosition(getPoint(), 1);
		}
		if (Log.isLoggable(LogTag.INVERSE, Log.DEBUG)) {
			Log.i(LogTag.INVERSE, " -->> , result = " + result);
		}
		return result;
	}
	
	@Nullable
	private Point resolvePoint() {
		return data != null ? data.getPoint() : null;
	}
	
	@Nullable
	private Point resolveNavPoint() {
		return data != null ? data.getNavPoint() : null;
	}
	
	@Nullable
	private String describeDirection() {
		// Direction and distance are measured between the geocoded point and the queried point.
		// data.getPoint() must be non-null here, and ReverseGeocodeClient always sets it.
		return data != null ? GISUtils.describeDirectionAndDistance(new Point(data
						.getPoint().x, data.getPoint().y), getPoint(), 10,
						GISUtils.DistanceUnit.CN, "") : null;
	}
}
