/*
 * Callback pair marking when a wheel starts and finishes scrolling.
 */
package cn.com.mirarex.android.navidog.meet.wheelview;

public interface OnWheelScrollListener {

	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}
