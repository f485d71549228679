/*
 * Holds mutable per-member state for group navigation: name, head image URL and bitmap, speed, TMC
 * state, offline flag and map position. Equality and hashing rest only on the name, so maps and
 * sets treat two records with one name as the same member.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Bitmap;
import android.graphics.Point;

public class GroupNaviUserInfo {
	
	/**
	 * Backs getName and setName despite its name, and is the only field used by equals and
	 * hashCode.
	 */
	private String headImage;
	private String headUrl;
	/** 用户头像 */
	private Bitmap headBitmap;

	private float speed;
	private int tmcState;
	private boolean offLine = false;
	private Point position;

	public String getName() {
		return headImage;
	}

	public Bitmap getHeadImage() {
		return headBitmap;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public Point getPosition() {
		return position;
	}
	
	public float getSpeed() {
		return speed;
	}
	
	public int getTmcState() {
		return tmcState;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null) {
			return false;
		}
		// Exact class comparison, so a subclass instance never equals a GroupNaviUserInfo.
		if (GroupNaviUserInfo.class != obj.getClass()) {
			return false;
		}
		GroupNaviUserInfo other = (GroupNaviUserInfo) obj;
		boolean b = true;
		if (headImage != null) {
			b = headImage.equals(other.headImage);
		}else{
			b = (other.headImage == null);
		}
		return b;
	}
	
	public boolean isOffLine(){
		return this.offLine;
	}

	public void setHeadBitmap(Bitmap bitmap) {
		headBitmap = bitmap;
	}

	@Override
	public int hashCode() {
		// A null name hashes to 0, consistent with equals treating two null names as equal.
		int result = 0;
		if (headImage != null) {
			result = headImage.hashCode();
		}
		return result;
	}

	public void setHeadUrl(String url) {
		headUrl = url;
	}

	public void setOffLine(boolean offLine) {
		this.offLine = offLine;
	}

	public void setPosition(Point point) {
		position = point;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setTmcState(int tmcState) {
		this.tmcState = tmcState;
	}

	public void setName(String image) {
		headImage = image;
	}
}
