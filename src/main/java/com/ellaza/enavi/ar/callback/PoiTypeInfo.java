/*
 * Input to load_poi_texture for one POI type: an icon texture id, the icon width and height that
 * size the label, and a type code.
 */
package com.ellaza.enavi.ar.callback;

public class PoiTypeInfo {

	public int iconTextTure;
	public float iconWidth;
	public float iconHeight;
	public String typeCode;
	
	
	public PoiTypeInfo(){
		
	}
	
	public PoiTypeInfo(int iconTextTure, float iconWidth, float iconHeight,
			String typeCode) {
		super();
		this.iconTextTure = iconTextTure;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
		this.typeCode = typeCode;
	}
	
	
}
