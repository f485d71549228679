package com.ellaza.android.controller;

public class GroupUserT1Invoker extends f.a.b.b.a_2 {
  public GroupUserT1Invoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Two slots read by index; the args parameter has no effect.
    GroupUserController.uploadUserLocation((GroupUserController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}
