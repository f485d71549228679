package cn.com.mirarex.android.navidog.view;

/**
 * Loads more data when the user pulls a list down past its top.
 */
public interface OnRefreshAdapterDataListener {
	void refreshData();
}
