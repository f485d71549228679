/*
 * Closure that calls UserSettingController.applyNaviVoiceState with the controller in slot 0, a
 * boolean unboxed from slot 1 and the join point in slot 2, then returns null.
 */
package com.ellaza.android.controller;

public class ApplyNaviVoiceStateInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public ApplyNaviVoiceStateInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    UserSettingController.applyNaviVoiceState((UserSettingController) this.state[0], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}
