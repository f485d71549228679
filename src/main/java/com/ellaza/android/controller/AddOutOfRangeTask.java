/*
 * Closure that replays one stored call: run unpacks its state and passes it to
 * SearchPoiController.addOutOfRangePoi.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddOutOfRangeTask extends AroundClosure {

	public AddOutOfRangeTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The args given to run are ignored; state[0] and state[1] come from the constructor
		// array.
		SearchPoiController.addOutOfRangePoi((SearchPoiController) this.state[0],
				(JoinPoint) this.state[1]);
		return null;
	}

}
