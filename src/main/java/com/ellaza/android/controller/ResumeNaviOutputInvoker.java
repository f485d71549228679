/*
 * Closure that calls NaviController.resumeNaviOutput on the captured controller and join point,
 * returning null.
 */
package com.ellaza.android.controller;

public class ResumeNaviOutputInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public ResumeNaviOutputInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    NaviController.resumeNaviOutput((NaviController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
