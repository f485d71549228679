/*
 * Keeps the state used to add up mileage between successive samples: the previous Point, the time
 * of the last sample and a running meter total. Callers set the point and time themselves and add
 * distance through addTotalMeter. clear resets all three fields, so the next sample starts a new
 * count.
 */
package com.ellaza.android.bean.mileage;

import android.graphics.Point;

/**
 * 里程信息统计缓存数据
 */
public class MileageCache {
    /**
     * 前一个原数据
     */
    private Point previousData=null;
    /**
     * 上一次数据的时间point
     */
    private long lastTime=0;
    /**
     * 累计统计里程
     */
    private int totalMeter=0;

    /**
     * pre may be null, which leaves the cache as it would be after clear; lastTime and totalMeter
     * start at 0.
     */
    public MileageCache(Point pre){
        setPrePonit(pre);
    }

    /**
     * Plain int addition with no checks, so negative input lowers the total; for example, 1200
     * plus 300 gives 1500.
     */
    public void addTotalMeter(int meters){
        totalMeter += meters;
    }

    public void clear(){
        previousData=null;
        lastTime=0;
        totalMeter=0;
    }


    public long getLastTime() {
        return lastTime;
    }

    public Point getPrePoint() {
        return previousData;
    }

    public int getTotalMeter() {
        return totalMeter;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setPrePonit(Point prePonit) {
        this.previousData = prePonit;
    }

    @Override
    public String toString() {
        return "MileageCache{" +
                "previousData=" + previousData +
                ", lastTime=" + lastTime +
                ", totalMeter=" + totalMeter +
                '}';
    }
}
