package com.ellaza.android.controller;

public class RouteKInvoker extends f.a.b.b.a_2 {
  public RouteKInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot 0 must be an ElectronEyeController; slot 1 the JoinPoint.
    ElectronEyeController.ensureElectronEyeActive((ElectronEyeController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}
