/*
 * Closure that passes its stored controller, regex pattern, text, list and join point to
 * SearchController.fillTextSpans, returning null.
 */
package com.ellaza.android.controller;

import java.util.List;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchControllerAspectAdapter extends AroundClosure {

	public SearchControllerAspectAdapter(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The arguments are fixed by their position in state; an array in the wrong order fails
		// with ClassCastException.
		SearchController.fillTextSpans(
				(SearchController) this.state[0],
				(Pattern) this.state[1],
				((String) this.state[2]),
				((List) this.state[3]),
				(JoinPoint) this.state[4]);
		return null;
	}

}
