package com.ellaza.android.controller;

import com.ellaza.android.bean.restriction.AreaRuleItem;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of AreaRuleController: state holds the arguments of showBody in order, the join point last. */
public class AreaRuleShowInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public AreaRuleShowInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        AreaRuleController.showBody((AreaRuleController) state[0], (AreaRuleItem) state[1], (JoinPoint) state[2]);
        return null;
    }
}
