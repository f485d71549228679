package com.ellaza.android.controller;

public class SceneEInvoker extends f.a.b.b.a_2 {
  public SceneEInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Two slots, controller then JoinPoint; args is not read.
    SceneController.switch2PhoneAspect((SceneController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}
