/*
 * Closure that calls SceneController.switch2PhoneAspect with the controller and join point stored
 * in its state array.
 */
package com.ellaza.android.controller;

public class Switch2PhoneInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public Switch2PhoneInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    SceneController.switch2PhoneAspect((SceneController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
