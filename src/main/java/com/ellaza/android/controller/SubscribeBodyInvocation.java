package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.TMCRss.TmcRssClient;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

public class SubscribeBodyInvocation extends a_2 {
   public SubscribeBodyInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object f(Object[] args) {
      Object[] invocationArgs = this.a;
      // Slot 1 is the subscription bean, slot 2 the RssOperationCallback and slot 3 the c_2 value,
      // and f returns null.
      TMCRssController.subscribeBody((TMCRssController) invocationArgs[0], (TMCRssBean) invocationArgs[1],
            (TmcRssClient.RssOperationCallback) invocationArgs[2], (c_2) invocationArgs[3]);
      return null;
   }
}
