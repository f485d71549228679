package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TransportDataSyncController: state holds the arguments of cancleDownloadBody in order, the join point last. */
public class TransportDataSyncInvoke extends org.aspectj.runtime.internal.AroundClosure {
    public TransportDataSyncInvoke(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TransportDataSyncController.cancleDownloadBody((TransportDataSyncController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
