package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

public class AnnotationPanelPoiInvoker extends f.a.b.b.a_2 {
  public AnnotationPanelPoiInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot 2 must be an int array or null; the JoinPoint is slot 3.
    AnnotationPanelController.setPoiObjectAdvice((AnnotationPanelController) this.a[0], (Poi) this.a[1], (int[]) this.a[2], (org.aspectj.lang.JoinPoint) this.a[3]);
    return null;
  }
}
