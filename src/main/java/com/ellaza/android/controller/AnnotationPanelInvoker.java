/*
 * Closure for AnnotationPanelController.setOperationAdvice; run unboxes state slot 1 as a boolean
 * through Conversions.booleanValue, passes it with the controller and join point, and returns
 * null.
 */
package com.ellaza.android.controller;

public class AnnotationPanelInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public AnnotationPanelInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    AnnotationPanelController.setOperationAdvice((AnnotationPanelController) this.state[0], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}
