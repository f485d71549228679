package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviController: state holds the arguments of removeARNaviDataChangeListener_aroundBody in order, the join point last. */
public class RemoveARNaviDataChangeListenerClosure extends org.aspectj.runtime.internal.AroundClosure {
    public RemoveARNaviDataChangeListenerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.removeARNaviDataChangeListener_aroundBody((NaviController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
