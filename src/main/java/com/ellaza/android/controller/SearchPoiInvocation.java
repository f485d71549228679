/*
 * Keeps a controller and a join point in an AspectJ around closure. Run forwards both to
 * SearchPoiController.aroundBody and returns null.
 */
package com.ellaza.android.controller;

public class SearchPoiInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public SearchPoiInvocation(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SearchPoiController.aroundBody((SearchPoiController) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
