package cn.com.mirarex.android.navidog.frame;

import cn.com.mirarex.mapnavictrl.PoiData;

/* POI搜索事件通知 */
public interface ShowPoiNotifyEventInterface
{
    /**
     * keyword is an event code, not search text. Its meanings are listed below, and 12 has none
     * listed.
     */
    public void ShowPoiNotify_CallBack(int keyword, PoiData poi);
    /* keyword含义
     * 0,   //需要显示某一poi事件
	 * 1,   //窗口拖动工具按钮结束，需要显示结果
	 * 2,   //缩放工具按钮结束，需要显示结果
	 * 3,   //保持列表点击，需要显示结果
	 * 4,   //点击列表item
	 * 5,   //弹出poi画面
	 * 6,   //关闭poi画面
	 * 7,   //设为到达地
	 * 8,   //设为途经点
     * 9,   //联系人
     * 10,  //在searchview的edittext中输入搜索
     * 11,  //在poidetailview中的edittext中输入搜索
     * 13,  //在poi搜索menu弹出时候设置蒙板为透明状态
     * 14,  //在需要显示历史记录的时候要关闭蒙板，这个时候蒙板不能为透明的，而是覆盖整屏的
     * 15,  //poisearchview里面显示搜索历史或候选文字
     * 16,  //poidetailview里面显示搜索历史或候选文字
     */
}
