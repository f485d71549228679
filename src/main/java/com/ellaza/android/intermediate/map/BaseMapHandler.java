/*
 * Abstract subclass of CameraChangeEvent that adds no members of its own.
 */
package com.ellaza.android.intermediate.map;

public abstract class BaseMapHandler extends CameraChangeEvent {
	
}
