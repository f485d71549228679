/*
 * AspectJ around-closure that passes its state slots, as controller, String array and join point,
 * to DatastoreController2.addDownloadAndUpgradesBody and then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class MapSettingsArrayClosure extends org.aspectj.runtime.internal.AroundClosure {
    public MapSettingsArrayClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        DatastoreController2.addDownloadAndUpgradesBody((DatastoreController2) state[0], (String[]) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
