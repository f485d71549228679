package com.ellaza.android.mapbarmap.core.bean;

/**
 * Kinds of resource that ResLoader can load.
 */
public enum ResType {
	Animation, Boolean, Color, ColorStateList, Dimension, DimensionPixelOffset, DimensionPixelSize, Drawable, Integer, IntArray, Movie, String, StringArray, Text, TextArray, Xml
}
