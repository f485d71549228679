package com.ellaza.android.mapbarmap.core.util;

import java.lang.annotation.Annotation;

/**
 * Answers annotation lookups for a class without reflection.
 */
public interface AnnotationUtilsImpl {

	<T extends Annotation> T getAnnotation(@SuppressWarnings("rawtypes") Class key, Class<T> annotationType);
}
