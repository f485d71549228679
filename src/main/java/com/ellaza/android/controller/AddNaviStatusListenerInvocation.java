/*
 * Around closure whose run ignores its own arguments and calls
 * NaviController.addNaviStatusListener with the receiver, listener and join point that the
 * constructor stored in state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class AddNaviStatusListenerInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public AddNaviStatusListenerInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      NaviController.addNaviStatusListener((NaviController) state[0], (NaviStatusListener) state[1], (JoinPoint) state[2]);
      return null;
      
    }
  }
