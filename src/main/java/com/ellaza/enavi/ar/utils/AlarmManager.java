/*
 * Single shared alarm player that turns an alarm type code into a raw sound resource id and passes
 * it to realPlay.
 */
package com.ellaza.enavi.ar.utils;

import android.media.MediaPlayer;

import com.ellaza.enavi.ar.jni.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmManager {
    /**
     * Package-private so that AlarmCompletionListener can remove finished players.
     */
    List<MediaPlayer> list = new ArrayList<MediaPlayer>();
    
    private AlarmManager(){
    }
    
    private static final class InstanceHolder{
      private static final AlarmManager INSTANCE = new AlarmManager();
    }
    
    public static AlarmManager getInstance(){
      return InstanceHolder.INSTANCE;
    }
    public void play(int type) {
        int resId;
        // Codes 0 to 4 pick alarm_crash, alarm_distance, alarm_lane, alarm_slibing and
        // alarm_start; any other code passes 0 to realPlay.
        switch (type) {
            case 0:
                resId = R.raw.alarm_crash;
                break;

            case 1:
                resId = R.raw.alarm_distance;
                break;

            case 2:
                resId = R.raw.alarm_lane;
                break;

            case 3:
                resId = R.raw.alarm_slibing;
                break;

            case 4:
                resId = R.raw.alarm_start;
                break;
            default:
                resId = 0;
                break;
        }
        realPlay(resId);
    }

    public void realPlay(int resId) {
        
    }

}
