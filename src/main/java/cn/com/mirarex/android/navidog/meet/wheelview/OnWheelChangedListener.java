/*
 * Callback receiving a wheel together with its old and new values.
 */
package cn.com.mirarex.android.navidog.meet.wheelview;

public interface OnWheelChangedListener {
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
