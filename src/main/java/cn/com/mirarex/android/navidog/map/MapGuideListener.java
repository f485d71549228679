/*
 * Callback through which the map guide reports a location tap, a skip or a homepage tap.
 */
package cn.com.mirarex.android.navidog.map;

public interface MapGuideListener
{
	public static final int GUIDE_EVENT_POS = 0;
	public static final int GUIDE_EVENT_SKIP = 1;
	public static final int GUIDE_EVENT_HOMEPAGE = 2;
	
	public abstract void mapGuideEvent(int event);
}
