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
      // Slot 1 goes through Conversions.intValue rather than a cast, while slots 0 and 2 are cast directly.
      AnnotationPanelController.hideAnnotationPanelAdvice((AnnotationPanelController) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
      return null;
   }
}
