/*
 * Bean describing one vehicle: id, start point and box size, distance, speed, collision time,
 * warning type and whether it is in front. All fields are private, with plain getters and setters
 * that do no validation, and toString lists them all.
 */
package com.ellaza.enavi.ar.entity;

public class ARCarInfo {
  private float collisionTime;
  private float distance;
  private int width;
  private int height;
  private int id;
  private boolean isFront;
  private float speed;
  /**
   * startX, startY, width and height are stored as given; nothing here keeps them in any range or
   * relates them to each other.
   */
  private float startX;
  private float startY;
  private int warnType;


public float getCollisionTime() {
	return collisionTime;
}

public float getDistance() {
	return distance;
}

public int getHeight() {
	return height;
}

public int getId() {
	return id;
}

/**
 * With the get prefix, bean introspection still pairs this with setIsFront as a boolean property
 * named isFront.
 */
public boolean getIsFront() {
	return isFront;
}

public float getSpeed() {
	return speed;
}

public float getStartX() {
	return startX;
}

public float getStartY() {
	return startY;
}

public int getWarnType() {
	return warnType;
}

public int getWidth() {
	return width;
}

public void setCollisionTime(float collisionTime) {
	this.collisionTime = collisionTime;
}

public void setDistance(float distance) {
	this.distance = distance;
}

public void setHeight(int height) {
	this.height = height;
}

public void setId(int id) {
	this.id = id;
}

public void setIsFront(boolean isFront) {
	this.isFront = isFront;
}

public void setSpeed(float speed) {
	this.speed = speed;
}

public void setStartX(float startX) {
	this.startX = startX;
}

public void setStartY(float startY) {
	this.startY = startY;
}

public void setWarnType(int warnType) {
	this.warnType = warnType;
}

public void setWidth(int width) {
	this.width = width;
}

@Override
public String toString() {
	return "ARCarInfo{" +
			"collisionTime=" + collisionTime +
			", distance=" + distance +
			", width=" + width +
			", height=" + height +
			", id=" + id +
			", isFront=" + isFront +
			", speed=" + speed +
			", startX=" + startX +
			", startY=" + startY +
			", warnType=" + warnType +
			'}';
}
}
