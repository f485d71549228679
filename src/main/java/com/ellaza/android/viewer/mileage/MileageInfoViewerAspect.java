/*
 * Supplies construction defaults, view binding and a layout setting for `MileageInfoViewer`, with
 * one text field and one sub-viewer. The static block creates the single instance; if it throws,
 * the error is stored and `getInstance` throws `NoAspectBoundException` carrying it. `onConstruct`
 * creates the title viewer when missing. `injectView` finds the content text view, and
 * `injectViewToSubViewer` binds the title viewer to its view. The annotation reader mixin returns
 * a `ViewerSetting` naming `lay_mileage_info`.
 */
package com.ellaza.android.viewer.mileage;

import android.view.View;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.DeclareMixin;

@org.aspectj.lang.annotation.Aspect
public class MileageInfoViewerAspect {

	public static MileageInfoViewerAspect instance = null;

	public MileageInfoViewerAspect() {
	}

	private static void createInstance() {
		instance = new MileageInfoViewerAspect();
	}

	public static MileageInfoViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.mileage.MileageInfoViewerAspect", MileageInfoViewerAspect.initError);
		}
		return instance;
	}

	private static Throwable initError;
	static {
		// Runs after `instance` is set to null by its initializer, so a successful creation here
		// is kept; a `Throwable` goes to `initError`.
		try {
			createInstance();
		} catch (Throwable e) {
			MileageInfoViewerAspect.initError = e;
		}
	}

	public static boolean isCreated() {
		return instance != null;
	}

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Fixed setting values: only the explanation layout id, empty class and layout arrays, and
	 * zero cache and flag.
	 */
	static class ViewerSettingImpl implements ViewerSetting {

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_mileage_info };
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSettingImpl.class;
		}

	}

	public static final ViewerSetting annotationInstance = new ViewerSettingImpl();

	/**
	 * Compares with the same fixed hash as the detail viewer's lookup; on a match it returns this
	 * class's setting for `lay_mileage_info`, otherwise null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		// 按类名的哈希值匹配
		if (clazz.getName().hashCode() != -1698572814) {
			return null;
		} else {
			return (T) annotationInstance;
		}
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.mileage.MileageInfoViewer")
	InjectViewListener createViewInjector(final MileageInfoViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// Lookups search `viewer.getContentView()`; the found view fills the `@FieldId`
				// text field.
				viewer.contentTextView = (TextView) viewFinder.findViewById(R.id.tv_mileage_info_content, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// Binds the title viewer only while it is non-null; `onConstruct` normally created
				// it.
				if (viewer.titleViewer != null) {
					View view = viewFinder.findViewById(R.id.mileage_title, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
			}
		};
	}

	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.mileage.MileageInfoViewer.new(..))")
	public void onConstruct(org.aspectj.lang.JoinPoint thisJoinPoint) {
		// Creates the title viewer only if still null, keeping any existing instance.
		MileageInfoViewer viewer = (MileageInfoViewer) thisJoinPoint.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.mileage.MileageInfoViewer")
	AnnotationReader createAnnotationSource(MileageInfoViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return MileageInfoViewerAspect.findAnnotation(clazz);
			}
		};
	}

	
}
