package cn.com.mirarex.appglobalinfo;

/**
 * What the native library reaches of the application: the script runner of the web pages.
 */
public class AppGlobalInfo {
	private static JavaScriptListener sJavaScriptListener;

	public static void setJavaScriptListener(JavaScriptListener listener) {
		sJavaScriptListener = listener;
	}

	/** Called by the native library; dropped while no listener is set. */
	public static void execJavaScript(String script) {
		JavaScriptListener listener = sJavaScriptListener;
		if (listener != null) {
			listener.execJavaScript(script);
		}
	}
}
