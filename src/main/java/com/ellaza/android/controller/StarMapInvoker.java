/*
 * Closure that runs StarMapController.updateGpsStatus on the controller and join point captured in
 * state.
 */
package com.ellaza.android.controller;

public class StarMapInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public StarMapInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    StarMapController.updateGpsStatus((StarMapController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
