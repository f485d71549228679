/*
 * Closure that runs TMCRssController.doGenerateDefaultTMCRss with the controller and join point
 * captured in state.
 */
package com.ellaza.android.controller;

public class TMCRssInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public TMCRssInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    TMCRssController.doGenerateDefaultTMCRss((TMCRssController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
