package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls goToQrLoginPageForResult. State order is receiver, value passed through e_2.l, join point.
 */
public class GoToQrLoginPageInvocation extends f.a.b.b.a_2 {
    public GoToQrLoginPageInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      NaviDataController.goToQrLoginPageForResult((NaviDataController) state[0], f.a.b.b.e_2.l(state[1]), (JoinPoint) state[2]);
      return null;
      
    }
  }
