package com.ellaza.android.controller;

public class IntentInvoker extends f.a.b.b.a_2 {
  public IntentInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Controller at slot 0 and JoinPoint at slot 1 are required.
    OutBeginController.handleRouteNoti((OutBeginController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}
