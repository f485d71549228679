/*
 * Shared base for detectors that fixes the frame width and height at construction for subclasses.
 */
package com.ellaza.hamster.jni;

public abstract class BaseDetector<T> implements Detector<T> {
    private int width;
    private int height;

    public BaseDetector(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
