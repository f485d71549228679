/*
 * Reusable event holder: reset overwrites the event type and returns the same instance for
 * chaining.
 */
package com.ellaza.android.mapbarmap.core.page;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class FragmentActivityEventInfo extends BaseEventInfo<FragmentActivityEventType> {

	FragmentActivityEventInfo reset(FragmentActivityEventType type) {
		setEvent(type);
		return this;
	}
}
