package com.zallalor.cs;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import com.zallalor.bean.DvrDevice;
import com.zallalor.bean.DvrProp;
import com.zallalor.bean.DvrStatus;
import com.zallalor.bean.FrameSize;

import java.util.List;

/**
 * 与DVR服务进程关联的客户端接口
 */
public interface IClient {

    // 前摄像头
    int CAMERA_FORWARD_N = 0;
    // 后摄像头
    int CAMERA_BACKWARD_N = 1;

    /**
     * 放弃音频焦点
     */
    void abandonAudioFocus();

    /**
     * 添加绘制在DVR上的图元
     *
     * @param surface 绘制用的Surface对象
     */
    void addSurface(Surface surface);

    /**
     * 关闭音频数据回调
     */
    void audioOff();

    /**
     * 开启音频数据回调
     */
    void audioOn();

    /**
     * 切换摄像头
     *
     * @param n 0:前摄像头, 1:后摄像头
     */
    void cameraSwitch(int n);

    /**
     * 关闭内存物理文件
     */
    void closeMemoryFile();

    /**
     * 删除一个文件
     *
     * @param n DVR通道索引
     * @param type 异常类型
     */
    void deleteOne(int n, int type);

    /**
     * 进入回看模式
     */
    void enterPlayBack();

    /**
     * 退出回看模式
     */
    void exitPlayBack();

    /**
     * 快退
     *
     * @param seconds 回退时间
     */
    void fastBackward(int seconds);

    /**
     * 快进
     *
     * @param seconds 快进时间
     */
    void fastForward(int seconds);

    /**
     * 格式化DVR TF卡
     */
    void formatTF();

    /**
     * @return 版本号
     */
    String getAppVersion();

    /**
     * @return 0:前摄像头, 1:后摄像头
     */
    int getCameraN();

    int getCorePid();

    /**
     * @return 当前设备对象
     */
    DvrDevice getCurrentDvrDevice();

    /**
     * @return 当前播放时长
     */
    int getCurrentTime();

    /**
     * 获取行车记录仪属性
     *
     * @return 行车记录仪属性实体对象
     */
    DvrProp getDvrProp();

    /**
     * 获取行车记录仪当前状态
     *
     * @return 行车记录仪状态实体对象
     */
    DvrStatus getDvrStatus();

    /**
     * @return 加密状态
     */
    int getEncrypt();

    /**
     * @return 当前实际分辨率
     */
    FrameSize getFrameSize();

    /**
     * @return 行车记录仪固件当前版本号
     */
    String getFwVersion();

    /**
     * @return true:可用, false:不可用
     */
    boolean getIsAvailable();

    /**
     * @return 播放总时长
     */
    int getTotalTime();

    /**
     * @return UUID字节数组
     */
    byte[] getUUID();

    /**
     * @return UUID字符串
     */
    String getUUIDCode();

    /**
     * GPS off
     */
    void gpsOff();

    /**
     * GPS on
     */
    void gpsOn();

    /**
     * 更新GPS经纬度给DVR
     *
     * @param latitude 纬度
     * @param longitude 经度
     * @param accuracy 水平精度
     */
    void gpsUpdate(double latitude, double longitude, float accuracy);

    /**
     * @return true:共享模式, false:独占模式
     */
    boolean inSharing();

    /**
     * @return true:回看中, false:实时录制中
     */
    boolean isInPlayBack();

    /**
     * 判断接入的是否疑似ADAS模块
     */
    boolean isLikelyAdas();

    /**
     * @return DVR OPEN状态
     */
    boolean isOpened();

    /**
     * 开始回看指定通道的文件
     *
     * @param n 通道索引
     * @param type 异常类型
     */
    void loadPlayBackN(int n, int type);

    /**
     * 锁定各个通道指定类型的文件
     *
     * @param n DVR通道索引
     * @param type 异常类型
     */
    void lock(int n, int type);

    /**
     * 分配DVR内存物理文件
     *
     * @param size 文件预期大小
     * @return null:创建不成功, not null:内存共享文件
     */
    MemoryFile openMemoryFile(int size);

    /**
     * 暂停/恢复
     */
    void pauseResume();

    /**
     * 播放指定通道的文件
     *
     * @param n DVR通道索引
     * @param type 异常类型
     */
    void play(int n, int type);

    /**
     * 播放DVR声音
     *
     * @param resId Resource id
     */
    void playSound(int resId);

    /**
     * 查询所有兼容的DVR设备对象实体
     *
     * @return 配置的全部兼容设备
     */
    List<DvrDevice> querySupportDvrDevices();

    /**
     * 读取DVR I420缓冲
     *
     * @param i420_buf Buffer
     * @return I frame byte array size
     */
    int readI420(byte[] i420_buf);

    /**
     * @return RegKey
     */
    String readKeyStore();

    /**
     * 获取MJPEG数据
     *
     * @param mjpeg_buf Buffer
     * @return MJPEG byte array size
     */
    int readMjpeg(byte[] mjpeg_buf);

    /**
     * 读取DVR YV12缓冲
     *
     * @param yv12_buf Buffer
     * @return I frame byte array size
     */
    int readYV12(byte[] yv12_buf);

    /**
     * 释放资源
     */
    void release();

    /**
     * 取消DVR上绘制的图元
     *
     * @param surface 绘制时的Surface对象
     */
    void removeSurface(Surface surface);

    /**
     * 请求音频焦点
     */
    void requestAudioFocus();

    /**
     * 保存文件
     *
     * @param path 保存后的文件路径
     */
    boolean saveMjpeg(String path);

    /**
     * 保存视频
     *
     * @param path 保存后的文件路径
     * @param seconds 秒数
     */
    boolean saveVideo(String path, int seconds);

    /**
     * 选择DVR分辨率
     *
     * @param alias 分辨率别名
     */
    void select(int alias);

    /**
     * 传入共享缓冲的Parcel FileDescriptor
     *
     * @param fd MemoryFile FileDescriptor
     */
    void setShareBufferFd(ParcelFileDescriptor fd);

    /**
     * 快照
     */
    void snapshot();

    /**
     * SOS录制
     */
    void sosRecord();

    /**
     * 开始录制
     */
    void startRecord();

    /**
     * 停止
     */
    void stop();

    /**
     * 停止录制
     */
    void stopRecord();

    /**
     * DVR系统复位
     */
    void sysReset();

    /**
     * 解锁各个通道指定类型的文件
     *
     * @param n DVR通道索引
     * @param type 异常类型
     */
    void unlock(int n, int type);

    /**
     * 写入KeyStore
     */
    void writeKeyStore(String md5);

}
