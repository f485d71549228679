/*
 * Holds the controller, two Poi values and a join point in an AspectJ around closure. Run forwards
 * them to TMCRssController.toRouteBrowseViewerPoisBody.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

public class TmcRssInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssInvocation(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController.toRouteBrowseViewerPoisBody((TMCRssController) state[0], (Poi) state[1], (Poi) state[2], (org.aspectj.lang.JoinPoint) state[3]);
        return null;
    }
}
