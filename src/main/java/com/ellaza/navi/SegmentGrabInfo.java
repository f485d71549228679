/*
 * Describes one road segment found near the route. When valid is false, every other field keeps
 * its default value, so the id is 0, the position is null and the point count is 0. Shape points
 * are not stored. getShapePoints asks native code for them on every call, using the stored segment
 * id and point count.
 */
package com.ellaza.navi;

import android.graphics.Point;

/**
 * route nearby segment.
 *
 */
public class SegmentGrabInfo {

    public long dSegmentId;
    public Point intersectionPos;   //segment与路线交点坐标
    public short intersectionDir;   //segment dir at intersection
    public int deviation;               //距离偏移量
    public int priority;                //优先级
    public int length;                  //segment length
    public int widthLevel;              //路宽等级
    public String name;            //路名
    /**
     * Point count handed to nativeGetShapePoints and reported by getShapePointsNum. It is 0 when
     * valid is false.
     */
    private int mPointsNum;            //segment点集大小
    protected boolean valid;
    
    private SegmentGrabInfo(boolean valid, long dSegmentId, int x, int y, short intersectionDir, int deviation, 
        int priority, int length, int widthLevel, String name, int pointsNum) {
        this.valid = valid;
        if (valid) {
            this.dSegmentId = dSegmentId;
            this.intersectionPos = new Point(x, y);
            this.intersectionDir = intersectionDir;
            this.deviation = deviation;
            this.priority = priority;
            this.length = length;
            this.widthLevel = widthLevel;
            this.name = name;
            this.mPointsNum = pointsNum;
        }
    }
    
    /**
    * get shape points of the segment.
    */
    public Point[] getShapePoints() {
        // Not cached: each call goes back to native code with dSegmentId and mPointsNum.
        return nativeGetShapePoints(this.dSegmentId, mPointsNum);
    }
    
    /**
     * get shape points number of the segment.
     * 
     * @return shape points number.
     */
    public int getShapePointsNum() {
        return mPointsNum;
    }

    @Override
    public String toString() {
        return "SegmentGrabInfo [dSegmentId=" + dSegmentId + ", intersectionPos=" + intersectionPos
                + ", intersectionDir=" + intersectionDir + ", deviation=" + deviation + ", priority=" + priority
                + ", length=" + length + ", widthLevel=" + widthLevel + ", name=" + name + ", pointsNum="
                + mPointsNum + ", valid=" + valid + "]";
    }

    private static native Point[] nativeGetShapePoints(long dSegmentId, int shapePointsNum);
    
}
