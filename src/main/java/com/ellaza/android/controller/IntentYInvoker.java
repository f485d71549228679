package com.ellaza.android.controller;

import android.content.Intent;

public class IntentYInvoker extends f.a.b.b.a_2 {
  public IntentYInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot 1 must be an Intent or null, or the cast throws.
    OutBeginController.goRoutePlanPage((OutBeginController) this.a[0], (Intent) this.a[1], (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}
