/*
 * Closure that runs OutBeginController.handleRouteNoti on the controller and join point held in
 * its state.
 */
package com.ellaza.android.controller;

public class IntentInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public IntentInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    OutBeginController.handleRouteNoti((OutBeginController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
