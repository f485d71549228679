/*
 * Closure for UserController.doUpdatePassword: run casts four state slots to controller,
 * UpdatePasswordFromBean, a raw Listener.SimpleListener and the join point, then returns null
 * without using its own arguments.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.UpdatePasswordFromBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

public class UpdatePasswordInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public UpdatePasswordInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    UserController.doUpdatePassword((UserController) this.state[0], (UpdatePasswordFromBean) this.state[1], (Listener.SimpleListener) this.state[2], (org.aspectj.lang.JoinPoint) this.state[3]);
    return null;
  }
}
