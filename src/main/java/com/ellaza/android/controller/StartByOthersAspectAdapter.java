package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of OutCallActionController: state holds the arguments of queryViaPoisAndLocationsAspect in order, the join point last. */
public class StartByOthersAspectAdapter extends org.aspectj.runtime.internal.AroundClosure {
    public StartByOthersAspectAdapter(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        OutCallActionController.queryViaPoisAndLocationsAspect((OutCallActionController) state[0], (Poi) state[1], (Poi[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
