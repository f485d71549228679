package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doAddAccountToArrayList in order, the join point last. */
public class AddAccountToArrayListClosure extends org.aspectj.runtime.internal.AroundClosure {
    public AddAccountToArrayListClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doAddAccountToArrayList((NaviDataController) state[0], (String) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
