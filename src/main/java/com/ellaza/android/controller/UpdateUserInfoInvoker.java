package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.UpdateUserInfoFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

public class UpdateUserInfoInvoker extends f.a.b.b.a_2 {
  public UpdateUserInfoInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Four slots in this order: controller, form bean, listener, JoinPoint; the listener type is
    // raw.
    UserController.doUpdateUserInfo((UserController) this.a[0], (UpdateUserInfoFormBean) this.a[1], (Listener.SimpleListener) this.a[2], (org.aspectj.lang.JoinPoint) this.a[3]);
    return null;
  }
}
