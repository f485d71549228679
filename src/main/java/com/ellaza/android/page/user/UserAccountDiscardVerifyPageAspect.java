/*
 * Supplies UserAccountDiscardVerifyPage with a fixed PageSetting that replaces an annotation on
 * the page class. Through the AspectJ mixin in createAnnotatable, the page gains an
 * AnnotationReader, and the reader resolves every request via findAnnotation. findAnnotation
 * yields pageSetting for one hash and null otherwise. One aspect instance is made in the static
 * initializer. aspectOf returns it or throws NoAspectBoundException with the stored failure, and
 * isBound reports its presence.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.user.UserAccountDiscardVerifyViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserAccountDiscardVerifyPageAspect
{

	/**
	 * Non-null only if constructing the instance threw; aspectOf attaches it as the cause.
	 */
	private static Throwable ajc$initFailureCause;
	public static UserAccountDiscardVerifyPageAspect ajc$perSingletonInstance = null;

	/**
	 * Errors are swallowed into ajc$initFailureCause so that loading the class succeeds even when
	 * construction does not.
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
		ajc$perSingletonInstance = new UserAccountDiscardVerifyPageAspect();
	}

	public static UserAccountDiscardVerifyPageAspect aspectOf()
	{
		if (ajc$perSingletonInstance == null)
		{
			throw new NoAspectBoundException(
					"com.ellaza.android.page.user.UserAccountDiscardVerifyPageAspect", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	// Matches the requested annotation type by the hash code of its class name
	public static <T extends java.lang.annotation.Annotation> T findAnnotation(Class<T> annotationType)
	{
		// The page setting is returned for one hash value alone, and anything else, including a
		// scene setting request, returns null.
		if (annotationType.getName().hashCode() != -581106731)
			return null;
		else
			return (T) pageSetting;
	}

	/**
	 * Describes an opaque page that is added to history and rendered by
	 * UserAccountDiscardVerifyViewer, with no orientation set, no tags and flag 0.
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
			return UserAccountDiscardVerifyViewer.class;
		}

		@Override
		public int orientation()
		{
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int[] tags()
		{
			// Builds a new empty array on every call, so no caller shares one.
			return new int[]
			{};
		}

		@Override
		public Class<? extends Annotation> annotationType()
		{
			return UserAccountDiscardVerifyPageSetting.class;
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

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.page.user.UserAccountDiscardVerifyPage")
	AnnotationReader createAnnotatable(UserAccountDiscardVerifyPage t)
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
	@interface UserAccountDiscardVerifyPageSetting {
	}
}
