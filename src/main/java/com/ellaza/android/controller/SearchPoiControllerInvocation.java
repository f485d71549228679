package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls applyRestore. State is receiver then join point, and any result is dropped as null.
 */
public class SearchPoiControllerInvocation extends f.a.b.b.a_2 {
    public SearchPoiControllerInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      SearchPoiController.applyRestore((SearchPoiController) state[0], (JoinPoint) state[1]);
      return null;
      
    }
  }
