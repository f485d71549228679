/*
 * AroundClosure whose run casts the constructor array to controller, Point, PoiCallback and
 * JoinPoint for AnnotationPanelController.inverseGeocodeAdvice; it ignores run's own arguments and
 * returns null.
 */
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
      AnnotationPanelController.inverseGeocodeAdvice((AnnotationPanelController)state[0], (Point)state[1], (PoiCallback)state[2], (JoinPoint)state[3]);
      return null;
   }
}
