/*
 * Lifecycle stages of a fragment activity, plus a configuration change.
 */
package com.ellaza.android.mapbarmap.core.page;

public enum FragmentActivityEventType {
	START, RESUME, PAUSE, STOP, CONFIGURATION_CHANGED;
}
