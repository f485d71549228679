/*
 * Around closure whose run ignores its arguments and calls
 * Send2CarAndLastMileController.requestUnbindDevice with the receiver and join point held in
 * state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class RequestUnbindDeviceInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public RequestUnbindDeviceInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      Send2CarAndLastMileController.requestUnbindDevice((Send2CarAndLastMileController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
