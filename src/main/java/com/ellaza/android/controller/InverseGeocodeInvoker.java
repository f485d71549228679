package com.ellaza.android.controller;

import android.graphics.Point;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InverseGeocodeInvoker extends AroundClosure {

   public InverseGeocodeInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] ajc$args) {
      // State must hold controller, point, callback and join point in this order; ajc$args is
      // ignored.
      Object[] args = this.state;
      AnnotationPanelController.inverseGeocodeAdvice((AnnotationPanelController)args[0], (Point)args[1], (PoiCallback)args[2], (JoinPoint)args[3]);
      return null;
   }
}
