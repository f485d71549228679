package com.ellaza.android.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetNavbarUrlInvoker extends AroundClosure {
    public GetNavbarUrlInvoker(Object[] objArr) {
        super(objArr);
    }

    /**
     * Proceeds to getNavbarUrl with the JoinPoint stored in state[0]. objArr is ignored.
     */
    @Override
    public Object run(Object[] objArr) {
        return ThirdPartyUrlConfigs.getNavbarUrl((JoinPoint) this.state[0]);
    }
}
