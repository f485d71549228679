package com.ellaza.android.controller;

import com.ellaza.android.page.search.SearchPageData;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class RecordSearchPurposeInvocation extends AroundClosure {
   public RecordSearchPurposeInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      // Slots 0 to 2 must be controller, SearchPageData and JoinPoint value, and the result is always
      // null.
      OutBeginController.recordSearchPurpose((OutBeginController) state[0], (SearchPageData) state[1], (JoinPoint) state[2]);
      return null;
   }
}
