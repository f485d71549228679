package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviController: state holds the arguments of setARNaviDataChangeListener_aroundBody in order, the join point last. */
public class SetARNaviDataChangeListenerClosure extends org.aspectj.runtime.internal.AroundClosure {
    public SetARNaviDataChangeListenerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.setARNaviDataChangeListener_aroundBody((NaviController) state[0], (NaviController.ARNaviDataChangeListener) state[1], (JoinPoint) state[2]);
        return null;
    }
}
