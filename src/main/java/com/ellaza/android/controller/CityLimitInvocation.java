package com.ellaza.android.controller;

import com.ellaza.android.bean.restriction.CityLimit;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

public class CityLimitInvocation extends a_2 {
   public CityLimitInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object f(Object[] args) {
      Object[] invocationArgs = this.a;
      // Expects controller, CityLimit and c_2 value in slots 0 to 2. Any other order throws
      // ClassCastException.
      CityLimitController.bindRegulation((CityLimitController) invocationArgs[0], (CityLimit) invocationArgs[1], (c_2) invocationArgs[2]);
      return null;
   }
}
