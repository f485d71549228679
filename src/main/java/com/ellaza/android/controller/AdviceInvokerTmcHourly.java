/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller,
 * String, HourMinutePeriodBean, join point, in that order) to
 * TMCRssController.updateTMCRSSTimeBody and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerTmcHourly extends AroundClosure {

    public AdviceInvokerTmcHourly(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController.updateTMCRSSTimeBody((TMCRssController) state[0], (String) state[1],
            (HourMinutePeriodBean) state[2], (JoinPoint) state[3]);
        return null;
    }
}
