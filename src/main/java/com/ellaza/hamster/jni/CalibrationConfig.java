/*
 * Mutable holder for camera calibration inputs: three parameter groups, two identifiers, and
 * scene, device and version strings, filled through setters. The vehicle detector and tracker read
 * the identifiers and two of the groups when they start native code. The scene, device and version
 * strings start with a fixed default until set, while the parameter groups and both identifiers
 * start null.
 */
package com.ellaza.hamster.jni;

public class CalibrationConfig {
    /**
     * Intrinsics and extrinsics must be set before VehicleDetecter.init or VehicleTracking.init,
     * since both dereference them without a null check.
     */
    private CalibrationParams intrinsics;
    private CalibrationParams extrinsics;
    private CalibrationParams distortion;
    private String firstId;
    private String secondId;
    private String sceneId = "123";
    private String deviceId = "123";
    private String versionId = "123";

    public String getFirstId() {
        return firstId;
    }

    public String getSecondId() {
        return secondId;
    }

    public CalibrationParams getIntrinsics() {
        return intrinsics;
    }

    public CalibrationParams getExtrinsics() {
        return extrinsics;
    }

    public CalibrationParams getDistortion() {
        return distortion;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setFirstId(String firstId) {
        this.firstId = firstId;
    }

    public void setSecondId(String secondId) {
        this.secondId = secondId;
    }

    public void setDistortion(CalibrationParams distortion) {
        this.distortion = distortion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public void setIntrinsics(CalibrationParams intrinsics) {
        this.intrinsics = intrinsics;
    }

    public void setExtrinsics(CalibrationParams extrinsics) {
        this.extrinsics = extrinsics;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
