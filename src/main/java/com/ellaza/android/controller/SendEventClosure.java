package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController and TMCRssController: state holds the arguments of their send-event body in order, the join point last. */
public class SendEventClosure extends org.aspectj.runtime.internal.AroundClosure {
    public SendEventClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // TMCRssController.sendEvent hands its events through this closure too.
        if (state[0] instanceof TMCRssController) {
            TMCRssController.sendEventBody((TMCRssController) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
            return null;
        }
        NaviDataController.doSendEvent((NaviDataController) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
