package com.ellaza.android.statistics;

/**
 * A statistics record: its session, when it happened on the device and by NTP time, its kind,
 * and its JSON form for upload.
 */
public abstract class BaseEvent {

	public abstract String getSid();

	public abstract void setSid(String sid);

	public abstract long getDeviceTime();

	public abstract long getNtpTime();

	public abstract StatKind getType();

	public abstract String toJson();
}
