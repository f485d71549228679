/*
 * Callback receiving a mark and an integer event type.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.map.Mark;

public interface MarkEventListener {
	public void onMarkEvent(Mark mark, int markEventType);
}
