package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doAddQrLoginListeners in order, the join point last. */
public class AddQrLoginListenersClosure extends org.aspectj.runtime.internal.AroundClosure {
    public AddQrLoginListenersClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doAddQrLoginListeners((NaviDataController) state[0], (Listener.GenericListener) state[1], (JoinPoint) state[2]);
        return null;
    }
}
