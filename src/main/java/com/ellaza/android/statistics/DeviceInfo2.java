package com.ellaza.android.statistics;

public class DeviceInfo2 {
}
