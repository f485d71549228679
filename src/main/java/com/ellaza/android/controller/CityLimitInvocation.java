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
      Object[] invocationArgs = this.state;
      // Expects controller, CityLimit and JoinPoint value in slots 0 to 2. Any other order throws
      // ClassCastException.
      CityLimitController.bindRegulation((CityLimitController) invocationArgs[0], (CityLimit) invocationArgs[1], (JoinPoint) invocationArgs[2]);
      return null;
   }
}
