/*
 * Supplies HintViewer with its viewer settings and its view injection from one AspectJ aspect. The
 * static initializer builds the single instance, and getInstance hands it out or throws
 * NoAspectBoundException with any error caught during that build. One mixin factory gives
 * HintViewer a reader that answers from the shared viewerSetting. The other gives it a listener
 * that binds its icon, message and button from the content view. HintViewer creates both lazily
 * through getInstance.
 */
package com.ellaza.android.viewer;

import android.widget.ImageView;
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

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect public class HintViewerAspect {
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	public static HintViewerAspect instance = null;

	/**
	 * Settings shared by every HintViewer: portrait and landscape hint layouts, no Layout entries
	 * or layout classes, cacheData 0 and flag 0.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.hint, R.layout.lay_land_hint };
		};

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		};

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		};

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
			return getClass();
		}
	};

	/**
	 * Cause kept for getInstance if construction failed.
	 */
	private static Throwable initError;

	private static void ajc$createAspectInstance() {
		instance = new HintViewerAspect();
	}

	static {
		// A failure leaves instance null instead of breaking class loading, and isInitialized then
		// returns false.
		try {
			ajc$createAspectInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static HintViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.HintViewerAspect", initError);
		}
		return instance;
	}

	/**
	 * Matches only the hash of the annotation class name: that one case returns viewerSetting, and
	 * every other name returns null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> anno) {
		String name = anno.getName();
		switch (name.hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;

	}

	public static boolean isInitialized() {
		return instance != null;
	}

	/**
	 * The reader ignores the viewer and forwards every lookup to findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.HintViewer") AnnotationReader createAnnotationProvider(
			final HintViewer viewer) {
		AnnotationReader provider = new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> anno) {
				return findAnnotation(anno);
			}
		};
		return provider;
	}

	@DeclareMixin("com.ellaza.android.viewer.HintViewer") InjectViewListener createInjectListener(final HintViewer viewer) {
		InjectViewListener listener = new InjectViewListener() {

			/**
			 * 如果有布局 找到整个布局 在这里自动注入 如果没有布局 这里写什么都可以
			 */
			@Override
			public void injectView() {
				// Binds the three @FieldId widgets of HintViewer; a widget of the wrong type under
				// these ids makes the cast throw.
				ViewFinder finer = new ViewFinder(viewer.getContentView());
				viewer.iconView = (ImageView) finer.findViewById(R.id.iv_hint_icon, 0);
				viewer.hintView = (TextView) finer.findViewById(R.id.tv_hint, 0);
				viewer.intentButton = (TextView) finer.findViewById(R.id.intent_btn, 0);
			}

			/**
			 * 注入子viewer 子viewer是自带的在本注入器不应该注入
			 * 
			 * 也就是说 被 HintViewer 所依赖的viewer 在这里注入
			 */
			@Override
			public void injectViewToSubViewer() {
				// Builds a ViewFinder but assigns nothing.
				ViewFinder finder = new ViewFinder(viewer.getContentView());

			}

		};
		return listener;
	}

}
