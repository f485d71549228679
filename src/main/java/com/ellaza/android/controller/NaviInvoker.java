package com.ellaza.android.controller;

public class NaviInvoker extends f.a.b.b.a_2 {
  public NaviInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Two slots: the controller first, the JoinPoint second; returns null.
    IllegalInfoController.resetIllegalState((IllegalInfoController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}
