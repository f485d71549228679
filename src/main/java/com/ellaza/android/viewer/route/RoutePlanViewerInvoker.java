package com.ellaza.android.viewer.route;

/**
 * f ignores its parameter and forwards the stored a[0] and a[1] to getBusDownUrl.
 */
public class RoutePlanViewerInvoker extends f.a.b.b.a_2 {
	public RoutePlanViewerInvoker(Object[] p) {
		super(p);
	}

	@Override
	public Object f(Object[] p) {
		return RoutePlanViewer.BusDownClickListener.getBusDownUrl((RoutePlanViewer.BusDownClickListener) a[0],
				(org.aspectj.lang.c_2) a[1]);
	}
}
