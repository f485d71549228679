package com.ellaza.map;

/**
 * The colours of a colourful polyline: a palette, and for each segment the index of its colour.
 */
public class ColorSpecifyParam {

	public byte[] segColorIndices;
	public int[] pallette;
	public int mergeMode;

	public ColorSpecifyParam(byte[] segColorIndices, int[] pallette, int mergeMode) {
		this.segColorIndices = segColorIndices;
		this.pallette = pallette;
		this.mergeMode = mergeMode;
	}
}
