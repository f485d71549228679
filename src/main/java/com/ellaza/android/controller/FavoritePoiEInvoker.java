package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

public class FavoritePoiEInvoker extends f.a.b.b.a_2 {
  public FavoritePoiEInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot 1 must hold a Poi or null; the JoinPoint sits at index 2.
    OutCallActionController.setEndPointAndRoute((OutCallActionController) this.a[0], (Poi) this.a[1], (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}
