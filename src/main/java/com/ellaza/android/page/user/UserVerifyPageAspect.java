/*
 * Gives UserVerifyPage a constant PageSetting instead of an annotation written on that class. The
 * AspectJ mixin in createAnnotatable adds an AnnotationReader to the page, and the reader routes
 * every getAnnotation call to findAnnotation. findAnnotation returns pageSetting for one hash and
 * null otherwise. The aspect instance is built once in the static initializer. aspectOf returns it
 * or throws NoAspectBoundException carrying the stored error, and isBound reports it.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserVerifyViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserVerifyPageAspect
{

	/**
	 * Non-null only when constructing the instance threw.
	 */
	private static Throwable ajc$initFailureCause;
	public static UserVerifyPageAspect ajc$perSingletonInstance = null;

	/**
	 * A construction failure is kept instead of thrown, so loading the class succeeds and aspectOf
	 * reports the cause.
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
		ajc$perSingletonInstance = new UserVerifyPageAspect();
	}

	public static UserVerifyPageAspect aspectOf()
	{
		if (ajc$perSingletonInstance == null)
		{
			throw new NoAspectBoundException("com.ellaza.android.page.user.UserVerifyPageAspect",
					ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	// Matches the requested annotation type by the hash code of its class name
	public static <T extends java.lang.annotation.Annotation> T findAnnotation(Class<T> annotationType)
	{
		// Only the hash that selects pageSetting matches, and any other type returns null.
		if (annotationType.getName().hashCode() != -581106731)
			return null;
		else
			return (T) pageSetting;
	}

	/**
	 * Describes an opaque page recorded in history and shown by UserVerifyViewer, with orientation
	 * not set and no tags.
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
			return UserVerifyViewer.class;
		}

		@Override
		public int orientation()
		{
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int[] tags()
		{
			// Builds a fresh empty array per call.
			return new int[]
			{};
		}

		@Override
		public Class<? extends Annotation> annotationType()
		{
			return UserVerifyPageSetting.class;
		}

		@Override
		public int flag()
		{
			// Returns BasePage.FLAG_SINGLE_TOP, whereas several of the other page settings here
			// return 0.
			return BasePage.FLAG_SINGLE_TOP;
		}
	};

	public static boolean isBound()
	{
		return ajc$perSingletonInstance != null;
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.page.user.UserVerifyPage")
	AnnotationReader createAnnotatable(UserVerifyPage t)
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
	@interface UserVerifyPageSetting {
	}
}
