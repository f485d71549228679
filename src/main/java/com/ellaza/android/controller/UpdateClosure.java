package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TMCRssController: state holds the arguments of updateBody in order, the join point last. */
public class UpdateClosure extends org.aspectj.runtime.internal.AroundClosure {
    public UpdateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController.updateBody((TMCRssController) state[0], (TMCRssBean) state[1], (TMCRssController.UpdateType) state[2], (JoinPoint) state[3]);
        return null;
    }
}
