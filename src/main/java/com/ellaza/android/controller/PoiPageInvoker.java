/*
 * Closure for Send2CarAndLastMileController.showLoginThenSendToBrand: run casts five state slots
 * to controller, BasePage, Poi, String and join point, in that order, ignores its arguments, and
 * returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.query.bean.Poi;

public class PoiPageInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public PoiPageInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    Send2CarAndLastMileController.showLoginThenSendToBrand((Send2CarAndLastMileController) this.state[0], (BasePage) this.state[1], (Poi) this.state[2], (String) this.state[3], (org.aspectj.lang.JoinPoint) this.state[4]);
    return null;
  }
}
