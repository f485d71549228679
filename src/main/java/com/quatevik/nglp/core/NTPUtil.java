/*
 * Keeps an offset that turns the device's uptime clock into server time, so getNTPTime follows the
 * server even when the wall clock is changed. checkAndCorrect either reuses an offset saved in
 * shared preferences for the current boot and refreshes it ten seconds later, or fetches a new one
 * at once. The fetch runs on its own thread and saves the offset with the uptime it was measured
 * at. Until an offset is known, getNTPTime returns -1.
 */
package com.quatevik.nglp.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class NTPUtil {
    private static final String SP_NAME = "nglp_ntp";
    private static final String PREF_LAST_BOOT_TIME = "pref_last_boot_time";
    private static final String PREF_NTP_OFFSET = "pref_ntp_offset";

    /**
     * Milliseconds to add to SystemClock.elapsedRealtime; -1 means no offset yet. Written by the
     * fetch thread and read by signing callers.
     */
    private static long ntpOffset = -1;

    //如果需要修正，则立即校时；否则先使用缓存的偏移，十秒之后再校时
    public static void checkAndCorrect(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A saved offset is reused only while it still belongs to the current boot. After a
        // reboot the uptime counter restarts, so the offset no longer fits.
        if(needCorrect(context)){
            correctNTPTime(context, true);
        }else {
            // needCorrect has just confirmed the saved offset exists and is not negative, so the 0
            // default is not reached.
            ntpOffset = preferences.getLong(PREF_NTP_OFFSET, 0);
            correctNTPTime(context, false);
        }
    }

    //非立即校时则延迟十秒，网络请求放到子线程
    private static void correctNTPTime(final Context context, boolean immediately){
        // The time service's host is a setting: the system property "nglp.time.host".
        final String url = System.getProperty("nglp.time.host", "https://time-service.example") + "/common/p1/time/currentDateTime";
        // The delayed path only posts to the main looper and then re-enters with immediately set,
        // so the network call still runs on a new thread rather than on the main thread.
        if(!immediately){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    correctNTPTime(context, true);
                }
            }, 10000);
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long boottime1 = SystemClock.elapsedRealtime();
                    BufferedInputStream respStream = null;
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection)new URL(url).openConnection();
                        conn.setRequestMethod("GET");
                        conn.setUseCaches(false);
                        conn.connect();
                        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                            respStream = new BufferedInputStream(conn.getInputStream());
                            // The \Z delimiter makes next() return the whole response as one
                            // token.
                            Scanner s = new Scanner(respStream).useDelimiter("\\Z");
                            String body = s.next();
                            JSONObject json = new JSONObject(body);
                            // A missing data object throws a NullPointerException, caught below;
                            // utc is read as seconds, hence the factor of 1000.
                            long servertime = json.optJSONObject("data").optLong("utc");
                            // The midpoint of the start and end uptimes splits the round trip
                            // evenly. Example: start 1000, end 1400 and utc 5000 give boottime
                            // 1200 and offset 5000000 - 1200 = 4998800 ms.
                            long boottime = (SystemClock.elapsedRealtime() + boottime1) / 2;
                            ntpOffset = servertime * 1000 - boottime;
                            if(ntpOffset <= 0){
                                Log.e("NTP_CORRECT", "Error, boottime:" + boottime + ", servertime:\n" + body);
                            }else {
                                SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putLong(PREF_LAST_BOOT_TIME, boottime);
                                editor.putLong(PREF_NTP_OFFSET, ntpOffset);
                                editor.apply();
                            }
                        }

                    }catch (IOException | JSONException | NullPointerException e){
                        e.printStackTrace();
                    }finally {
                        if(conn != null)
                            conn.disconnect();
                    }
                }
            }).start();
        }

    }

    public static long getNTPTime(){
        if(ntpOffset < 0)
            return -1;
        return SystemClock.elapsedRealtime() + ntpOffset;
    }

    /**
     * True when nothing is cached, or when the saved offset was stored before the current boot,
     * as after a reboot.
     */
    private static boolean needCorrect(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        long lastBootTime = preferences.getLong(PREF_LAST_BOOT_TIME, -1);
        long ntpOffset = preferences.getLong(PREF_NTP_OFFSET, -1);
        // Missing keys read as -1, and a saved uptime above the current one means the counter
        // restarted. Example: saved at uptime 1200 with offset 4998800, so at server time 5000000;
        // after a reboot with wall clock 6000000 and uptime 300, the boot instant 5999700 is
        // later, so it returns true.
        if(lastBootTime < 0
                || ntpOffset < 0
                || lastBootTime > SystemClock.elapsedRealtime()
                // The device booted after the moment the offset was saved.
                || System.currentTimeMillis() - SystemClock.elapsedRealtime() > lastBootTime + ntpOffset){
            return true;
        }else {
            return false;
        }
    }
}
