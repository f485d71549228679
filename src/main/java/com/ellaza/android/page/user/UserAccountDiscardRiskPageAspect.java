/*
 * Gives UserAccountDiscardRiskPage its page configuration through a constant PageSetting rather
 * than an annotation on the class. The AspectJ mixin in createAnnotatable attaches an
 * AnnotationReader whose getAnnotation calls findAnnotation. That method hands back pageSetting
 * for one hash value and null for anything else. A static initializer builds the lone aspect
 * instance. aspectOf returns it or throws NoAspectBoundException with the recorded failure cause,
 * and isBound tells whether it was built.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserAccountDiscardRiskViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserAccountDiscardRiskPageAspect
{

	/**
	 * Holds the error from building the instance, if any, so aspectOf can pass it on.
	 */
	private static Throwable ajc$initFailureCause;
	public static UserAccountDiscardRiskPageAspect ajc$perSingletonInstance = null;

	/**
	 * A failure here is stored rather than thrown, so the class loads and aspectOf reports the
	 * problem later.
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
		ajc$perSingletonInstance = new UserAccountDiscardRiskPageAspect();
	}

	public static UserAccountDiscardRiskPageAspect aspectOf()
	{
		if (ajc$perSingletonInstance == null)
		{
			throw new NoAspectBoundException("com.ellaza.android.page.user.UserAccountDiscardRiskPageAspect",
					ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	// Matches the requested annotation type by the hash code of its class name
	public static <T extends java.lang.annotation.Annotation> T findAnnotation(Class<T> annotationType)
	{
		// A single hash value is matched, and all other requested annotation types, a scene
		// setting included, return null.
		if (annotationType.getName().hashCode() != -581106731)
			return null;
		else
			return (T) pageSetting;
	}

	/**
	 * Describes an opaque page recorded in history, displayed by UserAccountDiscardRiskViewer,
	 * with orientation not set, an empty tag list and flag 0.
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
			return UserAccountDiscardRiskViewer.class;
		}

		@Override
		public int orientation()
		{
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int[] tags()
		{
			// Allocates a new empty array on each call.
			return new int[]
			{};
		}

		@Override
		public Class<? extends Annotation> annotationType()
		{
			return UserAccountDiscardRiskPageSetting.class;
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

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.page.user.UserAccountDiscardRiskPage")
	AnnotationReader createAnnotatable(UserAccountDiscardRiskPage t)
	{
		// All readers created here share the same static pageSetting, regardless of the page
		// instance passed in.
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
	@interface UserAccountDiscardRiskPageSetting {
	}
}
