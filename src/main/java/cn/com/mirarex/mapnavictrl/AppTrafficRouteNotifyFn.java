package cn.com.mirarex.mapnavictrl;

/**
 * Switch on event before treating param as a route index.
 */
public interface AppTrafficRouteNotifyFn {
	/**
	 * 回调
	 * @param event TRAFFICROUTE_EVENT_ALREADYDRAW=0：地图绘制并准备好回调数据
	 * 		  TRAFFICROUTE_EVENT_SINGLETRAFFICROUTE=65503：执行查询路由后，执行选择路由所走条数
	 * @param param dwddeRouteNum 目标路线索引
	 */
	void AppTrafficRoute_CallBack(int event, int param);
}
