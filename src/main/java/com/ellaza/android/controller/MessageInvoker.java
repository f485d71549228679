package com.ellaza.android.controller;

public class MessageInvoker extends f.a.b.b.a_2 {
  public MessageInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Three slots in order: controller, value, JoinPoint.
    UserSettingController.applyNaviVoiceState((UserSettingController) this.a[0], f.a.b.b.e_2.b(this.a[1]), (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}
