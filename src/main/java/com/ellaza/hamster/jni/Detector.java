/*
 * Contract for turning one raw frame byte array into a typed result.
 */
package com.ellaza.hamster.jni;

public interface Detector<T> {
    T detect(byte[] data);
}
