package com.ellaza.android.controller;

import com.ellaza.android.util.service.ActivityConfigurationContent;

public class ActivityConfigInvoker extends f.a.b.b.a_2 {
  public ActivityConfigInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot 1 must be an ActivityConfigurationContent or null, else the cast throws.
    AdController.doDownloadImage((AdController) this.a[0], (ActivityConfigurationContent) this.a[1], (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}
