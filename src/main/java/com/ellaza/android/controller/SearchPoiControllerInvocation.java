/*
 * Around closure whose run ignores its arguments and calls SearchPoiController.applyRestore with
 * the receiver and join point held in state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SearchPoiControllerInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public SearchPoiControllerInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      SearchPoiController.applyRestore((SearchPoiController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
