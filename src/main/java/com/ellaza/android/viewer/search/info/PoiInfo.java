/*
 * Holds the name, address and formatted distance taken from a Poi, and leaves it to subclasses to
 * decide which of four bubble sections exist and what text fills them. PoiBubbleDrawable calls
 * each has method first and calls the matching fill method only when it returns true, appending
 * into a shared text settings object.
 */
package com.ellaza.android.viewer.search.info;

import android.graphics.Point;

import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.NumberUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout;

public abstract class PoiInfo {
	protected String fitName;
	protected String address;
	public String distance;

	public PoiInfo(Poi poi){
		fitName = poi.getFitName();
		address = poi.getAddress();
		// The distance string is parsed with -1 passed as the default and truncated to an int
		// before formatting.
		int distanceM = (int) NumberUtils.String2Float(poi.getDistance(), -1);
		distance = GISUtils.formatDistance(distanceM, 10, GISUtils.DistanceUnit.CN);
	}
	
	private int distanceTo(Poi poi) {
		return GISUtils.calculateDistance(LocationController.getInstance().getLastLocation().getPoint(), new Point(poi.getLon(),poi.getLat()));
	}

	private void applyCenter(Poi poi) {
		String centerStr = poi.getCenterStr(GISUtils.DistanceUnit.CN);
		if(!StringUtil.isNull(centerStr)){
			String direct = poi.getDirect();
			if(direct == null){
				direct = "";
			} 
			// When the center text is "附近", it replaces the distance on its own; otherwise the
			// direction, taken as empty if null, is put in front of it.
			if("附近".equals(centerStr)){
				distance = centerStr;
			}else{
				distance = direct + centerStr; 
			}
		}
	}

	
	public abstract boolean hasSummary();
	public abstract void fillSummary(AutoSizeTextLayout.TextSettings textSettings);
	public abstract boolean hasDetails();
	public abstract void fillDetails(AutoSizeTextLayout.TextSettings textSettings);
	public abstract boolean hasAction();
	public abstract void fillFooter(AutoSizeTextLayout.TextSettings textSettings);
	public abstract boolean hasTitle();
	public abstract void fillTitle(AutoSizeTextLayout.TextSettings settings);
}
