/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller,
 * TMCRssBean, UpdateType, join point, in that order) to TMCRssController.updateWithDefaultListener
 * and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerTmcUpdate extends AroundClosure {

    public AdviceInvokerTmcUpdate(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController.updateWithDefaultListener((TMCRssController) state[0], (TMCRssBean) state[1],
            (TMCRssController.UpdateType) state[2], (JoinPoint) state[3]);
        return null;
    }
}
