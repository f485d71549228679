/*
 * Holds one frame of lane geometry: left, middle and right point arrays, whether each side line is
 * dotted, a departure value, a curve state and three middle coefficients. The arrays are stored
 * and returned by reference, so callers share them with this object. toString prints each array
 * through Arrays.toString, which prints null for an unset one.
 */
package com.ellaza.enavi.ar.entity;

import android.graphics.Point;

import java.util.Arrays;

public class ARLaneInfo {
	private int departure;
	private Point[] left;
	private Point[] middle;
	private Point[] right;
	private boolean leftDotted;
	private boolean rightDotted;
	/**
	 * The middle coefficients are only stored and returned; nothing in this class computes with
	 * them.
	 */
	private double middleParam1;
	private double middleParam2;
	private double middleConstant;
	private double curveState;

	public double getCurveState() {
		return curveState;
	}

	public int getDeparture() {
		return departure;
	}

	/**
	 * Returns the stored array itself, so writing its elements changes this object's data.
	 */
	public Point[] getLeft() {
		return left;
	}

	public Point[] getMiddle() {
		return middle;
	}
	
	public double getMiddleConstant() {
		return middleConstant;
	}
	public double getMiddleParam1() {
		return middleParam1;
	}
	public double getMiddleParam2() {
		return middleParam2;
	}
	
	public Point[] getRight() {
		return right;
	}

	public boolean isLeftDotted() {
		return leftDotted;
	}

	public boolean isRightDotted() {
		return rightDotted;
	}

	public void setCurveState(double curveState) {
		this.curveState = curveState;
	}
	
	public void setDeparture(int departure) {
		this.departure = departure;
	}

	/**
	 * Keeps the caller's array, not a copy.
	 */
	public void setLeft(Point[] left) {
		this.left = left;
	}

	public void setLeftDotted(boolean leftDotted) {
		this.leftDotted = leftDotted;
	}

	public void setMiddle(Point[] middle) {
		this.middle = middle;
	}

	public void setMiddleConstant(double middleConstant) {
		this.middleConstant = middleConstant;
	}

	public void setMiddleParam1(double middleParam1) {
		this.middleParam1 = middleParam1;
	}

	public void setMiddleParam2(double middleParam2) {
		this.middleParam2 = middleParam2;
	}
	public void setRight(Point[] right) {
		this.right = right;
	}
	public void setRightDotted(boolean rightDotted) {
		this.rightDotted = rightDotted;
	}
	@Override
	public String toString() {
		return "ARLaneInfo{" +
				"departure=" + departure +
				", leftDotted=" + leftDotted +
				", rightDotted=" + rightDotted +
				", left=" + Arrays.toString(left) +
				", middle=" + Arrays.toString(middle) +
				", right=" + Arrays.toString(right) +
				", middleConstant=" + middleConstant +
				", middleParam1=" + middleParam1 +
				", middleParam2=" + middleParam2 +
				", curveState=" + curveState +
				'}';
	}
}
