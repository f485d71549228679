package com.ellaza.mapdal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or member as internal to the engine's wrappers: not for use by the application.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface Internal {
}
