/*
 * Supplies MapBannerLayer with its layout setting, view injection and a default banner viewer
 * through one eagerly built aspect instance. The two mixin factories build the InjectViewListener
 * and AnnotationReader that MapBannerLayer creates lazily and then delegates to. The injector
 * fills bannerLayout and closeButton from the layer's content view. The reader answers with a
 * fixed ViewerSetting naming the map ad layout. bindDefaults is called directly from
 * MapBannerLayer's constructor and fills in a BannerViewer when none was injected.
 */
package com.ellaza.android.viewer.ad;

import android.widget.RelativeLayout;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapBannerLayerAspect {
	// ~ ~ Static fields/initializers ============================================

	public static MapBannerLayerAspect instance = null;
	/**
	 * Answers with the map ad layout as its only layout id, flag and cacheData 0, and no layout
	 * classes or Layout entries.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return MapBannerSettingAnnotation.class;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.ad_map_activity_layout };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public int cacheData() {
			return 0;
		}
	};

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Keeps any init failure so aspectOf can report it as the cause instead of the class load
	 * failing.
	 */
	private static Throwable initError;

	static {
		try {
			init();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	static private void init() {
		instance = new MapBannerLayerAspect();
	}

	/**
	 * Throws NoAspectBoundException only when init left instance null. Otherwise it returns the
	 * single shared instance.
	 */
	public static MapBannerLayerAspect aspectOf() {
		MapBannerLayerAspect aspect = instance;
		if (aspect == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.ad.MapBannerLayerAspect", initError);
		}
		return aspect;
	}

	@DeclareMixin("com.ellaza.android.viewer.ad.MapBannerLayer")
	InjectViewListener createViewInjector(final MapBannerLayer layer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Needs the layer's content view to exist. A non-RelativeLayout at
				// map_banner_layout makes the cast throw.
				ViewFinder finder = new ViewFinder(layer.getContentView());
				layer.bannerLayout = (RelativeLayout) finder
						.findViewById(R.id.map_banner_layout, 0);
				layer.closeButton = finder
						.findViewById(R.id.btn_close, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				new ViewFinder(layer.getContentView());
			}
		};// end created listener
	};

	// ///////////////////////////////////////////////////////////////////////

	@DeclareMixin("com.ellaza.android.viewer.ad.MapBannerLayer")
	AnnotationReader createAnnotationProvider(
			final MapBannerLayer thiz) {
		// A new reader is built on each call. It ignores thiz, so all layers get the same answers.
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return MapBannerLayerAspect.findAnnotation(type);
			}
		};
	}// end method createAnnotationProvider

	public static boolean hasAspect() {
		return instance != null;
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		final String name = annotationClass.getName();
		// Returns viewerSetting only for a class name whose String hash equals this one constant.
		// This is the same constant BannerViewerAspect checks, and every other name yields null.
		switch (name.hashCode()) {
		case -1698572814: {
			return (T) viewerSetting;
		}
		default: {
			return null;
		}
		}// end switch
	}

	// ///////////////////////////////////////////////////////////////////////

	// ~ ~ Intercept by initialization
	// =========================================

	/**
	 * 图层构造完成后，若没有广告条Viewer则创建一个
	 * 
	 * @param thisJoinPoint
	 */
	@After("initialization(com.ellaza.android.viewer.ad.MapBannerLayer.new(..))")
	public void bindDefaults(final JoinPoint thisJoinPoint) {
		// getThis is the newly built layer. The null check keeps a viewer that injection already
		// supplied and only creates one when the field is empty.
		final MapBannerLayer layer = (MapBannerLayer) thisJoinPoint
				.getThis();
		if (layer.bannerViewer == null) {
			layer.bannerViewer = new BannerViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface MapBannerSettingAnnotation {
	}
}// end class MapBannerLayerAspect
