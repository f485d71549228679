package com.ellaza.android.controller;

public class TrafficDInvoker extends f.a.b.b.a_2 {
  public TrafficDInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Reads three slots; the args passed to this method are ignored.
    NaviStatusController.exitNaviByUser((NaviStatusController) this.a[0], f.a.b.b.e_2.b(this.a[1]), (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}
