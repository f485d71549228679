/*
 * Provides, as an AspectJ aspect, the wiring that ElectronEyeListViewer delegates to. After
 * construction it fills in the optional sub-viewers, and its mixin factories give the viewer an
 * annotation reader and a view injector. The injector finds views by id in the viewer's content
 * view, so it needs that view to exist first. One instance is created in the static block, and
 * getInstance throws NoAspectBoundException with any creation error when that instance is absent.
 */
package com.ellaza.android.viewer.electron;

import android.view.View;
import android.widget.ListView;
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

@org.aspectj.lang.annotation.Aspect
public class ElectronEyeListViewerAspect {

	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.electron.ElectronEyeListViewer.new(..))")
	public void bindViewerFields(final org.aspectj.lang.JoinPoint jp) {
		// Makes titleViewer and editor non-null before appear() uses them; fields that are already
		// set are kept.
		ElectronEyeListViewer viewer = (ElectronEyeListViewer) jp.getThis();
		// 对可选加载的viewer加载；
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		if (viewer.editor == null) {
			viewer.editor = new ElectronEyeEditViewer();
		}

	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.electron.ElectronEyeListViewer")
	AnnotationReader createAnnotationProvider(final ElectronEyeListViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				// Ignores the viewer and answers from the static findAnnotation, so every viewer
				// gets the same ViewerSetting.
				return findAnnotation(annotationClass);
			}
		};
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.electron.ElectronEyeListViewer")
	InjectViewListener createViewInjector(final ElectronEyeListViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Both lookups pass index 0 to the finder and cast the result to the field type,
				// using the ids named by the @FieldId annotations.
				viewer.listView = (ListView) finder.findViewById(R.id.electron_list, 0);
				viewer.emptyAddText = (TextView) finder.findViewById(R.id.electron_list_empty_add, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Attaches the title sub-viewer to its view in the current content view; the null
				// check follows @OptionalFieldId.
				if (viewer.titleViewer != null) { // 对可选加载的viewer加载；
					final View titleView = finder.findViewById(R.id.electron_list_title, 0);
					viewer.titleViewer.useByAssignment(viewer, titleView);
				}
			}
		};
	}

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Fixed ViewerSetting handed out instead of a reflectively read one. Its layout ids repeat
	 * those on ElectronEyeListViewer, and its array members are empty and its int members 0.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		public int[] layoutIds() {
			return new int[] { R.layout.lay_electron_list, R.layout.lay_land_electron_list };
		}

		public Layout[] layouts() {
			return new Layout[0];
		}

		public Class[] layoutClasses() {
			return new Class[0];
		}

		public int cacheData() {
			return 0;
		}

		public int flag() {
			return 0;
		}
	};

	private static Throwable initError;
	public static ElectronEyeListViewerAspect instance = null;

	static {
		// A creation error is stored instead of thrown, so class loading succeeds and getInstance
		// reports the cause later.
		try {
			createInstance();
		} catch (Throwable thrown) {
			initError = thrown;
		}
	}

	private static void createInstance() {
		instance = new ElectronEyeListViewerAspect();
	}

	public static boolean isInstanceBound() {
		return instance != null;
	}

	public static ElectronEyeListViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.electron.ElectronEyeListViewerAspect", initError);
		} else {
			return instance;
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// Switches on the hash of the class name: one value maps to viewerSetting, and any other
		// class yields null.
		switch (annotationClass.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default:
			return null;
		}
	}
}
