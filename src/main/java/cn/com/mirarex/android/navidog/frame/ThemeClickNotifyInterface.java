/*
 * Callback for theme clicks, with an overload that also carries a map position.
 */
package cn.com.mirarex.android.navidog.frame;

import cn.com.mirarex.mapnavictrl.Position;

public interface ThemeClickNotifyInterface
{
    public void ThemeClickCallBack(int id, String mCultureID);
    public void ThemeClickCallBack(int cmdID, Position pos, String mCultureID);
}
