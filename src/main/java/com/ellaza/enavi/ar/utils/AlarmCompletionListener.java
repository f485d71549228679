/*
 * Frees each MediaPlayer once its playback completes and removes it from AlarmManager's list; a
 * null player is ignored.
 */
package com.ellaza.enavi.ar.utils;

import android.media.MediaPlayer;

class AlarmCompletionListener implements MediaPlayer.OnCompletionListener {

    final AlarmManager alarmManager;

    AlarmCompletionListener(AlarmManager alarmManager) {
        this.alarmManager = alarmManager;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != null) {
            mp.reset();
            mp.release();
            alarmManager.list.remove(mp);
        }
    }

}
