/*
 * Lets events reach a viewer only while it is attached and its page is BackStackManager's current
 * page.
 */
package com.ellaza.android.mapbarmap.core.listener;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

public abstract class ViewerEventReceiver<V extends BaseViewer> extends EventReceiver<V> {
	protected ViewerEventReceiver(V v){
		super(v);
	}
	
	@Override
	protected boolean isReady(V v) {
		// Checked on every invoke, so events for a viewer that is not current are dropped, not
		// deferred.
		return v.isAttached() && BackStackManager.getInstance().isCurrentPage(v.getPage());
	}
}
