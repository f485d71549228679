/*
 * Attaches a constant PageSetting to UserAddCarPage so that its configuration comes from here and
 * not from an annotation on the class. The AspectJ mixin in createAnnotatable adds an
 * AnnotationReader to the page, and that reader sends each lookup to findAnnotation.
 * findAnnotation returns pageSetting or null. The static initializer makes the one aspect
 * instance, aspectOf returns it or throws NoAspectBoundException with the recorded failure, and
 * isBound tests whether it exists.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserAddCarViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserAddCarPageAspect
{

	/**
	 * Set only when instance construction throws, and passed as the cause by aspectOf.
	 */
	private static Throwable ajc$initFailureCause;
	public static UserAddCarPageAspect ajc$perSingletonInstance = null;

	/**
	 * The failure is caught so class loading proceeds, and aspectOf raises it later.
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
		ajc$perSingletonInstance = new UserAddCarPageAspect();
	}

	public static UserAddCarPageAspect aspectOf()
	{
		if (ajc$perSingletonInstance == null)
		{
			throw new NoAspectBoundException("com.ellaza.android.page.user.UserAddCarPageAspect",
					ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	// Matches the requested annotation type by the hash code of its class name
	public static <T extends java.lang.annotation.Annotation> T findAnnotation(Class<T> annotationType)
	{
		// Any requested type whose name hash differs from this value returns null, so pageSetting
		// is the only setting served.
		if (annotationType.getName().hashCode() != -581106731)
			return null;
		else
			return (T) pageSetting;
	}

	/**
	 * Describes an opaque page kept in history and shown by UserAddCarViewer, with orientation
	 * unset, no tags and flag 0.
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
			return UserAddCarViewer.class;
		}

		@Override
		public int orientation()
		{
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int[] tags()
		{
			// Each call returns a freshly built empty array.
			return new int[]
			{};
		}

		@Override
		public Class<? extends Annotation> annotationType()
		{
			return UserAddCarPageSetting.class;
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

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.page.user.UserAddCarPage")
	AnnotationReader createAnnotatable(UserAddCarPage t)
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
	@interface UserAddCarPageSetting {
	}
}
