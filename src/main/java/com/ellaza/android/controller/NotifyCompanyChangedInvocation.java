package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls notifyCompanyChanged. State is receiver then join point, and the args parameter is
 * ignored.
 */
public class NotifyCompanyChangedInvocation extends f.a.b.b.a_2 {
    public NotifyCompanyChangedInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      OverlaySetController.notifyCompanyChanged((OverlaySetController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
