/*
 * Backs DatastoreDialectViewer with a singleton AspectJ aspect that answers its annotation
 * lookups, injects its list and title views, and registers its event receivers. The viewer asks
 * getInstance for the mixin objects on first use. The reader passes every lookup to
 * findAnnotation, which returns the static viewerSetting listing the dialect layouts, and the
 * inject listener fills the list field and binds the title sub-viewer. registerEvents runs for
 * each new viewer from its constructor and maps two voice-update event ids to the viewer's refresh
 * methods.
 */
package com.ellaza.android.viewer.datastore2;

import android.view.View;
import android.widget.ListView;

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

/**
 * Supplies the viewer setting, view injection and event triggers of {@link DatastoreDialectViewer}.
 */
@Aspect
public class DatastoreDialectViewerAspect {
	/**
	 * Annotation type reported by {@link #viewerSetting}.
	 */
	@interface Setting {
	}

	/**
	 * Annotation type reported by the items update trigger.
	 */
	@interface ItemsUpdateTrigger {
	}

	/**
	 * Annotation type reported by the items updates trigger.
	 */
	@interface ItemsUpdatesTrigger {
	}

	/**
	 * Created by the static block. It is null only when that failed, with the cause kept in
	 * initError.
	 */
	public static DatastoreDialectViewerAspect instance = null;
	private static Throwable initError;

	static {
		// Any Throwable is kept rather than thrown, so the class still loads; getInstance reports
		// it later.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}

	}

	private static void createInstance() {
		instance = new DatastoreDialectViewerAspect();
	}

	/**
	 * Throws NoAspectBoundException with the saved cause when no instance exists, so every viewer
	 * call that goes through getInstance fails the same way.
	 */
	public static DatastoreDialectViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.datastore2.DatastoreDialectViewerAspect", initError);
		} else {
			return instance;
		}
	}

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	public static final ViewerSetting viewerSetting =
			new ViewerSetting() {
				@Override
				public Class<? extends Annotation> annotationType() {
					return Setting.class;
				}

				@Override
				public int cacheData() {
					return 0;
				}

				@Override
				@SuppressWarnings("rawtypes")
				public Class[] layoutClasses() {
					return new Class[0];
				}

				@Override
				public int[] layoutIds() {
					int[] result = new int[2];
					result[0] = R.layout.lay_datastore_dialect;
					result[1] = R.layout.lay_land_datastore_dialect;
					return result;
				}

				@Override
				public Layout[] layouts() {
					return new Layout[0];
				}

				@Override
				public int flag() {
					return 0;
				}
			};

	/**
	 * Every other annotation type gets null.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
		// Only the annotation type whose class name has this hash is answered
		switch(annoClass.getName().hashCode()) {
			case -1698572814:
				return (T) viewerSetting;
			default:
				return null;
		}
	}

	public static boolean isAspectBound() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.viewer.datastore2.DatastoreDialectViewer")
	AnnotationReader createAnnotationProvider(final DatastoreDialectViewer viewer) {
		return new AnnotationReader() {
			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
				return findAnnotation(annoClass);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.datastore2.DatastoreDialectViewer")
	InjectViewListener createInjectListener(final DatastoreDialectViewer viewer) {
		// Both methods search the viewer's current content view through a new ViewFinder on each
		// call.
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Throws ClassCastException if the view under lv_datastore_dialect is not a
				// ListView.
				viewer.listView = (ListView) finder.findViewById(R.id.lv_datastore_dialect, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Skips binding when the viewer has no title sub-viewer; registerEvents creates
				// one if the field is still null.
				if (viewer.titleViewer != null) {
					View v = finder.findViewById(R.id.datastore_dialect_title, 0);
					viewer.titleViewer.useByAssignment(viewer, v);
				}
			}
		};
	}

	/**
	 * Called directly from the viewer constructor's finally block with that constructor's join
	 * point. The title viewer is created only when the constructor left it null.
	 */
	@After("initialization(com.ellaza.android.viewer.datastore2.DatastoreDialectViewer.new(..))")
	public void registerEvents(JoinPoint chain) {
		DatastoreDialectViewer viewer = (DatastoreDialectViewer)chain.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}

		// items_update maps to onDownloadProgress, which refreshes the list only outside edit
		// mode.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<DatastoreDialectViewer>((DatastoreDialectViewer) chain.getThis()) {
			protected void doInvoke(DatastoreDialectViewer viewer) {
				viewer.onDownloadProgress();
			}
		}, new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return ItemsUpdateTrigger.class;
			}

			public PageMapping[] page() {
				return new PageMapping[0];
			}

			public int receiveFlag() {
				return 0;
			}

			public int[] value() {
				return new int[]{R.id.event_navi_voice_datastore_items_update};
			}
		});

		// items_updates maps to onItemsUpdated, which reloads the shown list. Both triggers have
		// no page mappings and receive flag 0.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<DatastoreDialectViewer>((DatastoreDialectViewer) chain.getThis()) {
			protected void doInvoke(DatastoreDialectViewer viewer) {
				viewer.onItemsUpdated();
			}
		}, new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return ItemsUpdatesTrigger.class;
			}

			public PageMapping[] page() {
				return new PageMapping[0];
			}

			public int receiveFlag() {
				return 0;
			}

			public int[] value() {
				return new int[]{R.id.event_navi_voice_datastore_items_updates};
			}
		});
	}
}
