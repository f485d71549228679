/*
 * Closure that runs IllegalInfoController.resetIllegalState with the controller and join point
 * stored at construction.
 */
package com.ellaza.android.controller;

public class NaviInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public NaviInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    IllegalInfoController.resetIllegalState((IllegalInfoController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
