/*
 * Adds the same typed annotation lookup on top of AnnotationMixin.
 */
package com.valmetec.android.anno;

import java.lang.annotation.Annotation;

public interface AnnotationReader extends AnnotationMixin {

    <T extends Annotation> T getAnnotation(Class<T> aClass);
}
