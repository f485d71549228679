/*
 * AroundClosure that runs SceneController.registeDynamicProxyAspect with the stored controller,
 * Scene, SceneProxy and JoinPoint, cast in that order; run's argument array is ignored and null is
 * returned.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.scene.Scene;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SceneDynamicProxyInvoker extends AroundClosure {

   public SceneDynamicProxyInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] ajc$args) {
      SceneController.registeDynamicProxyAspect((SceneController)state[0], (Scene)state[1], (SceneController.SceneProxy)state[2], (JoinPoint)state[3]);
      return null;
   }
}
