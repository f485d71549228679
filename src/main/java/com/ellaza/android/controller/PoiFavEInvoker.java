package com.ellaza.android.controller;

public class PoiFavEInvoker extends f.a.b.b.a_2 {
  public PoiFavEInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Only controller and JoinPoint are taken from the state array.
    NaviController.resumeNaviOutput((NaviController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}
