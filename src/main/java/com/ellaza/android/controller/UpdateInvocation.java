/*
 * Closure that HighWayGuideController.update passes to TraceAspect. Its run ignores its arguments,
 * calls applyVisibility with the controller and join point from state, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class UpdateInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public UpdateInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      HighWayGuideController.applyVisibility((HighWayGuideController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
