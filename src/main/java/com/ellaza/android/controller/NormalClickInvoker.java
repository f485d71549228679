/*
 * AroundClosure whose run calls SearchPoiController.normalClickAspect with the stored controller,
 * Poi and JoinPoint, in that slot order, and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NormalClickInvoker extends AroundClosure {

   public NormalClickInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] ajc$args) {
      SearchPoiController.normalClickAspect((SearchPoiController)state[0], (Poi)state[1], (JoinPoint)state[2]);
      return null;
   }
}
