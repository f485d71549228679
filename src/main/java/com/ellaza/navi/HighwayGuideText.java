package com.ellaza.navi;

/**
 * A road name or number on a highway guide sign.
 */
public class HighwayGuideText {

	public String text;
	public int roadNumberType;

	public HighwayGuideText(String text, int roadNumberType) {
		this.text = text;
		this.roadNumberType = roadNumberType;
	}

	@Override
	public String toString() {
		return "HighwayGuideText [text=" + text + ", roadNumberType=" + roadNumberType + "]";
	}
}
