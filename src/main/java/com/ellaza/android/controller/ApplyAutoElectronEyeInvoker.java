/*
 * Closure calling ElectronEyeController.applyAutoElectronEye with the captured controller, a
 * boolean unboxed from state slot 1, and the join point; the arguments passed to run are ignored.
 */
package com.ellaza.android.controller;

public class ApplyAutoElectronEyeInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public ApplyAutoElectronEyeInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    ElectronEyeController.applyAutoElectronEye((ElectronEyeController) this.state[0], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (org.aspectj.lang.JoinPoint) this.state[2]);
    return null;
  }
}
