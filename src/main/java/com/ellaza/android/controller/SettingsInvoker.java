package com.ellaza.android.controller;

public class SettingsInvoker extends f.a.b.b.a_2 {
  public SettingsInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Three slots: controller, the slot-1 value, then the JoinPoint.
    MapController.applyZoomLevel((MapController) this.a[0], f.a.b.b.e_2.j(this.a[1]), (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}
