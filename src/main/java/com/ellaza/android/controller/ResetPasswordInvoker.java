/*
 * AroundClosure holding the controller, the reset-password form, a SimpleListener and the
 * JoinPoint in slots 0 to 3; run casts them for NaviDataController.doResetPassword, ignores its
 * own argument array and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.ResetPasswordFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ResetPasswordInvoker extends AroundClosure {

   public ResetPasswordInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] ajc$args) {
      NaviDataController.doResetPassword((NaviDataController)state[0], (ResetPasswordFormBean)state[1], (Listener.SimpleListener)state[2], (JoinPoint)state[3]);
      return null;
   }
}
