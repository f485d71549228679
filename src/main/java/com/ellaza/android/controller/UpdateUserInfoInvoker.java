/*
 * Closure for UserController.doUpdateUserInfo: run casts four state slots to controller,
 * UpdateUserInfoFormBean, a raw Listener.SimpleListener and the join point, ignores its own
 * arguments, and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.UpdateUserInfoFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

public class UpdateUserInfoInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public UpdateUserInfoInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    UserController.doUpdateUserInfo((UserController) this.state[0], (UpdateUserInfoFormBean) this.state[1], (Listener.SimpleListener) this.state[2], (org.aspectj.lang.JoinPoint) this.state[3]);
    return null;
  }
}
