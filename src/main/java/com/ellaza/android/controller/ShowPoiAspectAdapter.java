package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of OutCallActionController: state holds the arguments of setSelectedPoiAspect in order, the join point last. */
public class ShowPoiAspectAdapter extends org.aspectj.runtime.internal.AroundClosure {
    public ShowPoiAspectAdapter(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        OutCallActionController.setSelectedPoiAspect((OutCallActionController) state[0], (Poi) state[1], (JoinPoint) state[2]);
        return null;
    }
}
