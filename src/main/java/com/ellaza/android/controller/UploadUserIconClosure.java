package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import java.io.File;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doUploadUserIcon in order, the join point last. */
public class UploadUserIconClosure extends org.aspectj.runtime.internal.AroundClosure {
    public UploadUserIconClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doUploadUserIcon((NaviDataController) state[0], (Listener.SimpleListener) state[1], (File) state[2], (JoinPoint) state[3]);
        return null;
    }
}
