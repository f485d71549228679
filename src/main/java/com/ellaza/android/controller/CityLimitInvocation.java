package com.ellaza.android.controller;

import com.ellaza.android.bean.restriction.CityLimit;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class CityLimitInvocation extends AroundClosure {
   public CityLimitInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      // Expects controller, CityLimit and JoinPoint value in slots 0 to 2. Any other order throws
      // ClassCastException.
      CityLimitController.bindRegulation((CityLimitController) state[0], (CityLimit) state[1], (JoinPoint) state[2]);
      return null;
   }
}
