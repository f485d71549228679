/*
 * Around closure whose run ignores its arguments and calls NaviController.quitNaviStatus with the
 * receiver and join point from state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ReceiverOnlyInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public ReceiverOnlyInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      NaviController.quitNaviStatus((NaviController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
