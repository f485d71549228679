/*
 * AroundClosure whose run hands the stored controller, String, SuccinctListener and JoinPoint to
 * NaviDataController.doUpdateBirthday; the casts fail if the constructor array holds them in
 * another order.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SuccinctStringInvoker extends AroundClosure {

   public SuccinctStringInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] ajc$args) {
      NaviDataController.doUpdateBirthday((NaviDataController)state[0], (String)state[1], (Listener.SuccinctListener)state[2], (JoinPoint)state[3]);
      return null;
   }
}
