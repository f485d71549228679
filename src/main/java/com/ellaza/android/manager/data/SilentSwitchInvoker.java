/*
 * Closure run by the dispatcher's around advice for beginDownLoadIfNeed: it unpacks the stored
 * helper and join point, calls downloadIfSwitchOn, ignores args and returns null.
 */
package com.ellaza.android.manager.data;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SilentSwitchInvoker extends AroundClosure {
	public SilentSwitchInvoker(final Object[] tar) {
		super(tar);
	}
	
	@Override
	public Object run(final Object[] args) {
		SilentDownloadHelper helper = (SilentDownloadHelper)state[0];
		JoinPoint jp = (JoinPoint)state[1];
		SilentDownloadHelper.downloadIfSwitchOn(helper, jp);
		return null;
	}

}
