/*
 * Viewer counterpart of CommonPageInterceptor: each hook forwards to the ViewerInterceptorChain
 * unless a subclass overrides it, and instances sort by descending priority level, then newest
 * instance first.
 */
package com.ellaza.android.mapbarmap.core.page;

import java.util.concurrent.atomic.AtomicLong;

public class CommonViewerInterceptor implements Comparable {
	private static final AtomicLong sequenceCounter = new AtomicLong();

	private final long sequenceNumber = sequenceCounter.getAndIncrement();

	public void appear(ViewerInterceptorChain chain) {
		chain.appear();
	}
	
	/**
	 * A higher level returns -1 and sorts first; on a tie the later-created instance, the one with
	 * the larger sequence number, sorts first, and equal objects give 0.
	 */
	@Override
	public int compareTo(Object another) {
		if (another instanceof CommonViewerInterceptor) {
			CommonViewerInterceptor interceptor = (CommonViewerInterceptor) another;
			if (interceptor.getPriorityLevel() > getPriorityLevel()) {
				return 1;
			}
			if (interceptor.getPriorityLevel() < getPriorityLevel()) {
				return -1;
			}
			if (another.equals(this)) {
				return 0;
			}
			return sequenceNumber > interceptor.sequenceNumber ? -1 : 1;
		}
		return 0;
	}

	public void onAttach(ViewerInterceptorChain chain) {
		chain.onAttach();
	}

	public void onDestroy(ViewerInterceptorChain chain) {
		chain.onDestroy();
	}

	public void onDetached(ViewerInterceptorChain chain) {
		chain.onDetached();
	}

	public void onDisappear(ViewerInterceptorChain chain) {
		chain.onDisappear();
	}

	public void onUnbind(ViewerInterceptorChain chain) {
		chain.onUnbind();
	}

	public void preCome(ViewerInterceptorChain chain) {
		chain.preCome();
	}

	public void preSubUse(ViewerInterceptorChain chain) {
		chain.preSubUse();
	}

	/**
	 * Default level 12000, the same as page interceptors.
	 */
	public int getPriorityLevel() {
		return 12000;
	}

}
