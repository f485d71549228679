/*
 * Supplies FavoritesViewer with its layout setting, its view injection and its event wiring, all
 * from one eagerly created singleton. The static block creates the instance and keeps any failure
 * in initError, which aspectOf reports; isBound tells whether creation succeeded. Two mixins give
 * the viewer an annotation reader, which resolves only the layout setting through findAnnotation,
 * and an inject listener, which fills the list and divider fields and hands the title and menu
 * views to the sub-viewers. After each FavoritesViewer constructor finishes, onInitialization
 * creates any missing sub-viewers and registers four event receivers that route sync and refresh
 * events back to viewer methods.
 */
package com.ellaza.android.viewer.favorite;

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
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 本编译时支持类用于定义{@link FavoritesViewer}与界面或其它Viewer的关系。
 */
@Aspect
public class FavoritesViewerAspect {
	/**
	 * 单例。
	 */
	public static FavoritesViewerAspect instance = null;

	/**
	 * 定义{@link FavoritesViewer}的布局设置。
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		/** {@inheritDoc} */
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSettingType.class;
		}

		/** {@inheritDoc} */
		@Override
		public int flag() {
			return 0;
		}

		/** {@inheritDoc} */
		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_favorites, R.layout.lay_land_favorites };
		}

		/** {@inheritDoc} */
		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		/** {@inheritDoc} */
		@Override
		public int cacheData() {
			return 0;
		}

		/** {@inheritDoc} */
		@Override
		public Class[] layoutClasses() {
			return new Class[]{};
		}
	};

	/**
	 * {@link BasicManager}唯一实例。
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * {@link EventManager}唯一实例。
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	/**
	 * {@link BackStackManager}唯一实例。
	 */
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * <p>功能：初始化该单例。
	 */
	static {
		// Runs after basicManager, eventManager and backStackManager are assigned, because static
		// initializers run in textual order. A throwing constructor is caught here instead of
		// failing class loading, so the class still loads and aspectOf can report the cause later.
		try {
			init();
		} catch(Throwable t) {
			initError = t;
		}
	}

	/**
	 * 创建该单例实例。
	 */
	private static void init() {
		instance = new FavoritesViewerAspect();
	}

	/**
	 * 返回唯一实例。
	 * <p>
	 * 注意：如果该单例没有创建成功，
	 *     当前方法调用时将抛出{@link NoAspectBoundException}异常。
	 *
	 * @return 唯一实例。
	 */
	public static FavoritesViewerAspect aspectOf() {
		if (instance == null) {
			// The stored initError becomes the exception's cause, so callers see why construction
			// failed; when init succeeded this branch is never taken.
			throw new NoAspectBoundException("com.ellaza.android.viewer.favorite.FavoritesViewerAspect", initError);
		}

		return instance;
	}

	/**
	 * Declared below the static block but without an initializer, so reaching this declaration
	 * does not overwrite what the block assigned; adding an explicit null initializer here would
	 * erase a recorded failure.
	 */
	private static Throwable initError;

	/**
	 * 该单例是否已创建。
	 *
	 * @return {@link #aspectOf()}不会抛出异常，返回{@code true}，否则返回{@code false}。
	 */
	public static boolean isBound() {
		return instance != null;
	}

	/**
	 * 返回本单例提供给{@link FavoritesViewer}的注解读取实例。
	 *
	 * @param viewer {@code FavoritesViewer}。
	 * @return 本单例提供给{@code FavoritesViewer}的注解读取器。
	 */
	@DeclareMixin("com.ellaza.android.viewer.favorite.FavoritesViewer")
	AnnotationReader annotationSourceFor(FavoritesViewer viewer) {
		// The viewer argument is not used: every returned reader answers from the static
		// findAnnotation, so all FavoritesViewer instances see the same setting.
		return new AnnotationReader() {
			/** {@inheritDoc} */
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> t) {
				return findAnnotation(t);
			}
		};
	}

	/**
	 * 本单例为{@code FavoritesViewer}提供的注解读取方法。
	 *
	 * @param t {@link Class}类型的{@link Annotation}。
	 * @param <T> {@link Annotation}变量类型。
	 * @return t指定的{@link Annotation}实际对应的实例，没有时返回{@code null}。
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> t) {
		// Dispatches on the hash code of the requested annotation type's name. One fixed hash
		// yields viewerSetting, cast unchecked to T; any other type yields null, so asking for an
		// unrelated annotation returns null rather than throwing.
		switch(t.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default:
			return null;
		}
	}

	/**
	 * 返回为{@code FavoritesViewer}注入布局的监听器。
	 *
	 * @param viewer 当前进行注入的{@code FavoritesViewer}。
	 * @return 当前{@code FavoritesViewer}对应的布局注入监听器。
	 */
	@DeclareMixin("com.ellaza.android.viewer.favorite.FavoritesViewer")
	InjectViewListener injectViewListenerFor(FavoritesViewer viewer) {
		return new InjectViewListener() {
			/** {@inheritDoc} */
			@Override
			public void injectView() {
				// A new ViewFinder is built on every call from the viewer's current content view,
				// so a repeated injection reads views from whatever layout is current.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.favoriteList = (ListView) finder.findViewById(R.id.favorite_list, 0);
				viewer.lineAboveMenu = finder.findViewById(R.id.line_above_menu, 0);
			}

			/** {@inheritDoc} */
			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// The null checks keep this usable when a sub-viewer was never created;
				// onInitialization normally creates both right after construction.
				if(viewer.titleViewer != null) {
					viewer.titleViewer.useByAssignment(viewer, finder.findViewById(R.id.favorite_title, 0));
				}
				if(viewer.bottomGuideViewer != null) {
					viewer.bottomGuideViewer.useByAssignment(viewer, finder.findViewById(R.id.favorites_menu, 0));
				}
			}
		};
	}

    /**
     * 在{@link FavoritesViewer}构造完成后创建子Viewer并注册事件监听。
     *
     * @param joinPoint 连接点。
     */
    @After("initialization(com.ellaza.android.viewer.favorite.FavoritesViewer.new(..))")
    public void onInitialization(JoinPoint joinPoint) {
    	// Runs after each FavoritesViewer constructor completes, so sub-viewers the constructor
    	// already set are kept and only missing ones are created here.
    	FavoritesViewer viewer = (FavoritesViewer) joinPoint.getThis();
    	if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
    	if (viewer.bottomGuideViewer == null) {
			viewer.bottomGuideViewer = new BottomGuideViewer();
		}

		viewer = (FavoritesViewer) joinPoint.getThis();
		// Each storeMonitorEvent call pairs a receiver bound to this viewer with a trigger whose
		// value() lists the event ids it reacts to; this pair calls onSyncSuccess for the
		// sync-succeed event.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<FavoritesViewer>(viewer) {

			/** {@inheritDoc} */
			@Override
			protected void doInvoke(FavoritesViewer v) {
				v.onSyncSuccess();
			}
		}, new PageTrigger() {

			/** {@inheritDoc} */
			@Override
			public Class<? extends Annotation> annotationType() {
				return SyncSucceedTrigger.class;
			}

			/** {@inheritDoc} */
			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}

			/** {@inheritDoc} */
			@Override
			public int receiveFlag() {
				return 0;
			}

			/** {@inheritDoc} */
			@Override
			public int[] value() {
				return new int[]{R.id.event_favorites_sync_succeed};
			}
		});

		viewer = (FavoritesViewer) joinPoint.getThis();
		eventManager.storeMonitorEvent(new ViewerEventReceiver<FavoritesViewer>(viewer) {

			/** {@inheritDoc} */
			@Override
			protected void doInvoke(FavoritesViewer v) {
				// The code-token event id is also listed by the last trigger below, so that one
				// event reaches both onSyncStart and onSyncEvent.
				v.onSyncStart();
			}
		}, new PageTrigger() {

			/** {@inheritDoc} */
			@Override
			public Class<? extends Annotation> annotationType() {
				return SyncCodeTokenTrigger.class;
			}

			/** {@inheritDoc} */
			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}

			/** {@inheritDoc} */
			@Override
			public int receiveFlag() {
				return 0;
			}

			/** {@inheritDoc} */
			@Override
			public int[] value() {
				return new int[]{R.id.event_favorites_sync_code_token};
			}
		});

		viewer = (FavoritesViewer) joinPoint.getThis();
		eventManager.storeMonitorEvent(new ViewerEventReceiver<FavoritesViewer>(viewer) {

			/** {@inheritDoc} */
			@Override
			protected void doInvoke(FavoritesViewer v) {
				// The refresh-UI event redraws the favorites through onFavoritesChanged.
				v.onFavoritesChanged();
			}
		}, new PageTrigger() {

			/** {@inheritDoc} */
			@Override
			public Class<? extends Annotation> annotationType() {
				return RefreshUiTrigger.class;
			}

			/** {@inheritDoc} */
			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}

			/** {@inheritDoc} */
			@Override
			public int receiveFlag() {
				return 0;
			}

			/** {@inheritDoc} */
			@Override
			public int[] value() {
				return new int[]{R.id.event_favorites_refresh_ui};
			}
		});

		viewer = (FavoritesViewer) joinPoint.getThis();
		eventManager.storeMonitorEvent(new ViewerEventReceiver<FavoritesViewer>(viewer) {

			/** {@inheritDoc} */
			@Override
			protected void doInvoke(FavoritesViewer v) {
				v.onSyncEvent();
			}
		}, new PageTrigger() {

			/** {@inheritDoc} */
			@Override
			public Class<? extends Annotation> annotationType() {
				return SyncErrorTrigger.class;
			}

			/** {@inheritDoc} */
			@Override
			public int[] value() {
				// Three event ids share one receiver, so overflow, error and code-token events all
				// end in onSyncEvent.
				return new int[]{R.id.event_favorites_sync_code_token,
					R.id.event_favorites_sync_overflow,
					R.id.event_favorites_sync_error};
			}

			/** {@inheritDoc} */
			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}

			/** {@inheritDoc} */
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
    }

	// Marker types returned from annotationType().
	@interface ViewerSettingType {
	}
	@interface SyncSucceedTrigger {
	}
	@interface SyncCodeTokenTrigger {
	}
	@interface RefreshUiTrigger {
	}
	@interface SyncErrorTrigger {
	}
}
