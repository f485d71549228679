package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;

public class HideAnnotationPanelAdviceInvocation extends AroundClosure {
   public HideAnnotationPanelAdviceInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] invocationArgs = this.state;
      // Slot 1 goes through Conversions.intValue rather than a cast, while slots 0 and 2 are cast directly.
      AnnotationPanelController.hideAnnotationPanelAdvice((AnnotationPanelController) invocationArgs[0], Conversions.intValue(invocationArgs[1]), (JoinPoint) invocationArgs[2]);
      return null;
   }
}
