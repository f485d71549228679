/*
 * Listener given to OftenAddressSetter when home or company is saved; it holds its controller, and
 * onEvent takes no action.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.db.OftenAddressSetter;

class OftenAddressListener implements OftenAddressSetter.OnEventListener {
	final OutBeginController controller;

	OftenAddressListener(final OutBeginController controller) {
		this.controller = controller;
	}

	@Override
	public void onEvent(final OftenAddressSetter.Event event) {
	}
}
