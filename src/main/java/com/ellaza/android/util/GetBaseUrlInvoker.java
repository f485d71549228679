package com.ellaza.android.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetBaseUrlInvoker extends AroundClosure {
    public GetBaseUrlInvoker(Object[] args) {
        super(args);
    }

    /**
     * Proceeds to getBaseUrl with the JoinPoint stored in state[0]. args is ignored.
     */
    @Override
    public Object run(Object[] args) {
        return ThirdPartyUrlConfigs.getBaseUrl((JoinPoint) this.state[0]);
    }
}
