/*
 * Callback that receives a destination position to show.
 */
package cn.com.mirarex.android.navidog.frame;

import cn.com.mirarex.mapnavictrl.Position;

public interface ShowDestNotifyInterface
{
    public void ShowDestNotifyCallBack(Position dstPos);
}
