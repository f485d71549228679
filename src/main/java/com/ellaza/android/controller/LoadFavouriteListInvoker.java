/*
 * Closure calling IllegalInfoController.loadFavouriteList from captured state, with slot 0 the
 * controller and slot 1 the join point; returns null.
 */
package com.ellaza.android.controller;

public class LoadFavouriteListInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public LoadFavouriteListInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    IllegalInfoController.loadFavouriteList((IllegalInfoController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
