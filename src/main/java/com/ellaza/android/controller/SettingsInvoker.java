/*
 * Closure calling MapController.applyZoomLevel with the captured controller, a float unboxed from
 * state slot 1, and the join point.
 */
package com.ellaza.android.controller;

public class SettingsInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public SettingsInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    MapController.applyZoomLevel((MapController) this.state[0], org.aspectj.runtime.internal.Conversions.floatValue(this.state[1]), (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}
