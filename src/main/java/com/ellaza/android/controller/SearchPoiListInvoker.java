package com.ellaza.android.controller;

import java.util.ArrayList;

public class SearchPoiListInvoker extends f.a.b.b.a_2 {
  public SearchPoiListInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot 1 is cast to a raw ArrayList, so element types go unchecked.
    SearchPoiController.handlePoiListBody((SearchPoiController) this.a[0], (ArrayList) this.a[1], (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}
