/*
 * Provides UserAdasSettingPage's configuration as a static PageSetting instead of an annotation
 * written on that class. The AspectJ mixin created by createAnnotatable gives the page an
 * AnnotationReader that delegates to findAnnotation, and findAnnotation returns pageSetting or
 * null. The static initializer constructs the single aspect instance. aspectOf returns it or
 * throws NoAspectBoundException carrying the saved error, and isBound reports whether construction
 * succeeded.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserAdasSettingViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserAdasSettingPageAspect
{

	/**
	 * Keeps any construction error so aspectOf can report why no instance exists.
	 */
	private static Throwable ajc$initFailureCause;
	public static UserAdasSettingPageAspect ajc$perSingletonInstance = null;

	/**
	 * Catching instead of rethrowing lets the class load, and the failure is reported lazily
	 * through aspectOf.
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
		ajc$perSingletonInstance = new UserAdasSettingPageAspect();
	}

	public static UserAdasSettingPageAspect aspectOf()
	{
		if (ajc$perSingletonInstance == null)
		{
			throw new NoAspectBoundException("com.ellaza.android.page.user.UserAdasSettingPageAspect",
					ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	// Matches the requested annotation type by the hash code of its class name
	public static <T extends java.lang.annotation.Annotation> T findAnnotation(Class<T> annotationType)
	{
		// One hash is matched to pageSetting; every other type, a scene setting included, gets
		// null.
		if (annotationType.getName().hashCode() != -581106731)
			return null;
		else
			return (T) pageSetting;
	}

	/**
	 * Describes an opaque page recorded in history and displayed by UserAdasSettingViewer, with no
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
			return UserAdasSettingViewer.class;
		}

		@Override
		public int orientation()
		{
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int[] tags()
		{
			// Returns a newly allocated empty array on each call.
			return new int[]
			{};
		}

		@Override
		public Class<? extends Annotation> annotationType()
		{
			return UserAdasSettingPageSetting.class;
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

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.page.user.UserAdasSettingPage")
	AnnotationReader createAnnotatable(UserAdasSettingPage t)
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
	@interface UserAdasSettingPageSetting {
	}
}
