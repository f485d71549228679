package com.ellaza.android.controller;

public class RouteInvoker extends f.a.b.b.a_2 {
  public RouteInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slots are read in order: controller, value, then JoinPoint.
    ElectronEyeController.applyAutoElectronEye((ElectronEyeController) this.a[0], f.a.b.b.e_2.b(this.a[1]), (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}
