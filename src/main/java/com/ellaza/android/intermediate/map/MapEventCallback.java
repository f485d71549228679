/*
 * Declares a public interface with no members in the map package.
 */
package com.ellaza.android.intermediate.map;

public interface MapEventCallback {

}
