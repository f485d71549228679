package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of OutCallActionController: state holds the arguments of searchPoiAspect in order, the join point last. */
public class SearchPoiAspectAdapter extends org.aspectj.runtime.internal.AroundClosure {
    public SearchPoiAspectAdapter(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        OutCallActionController.searchPoiAspect((OutCallActionController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
