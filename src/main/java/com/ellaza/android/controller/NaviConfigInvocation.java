package com.ellaza.android.controller;

import com.ellaza.android.bean.NaviConfig;

import org.aspectj.lang.JoinPoint;

/**
 * Calls handleNewRoute. State order is receiver, flag passed through e_2.b, NaviConfig, join
 * point.
 */
public class NaviConfigInvocation extends f.a.b.b.a_2 {
    public NaviConfigInvocation(Object[] args) {
      super(args);
    }
  
    /** {@inheritDoc} */
    @Override
    public Object f(Object[] args) {
      Object[] state = this.a;
      NaviController.handleNewRoute((NaviController) state[0], f.a.b.b.e_2.b(state[1]), (NaviConfig) state[2], (JoinPoint) state[3]);
      return null;
      
    }
  }
