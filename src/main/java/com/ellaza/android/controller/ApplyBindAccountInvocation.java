/*
 * Around closure whose run ignores its own arguments and calls
 * NaviDataController.doApplyBindAccount with the four state entries in order: receiver, form bean,
 * simple listener and join point. Returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.ApplyBindAccountFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class ApplyBindAccountInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public ApplyBindAccountInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      NaviDataController.doApplyBindAccount((NaviDataController) state[0], (ApplyBindAccountFormBean) state[1], (Listener.SimpleListener) state[2], (JoinPoint) state[3]);
      return null;
      
    }
  }
