/*
 * Runs GroupUserController.showReAuthDialog as an AspectJ around closure. State holds the
 * controller, two DialogInterface.OnClickListener values and the JoinPoint; the listeners are
 * passed in their state order.
 */
package com.ellaza.android.controller;

import android.content.DialogInterface;

import org.aspectj.lang.JoinPoint;

public class GroupUserReAuthDialogInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public GroupUserReAuthDialogInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        GroupUserController.showReAuthDialog((GroupUserController) this.state[0], (DialogInterface.OnClickListener) this.state[1], (DialogInterface.OnClickListener) this.state[2], (JoinPoint) this.state[3]);
        return null;
    }
}
