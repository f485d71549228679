package com.valmetec.android.anno;

/**
 * An annotation lookup that an aspect mixes into a class; the same lookup as AnnotationReader.
 */
public interface AnnotationProvider extends AnnotationReader {
}
