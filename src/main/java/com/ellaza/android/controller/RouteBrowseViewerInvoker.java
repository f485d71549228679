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
      Object[] args = this.state;
      // State order is controller, two pois, operation, join point; any other layout fails the
      // casts.
      TMCRssController.toRouteBrowseViewerWithOperationBody((TMCRssController)args[0], (Poi)args[1], (Poi)args[2], (AConfig.Operation)args[3], (JoinPoint)args[4]);
      return null;
   }
}
