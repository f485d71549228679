/*
 * Closure that calls NaviStatusController.exitNaviByUser, unboxing the boolean held in state slot
 * 1; the controller and join point sit in slots 0 and 2.
 */
package com.ellaza.android.controller;

public class ExitNaviByUserInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public ExitNaviByUserInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    NaviStatusController.exitNaviByUser((NaviStatusController) this.state[0], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}
