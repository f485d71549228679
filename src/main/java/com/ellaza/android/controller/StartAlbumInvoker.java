/*
 * Closure for PhotoController.startAlbum: state holds the controller, an Android Activity and the
 * join point, cast in that order.
 */
package com.ellaza.android.controller;

import android.app.Activity;

public class StartAlbumInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public StartAlbumInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    PhotoController.startAlbum((PhotoController) this.state[0], (Activity) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}
