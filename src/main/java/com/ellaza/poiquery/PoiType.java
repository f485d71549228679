package com.ellaza.poiquery;

/**
 * A category of places, such as restaurants or petrol stations, by its code and name.
 */
public class PoiType {

	public int typeCode;
	public String name;

	public PoiType(int typeCode, String name) {
		this.typeCode = typeCode;
		this.name = name;
	}
}
