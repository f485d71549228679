package com.ellaza.android.controller;

public class StarMapInvoker extends f.a.b.b.a_2 {
  public StarMapInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot 0 must be a StarMapController, else ClassCastException is thrown.
    StarMapController.updateGpsStatus((StarMapController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}
