package cn.com.mirarex.android.navidog.view;

/**
 * Tells whether the list shows its last row to the bottom.
 */
public interface OnListViewBottomListener {
	boolean getIsListViewToBottom();
}
