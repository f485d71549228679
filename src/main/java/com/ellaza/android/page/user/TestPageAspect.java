/*
 * Supplies a fixed PageSetting for TestPage instead of an annotation written on that class. The
 * AspectJ mixin in createAnnotatable attaches an AnnotationReader to TestPage, and that reader
 * forwards every lookup to findAnnotation. findAnnotation serves only pageSetting. The static
 * initializer creates the one aspect instance, and aspectOf returns it or throws
 * NoAspectBoundException carrying the stored construction error.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserTestViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class TestPageAspect
{

	/**
	 * Set only when constructing the instance threw, and passed as the cause in aspectOf.
	 */
	private static Throwable ajc$initFailureCause;
	public static TestPageAspect ajc$perSingletonInstance = null;

	/**
	 * Catching here keeps class loading from failing, and the error is deferred to the first
	 * aspectOf call.
	 */
	static
	{
		try
		{
			ajc$postClinit();
		}
		catch (Throwable le)
		{
			ajc$initFailureCause = le;
		}
	}

	private static void ajc$postClinit()
	{
		ajc$perSingletonInstance = new TestPageAspect();
	}

	public static TestPageAspect aspectOf()
	{
		if (ajc$perSingletonInstance == null)
		{
			throw new NoAspectBoundException("com.ellaza.android.page.user.TestPageAspect", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	// Matches the requested annotation type by the hash code of its class name
	public static <T extends java.lang.annotation.Annotation> T findAnnotation(Class<T> annotationType)
	{
		// Only the hash that selects pageSetting is accepted, so every other requested type, a
		// scene setting included, gets null.
		if (annotationType.getName().hashCode() != -581106731)
			return null;
		else
			return (T) pageSetting;
	}

	/**
	 * Describes an opaque page kept in history and shown by UserTestViewer, with no fixed
	 * orientation, no tags and flag 0.
	 */
	public static final PageSetting pageSetting = new PageSetting()
	{

		@Override
		public boolean transparent()
		{
			return false;
		}

		@Override
		public boolean toHistory()
		{
			return true;
		}

		@Override
		public boolean through()
		{
			return false;
		}

		@Override
		public Class<? extends BaseViewer> value()
		{
			return UserTestViewer.class;
		}

		@Override
		public int orientation()
		{
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int[] tags()
		{
			// A new empty array is built on each call, so callers never share one.
			return new int[]
			{};
		}

		@Override
		public Class<? extends Annotation> annotationType()
		{
			return TestPageSetting.class;
		}

		@Override
		public int flag()
		{
			return 0;
		}
	};

	public static boolean isBound()
	{
		return ajc$perSingletonInstance != null;
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.page.user.TestPage")
	AnnotationReader createAnnotatable(TestPage t)
	{
		return new AnnotationReader()
		{

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type)
			{
				return findAnnotation(type);
			}

		};
	}

	// Marker types returned from annotationType().
	@interface TestPageSetting {
	}
}
