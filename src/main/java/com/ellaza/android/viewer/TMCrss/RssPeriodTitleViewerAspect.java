/*
 * Holds one instance of an AspectJ aspect, created in the static initializer. A failure there is
 * stored instead of thrown, so loading the class still succeeds. getAspect returns that instance,
 * and hasAspect reports whether it exists.
 */
package com.ellaza.android.viewer.TMCrss;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class RssPeriodTitleViewerAspect {
	public static RssPeriodTitleViewerAspect instance = null;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	private static Throwable initError;

	static {
		try {
			init();
		} catch (Throwable e) {
			// The stored error is later given as the cause when getAspect fails.
			initError = e;
		}
	}

	private static void init() {
		instance = new RssPeriodTitleViewerAspect();
	}

	public static RssPeriodTitleViewerAspect getAspect() {
		// If the static block did not create an instance, callers get a NoAspectBoundException
		// carrying the stored init error, not a null.
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.TMCrss.RssPeriodTitleSViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}
}
