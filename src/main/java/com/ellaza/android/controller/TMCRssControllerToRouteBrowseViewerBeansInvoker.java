package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.PoiBean;
import f.a.b.b.a_2;
import org.aspectj.lang.c_2;

/**
 * Adapter that calls TMCRssController.toRouteBrowseViewerBeansBody with slots 0 to 3 of a.
 */
public class TMCRssControllerToRouteBrowseViewerBeansInvoker extends a_2 {
	public TMCRssControllerToRouteBrowseViewerBeansInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Slots 1 and 2 are both PoiBean, so swapping them would still compile.
		TMCRssController.toRouteBrowseViewerBeansBody(
				(TMCRssController)this.a[0], 
				(PoiBean)this.a[1], 
				(PoiBean)this.a[2], 
				(c_2)this.a[3]);
		return null;
	}
}
