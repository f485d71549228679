/*
 * Closure calling NaviController.noOpAdvice with the captured controller, a boolean unboxed from
 * state slot 1, and the join point.
 */
package com.ellaza.android.controller;

public class PoiFavInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public PoiFavInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    NaviController.noOpAdvice((NaviController) this.state[0], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}
