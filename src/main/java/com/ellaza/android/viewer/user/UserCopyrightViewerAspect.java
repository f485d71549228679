package com.ellaza.android.viewer.user;

import android.view.View;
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
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserCopyrightViewerAspect {
	/**
	 * Set once by the static initializer; it stays null only when creation threw.
	 */
	public static UserCopyrightViewerAspect instance = null;
	private static final BasicManager basicManager = BasicManager
			.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * Kept so that getAspect can report why no instance exists.
	 */
	private static Throwable initError;

	static {
		// Catching Throwable keeps class loading from failing; the error surfaces later through
		// getAspect.
		try {
			createInstance();
		} catch (Throwable e) { // NOSONAR
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new UserCopyrightViewerAspect();
	}

	public static UserCopyrightViewerAspect getAspect() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.UserCopyrightViewerAspect",
					initError);
		}
		return instance;
	}

	/**
	 * Hand-built annotation value returned in place of a reflectively read one; only layoutIds
	 * carries data, while the other members return empty arrays or zero.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSettingAnnotation.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_user_option_copyright,
					R.layout.lay_land_user_option_copyright };
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] { };
		}
		
		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}
	};

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> c) {
		// Dispatch is on the hash of the requested type's name: one recognised hash yields
		// viewerSetting, and every other type gets null.
		switch (c.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	/**
	 * Mixes the AnnotationReader interface into UserCopyrightViewer; every lookup is delegated to
	 * findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserCopyrightViewer")
	AnnotationReader createAnnotationProvider(
			final UserCopyrightViewer viewer) {

		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType); // NOSONAR
			}
		};
	}

	/** @给viewer实例一个InjectViewListener对象 **/
	@DeclareMixin("com.ellaza.android.viewer.user.UserCopyrightViewer")
	InjectViewListener createViewInjector(final UserCopyrightViewer viewer) {
		return new InjectViewListener() {
			/** @注入control **/
			@Override
			public void injectView() {
				// All lookups search the viewer's content view, and each one tolerates null, so a
				// view absent from the current layout simply gets no listener.
				ViewFinder finder = new ViewFinder(viewer.getContentView());

				// 添加点击事件
				View temp = finder.findViewById(R.id.copyright_engine_version, 0);
				if(temp != null){
					temp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				temp = finder.findViewById(R.id.copyright_engine_software, 0);
				if(temp!=null){
					temp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				temp = finder.findViewById(R.id.software_vendors, 0);
				if(temp!=null){
					temp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				temp = finder.findViewById(R.id.txt_option_wechat, 0);
				if(temp!=null){
					temp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				temp = finder.findViewById(R.id.txt_option_qq_group, 0);
				if(temp!=null){
					temp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				temp = finder.findViewById(R.id.txt_option_official_web, 0);
				if(temp!=null){
					temp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				temp = finder.findViewById(R.id.txt_option_hot_line, 0);
				if(temp!=null){
					temp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				temp = finder.findViewById(R.id.txt_option_email, 0);
				if(temp!=null){
					temp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				
				// Plain casts without null checks: a view missing from the layout leaves its field
				// null, and a view of another type throws ClassCastException.
				viewer.softVersionView = (TextView) finder.findViewById(R.id.option_copyright_softversion, 0);
				viewer.engineVersionView = (TextView) finder.findViewById(R.id.option_copyright_engineerversion, 0);
				// The wechat, official web, hot line, email and QQ group views are the same ones
				// given click listeners above.
				viewer.wechatView = (TextView) finder.findViewById(R.id.txt_option_wechat, 0);
				viewer.officialWebView = (TextView) finder.findViewById(R.id.txt_option_official_web, 0);
				viewer.hotLineView = (TextView) finder.findViewById(R.id.txt_option_hot_line, 0);
				viewer.emailView = (TextView) finder.findViewById(R.id.txt_option_email, 0);
				viewer.qqGroupView = (TextView) finder.findViewById(R.id.txt_option_qq_group, 0);
				viewer.dataVersionView = (TextView) finder.findViewById(R.id.option_copyright_dataversion, 0);
				
				viewer.scrollView = (ChangeListenerScrollView) finder.findViewById(R.id.user_scroll_bar, 0);
				viewer.emailLayout =finder.findViewById(R.id.ll_copyright_email, 0);
			}

			/** @注入subviewer **/
			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// The title is bound only when viewer.titleViewer is already set, normally by
				// initTitleViewer.
				if (null != viewer.titleViewer) {
					viewer.titleViewer.useByAssignment(viewer,
							finder.findViewById(R.id.title_user_copyright, 0));
				}
			}

		};
	}

	/** @添加Title **/
	@After("initialization(com.ellaza.android.viewer.user.UserCopyrightViewer.new(..))")
	public void initTitleViewer(JoinPoint joinPoint) {
		// Runs after every constructor completes and creates a TitleViewer only when none is set,
		// so an existing one is kept.
		UserCopyrightViewer viewer = (UserCopyrightViewer) joinPoint.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface ViewerSettingAnnotation {
	}
}
