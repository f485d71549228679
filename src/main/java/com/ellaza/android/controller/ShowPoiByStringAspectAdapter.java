package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of OutCallActionController: state holds the arguments of setKeywordAndSearchAspect in order, the join point last. */
public class ShowPoiByStringAspectAdapter extends org.aspectj.runtime.internal.AroundClosure {
    public ShowPoiByStringAspectAdapter(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        OutCallActionController.setKeywordAndSearchAspect((OutCallActionController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
