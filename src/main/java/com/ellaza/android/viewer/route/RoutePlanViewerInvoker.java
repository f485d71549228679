/*
 * Wraps a stored BusDownClickListener and join point, and run returns the result of
 * BusDownClickListener.getBusDownUrl for them.
 */
package com.ellaza.android.viewer.route;

public class RoutePlanViewerInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public RoutePlanViewerInvoker(Object[] p) {
		super(p);
	}

	@Override
	public Object run(Object[] p) {
		return BusDownClickListener.getBusDownUrl((BusDownClickListener) state[0],
				(org.aspectj.lang.JoinPoint) state[1]);
	}
}
