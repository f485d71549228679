/*
 * Declares one generic lookup that returns the annotation of a given type.
 */
package com.valmetec.android.anno;

import java.lang.annotation.Annotation;

public interface AnnotationAccessor {

    <T extends Annotation> T getAnnotation(Class<T> cls);
}
