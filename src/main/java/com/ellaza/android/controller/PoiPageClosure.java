/*
 * AspectJ around-closure that unpacks four state slots (controller, BasePage, Poi, join point), in
 * that order, into Send2CarAndLastMileController.pushIfLoggedIn; a slot in the wrong position
 * fails with ClassCastException.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class PoiPageClosure extends org.aspectj.runtime.internal.AroundClosure {
    public PoiPageClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        Send2CarAndLastMileController.pushIfLoggedIn((Send2CarAndLastMileController) state[0], (BasePage) state[1],
                (Poi) state[2], (JoinPoint) state[3]);
        return null;
    }
}
