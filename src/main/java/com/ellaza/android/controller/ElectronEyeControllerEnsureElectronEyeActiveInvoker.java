/*
 * Closure calling ElectronEyeController.ensureElectronEyeActive with state slot 0 as the
 * controller and slot 1 as the join point; run returns null.
 */
package com.ellaza.android.controller;

public class ElectronEyeControllerEnsureElectronEyeActiveInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public ElectronEyeControllerEnsureElectronEyeActiveInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    ElectronEyeController.ensureElectronEyeActive((ElectronEyeController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
