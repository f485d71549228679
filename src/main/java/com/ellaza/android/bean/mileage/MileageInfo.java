package com.ellaza.android.bean.mileage;

/** One navigation trip and the mileage credits it earns; status 19092001 means the credits can be collected, 19092002 and 19092003 that they can't any more. */
public class MileageInfo implements java.io.Serializable {
    private long startTime;
    private long endTime;
    private int naviDistance;
    private int credits;
    private int status;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getNaviDistance() {
        return naviDistance;
    }

    public void setNaviDistance(int naviDistance) {
        this.naviDistance = naviDistance;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Whether the credits of this trip can still be collected. */
    public boolean isAvail() {
        return status == 19092001;
    }

}
