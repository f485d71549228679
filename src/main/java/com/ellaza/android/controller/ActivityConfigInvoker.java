/*
 * An AspectJ around closure whose run ignores its argument array and passes the captured
 * controller, configuration content and join point to AdController.doDownloadImage, returning
 * null.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;

public class ActivityConfigInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public ActivityConfigInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    AdController.doDownloadImage((AdController) this.state[0], (ActivityConfigurationContent) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}
