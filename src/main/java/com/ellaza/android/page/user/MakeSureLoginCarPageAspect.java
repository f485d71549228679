/*
 * Supplies page and scene configuration for MakeSureLoginCarPage as fixed annotation objects
 * instead of annotations written on that class. The AspectJ mixin in createAnnotatable gives each
 * page instance an AnnotationReader whose getAnnotation forwards to findAnnotation. findAnnotation
 * returns one of the two static settings or null. The static initializer builds the single aspect
 * instance, aspectOf hands it out, and isBound reports whether that construction succeeded.
 */
package com.ellaza.android.page.user;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.user.MakeSureLoginCarViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class MakeSureLoginCarPageAspect
{

	/**
	 * Set only when constructing the instance threw, so aspectOf can report that error as the
	 * cause.
	 */
	private static Throwable ajc$initFailureCause;
	public static MakeSureLoginCarPageAspect ajc$perSingletonInstance = null;

	/**
	 * Construction errors are caught rather than propagated, so the class still loads and the
	 * failure appears only when aspectOf is called.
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
		ajc$perSingletonInstance = new MakeSureLoginCarPageAspect();
	}

	public static MakeSureLoginCarPageAspect aspectOf()
	{
		// This is null only if ajc$postClinit threw, because the static initializer otherwise
		// always assigns it.
		if (ajc$perSingletonInstance == null)
		{
			throw new NoAspectBoundException("com.ellaza.android.page.user.MakeSureLoginCarPageAspect",
					ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	// Matches the requested annotation type by the hash code of its class name
	public static <T extends java.lang.annotation.Annotation> T findAnnotation(Class<T> annotationType)
	{
		// Exactly two hash values are recognised, one per static setting, and any other annotation
		// type yields null.
		switch (annotationType.getName().hashCode())
		{
		case -581106731:
			return (T) pageSetting;
		case -927655857:
			return (T) sceneSetting;
		default:
			return null;
		}
	}

	/**
	 * Restricts the page to the PHONE scene only.
	 */
	public static final SceneSetting sceneSetting = new SceneSetting()
	{

		@Override
		public Scene[] supportScenes()
		{
			return new Scene[]
			{ Scene.PHONE, };
		}

		@Override
		public Class<? extends Annotation> annotationType()
		{
			return MakeSureLoginCarSceneSetting.class;
		}
	};

	/**
	 * Describes an opaque page kept in history and shown by MakeSureLoginCarViewer, locked to
	 * portrait, with no tags and flag 0.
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
			return MakeSureLoginCarViewer.class;
		}

		@Override
		public int orientation()
		{
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}

		@Override
		public int[] tags()
		{
			return new int[]
			{};
		}

		@Override
		public Class<? extends Annotation> annotationType()
		{
			return MakeSureLoginCarPageSetting.class;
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

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.page.user.MakeSureLoginCarPage")
	AnnotationReader createAnnotatable(MakeSureLoginCarPage t)
	{
		// Every reader built here answers from the same static constants, whichever page instance
		// it is attached to.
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
	@interface MakeSureLoginCarSceneSetting {
	}
	@interface MakeSureLoginCarPageSetting {
	}
}
