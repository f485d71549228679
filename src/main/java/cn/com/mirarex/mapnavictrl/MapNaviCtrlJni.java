package cn.com.mirarex.mapnavictrl;

public class MapNaviCtrlJni {
	
	/**
	 * 获取导航模块的句柄
	 * @param eventhwnd jobject，回调函数要调用的obj
	 * @param screenHeadler 屏幕句柄
	 * @return -1 jnicreate 调用失败,大于0地址，native对象的句柄
	 */
	public static native int MapNaviCtrl_Create(int eventhwnd, int screenHeadler);
	
	/**
	 * 创建省市县选择控件,string id，全国城市PoiItem乱码，需要重新编码Charset.forName("GBK")
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_CreateControls(int naviHandler);
	
	/**
	 * 析构函数，清理
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_Destroy(int naviHandler);
	
	/**
	 * 将地图初始化参数打包，进行初始化
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_Init(int naviHandler);
	
	/**
	 * 重新初始化设置，如waterfont等，所有需要下载的文件也都在这里处理
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_Update(int naviHandler);
	
	/**
	 * 地图初始化并启动运行
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_MapStart(int naviHandler);
	
	/**
	 * 地图停止运行
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_MapStop(int naviHandler);
	
	/**
	 * 地图逻辑重新计算，数据刷新发生变化的时候调用此接口通知地图层刷新后台数据，禁止调用DrawMap等地图层绘画接口，只能通知UI窗口刷新
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_MapNotify(int naviHandler);
	
	/**
	 * 地图重绘
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_MapRedraw(int naviHandler);
	
	/**
	 * 刷新地图,更新rect大小
	 * @param naviHandler 导航对象的句柄
	 * @param newWidth width
	 * @param newHeight height
	 * @return true 发出刷新信号成功,false 发出刷新信号失败
	 */
	public static native boolean MapNaviCtrl_MapSize(int naviHandler, int newWidth, int newHeight);
	
	/**
	 * 静态地图绘制,native对象的句柄
	 * @param naviHandler 导航对象的句柄
	 * @param width 宽
	 * @param height 高
	 * @param displayId 显示ID
	 * @return true 发出刷新信号成功,false 发出刷新信号失败
	 */
	public static native boolean MapNaviCtrl_DrawMap(int naviHandler, int width, int height, int displayId);
	
	/**
	 * 自动巡航按键操作<br/>
	 * r___u ↑<br/>
	 * l_d ←/→<br/>
	 * l l<br/>
	 * @param naviHandler 导航对象的句柄
	 * @param action 0 keydown<br/>
	 *   			<p>1 缩小
	 * 				<p>2 放大
	 * 				<p>4 keyup
	 * 				<p>1024 add poi
	 * 				<p>2048 del poi
	 * 				<p>8 zoom-in
	 * 				<p>16 zoom-out
	 * 				<p>
	 * 				<p>  r___u ↑
	 * 				<p>  l_d ←/→
	 * 				<p>  l    l
	 * @param x 坐标x,无特殊要求，赋0就好
	 * @param y 坐标y,无特殊要求，赋0就好
	 * @param pressure 备用
	 */
	public static native boolean MapNaviCtrl_KeyTouchEvent(int naviHandler, int action, float x, float y,float pressure);
	
	/**
	 * 全局释放
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_Fini(int naviHandler);
	
	/**
	 * 启动传感器，重启定位模块
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_OpenSensor(int naviHandler);
	
	/**
	 * 重置地图图标比例尺等
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_ResetStyle(int naviHandler);
	
	/**
	 * 恢复绘制，消息转发给当前导航引擎绘制e
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_ResumeDrawAndNavi(int naviHandler);
	
	/**
	 * 当前地图定位请求，这里只发出请求定位信号，主要用于地图切换到ToMyPosition的初始化。
	 * @param naviHandler 导航对象的句柄
	 * @return true 发出信号成功,false 发出信号失败
	 */
	public static native boolean MapNaviCtrl_FixLocation(int naviHandler);
	
	/**
	 * 取消自动定位
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_AutoLocateCancel(int naviHandler);
	
	/**
	 * 获取当前的屏幕的左上角右下角的位置，坐标范围是[pst1.dwX,pst2.dwX),[pst1.dwY, pst2.dwY)
	 * @param naviHandler 导航对象的句柄
	 * @return 组成Position对象返回给Java层
	 */
	public static native Position MapNaviCtrl_CenterPosition(int naviHandler);
	
	/**
	 * 首页按钮一览效果控制
	 * @param naviHandler 导航对象的句柄
	 * @param dwComponentsId 
	 * <p>MAPNAVI_COMPONENTS_ID_HEADLIST	地图列表
	 * <p>MAPNAVI_COMPONENTS_ID_DIRECTION	导航提示
	 * <p>MAPNAVI_COMPONENTS_ID_CAMERA		摄像头
	 * <p>MAPNAVI_COMPONENTS_ID_LOCATION	定位确认 
	 * @return true 显示成功,false 显示失败
	 */
	public static native boolean MapNaviCtrl_ShowComponents(int naviHandler, int dwComponentsId);	
	
	/**
	 * 设置显示模式
	 * @param naviHandler 导航对象的句柄
	 * @param mode 模式
	 * @return true 设置成功,false 设置失败
	 */
	public static native boolean MapNaviCtrl_ShowModeSetting(int naviHandler, int mode);
	
	/**
	 * 开启车头向上模式
	 * @param naviHandler 导航对象的句柄
	 * @return true 显示成功,false 显示失败
	 */
	public static native boolean MapNaviCtrl_ShowMapToMyPosition(int naviHandler);
	
	/**
	 *  初始化导航,返回值暂时无意义
	 * @param naviHandler 导航对象的句柄
	 * @return true 显示成功,false 显示失败
	 */
	public static native boolean MapNaviCtrl_NaviCreate(int naviHandler);
	
	/**
	 * 销毁导航
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_NaviDestroy(int naviHandler);
	
	/**
	 * 设置导航参数
	 * <p>此种为途经已ShowAllUser方式ShowDest之前必须设置
	 * <p> 一或多个点 都必须调用此函数
	 * <p> 导航后此函数返回无效调用
	 * @param naviHandler 导航对象的句柄
	 * @return true 显示成功,false 显示失败
	 */
	public static native boolean MapNaviCtrl_ShowNaviView(int naviHandler, NaviAdditionalEnvironment pEnvironment);
	
	/**
	 * 获取备选路线地图
	 * @param naviHandler 导航对象的句柄
	 * @param pNaviEnvironment 路径规划节点
	 * @param pPosEnvironment 位置标签
	 * @param routeIndex 路径的备选索引
	 * @return true 显示成功,false 显示失败
	 */
	public static native boolean MapNaviCtrl_ShowGeneralRouteView(int naviHandler, 
			NaviEnvironment pNaviEnvironment, 
		PosEnvironment pPosEnvironment, 
		int routeIndex);
	
	/**
	 * 开始备选路径重绘
	 * @param naviHandler 导航对象的句柄
	 * @param routeIndex 备选路径索引
	 * @param bDisableFlag 备选路径是否可用
	 */
	public static native void MapNaviCtrl_SetObviousGeneralRoute(int naviHandler, int routeIndex, boolean bDisableFlag);
	
	/**
	 * 绕圈圈查询
	 * @param naviHandler 导航对象的句柄
	 * @param isSelect false 继续查询；true 停止查询
	 */
	public static native void MapNaviCtrl_CircumventUpdateOrNot(int naviHandler, boolean isSelect);
	
	/**
	 * 显示或切换诱导
	 * @param naviHandler 导航对象的句柄
	 * @return true 显示成功,false 显示失败
	 */
	public static native boolean MapNaviCtrl_RoadConditionPro(int naviHandler);
	
	/**
	 * 获取放大比例
	 * @param naviHandler 导航对象的句柄
	 * @return 组成MapScaleInfo对象，比例倍率
	 */
	public static native MapScaleInfo MapNaviCtrl_GetMapScale(int naviHandler);
	
	/**
	 * 获取放大比例倍率
	 * @param naviHandler 导航对象的句柄
	 * @return 比例倍率
	 */
	public static native int MapNaviCtrl_GetMapZoomratio(int naviHandler);
	
	/**
	 * 获取当前地图方向
	 * @param naviHandler 导航对象的句柄
	 * @return
	 */
	public static native int MapNaviCtrl_GetMapDirection(int naviHandler);
	
	/**
	 * 显示HUD视图
	 * @param naviHandler 导航对象的句柄
	 * @return
	 */
	public static native boolean MapNaviCtrl_ShowHudView(int naviHandler);
	
	/**
	 * Returns a plain int from native code rather than an object, so no field layout is involved.
	 * Like the other handle-taking calls, it should receive only a handle that MapNaviCtrl_Create
	 * returned successfully and that has not yet gone to MapNaviCtrl_Destroy. Nothing on the Java
	 * side caches the value, so each call reads it afresh.
	 */
	public static native int MapNaviCtrl_GetLimitSpeed(int naviHandler);
	
	/**
	 * 获取是否是最大比例尺
	 * @param naviHandler 导航对象的句柄
	 * @return
	 */
	public static native boolean MapNaviCtrl_IsMaxScale(int naviHandler);
	
	/**
	 * 获取是否是最小比例尺
	 * @param naviHandler 导航对象的句柄
	 * @return
	 */
	public static native boolean MapNaviCtrl_IsMinScale(int naviHandler);
	
	/**
	 * 
	 * @param naviHandler 导航对象的句柄
	 * @param axis X轴
	 * @param ordinate Y轴
	 */
	public static native void MapNaviCtrl_HeadListAllViewRect(int naviHandler, float axis, float ordinate, float altitude, float coline);
	
	/**
	 * 显示地图列表
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_HeadListShow(int naviHandler);
	
	/**
	 * 设置路线显示区域
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_RouteViewRect(int naviHandler, float axis, float ordinate, float altitude, float coline);
	
	/**
	 * 目的地显示
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_ShowDest(int naviHandler);
	
	/**
	 * 显示分享的地图Poi
	 * @param naviHandler 导航对象的句柄
	 * @return 
	 */
	public static native boolean MapNaviCtrl_ShowShareMapPoi(int naviHandler);
	
	/**
	 * 显示第三方地图Poi
	 * @param naviHandler 导航对象的句柄
	 * @param x 坐标x
	 * @param y 坐标y
	 * @return
	 */
	public static native boolean MapNaviCtrl_ShowThirdMapPoi(int naviHandler, int x, int y);
	
	/**
	 * 是否处于导航浏览地图状态
	 * @param naviHandler 导航对象的句柄
	 * @return
	 */
	public static native boolean MapNaviCtrl_IsNaviBrowseMapState(int naviHandler);
	
	/**
	 * 获取导航实景图数据
	 * @param naviHandler 导航对象的句柄
	 */
	public static native NaviRealScene MapNaviCtrl_GetNaviRealSceneData(int naviHandler);
	
	/**
	 * 导航实景地图开关
	 * @param naviHandler 导航对象的句柄
	 * @param bShow 地图开关
	 * @param wType 地图类型
	 */
	public static native void MapNaviCtrl_ShowNaviRealScene(int naviHandler, boolean bShow, int wType);
	
	/**
	 *  注册导航结果回调
	 * @param naviHandler 导航对象的句柄
	 * @param callback 导航结果回调
	 */
	public static native void MapNaviCtrl_NaviNotify(int naviHandler, AppNaviResponeFn callback);
	
	/**
	 * 暂停模拟导航显示
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_NaviPauseSimulateShow(int naviHandler);
	
	/**
	 * 记录轨迹开关
	 * @param naviHandler 导航对象的句柄
	 * @return
	 */
	public static native boolean MapNaviCtrl_NaviRecordTrajectory(int naviHandler, boolean bIsOpen);
	
	/**
	 * 使用轨迹开关
	 * @param naviHandler 导航对象的句柄
	 * @param bIsUse 是否使用
	 * @return
	 */
	public static native boolean MapNaviCtrl_NaviUseTrajectory(int naviHandler, boolean bIsUse);
	
	/**
	 * 导航模块内恢复默认地图方向
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_ResetMapDirection(int naviHandler);
	
	/**
	 * 设置俯视角度
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_SetTopAngle(int naviHandler, int dwValue);
	
	/**
	 * 清除地图气泡
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_MapBubbleClear(int naviHandler);
	
	/**
	 * 遍历所有人显示
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_ShowAllUser(int naviHandler);
	
	/**
	 * 获取超速次数
	 * @param naviHandler 导航对象的句柄
	 * @return
	 */
	public static native int MapNaviCtrl_GetOverspeedNumber(int naviHandler);
	
	/**
	 * 导航模块内根据不同主题状态调整板块适应，重置自身风格，保持正确的状态
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_ThemeConfigChanged(int naviHandler);
	
	/**
	 * 更换报站规划结果页面
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_BusRouteDetail(int naviHandler);
	
	/**
	 * 是否是最后一站
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_NaviIsOver(int naviHandler, boolean bIsOver);
	
	/**
	 * 报站程序
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_NextStation(int naviHandler);
	
	/**
	 * 获取下一次报站的状态
	 * @param naviHandler 导航对象的句柄
	 * @return
	 */
	public static native boolean MapNaviCtrl_NextStationState(int naviHandler);
	
	
	/**
	 * 报站程序（上一站）
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_PreStation(int naviHandler);
	
	/**
	 * 获取上一次报站的状态
	 * @param naviHandler 导航对象的句柄
	 * @return
	 */
	public static native boolean MapNaviCtrl_PreStationState(int naviHandler);
	
	/**
	 * 是否有连续导航
	 * @param naviHandler 导航对象的句柄
	 * @return false，没有；true 有
	 */
	public static native boolean  MapNaviCtrl_NaviHaveContinueNavi(int naviHandler);
	
	/**
	 * 是否显示连续路径的显示（退出按钮）
	 * @param naviHandler 导航对象的句柄
	 * @return false，操作失败或无连续导航；true 操作成功
	 */
	public static native boolean  MapNaviCtrl_ShowContinueView(int naviHandler); 
	
	/**
	 * 是否显示连续路径和当前路径的切换（切换按钮）
	 * @param naviHandler 导航对象的句柄
	 * @return false，操作失败或无连续导航；true 操作成功
	 */
	public static native boolean  MapNaviCtrl_ShowDetourView(int naviHandler);
	
	/**
	 * 设置电话或通话状态
	 * @param naviHandler 导航对象的句柄
	 * @param isBusy 通话状态
	 */
	public static native void  MapNaviCtrl_SetVoiceBusy(int naviHandler ,boolean isBusy); 
	
	/**
	 * 设置导航多车展示状态
	 * @param naviHandler 导航对象的句柄
	 * @param state 是否开启
	 */
	public static native void  MapNaviCtrl_SetMeetNavi(int naviHandler ,boolean state); 
	
	/**
	 * 显示热点poi检索
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void  MapNaviCtrl_HotelSearch(int naviHandler);
	
	/**
	 * 搜索周边热点（显示列表）
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void  MapNaviCtrl_HotelSearchList(int naviHandler);
	
	/**
	 * 导航热点显示取消
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void  MapNaviCtrl_HotelSearchCancel(int naviHandler);
	
	/**
	 * 判断TTS播报完成，清除继续导航全部状态
	 */
	public static native void MapNaviCtrl_ClearContinueNavi();
	
	/**
	 * 退出导航时虚拟TTS清除继续导航完成状态
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void  MapNaviCtrl_StopDrawKeepNavi(int naviHandler, boolean bIsKeep);
	
	/**
	 * 开始上传通讯录,onOff,1上传，2关闭
	 * @param naviHandler 导航对象的句柄
	 * @param onOff 开关状态
	 * @param jsondata 上传数据
	 */	
	public static native void  MapNaviCtrl_AddrbookUpload(int naviHandler , int onOff, String jsondata); 
	
	/**
	 * 结束上传通讯录
	 * @param naviHandler 导航对象的句柄
	 */
	public static native boolean  MapNaviCtrl_StopAddrbookUpload(int naviHandler); 
	
	/**
	 * Takes no handle, so nothing on the Java side stops it running before MapNaviCtrl_Create or
	 * after MapNaviCtrl_Destroy, and whatever it sets up is not tied to a naviHandler. It sits
	 * beside MapNaviCtrl_AddrbookUpload and MapNaviCtrl_StopAddrbookUpload, which do need a
	 * handle.
	 */
	public static native void MapNaviCtrl_InitAddrbook();
	
	/**
	 * 好友更新
	 * @param naviHandler 导航对象的句柄
	 * @param update 更新数据
	 */
	public static native void MapNaviCtrl_FriendsUpdate(int naviHandler, String update);
	
	/**
	 * 根据传入的好友ID，准备好咯请求
	 * @param naviHandler 导航对象的句柄
	 * @param pFuid 好友ID
	 */
	public static native void  MapNaviCtrl_GetFriendInfo(int naviHandler, String pFuid); 

    /**
     * 根据传入的fuid获取用户头像和昵称信息
     * @param pFuid
     * @return jobject，返回FriendInfo
     */
    public static native FriendInfo  MapNaviCtrl_QueryFriendInfo(String pFuid); 
	
	/**
	 * 获取所有的好友列表
	 * @param naviHandler 导航对象的句柄
	 * @return
	 */
	public static native FriendInfo[]  MapNaviCtrl_GetFriends(int naviHandler); 
	
	/**
	 *  搜索fuid
	 * @param naviHandler 导航对象的句柄
	 * @param name
	 */
	public static native void  MapNaviCtrl_SearchFriend(int naviHandler, String name); 
	
	/**
	 * 取消搜索
	 */
	public static native void MapNaviCtrl_FriendRequestCancel();
	
	/**
	 * 取消好有头像下载数据请求
	 */
	public static native void MapNaviCtrl_FriendHeadImgRequestCancel();
	
	/**
	 * 添加好友通知
	 * @param naviHandler 导航对象的句柄
	 * @param pid1 对应电话字段
	 * @param fid_fuid 对应mfid字段
	 */
	public static native void  MapNaviCtrl_AddFriend(int naviHandler, String pid1, String fid_fuid); 
	
	/**
	 * 删除好友通知
	 * @param naviHandler 导航对象的句柄
	 * @param pid 对应电话字段
	 * @param fid 对应mfid字段
	 */
	public static native void  MapNaviCtrl_DeleteFriend(int naviHandler, String pid, String fid); 
	
	/**
	 * 发送短信
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_SMSMessage(int naviHandler);
	
	/**
	 * 屏幕触屏到GPS坐标转换
	 * @param naviHandler 导航对象的句柄
	 * @param x
	 * @param y
	 * @return
	 */
	public static native Position  MapNaviCtrl_FFPointToPosition(int naviHandler, float x , float y); 
	
	/**
	 * GPS坐标到屏幕坐标转换
	 * @param naviHandler 导航对象的句柄
	 * @param x
	 * @param y
	 * @return
	 */
	public static native FFPoint  MapNaviCtrl_PositionToFFPoint(int naviHandler, int x , int y); 
	
	/**
	  * 返回当前GPS点
	  * @param naviHandler 导航对象的句柄
	  * @return
	  */
	public static native GpsDetailInfo  MapNaviCtrl_CurrentGpsInfo(int naviHandler);
	  
	/**
	  *设置模拟GPS坐标点的间隔时间
	  * @param naviHandler 导航对象的句柄
	  * @param simuNaviSpeed 间隔时间
	  */
	public static native void MapNaviCtrl_SetSimuNaviSpeed(int naviHandler, int simuNaviSpeed); 
	
	/**
	 *  开始Meet 3.0停止人点选择
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void  MapNaviCtrl_MapClickSelectMeet3Begin(int naviHandler); 
	
	/**
	 * 结束Meet 3.0停止人点选择或点选完成回调
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void  MapNaviCtrl_MapClickSelectMeet3End(int naviHandler);
	

	/**
	 * Takes the handle like its neighbours. As with every method here, the Java name is part of
	 * the native symbol, so a rename must be matched in the native library or the first call
	 * throws UnsatisfiedLinkError.
	 */
	public static native void  MapNaviCtrl_EnterMapView(int naviHandler);
	
	/**
	 * 地个点选择路线搜索开始
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void  MapNaviCtrl_MapClickSelectQuickGoBegin(int naviHandler);
	
	/**
	 * 结束地个点选择路线搜索
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void  MapNaviCtrl_MapClickSelectQuickGoEnd(int  naviHandler);
	
	/**
	 * 设置签名串
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void  MapNaviCtrl_SetModuleDataKey(int naviHandler, String dataKey);
	
	/**
	 *  2.5D地图俯视下,手动查询最近距离
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_Meet2Distance(int naviHandler);
	
	/**
	 * 回调服务器，发送消息方式加好友
	 * @param naviHandler 导航对象的句柄
	 * @param states 好友的消息id
	 * @param userid 好友id
	 * @param GID 组ID
	 * @return
	 */
	public static native int  MeetManager_SendMessage(int naviHandler, int states, String userid, int GID);
	
	/**
	 * 回调服务器，发送消息方式加好友
	 * @param naviHandler 导航对象的句柄
	 * @param states 好友的消息id
	 * @param userid 好友id
	 * @param GID 组ID
	 * @return
	 */
	public static native int  MeetManager_SendMessage(int naviHandler, int states, int userid, int GID);
	
	/**
	 * 开始仿真导航
	 * @param naviHandler 导航对象的句柄
	 * @param wSpeed 设置模拟速度（其实是间隔时间）
	 */
	public static native void MapNaviCtrl_SetSimulateSpeed(int naviHandler, int  wSpeed);

	/**
	 * 停止导航，清理导航显示
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_StopNavi(int naviHandler);
	
	/**
	 * 显示路况路线
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_ShowTrafficRoute(int naviHandler);
	
	/**
	 * 显示全程导航路线十秒
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_ShowWholeNaviRouteTenSecs(int naviHandler);
	
	/**
	 * 是否在上下车接口
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_MapChauffeurBegin(int naviHandler);
	
	/**
	 * 添加注册两个回调函数，一个地图点选中心位置通知，一个地图点选框位置改变通知，movePropertiesFlag1中心，其他框位置
	 * @param naviHandler 导航对象的句柄
	 */
	public static native void MapNaviCtrl_MapClickSelectBegin(int naviHandler);
	
	/**
	 * 结束地图点选，返回选中位置
	 * @param naviHandler 导航对象的句柄
	 */
	public static native Position  MapNaviCtrl_MapClickSelectEnd(int naviHandler);
	
	/**
	 * 停止消息转发
	 * @param naviHandler 导航对象的句柄
	 * @param nMsgId MAPNAVI_REQUEST_XXXX
	 */
	public static native void MapNaviCtrl_StopRequest(int naviHandler, int nMsgId);
}
