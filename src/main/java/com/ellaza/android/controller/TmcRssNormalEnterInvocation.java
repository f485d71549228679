/*
 * Around closure whose run ignores its arguments and calls TMCRssController.normalEnterBody with
 * the receiver and join point held in state, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class TmcRssNormalEnterInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public TmcRssNormalEnterInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object run(Object[] args) {
      TMCRssController.normalEnterBody((TMCRssController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
