/*
 * Gives UserCenterHeaderViewer its behavior through AspectJ. A singleton aspect supplies a fixed
 * ViewerSetting through an annotation reader, and an inject listener binds four views from the
 * viewer's content view. After each viewer is constructed, advice registers a receiver that calls
 * onHeaderRefresh when the weather-info event fires. Instance creation happens in the static
 * initializer, and any failure there is kept and reported later by getInstance.
 */
package com.ellaza.android.viewer.user;

import android.widget.ImageView;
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

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserCenterHeaderViewerAspect {
	/**
	 * Set once by the static initializer. isInstantiated and getInstance both check it.
	 */
	public static UserCenterHeaderViewerAspect instance = null;
	/**
	 * Stands in for a ViewerSetting annotation. It lists the portrait and landscape header
	 * layouts, with zero cache and flag values and no layout classes.
	 */
	public static final ViewerSetting viewerSettings = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] {R.layout.lay_user_center_header, R.layout.lay_land_user_center_header};
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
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

	static {
		// A failure is stored rather than thrown, so class loading succeeds and the error surfaces
		// as the cause on the first getInstance call.
		try {
			initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void initInstance() {
		instance = new UserCenterHeaderViewerAspect();
	}

	private static Throwable initError;

	public static UserCenterHeaderViewerAspect getInstance() {
		// With no instance, this throws NoAspectBoundException carrying the stored initialization
		// error, which may be null.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserCenterHeaderViewerAspect", initError);
		}
		return instance;
	}

	public static <T extends Annotation> T findAnnotation(Class<T> clasz) {
		// Matches on the hash of the requested type's name. One hash returns viewerSettings, and
		// every other type returns null.
		switch (clasz.getName().hashCode()) {
		case -1698572814:
			return (T) UserCenterHeaderViewerAspect.viewerSettings;
		default:
			return null;
		}
	}

	public static boolean isInstantiated() {
		return UserCenterHeaderViewerAspect.instance != null;
	}

	@DeclareMixin("com.ellaza.android.viewer.user.UserCenterHeaderViewer")
	AnnotationReader createAnnotationHolder(final UserCenterHeaderViewer target) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.user.UserCenterHeaderViewer")
	InjectViewListener createInjectListener(final UserCenterHeaderViewer target) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Looks up the avatar, nickname and two weather views in the viewer's current
				// content view, with 0 as the second argument each time.
				ViewFinder finder = new ViewFinder(target.getContentView());
				target.avatarView = (ImageView) finder.findViewById(R.id.iv_avator, 0);
				target.nicknameView = (TextView) finder.findViewById(R.id.tv_nick, 0);
				target.firstWeatherView = (TextView) finder.findViewById(R.id.tv_weather_first, 0);
				target.secondWeatherView = (TextView) finder.findViewById(R.id.tv_weather_second, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				new ViewFinder(target.getContentView());
			}
		};
	}

	@After("initialization(com.ellaza.android.viewer.user.UserCenterHeaderViewer.new(..))")
	public void registerEventReceiver(JoinPoint joinPoint) {
		// Runs after every constructor of the viewer. The receiver holds that instance and
		// refreshes its header whenever the event listed in value() is dispatched.
		final UserCenterHeaderViewer target = (UserCenterHeaderViewer) joinPoint.getThis();
		eventManager.storeMonitorEvent(new ViewerEventReceiver<UserCenterHeaderViewer>(target) {

			@Override
			protected void doInvoke(UserCenterHeaderViewer target) {
				target.onHeaderRefresh();
			}
		}, new PageTrigger() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public PageMapping[] page() {
				// No page mappings and a receive flag of 0. Only the event id in value() selects
				// when the receiver runs.
				return new PageMapping[0];
			}

			@Override
			public int receiveFlag() {
				return 0;
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_weather_info_change };
			}
		});
	}
}
