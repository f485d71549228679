package com.valmetec.android.anno;

import java.lang.annotation.Annotation;

/**
 * An annotation lookup that an aspect mixes into a page or viewer; AnnotationReader and the other
 * lookups are this type too.
 */
public interface AnnotationMixin {

    <T extends Annotation> T getAnnotation(Class<T> annotationType);
}
