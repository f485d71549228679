/*
 * Single validity check that Lane, NLane and Vehicle each define.
 */
package com.ellaza.hamster.bean;

/**
 * 对象是否有效
 */
public interface Available {
    boolean available();
}
