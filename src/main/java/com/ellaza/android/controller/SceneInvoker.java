/*
 * Closure running SceneController.switch2OBUAspect with the controller and join point captured in
 * state.
 */
package com.ellaza.android.controller;

public class SceneInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public SceneInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    SceneController.switch2OBUAspect((SceneController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
