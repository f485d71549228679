package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls goToLoginPageForResult. State order is receiver, value passed through e_2.l, join point.
 */
public class GoToLoginPageInvocation extends f.a.b.b.a_2 {
    public GoToLoginPageInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      NaviDataController.goToLoginPageForResult((NaviDataController) state[0], f.a.b.b.e_2.l(state[1]), (JoinPoint) state[2]);
      return null;
      
    }
  }
