/*
 * Holds the integer codes that identify requests, each a distinct public constant, plus
 * getMessage, which turns any code into a printable label.
 */
package com.zallalor.cs;

public class MyMessage {
  /**
   * With this at -1, the codes from MSG_QUERY_SUPPORT_DVR_DEVICES upward run without gaps from 0
   * to 37.
   */
  public final static int MSG_OPEN             = -1;
  public final static int MSG_QUERY_SUPPORT_DVR_DEVICES = 0;

  public final static int MSG_SELECT = 1;

  public final static int MSG_IS_OPENED        = 2;

  public final static int MSG_ADD_SURFACE = 3;

  public final static int MSG_REMOVE_SURFACE=4;

  public final static int MSG_CHECK_SURFACE=5;

  public final static int MSG_GET_IS_AVAIABLE  = 6;

  public final static int MSG_GET_DVR_STATUS   = 7;

  public final static int MSG_GET_FW_VERSION   = 8;

  public final static int MSG_FORMAT_TF        = 9;

  public final static int MSG_START_RECORD     = 10;

  public final static int MSG_STOP_RECORD      = 11;

  public final static int MSG_SOS_RECORD       = 12;

  public final static int MSG_SNAPSHOT         = 13;

  public final static int MSG_AUDIO_ON         = 14;

  public final static int MSG_AUDIO_OFF        = 15;

  public final static int MSG_GPS_ON           = 16;

  public final static int MSG_GPS_OFF          = 17;

  public final static int MSG_GPS_UPDATE       = 18;

  public final static int MSG_ENTER_PLAY_BACK  = 19;

  public final static int MSG_EXIT_PLAY_BACK   = 20;

  public final static int MSG_LOAD_PLAY_BACK_N = 21;    //查询回放视频列表

  public final static int MSG_LOCK             = 22;    //锁定当前回放文件

  public final static int MSG_UNLOCK           = 23;    //解锁当前回放文件

  public final static int MSG_DELETE_ONE       = 24;

  public final static int MSG_PLAY             = 25;    //设置回放索引

  public final static int MSG_STOP             = 26;

  public final static int MSG_PAUSE_RESUME     = 27;    //回放播放、暂停

  public final static int MSG_GET_TOTLE_TIME   = 28;

  public final static int MSG_GET_CURRENT_TIME = 29;

  public final static int MSG_FAST_FORWARD     = 30;    //快进

  public final static int MSG_FAST_BACKWARD    = 31;    //快退

  public final static int MSG_GET_CAMERA_N     = 32;    //获取摄像头数量

  public final static int MSG_CAMERA_SWITCH    = 33;    //摄像头切换

  public final static int MSG_SYS_RESET        = 34;    //系统重置

  public final static int REQUEST_AUDIO_FOCUS  = 35;    //请求系统音频焦点

  public final static int ABANDON_AUDIO_FOCUS  = 36;    //放弃系统音频焦点

  public final static int MSG_PLAY_SOUND       = 37;


  /**
   * The values from here on sit outside the 0 to 37 run, so a code added to the contiguous block
   * must not reuse 98, 99, 100, 101 or 10000.
   */
  public final static int MSG_UPDATE_TIME      = 98;
  public final static int MSG_HOME_BACK        = 99;

  /**
   * This value is out of numeric order in the listing but still distinct from every other code.
   */
  public final static int MSG_HELLO        = 10000;   //hello message
  public final static int MSG_RELEASE      = 100;
  public final static int USE_SET_SHARE_BUFFER_FD = 101;
  /**
   * Builds the label by concatenation and never looks up the constant's name. For example,
   * getMessage(10) yields "my message 10" rather than MSG_START_RECORD, and a code with no
   * constant, such as 500, is formatted the same way.
   */
  public static String getMessage(int c){
    return "my message " + c;
  }
}
