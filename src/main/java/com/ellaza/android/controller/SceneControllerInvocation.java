package com.ellaza.android.controller;

/**
 * Forwards the stored slots to onOperationAspect in order; the result is always null.
 */
public class SceneControllerInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public SceneControllerInvocation(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {
        SceneController.onOperationAspect((SceneController) state[0], (SceneController.OperationType) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
