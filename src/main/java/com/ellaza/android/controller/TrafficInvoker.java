package com.ellaza.android.controller;

public class TrafficInvoker extends f.a.b.b.a_2 {
  public TrafficInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Always returns null; the args parameter plays no part.
    NaviStatusController.showNaviUmengEvent((NaviStatusController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}
