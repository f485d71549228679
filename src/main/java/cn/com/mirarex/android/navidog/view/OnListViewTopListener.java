package cn.com.mirarex.android.navidog.view;

/**
 * Tells whether the list shows its first row from the top.
 */
public interface OnListViewTopListener {
	boolean getIsListViewToTop();
}
