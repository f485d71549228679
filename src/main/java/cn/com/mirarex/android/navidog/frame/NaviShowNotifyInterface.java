/*
 * Callback that receives display info for navigation, keyed by a command id.
 */
package cn.com.mirarex.android.navidog.frame;

import cn.com.mirarex.mapnavictrl.NaviShowInfo;

/* 导航功能查询 */
public interface NaviShowNotifyInterface
{
    public void NaviShowNotifyCallBack(int cmd_id, NaviShowInfo info);
}
