package com.zallalor.cs;

import android.location.Location;

import com.zallalor.bean.DvrProp;
import com.zallalor.bean.DvrStatus;
import com.zallalor.bean.GpsInfo;
import com.zallalor.bean.PlayItem;

import java.util.List;

/**
 * Callbacks a client receives about the Core service and the DVR: connection, availability,
 * status, keys, playback lists, TF formatting, GPS, firmware version and saved files.
 */
public interface ICoreClientCallback {

    /**
     * 可用
     *
     * @param isAvailable true:可用, false:不可用
     */
    void onIsAvailable(boolean isAvailable);

    /**
     * 连接Core服务
     */
    void onConnect();

    /**
     * 断开Core服务
     */
    void onDisconnect();

    /**
     * 按键事件
     *
     * @param code 键值
     */
    void onDvrKey(int code);

    /**
     * DVR状态
     *
     * @param status DVR状态
     * @param prop DVR属性
     */
    void onDvrStatus(DvrStatus status, DvrProp prop);

    /**
     * No format is declared for data. Treat it as an opaque byte array whose length is its size.
     */
    void onAny(byte[] data);

    /**
     * Home按键
     */
    void onHomeBack();

    void onCSCreate();

    void onCSDestory();

    /**
     * 加载回看列表
     *
     * @param total 回看列表总件数
     * @param pages 回看列表总页码数
     * @param items 回看列表数据
     */
    void onLoadPlayBack(int total, int pages, List<PlayItem> items);

    /**
     * 播放回看
     *
     * @param n 通道索引
     * @param type 异常类型
     */
    void onPlaying(int n, int type);

    /**
     * 回看状态
     *
     * @param isStart true:开始, false:结束
     */
    void onPlayBack(boolean isStart);

    /**
     * 格式化开始
     */
    void onFormatTFIng();

    /**
     * 格式化结束
     */
    void onFormatTFComplete();

    /**
     * 轨迹点更新
     */
    void onPathed(List<GpsInfo> sites);

    /**
     * 定位更新
     */
    void onLocation(Location location);

    /**
     * 转向灯状态
     *
     * @param state 转向灯状态
     */
    void onTurnSignal(int state);

    /**
     * 固件版本
     */
    void onFwVersion(String fw);

    /**
     * 文件保存成功
     *
     * @param filePath 文件路径
     */
    void onSaveComplete(String filePath);
}
