package com.ellaza.android.statistics;

/**
 * 未捕获异常的错误监控
 */
public final class StatisticsExceptionHandler implements
		Thread.UncaughtExceptionHandler {

	/**
	 * previous default exception handler
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * 异常信息的处理器
	 */
	public ErrorReporter reporter;

	/**
	 * Constructor registers ourselves as the default uncaught exception handler
	 */
	public StatisticsExceptionHandler() {

		// A handler that is already the process default returns here, leaving defaultHandler null
		// so nothing is chained.
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			return;
		}
		// The previous default is kept so that crashes still reach it after this handler reports
		// them.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// register ourselves as the default exception handler
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * uncaughtException handler function, reports the exception and passes it
	 * on to the previous default handler
	 */
	@Override
	public final void uncaughtException(final Thread t, final Throwable e) {
		reporter.reportException(e);
		Thread.UncaughtExceptionHandler handler = this.defaultHandler;
		// The previous handler is skipped when it is again the process default, so that handler is
		// not called back into.
		if (handler != null
				&& handler != Thread.getDefaultUncaughtExceptionHandler()) {
			this.defaultHandler.uncaughtException(t, e);
		} 
	}


}
