package com.ellaza.android.controller;

public class AnnotationPanelL0Invoker extends f.a.b.b.a_2 {
  public AnnotationPanelL0Invoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Only controller and JoinPoint are read; the result is always null.
    AnnotationPanelController.fitWorldArea((AnnotationPanelController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}
