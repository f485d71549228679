package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.TMCRss.TmcRssClient;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class SubscribeBodyInvocation extends AroundClosure {
   public SubscribeBodyInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] invocationArgs = this.state;
      // Slot 1 is the subscription bean, slot 2 the RssOperationCallback and slot 3 the JoinPoint value,
      // and f returns null.
      TMCRssController.subscribeBody((TMCRssController) invocationArgs[0], (TMCRssBean) invocationArgs[1],
            (TmcRssClient.RssOperationCallback) invocationArgs[2], (JoinPoint) invocationArgs[3]);
      return null;
   }
}
