package com.ellaza.android.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetNavbarUrlInvoker extends AroundClosure {
    public GetNavbarUrlInvoker(Object[] args) {
        super(args);
    }

    /**
     * Proceeds to getNavbarUrl with the JoinPoint stored in state[0]. args is ignored.
     */
    @Override
    public Object run(Object[] args) {
        return ThirdPartyUrlConfigs.getNavbarUrl((JoinPoint) this.state[0]);
    }
}
