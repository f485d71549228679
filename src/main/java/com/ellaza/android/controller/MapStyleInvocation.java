package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Calls applyRoamingStyleWithAnalytics. State order is receiver, value passed through e_2.l, join
 * point.
 */
public class MapStyleInvocation extends f.a.b.b.a_2 {
    public MapStyleInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      MapStyleController.applyRoamingStyleWithAnalytics((MapStyleController) state[0], f.a.b.b.e_2.l(state[1]), (JoinPoint) state[2]);
      return null;
      
    }
  }
