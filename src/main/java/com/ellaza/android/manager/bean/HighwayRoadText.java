/*
 * Copies a guide text entry, passing its text through StringUtil.sbc2dbcCase and keeping its road
 * number type.
 */
package com.ellaza.android.manager.bean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.navi.HighwayGuideText;

public class HighwayRoadText {
	public String text;
	public int roadNumberType;
    
	public HighwayRoadText(HighwayGuideText src){
		text=StringUtil.sbc2dbcCase(src.text);
		roadNumberType=src.roadNumberType;
	}
}
