package cn.com.mirarex.appglobalinfo;

/**
 * Runs a script of the native library in the current web page.
 */
public interface JavaScriptListener {
	void execJavaScript(String script);
}
