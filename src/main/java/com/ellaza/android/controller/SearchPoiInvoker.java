package com.ellaza.android.controller;

public class SearchPoiInvoker extends f.a.b.b.a_2 {
  public SearchPoiInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Five slots: controller, three values, then the JoinPoint at index 4.
    SearchPoiController.searchBody((SearchPoiController) this.a[0], f.a.b.b.e_2.l(this.a[1]), f.a.b.b.e_2.l(this.a[2]), f.a.b.b.e_2.l(this.a[3]), (org.aspectj.lang.JoinPoint) this.a[4]);
    return null;
  }
}
