package com.ellaza.android.controller;

public class ServiceConfigInvoker extends f.a.b.b.a_2 {
  public ServiceConfigInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot order: controller, value, JoinPoint; the return is always null.
    AdController.runSubmitEvent((AdController) this.a[0], f.a.b.b.e_2.l(this.a[1]), (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}
