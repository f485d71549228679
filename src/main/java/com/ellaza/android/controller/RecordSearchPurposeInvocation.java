package com.ellaza.android.controller;

import com.ellaza.android.page.search.SearchPageData;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

public class RecordSearchPurposeInvocation extends a_2 {
   public RecordSearchPurposeInvocation(Object[] args) {
      super(args);
   }

   @Override
   public Object f(Object[] args) {
      Object[] invocationArgs = this.a;
      // Slots 0 to 2 must be controller, SearchPageData and c_2 value, and the result is always
      // null.
      OutBeginController.recordSearchPurpose((OutBeginController) invocationArgs[0], (SearchPageData) invocationArgs[1], (c_2) invocationArgs[2]);
      return null;
   }
}
