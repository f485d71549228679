package com.ellaza.hamster.core;

/**
 * Enumeration of detectors.
 */
enum DetectorType {
    /**
     * PVS reads the current frame without any ready flag in FrameSource.
     */
    LANE, NLANE, VEHICLE_D, VEHICLE_T, PVS
}
