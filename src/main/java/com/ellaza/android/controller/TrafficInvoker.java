/*
 * Closure that calls NaviStatusController.showNaviUmengEvent on the captured controller and join
 * point, ignoring run's arguments.
 */
package com.ellaza.android.controller;

public class TrafficInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public TrafficInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    NaviStatusController.showNaviUmengEvent((NaviStatusController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
