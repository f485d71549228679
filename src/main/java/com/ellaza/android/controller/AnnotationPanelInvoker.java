package com.ellaza.android.controller;

public class AnnotationPanelInvoker extends f.a.b.b.a_2 {
  public AnnotationPanelInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot order must match the call: controller, slot-1 value, JoinPoint last.
    AnnotationPanelController.setOperationAdvice((AnnotationPanelController) this.a[0], f.a.b.b.e_2.b(this.a[1]), (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}
