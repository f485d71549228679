package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AutoPushOnArrivalInvoker extends AroundClosure {

   public AutoPushOnArrivalInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] ajc$args) {
      Object[] args = this.state;
      // args[1] is unboxed here, so a null or non-Integer value throws instead of reaching the
      // controller.
      Send2CarAndLastMileController.autoPushOnArrival((Send2CarAndLastMileController)args[0], ((Integer)args[1]).intValue(), (JoinPoint)args[2]);
      return null;
   }
}
