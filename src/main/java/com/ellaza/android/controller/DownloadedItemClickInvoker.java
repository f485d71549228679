/*
 * AroundClosure whose run calls DownloadController.onDownloadedItemClickBody with state slots 0 to
 * 2 cast to the controller, a String and the JoinPoint, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DownloadedItemClickInvoker extends AroundClosure {

   public DownloadedItemClickInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] ajc$args) {
      DownloadController.onDownloadedItemClickBody((DownloadController)state[0], (String)state[1], (JoinPoint)state[2]);
      return null;
   }
}
