package com.ellaza.android.controller;

public class PoiFavInvoker extends f.a.b.b.a_2 {
  public PoiFavInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // The slot-1 value sits between the controller and the JoinPoint.
    NaviController.noOpAdvice((NaviController) this.a[0], f.a.b.b.e_2.b(this.a[1]), (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}
