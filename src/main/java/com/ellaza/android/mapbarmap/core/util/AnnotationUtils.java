package com.ellaza.android.mapbarmap.core.util;

import com.valmetec.android.anno.AnnotationMixin;
import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

/**
 * <br>类名：AnnotationUtils<br>
 * <br>简述：读取页面与视图的注解。对象自带注解读取器（mixin）时由它回答；否则按类查
 * {@link AnnotationUtilsImpl} 的表，表中没有的类读取类上声明的注解。<br>
 */
public class AnnotationUtils {
	private static AnnotationUtilsImpl annotationUtilsImpl;

	public static void setAnnotationUtilsImpl(AnnotationUtilsImpl impl) {
		annotationUtilsImpl = impl;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T getAnnotation(Object object, Class<T> annotationType) {
		if (object instanceof AnnotationMixin) {
			return ((AnnotationMixin) object).getAnnotation(annotationType);
		}
		if (object instanceof AnnotationReader) {
			return ((AnnotationReader) object).getAnnotation(annotationType);
		}
		return getAnnotation(object.getClass(), annotationType);
	}

	public static <T extends Annotation> T getAnnotation(Class<?> key, Class<T> annotationType) {
		if (annotationUtilsImpl != null) {
			T annotation = annotationUtilsImpl.getAnnotation(key, annotationType);
			if (annotation != null) {
				return annotation;
			}
		}
		return key.getAnnotation(annotationType);
	}
}
