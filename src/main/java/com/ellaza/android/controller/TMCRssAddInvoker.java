package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.TMCRss.TMCRssNetManager;

import org.aspectj.lang.JoinPoint;

/**
 * Closure for _addTmcRssBody: state holds the controller, a TMCRssBean, an OnFinishedListener
 * and the JoinPoint.
 */
public class TMCRssAddInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public TMCRssAddInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        // The state order must match these casts, or run fails with ClassCastException.
        TMCRssController._addTmcRssBody((TMCRssController) this.state[0], (TMCRssBean) this.state[1], (TMCRssNetManager.OnFinishedListener) this.state[2], (JoinPoint) this.state[3]);
        return null;
    }
}
