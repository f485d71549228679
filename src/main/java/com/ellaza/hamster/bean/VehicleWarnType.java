/*
 * Three warning colours for a vehicle; Vehicle starts at BLUE.
 */
package com.ellaza.hamster.bean;

public enum VehicleWarnType {
    BLUE, YELLOW, RED;
}
