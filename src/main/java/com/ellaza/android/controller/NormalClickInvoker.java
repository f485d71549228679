package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NormalClickInvoker extends AroundClosure {

   public NormalClickInvoker(Object[] args) {
      super(args);
   }

   /**
    * Ignores ajc$args; state must hold controller, poi and join point in this order or the casts
    * fail.
    */
   @Override
   public Object run(Object[] ajc$args) {
      Object[] args = this.state;
      SearchPoiController.normalClickAspect((SearchPoiController)args[0], (Poi)args[1], (JoinPoint)args[2]);
      return null;
   }
}
