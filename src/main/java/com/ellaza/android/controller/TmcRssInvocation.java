package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

/**
 * Forwards both stored Poi slots, in order, to toRouteBrowseViewerPoisBody and always returns
 * null.
 */
public class TmcRssInvocation extends f.a.b.b.a_2 {
    public TmcRssInvocation(Object[] objArr) {
        super(objArr);
    }

    @Override // f.a.b.b.a_2
    public Object f(Object[] objArr) {
        Object[] state = this.a;
        TMCRssController.toRouteBrowseViewerPoisBody((TMCRssController) state[0], (Poi) state[1], (Poi) state[2], (org.aspectj.lang.c_2) state[3]);
        return null;
    }
}
