package cn.com.mirarex.appglobalinfo;

/**
 * Tells the native library the screen size.
 */
public interface ScreenInfoListener {
	int getScreenWidth();

	int getScreenHeight();
}
