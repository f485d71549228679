/*
 * Supplies the generated behaviour of Send2CarMessageViewer: one eagerly created aspect instance,
 * a static ViewerSetting describing its layouts, advice that runs after each viewer is
 * constructed, and two mixins that read annotations and bind views. After construction the advice
 * gives the viewer a TitleViewer if it has none. It also registers the viewer with the
 * EventManager, with a receiver whose doInvoke calls onRefreshEvent and whose readiness check is
 * isAttached. The mixins later fill the title, back button, list and delete-all fields from the
 * viewer's content view.
 */
package com.ellaza.android.viewer.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class Send2CarMessageViewerAspect {
	
	/**
	 * Set once by the static initializer; stays null if construction threw, and then aspectOf
	 * fails.
	 */
	public static Send2CarMessageViewerAspect instance = null;
	private static Throwable initError;

	private static void initInstance() {
		instance = new Send2CarMessageViewerAspect();
	}

	static {
		// Any Throwable from construction is kept in initError instead of failing class loading,
		// so the failure surfaces later as the cause of the NoAspectBoundException from aspectOf.
		try {
			initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Returns the single instance, or throws NoAspectBoundException carrying initError as its
	 * cause when static initialization produced none; hasAspect reports the same condition without
	 * throwing.
	 */
	public static Send2CarMessageViewerAspect aspectOf() {
		if (null == instance)
			throw new NoAspectBoundException("com.ellaza.android.viewer.send2car.Send2CarMessageViewerAspect", initError);
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	/**
	 * Built in code instead of read by reflection; findAnnotation hands this object out as the
	 * viewer's settings. Its layout id list has two entries, the first being 0, and it declares no
	 * Layout entries or layout classes.
	 */
	public static final ViewerSetting SETTING = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return Send2CarMessageViewerSettingAnno.class;
		}

		public int[] layoutIds() {
			return new int[] { 0,R.layout.lay_send_2_car_msg };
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

	// 按注解类名的哈希值返回 SETTING
	public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
		String annoName = annoClass.getName();
		// Only the one hash constant maps to SETTING, and every other annotation class gets null.
		// Matching is by String.hashCode alone, so a different class name with an equal hash would
		// also receive SETTING.
		switch (annoName.hashCode()) {
		case -1698572814:
			return (T) SETTING;
		}
		return null;
	}

	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Runs after the matching constructor has finished, so the viewer's own field initializers
	 * have already run before titleViewer is checked.
	 */
	@After("initialization(com.ellaza.android.viewer.send2car.Send2CarMessageViewer.new(..))")
	public void onViewerCreated(JoinPoint joinPoint) {
		Send2CarMessageViewer viewer = (Send2CarMessageViewer) joinPoint.getThis();
		// Keeps a TitleViewer the constructor already assigned and creates one only when the field
		// is still null, so injectViewToSubViewer has a title viewer to bind.
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		// Registers a receiver bound to this viewer together with a trigger whose value lists the
		// new-message refresh event id.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<Send2CarMessageViewer>((Send2CarMessageViewer) joinPoint.getThis()) {

			@Override
			protected void doInvoke(Send2CarMessageViewer t) {
				t.onRefreshEvent();
			}

			@Override
			protected boolean isReady(Send2CarMessageViewer t) {
				return t.isAttached();
			}

		}, new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return ReceiveEventAnno.class;
			}

			public PageMapping[] page() {
				return new PageMapping[0];
			}

			public int receiveFlag() {
				return 2;
			}

			public int[] value() {
				return new int[] { R.id.event_refresh_on_new_message };
			}
		});
	}

	/**
	 * Supplies the AnnotationReader mixin; each lookup goes through findAnnotation, so a settings
	 * lookup is answered from SETTING.
	 */
	@DeclareMixin("com.ellaza.android.viewer.send2car.Send2CarMessageViewer")
	AnnotationReader createAnnotationProvider(Send2CarMessageViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}
	
	@DeclareMixin("com.ellaza.android.viewer.send2car.Send2CarMessageViewer")
	InjectViewListener createInjectViewListener(Send2CarMessageViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectViewToSubViewer() {
				// Each call builds a new ViewFinder over whatever getContentView returns at that
				// moment.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Guards against a null title viewer, which the creation advice otherwise fills
				// in.
				if (viewer.titleViewer != null) {
					View titleView = finder.findViewById(R.id.title_msg, 0);
					viewer.titleViewer.useByAssignment(viewer, titleView);
				}
			}
			
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// The casts assume these ids name an ImageView, a ListView and a TextView in the
				// layout; any other widget type throws ClassCastException here.
				viewer.backButton = (ImageView) finder.findViewById(R.id.iv_back, 0);
				viewer.listView = (ListView) finder.findViewById(R.id.listView, 0);
				viewer.deleteAllText = (TextView) finder.findViewById(R.id.tv_delete_all_message, 0);
			}
		};
	}

	/** Marker types of SETTING and of the receive trigger. */
	public static @interface Send2CarMessageViewerSettingAnno {
	}

	public static @interface ReceiveEventAnno {
	}
}
