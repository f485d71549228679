/*
 * Provides the page configuration for UserAboutPage as a static PageSetting object in place of an
 * annotation on that class. An AspectJ mixin, createAnnotatable, gives the page an
 * AnnotationReader that delegates to findAnnotation, and findAnnotation returns pageSetting or
 * null. The single aspect instance is created in the static initializer. aspectOf returns that
 * instance or throws NoAspectBoundException with the saved failure, and isBound checks that the
 * instance exists.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserAboutViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserAboutPageAspect
{

	/**
	 * Records any Throwable thrown while creating the instance, for use as the cause in aspectOf.
	 */
	private static Throwable ajc$initFailureCause;
	public static UserAboutPageAspect ajc$perSingletonInstance = null;

	/**
	 * The try/catch stops a construction failure from breaking class loading; the error surfaces
	 * later through aspectOf.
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
		ajc$perSingletonInstance = new UserAboutPageAspect();
	}

	public static UserAboutPageAspect aspectOf()
	{
		if (ajc$perSingletonInstance == null)
		{
			throw new NoAspectBoundException("com.ellaza.android.page.user.UserAboutPageAspect",
					ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	// Matches the requested annotation type by the hash code of its class name
	public static <T extends java.lang.annotation.Annotation> T findAnnotation(Class<T> annotationType)
	{
		// Any name whose hash differs from this single value returns null, so only pageSetting can
		// be obtained here.
		if (annotationType.getName().hashCode() != -581106731)
			return null;
		else
			return (T) pageSetting;
	}

	/**
	 * Describes an opaque page that goes into history and is shown by UserAboutViewer, with no
	 * orientation set, no tags and flag 0.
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
			return UserAboutViewer.class;
		}

		@Override
		public int orientation()
		{
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int[] tags()
		{
			// Each call builds a fresh empty array rather than returning a shared one.
			return new int[]
			{};
		}

		@Override
		public Class<? extends Annotation> annotationType()
		{
			return UserAboutPageSetting.class;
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

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.page.user.UserAboutPage")
	AnnotationReader createAnnotatable(UserAboutPage t)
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
	@interface UserAboutPageSetting {
	}
}
