/*
 * Holds one POI label: name, icon texture id and size, banner pixels and size, and width ratios.
 * load_poi_texture fills it through public fields; the full constructor leaves textureData null.
 */
package com.ellaza.enavi.ar.callback;

public class PoiTextureInfo {
	public PoiTextureInfo() {

	}

	public PoiTextureInfo(String poiName, float poiWidth, int iconTexture,
			float iconWidth, float iconHeight, float iconWidthRatio,
			int textTexture, float textWidth, float textDiffWidth,
			float textHeight, float textWidthRatio) {
		super();
		this.poiName = poiName;
		this.poiWidth = poiWidth;
		this.iconTexture = iconTexture;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
		this.iconWidthRatio = iconWidthRatio;
		this.textTexture = textTexture;
		this.textWidth = textWidth;
		this.textDiffWidth = textDiffWidth;
		this.textHeight = textHeight;
		this.textWidthRatio = textWidthRatio;
	}

	public String poiName;
	public float poiWidth;
	public int iconTexture;
	public float iconWidth;
	public float iconHeight;
	public float iconWidthRatio;
	public int textTexture;
	public float textWidth;
	/**
	 * Set by load_poi_texture to half the icon width.
	 */
	public float textDiffWidth;
	public float textHeight;
	public float textWidthRatio;
	/**
	 * Four bytes per pixel, textWidth by textHeight, when built by load_poi_texture.
	 */
	public byte[] textureData;
}
