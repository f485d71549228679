package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AutoPushOnArrivalInvoker extends AroundClosure {

   public AutoPushOnArrivalInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] ajc$args) {
      // state[1] is unboxed here, so a null or non-Integer value throws instead of reaching the
      // controller.
      Send2CarAndLastMileController.autoPushOnArrival((Send2CarAndLastMileController)state[0], ((Integer)state[1]).intValue(), (JoinPoint)state[2]);
      return null;
   }
}
