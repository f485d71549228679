/*
 * Closure whose run passes state slot 0, cast to MessageBoxClickListener, and slot 1, the join
 * point, to MessageBoxClickListener.readMessageUrl and returns its result.
 */
package com.ellaza.android.viewer.user;

public class UserAccountDiscardInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public UserAccountDiscardInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        return MessageBoxClickListener.readMessageUrl((MessageBoxClickListener) this.state[0],
                (org.aspectj.lang.JoinPoint) this.state[1]);
    }
}
