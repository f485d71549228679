package com.ellaza.android.controller;

public class FavoritePoiInvoker extends f.a.b.b.a_2 {
  public FavoritePoiInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // The state array must have at least two slots here.
    OutCallActionController.startRouteToPois((OutCallActionController) this.a[0], (org.aspectj.lang.JoinPoint) this.a[1]);
    return null;
  }
}
