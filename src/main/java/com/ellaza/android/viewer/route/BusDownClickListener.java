/*
 * Click handler for the bus download button that opens a download URL. Each click builds a join
 * point for a read of the URL constant and passes it, with a closure over this listener, to the
 * aspect's around advice for field reads. The string that advice returns goes to
 * PackageUtil.openUrl. The static join point part is built in the class initializer, so it exists
 * before any click.
 */
package com.ellaza.android.viewer.route;

import android.content.Context;
import android.view.View;

import com.ellaza.android.aop.aspect.AspectInvoker;
import com.ellaza.android.util.PackageUtil;
import com.ellaza.android.util.ThirdPartyUrlConfigs;

import org.aspectj.lang.JoinPoint;

/**
 * 点击下载彩虹公交按钮后
 * 
 */
class BusDownClickListener implements View.OnClickListener {

	static final String getBusDownUrl(BusDownClickListener that, final JoinPoint jp) {
		return ThirdPartyUrlConfigs.CAIHONG_BUS_DOWN_URL;
	}
	private static JoinPoint.StaticPart staticPart = null;

	static {
		initJoinPointsForClick();
	}
	
	/**
	 * Builds the static part for a field-get join point on the URL constant once per class load;
	 * onClick turns it into a fresh join point on each click.
	 */
	private static void initJoinPointsForClick(){
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("RoutePlanViewer.java", BusDownClickListener.class);
		staticPart = factory.makeSJP("field-get",
				factory.makeFieldSig("9", "CAIHONG_BUS_DOWN_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"), 1318);
	}	
	final RoutePlanViewer owner;
	
	BusDownClickListener(RoutePlanViewer owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		try {
			Context context = owner.getContext();
			// No target object is passed, because the advised field is static.
			JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(staticPart, this, null);
			AspectInvoker invoker = AspectInvoker.aspectOf();
			Object[] state = { this, joinPoint };
			// the field read is routed through the around advice of the aspect
			PackageUtil.openUrl(context, (String) invoker.aroundFieldGet(new RoutePlanViewerInvoker(state).linkClosureAndJoinPoint(4096)));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Throws any Throwable, checked ones included, without wrapping it: the cast to T is
	 * unchecked, so nothing converts the exception. The RuntimeException return type only lets
	 * callers write "throw rethrow(...)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
