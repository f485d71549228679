/*
 * Carries the options a real-time navigation session starts with: a modules value plus on/off
 * flags. The no-argument constructor lets native code write defaults into the object and then
 * forces debugGPSMode off. The public constructor sets modules and eight flags, leaving
 * enableOnlineJunctionView and useNaviCoreGPS false. The private set writes eight fields,
 * including enableOnlineJunctionView, and keeps allowManualStartMode, debugGPSMode and
 * useNaviCoreGPS as they were.
 */
package com.ellaza.navi;

/** 实时导航参数.
 * 
 *
 */
public class NaviSessionParams {
    public boolean autoReroute;//自动重算
    public boolean autoRemoveRoute;//切换到正在导航页面时，自动删除已经算过的路线
    public boolean allowManualStartMode;//允许手动启动逻辑导航,启动时如果是这种模式，则不会直接进入逻辑导航。
    public boolean enableOnlineJunctionView;//开启在线图模
    public boolean voiceFeedback;//是否开启语音输入反馈
    public boolean useNaviCoreGPS;//是否启用导航模块内部的GPS
    public boolean debugGPSMode;//是否启用debug gps模式
    public boolean needNavInfoId;//是否需要每次导航实例中辅助定位搜索信息唯一标识
    public boolean needPhysicalRestrictions;//路径过程中是否需要进行物理限行管理
    public boolean enableEtaLog;//是否开启eta数据纪录
    /**
     * Stored as given; this class reads no bits from it.
     */
    public int modules;//应该是NaviModule的组合,表示这次导航支持哪些模块
    public NaviSessionParams(int modules, boolean autoReroute,
                             boolean autoRemoveRoute, boolean allowManualStartMode,
                             boolean voiceFeedback, boolean debugGPSMode, boolean enableEtaLog, boolean needNavInfoId, boolean needPhysicalRestrictions) {
        this.modules = modules;
        this.autoReroute = autoReroute;
        this.autoRemoveRoute = autoRemoveRoute;
        this.allowManualStartMode = allowManualStartMode;
        this.voiceFeedback = voiceFeedback;
        this.debugGPSMode = debugGPSMode;
        this.enableEtaLog = enableEtaLog;
        this.needNavInfoId = needNavInfoId;
        this.needPhysicalRestrictions = needPhysicalRestrictions;
    }
    private void set(int modules, boolean autoReroute, 
    		boolean autoRemoveRoute, 
    		boolean voiceFeedback, boolean enableEtaLog, boolean needNavInfoId, 
    		boolean enableOnlineJunctionView, boolean needPhysicalRestrictions) {
    	this.modules = modules;
    	this.autoReroute = autoReroute;
    	this.autoRemoveRoute = autoRemoveRoute;
    	this.voiceFeedback = voiceFeedback;
    	this.enableEtaLog = enableEtaLog;
    	this.needNavInfoId = needNavInfoId;
    	this.enableOnlineJunctionView = enableOnlineJunctionView;
        this.needPhysicalRestrictions = needPhysicalRestrictions;
    }
    /**
     * Lists every field except enableEtaLog.
     */
    @Override
    public String toString() {
        return "NaviSessionParams [modules=" + modules + ", autoReroute="
                + autoReroute + ", autoRemoveRoute=" + autoRemoveRoute
                + ", allowManualStartMode=" + allowManualStartMode
                + ", enableOnlineJunctionView=" + enableOnlineJunctionView
                + ", voiceFeedback=" + voiceFeedback + ", useNaviCoreGPS="
                + useNaviCoreGPS + ", debugGPSMode=" + debugGPSMode + ", needNavInfoId="
                + needNavInfoId +  ", needPhysicalRestrictions=" + needPhysicalRestrictions + "]";
    }
    
    public NaviSessionParams() {
        // 默认值由底层填入，debugGPSMode 始终关闭
        nativeSetDefault(this);
        // Must come after nativeSetDefault, otherwise the native default would take its place.
        debugGPSMode = false;
    }
    /**
     * Static, so it reaches the instance only through its argument and writes the defaults into
     * that object.
     */
    static private native void nativeSetDefault(NaviSessionParams param);
}
