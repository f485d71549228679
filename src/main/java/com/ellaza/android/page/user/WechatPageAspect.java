/*
 * Provides page and scene configuration for WechatPage as two constant annotation objects in place
 * of annotations on the class. The AspectJ mixin in createAnnotatable gives the page an
 * AnnotationReader whose getAnnotation delegates to findAnnotation. findAnnotation picks
 * pageSetting or sceneSetting by hash, or returns null. The static initializer builds the single
 * aspect instance, aspectOf returns it or throws NoAspectBoundException with the stored failure,
 * and isBound reports whether it was built.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.user.WechatViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class WechatPageAspect
{

	/**
	 * Holds the error from constructing the instance, if any, so it can serve as the cause in
	 * aspectOf.
	 */
	private static Throwable ajc$initFailureCause;
	public static WechatPageAspect ajc$perSingletonInstance = null;

	/**
	 * Catching keeps class loading from failing; the problem is reported when aspectOf finds no
	 * instance.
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
		ajc$perSingletonInstance = new WechatPageAspect();
	}

	public static WechatPageAspect aspectOf()
	{
		// Reached only if ajc$postClinit threw, because the static initializer otherwise always
		// sets the instance.
		if (ajc$perSingletonInstance == null)
		{
			throw new NoAspectBoundException("com.ellaza.android.page.user.WechatPageAspect", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	// Matches the requested annotation type by the hash code of its class name
	public static <T extends java.lang.annotation.Annotation> T findAnnotation(Class<T> annotationType)
	{
		// Two hash values are recognised, one per static setting, and any other type falls through
		// to null.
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
	 * Limits the page to the OBU scene, whereas MakeSureLoginCarPage is limited to PHONE.
	 */
	public static final SceneSetting sceneSetting = new SceneSetting()
	{

		@Override
		public Scene[] supportScenes()
		{
			return new Scene[]
			{ Scene.OBU, };
		}

		@Override
		public Class<? extends Annotation> annotationType()
		{
			return WechatSceneSetting.class;
		}
	};

	/**
	 * Describes an opaque page kept in history and shown by WechatViewer, with orientation unset,
	 * no tags and flag 0.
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
			return WechatViewer.class;
		}

		@Override
		public int orientation()
		{
			return Scene.NOT_SET_ORIENTATION;
		}

		@Override
		public int[] tags()
		{
			// Each call returns a newly created empty array.
			return new int[]
			{};
		}

		@Override
		public Class<? extends Annotation> annotationType()
		{
			return WechatPageSetting.class;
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

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.page.user.WechatPage")
	AnnotationReader createAnnotatable(WechatPage t)
	{
		// Every reader created here answers from the same static settings, whichever page instance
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
	@interface WechatSceneSetting {
	}
	@interface WechatPageSetting {
	}
}
