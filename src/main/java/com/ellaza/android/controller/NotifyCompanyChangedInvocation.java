/*
 * Around closure whose run ignores its arguments and calls
 * OverlaySetController.notifyCompanyChanged with the receiver and join point the constructor
 * stored in state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class NotifyCompanyChangedInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public NotifyCompanyChangedInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      OverlaySetController.notifyCompanyChanged((OverlaySetController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
