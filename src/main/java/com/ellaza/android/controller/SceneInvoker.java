package com.ellaza.android.controller;

public class SceneInvoker extends f.a.b.b.a_2 {
  public SceneInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Only slots 0 and 1 are used; args is ignored.
    SceneController.switch2OBUAspect((SceneController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}
