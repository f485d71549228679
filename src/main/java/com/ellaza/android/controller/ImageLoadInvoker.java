/*
 * Closure calling PhotoController.loadHeadImage with the captured controller, String, ImageView
 * and join point, read from state slots 0 to 3.
 */
package com.ellaza.android.controller;

import android.widget.ImageView;

public class ImageLoadInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public ImageLoadInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    PhotoController.loadHeadImage((PhotoController) this.state[0], (String) this.state[1], (ImageView) this.state[2], (org.aspectj.lang.JoinPoint) this.state[3]);
    return null;
  }
}
