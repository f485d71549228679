/*
 * AspectJ aspect that supplies generated viewer metadata and view wiring for CityLimitListViewer.
 * It exposes a ViewerSetting whose only layout is lay_city_limit_list, and mixes two members into
 * the viewer: an annotation reader and a listener that looks up child views and binds them to
 * viewer fields. After each viewer constructor finishes, it makes sure a title sub-viewer exists.
 * It also registers a receiver that calls refreshList when the city-limit data-change event fires.
 * The singleton is built in the static initializer, and aspectOf reports any failure from that
 * step.
 */
package com.ellaza.android.viewer.cityrestriction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class CityLimitListViewerAspect {

	/**
	 * Setting object returned in place of a reflected annotation: one layout id, no layout classes
	 * or Layout entries, and zero for flag and cacheData.
	 */
	public final static ViewerSetting cityLimitListSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return CityLimitListViewerSetting.class;
		}

		public int flag() {
			return 0;
		}

		public Layout[] layouts() {
			return new Layout[0];
		}

		public int[] layoutIds() {
			return new int[]{R.layout.lay_city_limit_list};
		}

		public Class[] layoutClasses() {
			return new Class[0];
		}

		public int cacheData() {
			return 0;
		}
	};

	/**
	 * Set once by the static initializer; stays null if construction threw, and initException then
	 * holds the cause.
	 */
	public static CityLimitListViewerAspect instance = null;
	private static Throwable initException = null;
	private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager.getInstance();

	static {
		// Catching Throwable keeps class loading from failing here; the error surfaces later, when
		// aspectOf is called.
		try {
			initInstance();
		} catch (Throwable initException) {
			CityLimitListViewerAspect.initException = initException;
		}
	}

	/**
	 * Returns the singleton, or throws NoAspectBoundException carrying the stored init failure.
	 */
	public static CityLimitListViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.cityrestriction.CityLimitListViewerAspect", initException);
		}
		return instance;
	}

	private static void initInstance() {
		instance = new CityLimitListViewerAspect();
	}

	/**
	 * Picks a setting from the hash code of the class's fully qualified name, not the name string
	 * itself; only one hash value maps to cityLimitListSetting, and every other class yields null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		String key = clazz.getName();
		switch (key.hashCode()) {
		case -1698572814: {
			return (T) cityLimitListSetting;
		}
		}
		return null;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * Mixin giving CityLimitListViewer an AnnotationReader; the reader ignores the viewer and
	 * answers every lookup through findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.cityrestriction.CityLimitListViewer")
	AnnotationReader createAnnotationProvider(final CityLimitListViewer viewer) {
		return new AnnotationReader() {

			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return CityLimitListViewerAspect.findAnnotation(clazz);
			}
		};
	}

	/**
	 * Both injection methods search the viewer's current content view, so they must run after that
	 * view exists.
	 */
	@DeclareMixin("com.ellaza.android.viewer.cityrestriction.CityLimitListViewer")
	InjectViewListener createInjectViewListener(final CityLimitListViewer viewer) {
		return new InjectViewListener() {

			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// The title area is bound only when a title viewer is present; onViewerCreated
				// supplies one if the constructor did not.
				if (viewer.titleViewer != null) {
					View viewById = finder.findViewById(R.id.city_limit_list_title, 0);
					viewer.titleViewer.useByAssignment(viewer, viewById);
				}
			}

			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View viewById = finder.findViewById(R.id.id_city_limit_hint_container, 0);
				// The click listener is attached only if the container is found, whereas the field
				// assignments below store whatever findViewById returns, including no view.
				if (viewById != null) {
					viewById.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				viewer.cityLimitList = (RecyclerView) finder.findViewById(R.id.city_limit_list_layout, 0);
				viewer.hintContainer = (ViewGroup) finder.findViewById(R.id.id_city_limit_hint_container, 0);
				viewer.hintText = (TextView) finder.findViewById(R.id.id_city_limit_hint_text, 0);
				viewer.searchLayout = (ViewGroup) finder.findViewById(R.id.city_limit_search_layout, 0);
				viewer.searchEdit = (EditText) finder.findViewById(R.id.city_limit_search, 0);
				viewer.searchLeftImage = finder.findViewById(R.id.city_limit_search_left_img, 0);
				viewer.hintImage = (ImageView) finder.findViewById(R.id.id_city_limit_hint_pic, 0);
			}
		};
	}

	/**
	 * Runs after any CityLimitListViewer constructor completes; joinPoint.getThis() is the newly
	 * built viewer.
	 */
	@After("initialization(com.ellaza.android.viewer.cityrestriction.CityLimitListViewer.new(..))")
	public void onViewerCreated(JoinPoint joinPoint) {
		CityLimitListViewer viewer = (CityLimitListViewer) joinPoint.getThis();
		// A title viewer assigned by the constructor is kept; a new one is created only when the
		// field is still null.
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		
		// Stores a receiver bound to this viewer; when event_city_limit_data_change is delivered,
		// it refreshes the list. The trigger has no page mappings and receiveFlag 0.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<CityLimitListViewer>((CityLimitListViewer) joinPoint.getThis()) {
			protected void doInvoke(CityLimitListViewer viewer) {
				viewer.refreshList();
			}
		}, new PageTrigger() {

			public PageMapping[] page() {
				return new PageMapping[0];
			}

			public int receiveFlag() {
				return 0;
			}

			public int[] value() {
				return new int[]{R.id.event_city_limit_data_change,};
			}

			public Class<? extends Annotation> annotationType() {
				return CityLimitListEventSetting.class;
			}
		});
	}

	// Marker types returned from annotationType().
	@interface CityLimitListViewerSetting {
	}
	@interface CityLimitListEventSetting {
	}
}
