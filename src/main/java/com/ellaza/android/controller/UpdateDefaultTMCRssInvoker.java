/*
 * Closure calling TMCRssController.updateDefaultTMCRssBody with the controller and join point held
 * in its state; returns null.
 */
package com.ellaza.android.controller;

public class UpdateDefaultTMCRssInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public UpdateDefaultTMCRssInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    TMCRssController.updateDefaultTMCRssBody((TMCRssController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
