/*
 * Wraps the platform vibration service in one shared instance whose methods play fixed one- or
 * two-pulse patterns or a caller-given pattern.
 */
package com.ellaza.android.mapbarmap.core.scene;

import android.content.Context;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class SystemManager {
  private SystemManager() {}

  public static final class Vibrator {
    private android.os.Vibrator mVibrator;
    /** 不重复 */
    private static final int DONT_REPEAT = -1;
    private static final long[] VIBRATOR_PATTERN_ONE = new long[] { 100, 300 };
    /**
     * Values alternate wait and vibrate milliseconds, starting with a wait: 100 off, 300 on, 200
     * off, 300 on, giving two pulses.
     */
    private static final long[] VIBRATOR_PATTERN = new long[] { 100, 300, 200, 300 };

    /**
     * The instance is built when this holder class is first used, so the context from GlobalUtil
     * must be ready by then.
     */
    public static final class InstanceHolder {
      /** only one instance. */
      public static final Vibrator VIBRATE_MGR = new Vibrator();
    }

    /** 
     * 按默认模式震动，不重复.
     */
    public void vibrate() {
      mVibrator.vibrate(VIBRATOR_PATTERN, DONT_REPEAT);
    }

    /**
     * 私有构造函数
     */
    private Vibrator() {
      mVibrator =
          (android.os.Vibrator) GlobalUtil.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 根据震动次数进行振动,目前最多支持两次.
     * @param time 需要震动的次数.
     */
    public void vibrate(int time) {
      // Any count other than 1, such as 0 or 3, ends up playing the two-pulse pattern; only counts
      // other than 1 and 2 are logged.
      switch (time) {
        case 1:
          mVibrator.vibrate(VIBRATOR_PATTERN_ONE, DONT_REPEAT);
          return;
        case 2:
          break;
        default:
          if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
            Log.i(LogTag.SCENE, "现在还不支持 %s 次的震动次数,默认震动两次", time);
          }
          break;
      }
      mVibrator.vibrate(VIBRATOR_PATTERN, DONT_REPEAT);
    }

    /**
     * pattern是数组，交替对应停止和震动的毫秒数
     */
    public void vibrate(long[] pattern, int repeat) {
      mVibrator.vibrate(pattern, repeat);
    }
  }
}
