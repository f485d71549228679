/*
 * Gives BannerViewer its layout setting, view injection and event hookup through one eagerly built
 * aspect instance that aspectOf hands out. The two mixin factories return objects that
 * BannerViewer can use as an AnnotationReader and an InjectViewListener. The reader answers with a
 * fixed ViewerSetting naming the ad view pager layout. The injector fills viewPager, pageIndexView
 * and closeButton from the viewer's content view. After each BannerViewer constructor, bindEvents
 * registers two EventManager receivers so image-download and banner-data events call back into
 * that viewer.
 */
package com.ellaza.android.viewer.ad;

import android.widget.Button;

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
import com.ellaza.android.view.violation.PageIndexView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class BannerViewerAspect {
	// ~ ~ Static fields/initializers ============================================

	public static BannerViewerAspect instance = null;
	/**
	 * ViewerSetting built as a plain object so findAnnotation can return it. flag and cacheData
	 * are 0, and it lists one layout id with no layout classes or Layout entries.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return BannerViewerSettingAnnotation.class;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.ad_view_pager_layout };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}
	};

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Keeps any Throwable thrown by init so the static initializer does not fail the class load.
	 * aspectOf then reports it as the cause.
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
		instance = new BannerViewerAspect();
	}

	/**
	 * Throws NoAspectBoundException, with initError as its cause, only when init failed and
	 * instance stayed null. Otherwise every caller gets the same instance.
	 */
	public static BannerViewerAspect aspectOf() {
		BannerViewerAspect aspect = instance;
		if (aspect == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.ad.BannerViewerAspect", initError);
		}
		return aspect;
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		final String name = annotationClass.getName();
		// Matches only on the String hash of the class name, against one constant. A class whose
		// name hashes to anything else gets null.
		switch (name.hashCode()) {
		case -1698572814: {
			return (T) viewerSetting;
		}
		default: {
			return null;
		}
		}// end switch
	};
	
	
	public static boolean hasAspect() {
		return instance != null;
	}

	/**
	 * Each call builds a new reader that delegates to the static findAnnotation. thiz is not read,
	 * so every BannerViewer gets the same answers.
	 */
	@DeclareMixin("com.ellaza.android.viewer.ad.BannerViewer")
	AnnotationReader createAnnotationProvider(com.ellaza.android.viewer.ad.BannerViewer thiz) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return BannerViewerAspect.findAnnotation(type);
			}

		};
	}// end method createAnnotationProvider
		// ///////////////////////////////////////////////////////////////////////

	@DeclareMixin("com.ellaza.android.viewer.ad.BannerViewer")
	InjectViewListener createViewInjector(final BannerViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// The content view must already exist. Each cast throws ClassCastException if the
				// id resolves to a view of another type.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.viewPager = (BannerViewPager) finder.findViewById(R.id.ad_viewpager, 0);
				viewer.pageIndexView = (PageIndexView) finder.findViewById(R.id.ad_viewpager_index, 0);
				viewer.closeButton = (Button) finder.findViewById(R.id.ad_btn_close, 0);

			}

			@Override
			public void injectViewToSubViewer() {
				new ViewFinder(viewer.getContentView());
			}

		};
	}// end method createViewInjector
		// ///////////////////////////////////////////////////////////////////////

	// ~ ~ Concrete aspects
	// ===============================================

	/**
	 * 订阅广告图片及广告条数据响应完成的事件
	 * 
	 * @param thisJoinPoint
	 */
	@After("initialization(com.ellaza.android.viewer.ad.BannerViewer.new(..))")
	public void bindEvents(final JoinPoint thisJoinPoint) {
		// Each construction calls storeMonitorEvent twice, so creating N viewers stores 2N
		// receivers. Each receiver is bound to the viewer just built.
		final BannerViewer viewer = (BannerViewer) thisJoinPoint.getThis();
		// 接受广告图片响应完成的事件
		eventManager.storeMonitorEvent(new ViewerEventReceiver<BannerViewer>((BannerViewer) thisJoinPoint.getThis()) {

			@Override
			protected void doInvoke(BannerViewer viewer) {
				viewer.onImageDownloaded();
			}
		}, new PageTrigger() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return MonitorAnnotation.class;
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}

			@Override
			public int receiveFlag() {
				return 0;
			}

			@Override
			public int[] value() {
				// The PageTrigger carries the event id in value(), with no page mappings and
				// receiveFlag 0. Only this id routes to onImageDownloaded.
				return new int[] { R.id.event_ad_image_response_success };
			}
		});

		// 接受广告条响应数据完成的事件
		eventManager.storeMonitorEvent(new ViewerEventReceiver<BannerViewer>((BannerViewer) thisJoinPoint.getThis()) {

			@Override
			protected void doInvoke(BannerViewer viewer) {
				viewer.onAdDataResponse();
			}
		}, new PageTrigger() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return BannerDataEventAnnotation.class;
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}

			@Override
			public int receiveFlag() {
				return 0;
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_ad_banner_data_response_success };
			}
		});

	}

	// Marker types returned from annotationType().
	@interface BannerViewerSettingAnnotation {
	}
	@interface MonitorAnnotation {
	}
	@interface BannerDataEventAnnotation {
	}
}
