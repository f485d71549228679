/*
 * Supplies construction defaults, view binding and a layout setting for `MileageDetailViewer`. The
 * static block creates the single instance; if that throws, the error is kept and `getInstance`
 * throws `NoAspectBoundException` carrying it. The viewer's constructor calls `onConstruct` to
 * create missing sub-viewers. The `injectView` mixin finds the list, clear button and divider and
 * routes clear-button clicks to `viewer.onClick`, and `injectViewToSubViewer` binds the title and
 * empty-hint sub-viewers. The annotation reader mixin answers `ViewerSetting` lookups through
 * `findAnnotation`.
 */
package com.ellaza.android.viewer.mileage;

import android.view.View;
import android.widget.ListView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.DeclareMixin;

@org.aspectj.lang.annotation.Aspect
public class MileageDetailViewerAspect {

	/**
	 * Set by the static block; stays null when creation failed.
	 */
	public static MileageDetailViewerAspect instance = null;

	public MileageDetailViewerAspect() {
	}

	private static void createInstance() {
		instance = new MileageDetailViewerAspect();
	}

	public static MileageDetailViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.mileage.MileageDetailViewerAspect", MileageDetailViewerAspect.initError);
		}
		return instance;
	}

	private static Throwable initError;
	static {
		// This block runs after `instance` is set to null by its initializer above, so this
		// assignment is the one that remains; any `Throwable` is kept for `getInstance`.
		try {
			createInstance();
		} catch (Throwable e) {
			MileageDetailViewerAspect.initError = e;
		}
	}

	public static boolean isCreated() {
		return instance != null;
	}

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Fixed answers for the `ViewerSetting` lookup: only the detail layout id, empty class and
	 * layout arrays, and zero cache and flag values.
	 */
	static class ViewerSettingImpl implements ViewerSetting {

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_navi_score_detail };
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
	 * Returns the shared setting only when the requested class name's hash equals the fixed value;
	 * any other type gets null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		// 按类名的哈希值匹配
		if (clazz.getName().hashCode() != -1698572814) {
			return null;
		} else {
			return (T) annotationInstance;
		}
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.mileage.MileageDetailViewer")
	InjectViewListener createViewInjector(final MileageDetailViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				{
					View clickedView = viewFinder.findViewById(R.id.tv_clear_invalid_score, 0);
					// The click hook is set only when the view is found; otherwise this step is
					// skipped.
					if (clickedView != null) {
						clickedView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								viewer.onClick(v);
							}
						});
					}
				}
				// Fills the viewer's `@FieldId` fields from the content view by id.
				viewer.mileageListView = (ListView) viewFinder.findViewById(R.id.mileage_detail_list, 0);
				viewer.clearScoreView = viewFinder.findViewById(R.id.tv_clear_invalid_score, 0);
				viewer.dividedLine = viewFinder.findViewById(R.id.divided_line, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// Each sub-viewer is bound only while non-null; `onConstruct` normally has created
				// both by now.
				if (viewer.titleViewer != null) {
					View view = viewFinder.findViewById(R.id.score_title, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
				if (viewer.emptyViewer != null) {
					View view = viewFinder.findViewById(R.id.empty_view, 0);
					viewer.emptyViewer.useByAssignment(viewer, view);
				}
			}
		};
	}

	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.mileage.MileageDetailViewer.new(..))")
	public void onConstruct(org.aspectj.lang.JoinPoint thisJoinPoint) {
		// Fills only the fields that are still null, keeping any instance already set.
		MileageDetailViewer viewer = (MileageDetailViewer) thisJoinPoint.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		if (viewer.emptyViewer == null) {
			viewer.emptyViewer = new HintViewer();
		}
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.mileage.MileageDetailViewer")
	AnnotationReader createAnnotationSource(MileageDetailViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				// Each lookup goes to `findAnnotation`, whatever viewer instance this reader was
				// made for.
				return MileageDetailViewerAspect.findAnnotation(clazz);
			}
		};
	}

	
}
