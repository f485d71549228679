/*
 * Closure for OutCallActionController.setEndPointAndRoute: run casts state to controller, Poi and
 * join point, ignores the array passed to it, and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

public class SetEndPointAndRouteInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public SetEndPointAndRouteInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    OutCallActionController.setEndPointAndRoute((OutCallActionController) this.state[0], (Poi) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}
