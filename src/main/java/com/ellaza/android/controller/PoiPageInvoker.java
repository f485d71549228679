package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.query.bean.Poi;

public class PoiPageInvoker extends f.a.b.b.a_2 {
  public PoiPageInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Five slots in order: controller, page, Poi, String, then the JoinPoint at index 4.
    Send2CarAndLastMileController.showLoginThenSendToBrand((Send2CarAndLastMileController) this.a[0], (BasePage) this.a[1], (Poi) this.a[2], (String) this.a[3], (org.aspectj.lang.JoinPoint) this.a[4]);
    return null;
  }
}
