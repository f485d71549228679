/*
 * Supplies DataStoreViewer with its viewer setting, its view injection and its event registrations
 * from one AspectJ aspect held as a singleton. Annotation lookups from the viewer go through the
 * mixin reader to findAnnotation, which returns the static viewerSetting that describes a portrait
 * layout entry and a landscape layout entry. The inject listener fills the viewer's pager field
 * and binds its title sub-viewer from the current content view. initViewer runs after each
 * construction to fill missing sub-viewers and to register two event receivers that open the
 * viewer's dialogs.
 */
package com.ellaza.android.viewer.datastore2;

import android.view.View;
import android.view.ViewStub;

import androidx.viewpager.widget.ViewPager;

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
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.datastore.DataStoreBottomViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * Supplies the viewer setting, view injection and event triggers of {@link DataStoreViewer}.
 */
@Aspect
public class DataStoreViewerAspect {
	/**
	 * Annotation type reported by {@link #viewerSetting}.
	 */
	@interface Setting {
		/**
		 * Annotation type reported by the portrait layout.
		 */
		@interface Portrait {
		}

		/**
		 * Annotation type reported by the landscape layout.
		 */
		@interface Landscape {
		}
	}

	/**
	 * Annotation type reported by the wifi / network change trigger.
	 */
	@interface WifiTrigger {
	}

	/**
	 * Annotation type reported by the "all go" trigger.
	 */
	@interface AllGoTrigger {
	}

	/**
	 * Singleton created in the static block. It stays null only when creation failed, and
	 * initError then holds the cause.
	 */
	public static DataStoreViewerAspect instance = null;
	private static Throwable initError;

	static {
		// Catching Throwable keeps class loading from failing. The error is kept and passed later
		// as the cause of the exception thrown by getInstance.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}

	}

	private static void createInstance() {
		instance = new DataStoreViewerAspect();
	}

	/**
	 * Returns the singleton, or throws NoAspectBoundException carrying the saved init error when
	 * the static block could not create it.
	 */
	public static DataStoreViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.datastore2.DataStoreViewerAspect", initError);
		} else {
			return instance;
		}
	}

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Static setting handed out for annotation lookups: no cached data, no layout classes or ids,
	 * flag 0, and two layout entries.
	 */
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
					return new int[0];
				}

				@Override
				public Layout[] layouts() {
					// Both entries use ViewStub as content view class and are cached. Portrait
					// uses lay_datastore with useView "layout_self". Landscape has layoutId 0 and
					// a useView naming the portrait entry, "layout_portrait".
					Layout[] result = new Layout[2];
					result[0] = new Layout() {
						public Class<? extends Annotation> annotationType() {
							return Setting.Portrait.class;
						}

						public Class<? extends View> contentViewClass() {
							return ViewStub.class;
						}

						public boolean cacheLayout() {
							return true;
						}

						public int layoutId() {
							return R.layout.lay_datastore;
						}

						public String name() {
							return "layout_portrait";
						}

						public String useView() {
							return "layout_self";
						}
					};
					result[1] = new Layout() {
						public Class<? extends Annotation> annotationType() {
							return Setting.Landscape.class;
						}

						public Class<? extends View> contentViewClass() {
							return ViewStub.class;
						}

						public boolean cacheLayout() {
							return true;
						}

						public int layoutId() {
							return 0;
						}

						public String name() {
							return "layout_landscape";
						}

						public String useView() {
							return "layout_portrait";
						}
					};
					return result;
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

	/**
	 * Mixin delegate for DataStoreViewer's annotation reading; each lookup is answered by the
	 * static findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.datastore2.DataStoreViewer")
	AnnotationReader createAnnotationProvider(final DataStoreViewer viewer) {
		return new AnnotationReader() {
			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
				return findAnnotation(annoClass);
			}
		};
	}

	/**
	 * Mixin delegate for view injection. Each method searches the viewer's current content view
	 * through a new ViewFinder on every call.
	 */
	@DeclareMixin("com.ellaza.android.viewer.datastore2.DataStoreViewer")
	InjectViewListener createInjectListener(final DataStoreViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// The cast throws ClassCastException if the view found under datastore_vp is not a
				// ViewPager.
				viewer.viewPager = (ViewPager) finder.findViewById(R.id.datastore_vp, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Binding is skipped when there is no title sub-viewer. Otherwise the view under
				// data_store_title is passed to it together with the viewer.
				if (viewer.titleViewer != null) {
					View v = finder.findViewById(R.id.data_store_title, 0);
					viewer.titleViewer.useByAssignment(viewer, v);
				}
			}
		};
	}

	/**
	 * After advice on the constructor's initialization, so the constructor body has already run.
	 * Only sub-viewers that are still null are created, and any set by the constructor are kept.
	 */
	@After("initialization(com.ellaza.android.viewer.datastore2.DataStoreViewer.new(..))")
	public void initViewer(JoinPoint chain) {
		DataStoreViewer dataStoreViewer = (DataStoreViewer) chain.getThis();
		if (dataStoreViewer.titleViewer == null) {
			dataStoreViewer.titleViewer = new TitleViewer();
		}
		if (dataStoreViewer.bottomGuideViewer == null) {
			dataStoreViewer.bottomGuideViewer = new BottomGuideViewer();
		}
		if (dataStoreViewer.pageViewer == null) {
			dataStoreViewer.pageViewer = new DataStoreBottomViewer();
		}
		// Both the wifi and the network-change event ids trigger showWifiDialog on the viewer just
		// constructed.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<DataStoreViewer>((DataStoreViewer) chain.getThis()) {
			protected void doInvoke(DataStoreViewer viewer) {
				viewer.showWifiDialog();
			}
		}, new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return WifiTrigger.class;
			}

            public PageMapping[] page() {
                return new PageMapping[0];
            }

			public int[] value() {
				int[] value = new int[2];
				value[0] = R.id.event_datastore_wifi;
				value[1] = R.id.event_datastore_netchange;
				return value;
			}

			public int receiveFlag() {
				return 0;
			}
		});
		// The all-go event opens the download dialog. Like the wifi trigger, it has no page
		// mappings and receive flag 0.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<DataStoreViewer>((DataStoreViewer) chain.getThis()) {
			protected void doInvoke(DataStoreViewer viewer) {
				viewer.showDownloadDialog();
			}
		}, new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return AllGoTrigger.class;
			}

            public PageMapping[] page() {
                return new PageMapping[0];
            }

			public int receiveFlag() {
				return 0;
			}

			public int[] value() {
				return new int[]{R.id.event_datastore_allGo};
			}
		});
	}
}
