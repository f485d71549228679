/*
 * Callback for reporting an event type on a map Mark.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.map.Mark;

public interface MarkCallback {
	public abstract void onMarkEvent(final Mark mark, int eventType);
}
