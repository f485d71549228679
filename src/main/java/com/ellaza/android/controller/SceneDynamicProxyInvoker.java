package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.scene.Scene;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SceneDynamicProxyInvoker extends AroundClosure {

   public SceneDynamicProxyInvoker(Object[] args) {
      super(args);
   }

   /**
    * Ignores ajc$args and uses the captured state, cast as controller, scene, proxy and join point
    * in that order.
    */
   @Override
   public Object run(Object[] ajc$args) {
      Object[] args = this.state;
      SceneController.registeDynamicProxyAspect((SceneController)args[0], (Scene)args[1], (SceneController.SceneProxy)args[2], (JoinPoint)args[3]);
      return null;
   }
}
