/*
 * Holds one lane description: point arrays and float coordinate arrays for the left, right and
 * middle lines, a constant and two params per line, plus state codes and flags. Setters store
 * every value by reference, with no copying or checking. available() decides whether the object is
 * usable by looking only at the left and right point arrays. toString prints those two arrays and
 * that result.
 */
package com.ellaza.hamster.bean;

import android.graphics.Point;

import java.util.Arrays;

/**
 * Cloneable without a clone override; a field-by-field Object.clone would share the Point and
 * float arrays with the copy, since arrays are references.
 */
public class Lane implements Available, Cloneable {
    private double middleConstant;
    private double leftConstant;
    private double ringtConstant;
    private double curveState;
    private Point[] middlePoint;
    /**
     * Null until set. available() and toString read the lengths of leftPoints and rightPoints, so
     * both must be set first, even if empty.
     */
    private Point[] leftPoints;
    private Point[] rightPoints;
    private int state = 0;
    private boolean autoComplete;
    private int leftState;
    private int rightState;
    private boolean lineSide = true;
    private double leftParam1;
    private double leftParam2;
    private double rightParam1;
    private double rightParam2;
    private double middleParam1;
    private double middleParam2;
    private boolean isZebra; // 是否斑马线
    /**
     * The coordinate arrays are separate from the Point arrays, and nothing here keeps the two in
     * step.
     */
    private float[] leftCoordiate;
    private float[] rightCoordiate;
    private float[] middleCoordiate;

    @Override
    public boolean available() {
        // Example: two left points and zero right points give false, since each side needs at
        // least one point; middlePoint plays no part.
        return leftPoints.length > 0 && rightPoints.length > 0;
    }

    public double getCurveState() {
        return curveState;
    }

    public double getLeftConstant() {
        return leftConstant;
    }

    public float[] getLeftCoordiate() {
        return leftCoordiate;
    }

    public double getLeftParam1() {
        return leftParam1;
    }

    public double getLeftParam2() {
        return leftParam2;
    }

    public Point[] getLeftPoints() {
        return leftPoints;
    }

    public int getLeftState() {
        return leftState;
    }

    public double getMiddleConstant() {
        return middleConstant;
    }

    public float[] getMiddleCoordiate() {
        return middleCoordiate;
    }

    public double getMiddleParam1() {
        return middleParam1;
    }

    public double getMiddleParam2() {
        return middleParam2;
    }

    public Point[] getMiddlePoint() {
        return middlePoint;
    }

    public float[] getRightCoordiate() {
        return rightCoordiate;
    }

    public double getRightParam1() {
        return rightParam1;
    }

    public double getRightParam2() {
        return rightParam2;
    }

    public Point[] getRightPoints() {
        return rightPoints;
    }

    public int getRightState() {
        return rightState;
    }

    public double getRingtConstant() {
        return ringtConstant;
    }

    public int getState() {
        return state;
    }

    public boolean isAutoComplete() {
        return autoComplete;
    }

    public boolean isLineSide() {
        return lineSide;
    }

    public boolean isZebra() {
        return isZebra;
    }

    public void setAutoComplete(boolean autoComplete) {
        this.autoComplete = autoComplete;
    }

    public void setCurveState(double curveState) {
        this.curveState = curveState;
    }

    public void setLeftConstant(double leftConstant) {
        this.leftConstant = leftConstant;
    }

    public void setLeftCoordiate(float[] leftCoordiate) {
        this.leftCoordiate = leftCoordiate;
    }

    public void setLeftParam1(double leftParam1) {
        this.leftParam1 = leftParam1;
    }

    public void setLeftParam2(double leftParam2) {
        this.leftParam2 = leftParam2;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show up in this lane.
     */
    public void setLeftPoints(Point[] leftPoints) {
        this.leftPoints = leftPoints;
    }

    public void setLeftState(int leftState) {
        this.leftState = leftState;
    }

    public void setLineSide(boolean lineSide) {
        this.lineSide = lineSide;
    }

    public void setMiddleConstant(double middleConstant) {
        this.middleConstant = middleConstant;
    }

    public void setMiddleCoordiate(float[] middleCoordiate) {
        this.middleCoordiate = middleCoordiate;
    }

    public void setMiddleParam1(double middleParam1) {
        this.middleParam1 = middleParam1;
    }

    public void setMiddleParam2(double middleParam2) {
        this.middleParam2 = middleParam2;
    }

    public void setMiddlePoint(Point[] middlePoint) {
        this.middlePoint = middlePoint;
    }

    public void setRightCoordiate(float[] rightCoordiate) {
        this.rightCoordiate = rightCoordiate;
    }

    public void setRightParam1(double rightParam1) {
        this.rightParam1 = rightParam1;
    }

    public void setRightParam2(double rightParam2) {
        this.rightParam2 = rightParam2;
    }

    public void setRightPoints(Point[] rightPoints) {
        this.rightPoints = rightPoints;
    }

    public void setRightState(int rightState) {
        this.rightState = rightState;
    }

    public void setRingtConstant(double ringtConstant) {
        this.ringtConstant = ringtConstant;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setZebra(boolean zebra) {
        isZebra = zebra;
    }

    @Override
    public String toString() {
        // Omits the middle line, constants, params and coordinates, so two lanes can print the
        // same while those differ.
        return "Lane{" +
                "leftPoints=" + Arrays.toString(leftPoints) +
                ", rightPoints=" + Arrays.toString(rightPoints) +
                ", state=" + state +
                ", autoComplete=" + autoComplete +
                ", ailable=" + available() +
                '}';
    }


}
