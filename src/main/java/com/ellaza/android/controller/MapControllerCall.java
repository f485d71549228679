/*
 * Around-advice closure whose run ignores its own arguments and calls
 * MapController.applyAnimations with the stored controller, generic listener and join point,
 * returning null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MapControllerCall extends AroundClosure {
	public MapControllerCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		MapController.applyAnimations((MapController) state[0], (Listener.GenericListener) state[1], (JoinPoint) state[2]);
        return null;
    }
}
