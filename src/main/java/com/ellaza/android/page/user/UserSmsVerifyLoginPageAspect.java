/*
 * Supplies UserSmsVerifyLoginPage with a fixed PageSetting in place of an annotation on the page
 * class. The AspectJ mixin in createAnnotatable attaches an AnnotationReader that forwards
 * getAnnotation to findAnnotation, and findAnnotation returns pageSetting or null. The static
 * initializer creates the single aspect instance; aspectOf returns it or throws
 * NoAspectBoundException with the saved error, and isBound reports whether it exists.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserSmsVerifyLoginViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserSmsVerifyLoginPageAspect
{

	/**
	 * Records the Throwable from constructing the instance, if one occurred, for aspectOf to
	 * report.
	 */
	private static Throwable ajc$initFailureCause;
	public static UserSmsVerifyLoginPageAspect ajc$perSingletonInstance = null;

	/**
	 * Catching here lets the class load even if construction fails.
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
		ajc$perSingletonInstance = new UserSmsVerifyLoginPageAspect();
	}

	public static UserSmsVerifyLoginPageAspect aspectOf()
	{
		if (ajc$perSingletonInstance == null)
		{
			throw new NoAspectBoundException("com.ellaza.android.page.user.UserSmsVerifyLoginPageAspect",
					ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	// Matches the requested annotation type by the hash code of its class name
	public static <T extends java.lang.annotation.Annotation> T findAnnotation(Class<T> annotationType)
	{
		// Only one hash value is matched, returning pageSetting; every other annotation type,
		// including a scene setting, gets null.
		if (annotationType.getName().hashCode() != -581106731)
			return null;
		else
			return (T) pageSetting;
	}

	/**
	 * Describes an opaque page kept in history and shown by UserSmsVerifyLoginViewer, with no
	 * orientation set and no tags.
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
			return UserSmsVerifyLoginViewer.class;
		}

		@Override
		public int orientation()
		{
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int[] tags()
		{
			// A new empty array is returned on every call.
			return new int[]
			{};
		}

		@Override
		public Class<? extends Annotation> annotationType()
		{
			return UserSmsVerifyLoginPageSetting.class;
		}

		@Override
		public int flag()
		{
			// Unlike the pages here that return 0, this one returns BasePage.FLAG_SINGLE_TOP.
			return BasePage.FLAG_SINGLE_TOP;
		}
	};

	public static boolean isBound()
	{
		return ajc$perSingletonInstance != null;
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.page.user.UserSmsVerifyLoginPage")
	AnnotationReader createAnnotatable(UserSmsVerifyLoginPage t)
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
	@interface UserSmsVerifyLoginPageSetting {
	}
}
