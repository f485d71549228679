/*
 * AroundClosure whose run casts its five stored values to TMCRssController, two Poi,
 * AConfig.Operation and JoinPoint for toRouteBrowseViewerWithOperationBody; a slot of the wrong
 * type fails with ClassCastException.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RouteBrowseViewerInvoker extends AroundClosure {

   public RouteBrowseViewerInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] ajc$args) {
      TMCRssController.toRouteBrowseViewerWithOperationBody((TMCRssController)state[0], (Poi)state[1], (Poi)state[2], (AConfig.Operation)state[3], (JoinPoint)state[4]);
      return null;
   }
}
