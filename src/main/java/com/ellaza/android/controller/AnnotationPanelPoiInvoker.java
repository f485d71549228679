/*
 * Closure for AnnotationPanelController.setPoiObjectAdvice: run casts the four captured state
 * slots to controller, Poi, int array and join point, in that order, and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

public class AnnotationPanelPoiInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public AnnotationPanelPoiInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    AnnotationPanelController.setPoiObjectAdvice((AnnotationPanelController) this.state[0], (Poi) this.state[1], (int[]) this.state[2], (org.aspectj.lang.JoinPoint) this.state[3]);
    return null;
  }
}
