package cn.com.mirarex.mapnavictrl;

/**
 * The overloads split by event: 8000 carries one string, and 8001 carries a Position plus a
 * category keyword.
 */
public interface AppThemeClickNotifyFn {
	/**
	 * 
	 * @param event 
	 *<p>HEADLIST_EVENT_SHOWMAP=0;//headlist显示
	 *<p>THEME_EVENT_CLICK=8000;//主题点击类型，dwparam1新版参数
	 *@param dwparam1
	 *<p>dwParam1=PoiData着新版主题点信息，需对应THEME_EVENT_CLICK
	 */
	void AppThemeClickCallBack(int event,  String dwparam1);
	
	/**
	 * 
	 * @param event
	 * <p>THEME_EVENT_VIEW_DEST=8001;//主题点(群落\插旗点)点击后显示\选择详情（预览poi），dwparam1新版参数
	 * @param pos
	 * <p>pos=Position着主题点显示窗口将要出现的位置 
	 * @param dwparam2
	 * <p>dwparam2=搜索关键字（主题点category）
	 */
	void AppThemeClickCallBack(int event,  Position pos, String dwparam2);
}
