/*
 * Share targets, each with a numeric code from 1 to 6 and a flag that is true only for CAR.
 */
package com.umeng.social;

public enum PlatformCode {
	WEIXIN(false,1),
	WEIXIN_CIRCLE(false,2),
	SINA(false,3),
	SMS(false,4),
	QQ(false,5),
	CAR(true,6);
	 private boolean isOurPlatform = false;
	 private int platCode;
	 private PlatformCode(boolean isOurPlatform,int code){
		 this.isOurPlatform = isOurPlatform;
		 this.platCode = code;
	 }
	 public int getPlatCode() {
		return platCode;
	}
	 public boolean isOurPlatform() {
			return isOurPlatform;
		}
	 
}
