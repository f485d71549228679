package com.ellaza.android.controller;

import android.widget.ImageView;

public class ImageLoadInvoker extends f.a.b.b.a_2 {
  public ImageLoadInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slots hold controller, String, ImageView, then JoinPoint, in that order.
    PhotoController.loadHeadImage((PhotoController) this.a[0], (String) this.a[1], (ImageView) this.a[2], (org.aspectj.lang.JoinPoint) this.a[3]);
    return null;
  }
}
