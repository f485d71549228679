package com.ellaza.android.controller;

public class MessageJInvoker extends f.a.b.b.a_2 {
  public MessageJInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Three slots; the JoinPoint must stay last at index 2.
    UserSettingController.applyNaviReportState((UserSettingController) this.a[0], f.a.b.b.e_2.b(this.a[1]), (org.aspectj.lang.JoinPoint) this.a[2]);
    return null;
  }
}
