/*
 * Closure calling UserSettingController.applyNaviReportState from captured state: slot 0 the
 * controller, slot 1 a boxed boolean converted by Conversions, slot 2 the join point; returns
 * null.
 */
package com.ellaza.android.controller;

public class ApplyNaviReportStateInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public ApplyNaviReportStateInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    UserSettingController.applyNaviReportState((UserSettingController) this.state[0], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}
