package com.ellaza.android.controller;

import f.a.b.b.a_2;
import f.a.b.b.e_2;

import org.aspectj.lang.c_2;

public class HideAnnotationPanelAdviceInvocation extends a_2 {
   public HideAnnotationPanelAdviceInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object f(Object[] args) {
      Object[] invocationArgs = this.a;
      // Slot 1 goes through e_2.l rather than a cast, while slots 0 and 2 are cast directly.
      AnnotationPanelController.hideAnnotationPanelAdvice((AnnotationPanelController) invocationArgs[0], e_2.l(invocationArgs[1]), (c_2) invocationArgs[2]);
      return null;
   }
}
