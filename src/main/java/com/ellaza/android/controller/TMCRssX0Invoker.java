package com.ellaza.android.controller;

public class TMCRssX0Invoker extends f.a.b.b.a_2 {
  public TMCRssX0Invoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot 0 must be a TMCRssController; slot 1 the JoinPoint.
    TMCRssController.updateDefaultTMCRssBody((TMCRssController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}
