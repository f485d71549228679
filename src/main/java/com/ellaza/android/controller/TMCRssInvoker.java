package com.ellaza.android.controller;

public class TMCRssInvoker extends f.a.b.b.a_2 {
  public TMCRssInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Reads controller and JoinPoint from the state array; returns null.
    TMCRssController.doGenerateDefaultTMCRss((TMCRssController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}
