package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls quitNaviStatus. State holds only the receiver and the join point, in that order.
 */
public class ReceiverOnlyInvocation extends f.a.b.b.a_2 {
    public ReceiverOnlyInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      NaviController.quitNaviStatus((NaviController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
