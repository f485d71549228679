/*
 * AroundClosure whose run calls TMCRssController.simulateWithOperationBody with the stored
 * controller and JoinPoint from slots 0 and 1, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SimulateWithOperationInvoker extends AroundClosure {

   public SimulateWithOperationInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] ajc$args) {
      TMCRssController.simulateWithOperationBody((TMCRssController)state[0], (JoinPoint)state[1]);
      return null;
   }
}
