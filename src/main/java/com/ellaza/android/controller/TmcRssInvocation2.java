package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls normalEnterBody. State is receiver then join point, and it always returns null.
 */
public class TmcRssInvocation2 extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssInvocation2(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      Object[] state = this.state;
      TMCRssController.normalEnterBody((TMCRssController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
