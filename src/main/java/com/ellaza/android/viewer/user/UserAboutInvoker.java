/*
 * Closure whose run passes state slot 0, cast to MallClickListener, and slot 1, the join point, to
 * MallClickListener.readStoreUrl and returns its result.
 */
package com.ellaza.android.viewer.user;

public class UserAboutInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public UserAboutInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        return MallClickListener.readStoreUrl((MallClickListener) this.state[0],
                (org.aspectj.lang.JoinPoint) this.state[1]);
    }
}
