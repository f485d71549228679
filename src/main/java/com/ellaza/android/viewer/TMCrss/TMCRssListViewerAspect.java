/*
 * Holds a single aspect instance that is created eagerly when the class loads. If creation throws,
 * the error is kept, and getInstance later throws NoAspectBoundException with that error as its
 * cause. isCreated reports whether the instance exists without throwing.
 */
package com.ellaza.android.viewer.TMCrss;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class TMCRssListViewerAspect {

	public static TMCRssListViewerAspect instance = null;

	/** basic manager */
	private final static BasicManager basicManager = BasicManager.getInstance();

	/** event manager */
	private final static EventManager eventManager = EventManager.getInstance();

	/** back stack manager */
	private final static BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Set only when createInstance throws in the static block. It stays null after a successful
	 * creation.
	 */
	private static Throwable initError;

	static {
		try {
		    createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Creates the aspect instance.
	 *
	 * <br/>
	 * 创建切面实例
	 */
	private static void createInstance() {
		TMCRssListViewerAspect.instance = new TMCRssListViewerAspect();
	}

	/**
	 * Aspect of, to get the aspect instance.
	 *
	 * <br/>
	 * 获取切面实例
	 *
	 * @return the aspect instance
	 */
	public static TMCRssListViewerAspect getInstance() {
		if (TMCRssListViewerAspect.instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.TMCrss.TMCRssListSViewerAspect",
					TMCRssListViewerAspect.initError);
		} else {
			return TMCRssListViewerAspect.instance;
		}
	}

	public static boolean isCreated() {
		return TMCRssListViewerAspect.instance != null;
	}
}
