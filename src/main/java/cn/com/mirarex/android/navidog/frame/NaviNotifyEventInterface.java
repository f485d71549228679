package cn.com.mirarex.android.navidog.frame;

import cn.com.mirarex.mapnavictrl.NaviMatchInfo;

/* 导航功能查询 */
public interface NaviNotifyEventInterface
{
    /*type参考 MapEnginInterface 中的接口
     * NSDK_NAVI_MATCH_MSG_UPDATE_UI
     * NSDK_NAVI_MATCH_MSG_BRD_INFO
     * NSDK_NAVI_MATCH_MSG_VOICE
     * NSDK_NAVI_MATCH_MSG_RF_INFO = 6,//红绿灯事件
	* NSDK_NAVI_MATCH_MSG_CAMERAR_INFO =7,//摄像头事件
	* NSDK_NAVI_MATCH_MSG_REAL_GUIDE_ENLARGE = 8,//实景导航状态
	* NSDK_NAVI_MATCH_MSG_TURN_INDICATOR = 9,//切换主辅路
	* NSDK_NAVI_MATCH_MSG_ENLARGE_VISUAL_ANGLE = 10,//交叉路口视角
	* NSDK_NAVI_MATCH_MSG_NEWROAD_HINDER_INFO = 11,//摄像头,红绿灯,拥堵的详情数据
     * */
	
    public void NaviEventNotifyCallBack(int type, NaviMatchInfo naviMatchInfo, int laneNum);
}
