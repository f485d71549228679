package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.query.bean.Poi;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TMCRssController: state holds the arguments of toRouteBrowseViewerOperationBody in order, the join point last. */
public class ToRouteBrowseViewerOperationClosure extends org.aspectj.runtime.internal.AroundClosure {
    public ToRouteBrowseViewerOperationClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController.toRouteBrowseViewerOperationBody((TMCRssController) state[0], (Poi) state[1], (Poi) state[2], (AConfig.Operation) state[3], (JoinPoint) state[4]);
        return null;
    }
}
