/*
 * Closure running OutCallActionController.startRouteToPois on the controller and join point
 * captured at construction; returns null.
 */
package com.ellaza.android.controller;

public class FavoritePoiInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public FavoritePoiInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    OutCallActionController.startRouteToPois((OutCallActionController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
