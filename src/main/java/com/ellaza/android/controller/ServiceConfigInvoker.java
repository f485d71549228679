/*
 * Closure for AdController.runSubmitEvent: the int argument is unboxed from state slot 1, and the
 * controller and join point fill slots 0 and 2.
 */
package com.ellaza.android.controller;

public class ServiceConfigInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public ServiceConfigInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    AdController.runSubmitEvent((AdController) this.state[0], org.aspectj.runtime.internal.Conversions.intValue(this.state[1]), (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}
