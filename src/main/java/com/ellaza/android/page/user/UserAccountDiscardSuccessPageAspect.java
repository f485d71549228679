/*
 * Binds a constant PageSetting to UserAccountDiscardSuccessPage so that the page's configuration
 * is read from this object instead of an annotation on the class. createAnnotatable is an AspectJ
 * mixin that attaches an AnnotationReader to the page, and the reader forwards each getAnnotation
 * call to findAnnotation. findAnnotation returns pageSetting or null. The static initializer
 * creates the one aspect instance; aspectOf returns it or throws NoAspectBoundException with the
 * saved error, and isBound tests for it.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserAccountDiscardSuccessViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserAccountDiscardSuccessPageAspect
{

	/**
	 * Filled only when creating the instance fails, and used as the cause in aspectOf.
	 */
	private static Throwable ajc$initFailureCause;
	public static UserAccountDiscardSuccessPageAspect ajc$perSingletonInstance = null;

	/**
	 * Catching the Throwable keeps class initialisation from failing, and the stored error
	 * resurfaces when aspectOf finds no instance.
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
		ajc$perSingletonInstance = new UserAccountDiscardSuccessPageAspect();
	}

	public static UserAccountDiscardSuccessPageAspect aspectOf()
	{
		if (ajc$perSingletonInstance == null)
		{
			throw new NoAspectBoundException(
					"com.ellaza.android.page.user.UserAccountDiscardSuccessPageAspect",
					ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	// Matches the requested annotation type by the hash code of its class name
	public static <T extends java.lang.annotation.Annotation> T findAnnotation(Class<T> annotationType)
	{
		// Only the hash tied to pageSetting matches, and every other annotation type produces
		// null.
		if (annotationType.getName().hashCode() != -581106731)
			return null;
		else
			return (T) pageSetting;
	}

	/**
	 * Describes an opaque page kept in history and shown by UserAccountDiscardSuccessViewer, with
	 * orientation left unset, no tags and flag 0.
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
			return UserAccountDiscardSuccessViewer.class;
		}

		@Override
		public int orientation()
		{
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int[] tags()
		{
			// A fresh empty array is returned each time.
			return new int[]
			{};
		}

		@Override
		public Class<? extends Annotation> annotationType()
		{
			return UserAccountDiscardSuccessPageSetting.class;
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

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.page.user.UserAccountDiscardSuccessPage")
	AnnotationReader createAnnotatable(UserAccountDiscardSuccessPage t)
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
	@interface UserAccountDiscardSuccessPageSetting {
	}
}
