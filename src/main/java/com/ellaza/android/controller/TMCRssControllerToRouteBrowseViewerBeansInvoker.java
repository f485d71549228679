/*
 * AspectJ closure: run casts state slots 0 to 3 to controller, two PoiBean values and JoinPoint,
 * in that order, for TMCRssController.toRouteBrowseViewerBeansBody, then returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.PoiBean;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class TMCRssControllerToRouteBrowseViewerBeansInvoker extends AroundClosure {
	public TMCRssControllerToRouteBrowseViewerBeansInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		TMCRssController.toRouteBrowseViewerBeansBody(
				(TMCRssController)this.state[0], 
				(PoiBean)this.state[1], 
				(PoiBean)this.state[2], 
				(JoinPoint)this.state[3]);
		return null;
	}
}
