/*
 * Around closure whose run ignores its arguments and calls OverlaySetController.notifyHomeChanged
 * with the receiver and join point the constructor stored in state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class NotifyHomeChangedInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public NotifyHomeChangedInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      OverlaySetController.notifyHomeChanged((OverlaySetController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
