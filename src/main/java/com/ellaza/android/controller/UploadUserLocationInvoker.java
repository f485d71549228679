/*
 * Closure running GroupUserController.uploadUserLocation on the captured controller and join
 * point, returning null.
 */
package com.ellaza.android.controller;

public class UploadUserLocationInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public UploadUserLocationInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    GroupUserController.uploadUserLocation((GroupUserController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
