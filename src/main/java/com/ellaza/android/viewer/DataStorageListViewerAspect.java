/*
 * A single-instance aspect that gives DataStorageListViewer its viewer setting, fills its widget
 * fields and creates its title sub-viewer. The viewer calls aspectOf() the first time it needs an
 * annotation reader or a view injector, and both come from the mixin factories here. injectView
 * looks up each widget by id in the viewer's content view, and injectViewToSubViewer binds the
 * title sub-viewer. initViewFields runs after the viewer's constructor and creates the TitleViewer
 * when none is set, so the later binding finds a non-null listTitle. The instance is created in
 * the static initializer; if that fails, aspectOf() throws with the stored cause.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class DataStorageListViewerAspect {
	// ViewerSetting构造
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		public int cacheData() {

			return 0;
		}

		public int flag() {

			return 0;
		}

		public Class[] layoutClasses() {

			return new Class[] {

			};
		}

		public Layout[] layouts() {

			return new Layout[] {

			};
		}

		public int[] layoutIds() {

			return new int[] { R.layout.lay_datastore_directory,
					R.layout.lay_land_datastore_directory };
		}

		public Class<? extends Annotation> annotationType() {

			// Reports the local marker annotation as its type instead of ViewerSetting.
			return DataStorageListSetting.class;
		}

	};

	/**
	 * Throws NoAspectBoundException, carrying the cause saved by createInstance, when the
	 * singleton could not be built.
	 */
	public static DataStorageListViewerAspect aspectOf() {

		if (DataStorageListViewerAspect.ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.DataStorageListViewerAspect",
					DataStorageListViewerAspect.ajc$initFailureCause);
		}
		return DataStorageListViewerAspect.ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {

		return DataStorageListViewerAspect.ajc$perSingletonInstance != null;
	}

	public DataStorageListViewerAspect() {
	}

	@DeclareMixin("com.ellaza.android.viewer.DataStorageListViewer")

	AnnotationReader createAnnotationProvider(DataStorageListViewer target) {

		// The reader ignores target; every viewer gets the same static viewerSetting through
		// findAnnotation.
		AnnotationReader annotationProvider = new AnnotationReader() {

			public <T extends Annotation> T getAnnotation(Class<T> clazz) {

				return DataStorageListViewerAspect.findAnnotation(clazz);

			}

		};

		return annotationProvider;

	}

	@DeclareMixin("com.ellaza.android.viewer.DataStorageListViewer")

	InjectViewListener createViewInjector(final DataStorageListViewer target) {

		InjectViewListener viewInjecto = new InjectViewListener() {

			public void injectView() {
				// Needs the viewer's content view to exist already, since every widget is looked
				// up inside it.
				ViewFinder finder = new ViewFinder(target.getContentView());
				target.sdInnerLayout = (LinearLayout) finder
						.findViewById(R.id.layout_sd_inner, 0);
				target.sdOuterLayout = (LinearLayout) finder
						.findViewById(R.id.layout_sd_outter, 0);
				target.sdCustomLayout = (LinearLayout) finder
						.findViewById(R.id.layout_sd_custom, 0);

				target.innerRadio = (RadioButton) finder
						.findViewById(R.id.data_store_radio_one, 0);
				target.outerRadio = (RadioButton) finder
						.findViewById(R.id.data_store_radio_two, 0);
				target.customRadio = (RadioButton) finder
						.findViewById(R.id.data_store_radio_custom, 0);

				target.innerLastText = (TextView) finder
						.findViewById(R.id.data_store_last_one, 0);
				target.outerLastText = (TextView) finder
						.findViewById(R.id.data_store_last_two, 0);
				target.customLastText = (TextView) finder
						.findViewById(R.id.data_store_last_custom, 0);
				target.innerAddressText = (TextView) finder
						.findViewById(R.id.data_store_address_one, 0);
				target.outerAddressText = (TextView) finder
						.findViewById(R.id.data_store_address_two, 0);
				target.customAddressText = (TextView) finder
						.findViewById(R.id.data_store_address_custom, 0);

				target.singleInfoText = (TextView) finder
						.findViewById(R.id.tv_single_info, 0);
			}

			public void injectViewToSubViewer() {

				ViewFinder finder = new ViewFinder(target.getContentView());

				// listTitle is normally non-null here because initViewFields fills it right after
				// construction.
				if (target.listTitle != null) {

					View listTitleFinder = finder.findViewById(R.id.data_store_list_title,
							0);

					target.listTitle.useByAssignment(target, listTitleFinder);

				}

			}

		};

		return viewInjecto;

	}

	/**
	 * Runs after each DataStorageListViewer constructor finishes; the viewer's constructor calls
	 * it directly from its finally block.
	 */
	@After("initialization(com.ellaza.android.viewer.DataStorageListViewer.new(..))")

	public void initViewFields(JoinPoint thisJoinPoint) {
		// autoInit

		DataStorageListViewer target = (DataStorageListViewer) thisJoinPoint.getThis();

		if (target.listTitle == null) {

			target.listTitle = new TitleViewer();

		}

	}

	private static Throwable ajc$initFailureCause;

	public static DataStorageListViewerAspect ajc$perSingletonInstance;

	/**
	 * Catches any Throwable so class loading still finishes; the saved cause is reported later by
	 * aspectOf().
	 */
	private static void createInstance() {

		try {

			DataStorageListViewerAspect.ajc$perSingletonInstance = new DataStorageListViewerAspect();

		} catch (Throwable e) {

			DataStorageListViewerAspect.ajc$initFailureCause = e;

		}

	}

	/**
	 * Matches the requested type by the hash code of its name and returns the shared viewerSetting
	 * on a match, otherwise null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		if (annotationType.getName().hashCode() == -1698572814) {
			return (T) viewerSetting;
		}
		return null;
	}

	/**
	 * Static fields initialize in textual order, so these singletons are fetched before the static
	 * block below calls createInstance.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	static {
		createInstance();
	}

	// Marker types returned from annotationType().
	@interface DataStorageListSetting {
	}
}
