package com.ellaza.android.mapbarmap.core.config;

/**
 * A configuration key given by an enum constant; the key is the constant's name.
 */
public interface IEnumType {

	String name();
}
