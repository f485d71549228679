/*
 * Closure that calls AnnotationPanelController.fitWorldArea from its captured state, with slot 0
 * the controller and slot 1 the join point; run returns null.
 */
package com.ellaza.android.controller;

public class AnnotationPanelFitWorldAreaInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public AnnotationPanelFitWorldAreaInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    AnnotationPanelController.fitWorldArea((AnnotationPanelController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
