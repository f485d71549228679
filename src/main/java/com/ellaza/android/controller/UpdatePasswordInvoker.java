package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.UpdatePasswordFromBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

public class UpdatePasswordInvoker extends f.a.b.b.a_2 {
  public UpdatePasswordInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // The args parameter is ignored; slots hold controller, form bean, listener and JoinPoint in
    // that order.
    UserController.doUpdatePassword((UserController) this.a[0], (UpdatePasswordFromBean) this.a[1], (Listener.SimpleListener) this.a[2], (org.aspectj.lang.JoinPoint) this.a[3]);
    return null;
  }
}
