package com.ellaza.android.controller;

public class NaviMInvoker extends f.a.b.b.a_2 {
  public NaviMInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot 0 must be an IllegalInfoController, slot 1 a JoinPoint.
    IllegalInfoController.loadFavouriteList((IllegalInfoController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}
