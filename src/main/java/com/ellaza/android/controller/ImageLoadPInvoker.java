package com.ellaza.android.controller;

import android.app.Activity;

public class ImageLoadPInvoker extends f.a.b.b.a_2 {
  public ImageLoadPInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Slot 1 must be an Activity or null, else ClassCastException.
    PhotoController.startAlbum((PhotoController) this.a[0], (Activity) this.a[1], (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}
