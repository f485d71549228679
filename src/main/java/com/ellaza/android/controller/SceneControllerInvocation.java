package com.ellaza.android.controller;

/**
 * Forwards the stored slots to onOperationAspect in order; the result is always null.
 */
public class SceneControllerInvocation extends f.a.b.b.a_2 {
    public SceneControllerInvocation(Object[] objArr) {
        super(objArr);
    }

    @Override // f.a.b.b.a_2
    public Object f(Object[] objArr) {
        Object[] state = this.a;
        SceneController.onOperationAspect((SceneController) state[0], (SceneController.OperationType) state[1], (org.aspectj.lang.c_2) state[2]);
        return null;
    }
}
