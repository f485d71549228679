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
      Object[] invocationArgs = this.state;
      // Slots 0 to 2 must be controller, SearchPageData and JoinPoint value, and the result is always
      // null.
      OutBeginController.recordSearchPurpose((OutBeginController) invocationArgs[0], (SearchPageData) invocationArgs[1], (JoinPoint) invocationArgs[2]);
      return null;
   }
}
