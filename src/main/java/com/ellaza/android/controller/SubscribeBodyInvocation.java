package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.TMCRss.TMCRssNetManager;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class SubscribeBodyInvocation extends AroundClosure {
   public SubscribeBodyInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      // Slot 1 is the subscription bean, slot 2 the OnFinishedListener and slot 3 the JoinPoint value,
      // and f returns null.
      TMCRssController.subscribeBody((TMCRssController) state[0], (TMCRssBean) state[1],
            (TMCRssNetManager.OnFinishedListener) state[2], (JoinPoint) state[3]);
      return null;
   }
}
