package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.TMCRss.TMCRssNetManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TMCRssController: state holds the arguments of addTmcRssBody in order, the join point last. */
public class AddTmcRssClosure extends org.aspectj.runtime.internal.AroundClosure {
    public AddTmcRssClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController.addTmcRssBody((TMCRssController) state[0], (TMCRssBean) state[1], (TMCRssNetManager.OnFinishedListener) state[2], (JoinPoint) state[3]);
        return null;
    }
}
