/*
 * Closure whose run ignores its argument and passes state slot 0, the ProvisionLinkListener, and
 * slot 1, the join point, to ProvisionLinkListener.getProvisionUrl.
 */
package com.ellaza.android.viewer.user;

public class ProvisionLinkInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public ProvisionLinkInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        return ProvisionLinkListener.getProvisionUrl((ProvisionLinkListener) this.state[0],
                (org.aspectj.lang.JoinPoint) this.state[1]);
    }
}
