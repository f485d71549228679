/*
 * Carries the controller, an OperationType and a join point in an AspectJ around closure. Run
 * hands them to SceneController.onOperationAspect and returns null.
 */
package com.ellaza.android.controller;

public class SceneControllerInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public SceneControllerInvocation(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SceneController.onOperationAspect((SceneController) state[0], (SceneController.OperationType) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
