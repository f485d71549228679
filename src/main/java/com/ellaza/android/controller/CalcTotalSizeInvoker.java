package com.ellaza.android.controller;

import com.ellaza.android.bean.transport.DataListBean;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of ClientAppController: state holds the arguments of _startDownload in order, the join point last. */
public class CalcTotalSizeInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public CalcTotalSizeInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ClientAppController._startDownload((ClientAppController) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
