package com.ellaza.android.controller;

import android.graphics.Rect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of SmallMapController: state holds the arguments of fitWorldAreaToRectAspect in order, the join point last. */
public class FitWorldAreaToRectAspectAdapter extends org.aspectj.runtime.internal.AroundClosure {
    public FitWorldAreaToRectAspectAdapter(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        SmallMapController.fitWorldAreaToRectAspect((SmallMapController) state[0], (Rect) state[1], (JoinPoint) state[2]);
        return null;
    }
}
