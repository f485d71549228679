package com.ellaza.android.listener;

/**
 * 功能：导航状态
 */
public enum NaviProcessEvent {
    // 摄像头认证
    PROCESSCODE_CAMERAAUTHFAILED,

    // 新箭头
    PROCESSCODE_NEWARROW,

    // 删除箭头
    PROCESSCODE_DELETEARROW,

    // 新车道信息
    PROCESSCODE_NEWLANECOLLECTION,

    // 删除车道信息
    PROCESSCODE_DELETELANECOLLECTION,

    // 放大图显示
    PROCESSCODE_EXPANDVIEW_SHOW,

    // 放大图隐藏
    PROCESSCODE_EXPANDVIEW_HIDE,

    // 放大图刷新
    PROCESSCODE_EXPANDVIEW_REFRESH,

    // 手动起点状态开始
    PROCESSCODE_MANUALSTARTSTATE_BEGIN,

    // 手动起点状态结束
    PROCESSCODE_MANUALSTARTSTATE_END,

    // 模拟导航开始
    PROCESSCODE_SIM_STARTED,

    // 模拟导航结束
    PROCESSCODE_SIM_COMPLETE,

    // 导航 - 导航开始
    PROCESSCODE_NAVI_BEGIN,

    // 导航 - 途经点到达
    PROCESSCODE_WAYPOINT_ARRIVED,

    // 导航 - 目的地到达
    PROCESSCODE_DEST_ARRIVED,

    // 导航 - 使用新路径
    PROCESSCODE_NEWROUTE_TAKEN,

    // 导航 - 行程数据发生变化
    PROCESSCODE_NAVI_DATACHANGE,

    // 导航 - 偏离路线重选路线
    PROCESSCODE_NEED_REROUTE,

    // 导航 - 交通状态数据发生变化
    PROCESSCODE_TMC_UPDATED,

    // 导航 - 新的TMC路线
    PROCESSCODE_NEW_TMCROUTE,

    // 导航 -自动模式离线算路失败
    PROCESSCODE_OFFLINEROUTEFAILDINAUTOMODE,

    // 开始算路
    PROCESSCODE_ROUTE_STARTED,

    // 算路失败
    PROCESSCODE_ROUTE_FAILED,

    // 算路取消
    PROCESSCODE_ROUTE_CANCELLED,

    // 算路完成 可以在这里选择最优路线，并开始导航
    PROCESSCODE_ROUTE_COMPLETE,

    // 重新算路开始
    PROCESSCODE_REROUTE_STARTED,

    // 重新算路取消
    PROCESSCODE_REROUTE_CANCELLED,

    // 重新算路失败
    PROCESSCODE_REROUTE_FAILED,

    // 重新算路完成 可以在这里选择最优路线，并开始导航
    PROCESSCODE_REROUTE_COMPLETE,

    // 路径删除
    PROCESSCODE_ROUTE_REMOVED,

    // 语音播放结束
    PROCESSCODE_SOUND_END,

    // 语音播放开始
    PROCESSCODE_SOUND_BEGIN,

    // 获取交通事件数据成功
    PROCESSCODE_TMCREPORTITEMSDETECTED,

    // 用户上传的交通事件数据已被成功服务器接收
    PROCESSCODE_TMCREPORTITEMREPORTED,

    // 用户上传的交通事件数据遇到的错误
    PROCESSCODE_TMCREPORTERROR,

    // GPS连接
    PROCESSCODE_GPS_CONNECT,

    // GPS丢失
    PROCESSCODE_GPS_LOSE,

}
