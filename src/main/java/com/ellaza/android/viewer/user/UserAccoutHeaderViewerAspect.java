/*
 * Keeps one aspect object, built eagerly when the class loads, and hands it out through
 * getInstance, while isBound reports whether that build succeeded. A Throwable from construction
 * is caught and stored, so loading the class does not fail because of it. Instead, getInstance
 * throws NoAspectBoundException carrying the stored cause while instance is null.
 */
package com.ellaza.android.viewer.user;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import org.aspectj.lang.NoAspectBoundException;

/**
 *  <b>description</b>用户中心界面控制器的信息设置
 */
@org.aspectj.lang.annotation.Aspect
public class UserAccoutHeaderViewerAspect
{
	/**
	 * @see #getInstance()
	 */
	public static UserAccoutHeaderViewerAspect instance = null;

	/**
	 * 错误信息
	 */
	private static Throwable initError;
	/**
	 * 得到UserAccoutHeaderViewerAspect对象
	 * @return UserAccoutHeaderViewerAspect对象
	 */
	public static UserAccoutHeaderViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserAccoutHeaderViewerAspect", initError);
		}
		return instance;
	}


	/**
	 * 需要引用的公共manager
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();// basicManager
	private static final EventManager eventManager = EventManager.getInstance();// eventManager
	private static final BackStackManager backStackManager = BackStackManager.getInstance();// backStackManager
	/**
	 * 构造UserAccoutHeaderViewerAspect对象
	 */
	private static void createInstance() {

		instance = new UserAccoutHeaderViewerAspect();
	}

	static {
		// Runs after the static fields above, including the three managers, have been initialized
		// in textual order.
		try {
			createInstance();
		} catch (Throwable initFailureCause) {
			initError = initFailureCause;
		}
	}

	/**
	 * 检测UserAccoutHeaderViewerAspect是否初始化
	 */
	public static boolean isBound() {
		return instance != null;
	}
}
