/*
 * Mutable set of settings: int flags, sensitivities, a point x/y, display switches and a few speed
 * and layout values, all read and written through plain getters and setters. Each int flag has two
 * views: getXxx returns the raw value, while isXxx turns it into a boolean. For the enable flags,
 * isXxxEnable is true only when the stored value is 0. isTest is true for any nonzero value, so
 * callers must pick the view that matches how the value was set.
 */
package com.ellaza.hamster.bean;

/**
 * All fields are primitives, so a field-by-field Object.clone gives a fully independent copy.
 */
public class AdasConfig implements Cloneable {

    /**
     * Enable flags left at their default 0 read as enabled through isXxxEnable, so a fresh
     * instance reports adas, ldw, fcw, nldw, vb and fvs all enabled.
     */
    private int ldwEnable;
    private int ldwSensitivity = 0;
    private int fcwEnable;
    /**
     * Starts at 1, so isHigtFcwSensitivity is false until this is set to 0.
     */
    private int fcwSensitivity = 1;
    private int nldwEnable;
    private int vbEnable;
    private int adasEnable;
    private int fvsEnable;
    private int ldwMinVelocity = 50;
    private int isTest;
    private int mode;
    private float y;
    private float x;
    private boolean lineSwitch = true;
    private boolean vechileSwicth = true;
    private int laneInvalidSpeed = -1;
    private int bottomY;
    private boolean isUserCurve;
    private int nLineFps;

    public int getAdasEnable() {
        return adasEnable;
    }

    public int getBottomY() {
        return bottomY;
    }

    public int getFcwEnable() {
        return fcwEnable;
    }

    public int getFcwSensitivity() {
        return fcwSensitivity;
    }

    public int getFvsEnable() {
        return fvsEnable;
    }

    public int getIsTest() {
        return isTest;
    }

    public int getLaneInvalidSpeed() {
        return laneInvalidSpeed;
    }

    public int getLdwEnable() {
        return ldwEnable;
    }

    public int getLdwMinVelocity() {
        return ldwMinVelocity;
    }

    public int getLdwSensitivity() {
        return ldwSensitivity;
    }

    public int getMode() {
        return mode;
    }

    public int getNldwEnable() {
        return nldwEnable;
    }

    public int getVbEnable() {
        return vbEnable;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getnLineFps() {
        return nLineFps;
    }

    public boolean isAdasEnable() {
        // True only for 0; any other value, for example 1, reads as disabled. The other
        // isXxxEnable methods follow the same rule.
        return adasEnable == 0;
    }

    public boolean isFcwEnable() {
        return fcwEnable == 0;
    }

    public boolean isFvsEnable() {
        return fvsEnable == 0;
    }

    public boolean isHigtFcwSensitivity() {
        // Also keyed on 0: only fcwSensitivity 0 counts as high.
        return fcwSensitivity == 0;
    }

    public boolean isLdwEnable() {
        return ldwEnable == 0;
    }

    public boolean isLineSwitch() {
        return lineSwitch;
    }

    public boolean isNldwEnable() {
        return nldwEnable == 0;
    }

    public boolean isTest() {
        // Opposite convention to the enable flags: any nonzero isTest, for example 1 or -1, gives
        // true.
        return isTest != 0;
    }

    public boolean isUserCurve() {
        return isUserCurve;
    }

    public boolean isVbEnable() {
        return vbEnable == 0;
    }

    public boolean isVechileSwicth() {
        return vechileSwicth;
    }

    public void setAdasEnable(int adasEnable) {
        this.adasEnable = adasEnable;
    }

    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }

    public void setFcwEnable(int fcwEnable) {
        this.fcwEnable = fcwEnable;
    }

    public void setFcwSensitivity(int fcwSensitivity) {
        this.fcwSensitivity = fcwSensitivity;
    }

    public void setFvsEnable(int fvsEnable) {
        this.fvsEnable = fvsEnable;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public void setLaneInvalidSpeed(int laneInvalidSpeed) {
        this.laneInvalidSpeed = laneInvalidSpeed;
    }

    public void setLdwEnable(int ldwEnable) {
        this.ldwEnable = ldwEnable;
    }

    public void setLdwMinVelocity(int ldwMinVelocity) {
        this.ldwMinVelocity = ldwMinVelocity;
    }

    public void setLdwSensitivity(int ldwSensitivity) {
        this.ldwSensitivity = ldwSensitivity;
    }

    public void setLineSwitch(boolean lineSwitch) {
        this.lineSwitch = lineSwitch;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNldwEnable(int nldwEnable) {
        this.nldwEnable = nldwEnable;
    }

    public void setUserCurve(boolean userCurve) {
        isUserCurve = userCurve;
    }

    public void setVbEnable(int vbEnable) {
        this.vbEnable = vbEnable;
    }

    public void setVechileSwicth(boolean vechileSwicth) {
        this.vechileSwicth = vechileSwicth;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setnLineFps(int nLineFps) {
        this.nLineFps = nLineFps;
    }

    @Override
    public String toString() {
        // Leaves out lineSwitch, vechileSwicth, laneInvalidSpeed, bottomY, isUserCurve and
        // nLineFps, so two configs can print the same while these differ.
        return "AdasConfig{" +
                "adasEnable=" + adasEnable +
                ", x=" + x +
                ", y=" + y +
                ", ldwEnable=" + ldwEnable +
                ", ldwMinVelocity=" + ldwMinVelocity +
                ", ldwSensitivity=" + ldwSensitivity +
                ", fcwEnable=" + fcwEnable +
                ", fcwSensitivity=" + fcwSensitivity +
                ", fvsEnable=" + fvsEnable +
                ", vbEnable=" + vbEnable +
                ", isTest=" + isTest +
                ", mode=" + mode +
                '}';
    }


}
