/*
 * Gives UserNickNameViewer the metadata, view binding and event wiring it would otherwise get from
 * reflection. findAnnotation returns a hand-built ViewerSetting constant that matches the viewer's
 * layouts. createViewInjector finds views in the viewer's content view and writes them into its
 * fields. onViewerInitialization, run from the viewer's constructor, fills in a TitleViewer and
 * registers the update-nickname event with EventManager. aspectOf returns the single instance made
 * by the static initializer.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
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
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserNickNameViewerAspect {

	public final static ViewerSetting userNicknameViewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return UserNickNameViewerSettingAnnotation.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_user_nickname,
					R.layout.lay_land_user_nickname };
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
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

	public static UserNickNameViewerAspect aspectOf() {
		if (instance == null) {
			// Thrown only when createInstance failed during class initialization; initError is
			// passed as the cause.
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.UserNickNameViewerAspect",
					initError);
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(
			Class<T> annotationClass) {
		// Only the hash of the name is compared; every other annotation type gets null.
		switch (annotationClass.getName().hashCode()) {
		case -1698572814: // com.ellaza.android.mapbarmap.core.inject.anno
							// .ViewerSetting
			return (T) userNicknameViewerSetting;
		}
		return null;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new UserNickNameViewerAspect();
	}

	/**
	 * Declared before the static block so that its null initializer runs first. If it were placed
	 * after the block, it would reset the instance to null.
	 */
	public static UserNickNameViewerAspect instance = null;

	static {
		try {
			createInstance();
		} catch (Throwable ase) {
			initError = ase;
		}
	}

	private static Throwable initError;

	@DeclareMixin("com.ellaza.android.viewer.user.UserNickNameViewer")
	AnnotationReader createAnnotationProvider(final UserNickNameViewer viewer) {
		// The returned reader keeps no per-viewer state, so every viewer gets the same constant.
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(
					Class<T> annotationClass) {
				return UserNickNameViewerAspect.findAnnotation(annotationClass);
			}
		};
	}

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	@DeclareMixin("com.ellaza.android.viewer.user.UserNickNameViewer")
	InjectViewListener createViewInjector(final UserNickNameViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Views are looked up in the viewer's current content view, so this must run after
				// that view exists.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View tempView = finder.findViewById(R.id.bt_user_set_nickname,
						0);

				// If the button is missing, no click listener is attached. The field assignments
				// below still run and may store null.
				if (tempView != null) {
					tempView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Forwards the click to the viewer, whose onClick acts only on the
							// confirm button id.
							viewer.onClick(v);
						}
					});
				}

				viewer.nicknameEditText = (ClearEditText) finder.findViewById(
						R.id.et_user_nickname, 0);
				viewer.confirmButton = (Button) finder.findViewById(
						R.id.bt_user_set_nickname, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// The title view is attached only when a TitleViewer is set.
				// onViewerInitialization creates one if none is present.
				if (viewer.titleViewer != null) {

					View titleView = finder.findViewById(
							R.id.user_nickname_title, 0);
					viewer.titleViewer.useByAssignment(viewer, titleView);
				}
			}
		};
	}

	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserNickNameViewer.new(..))")
    public void onViewerInitialization(JoinPoint jp) {
		// The viewer is taken from the join point's this, which the viewer's constructor supplies
		// as itself.
		UserNickNameViewer viewer = (UserNickNameViewer) jp.getThis();
		// An injected TitleViewer is kept; a new one is created only when none is set, so
		// showTitle has a target.
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		// register event
		eventManager
				.storeMonitorEvent(
						new ViewerEventReceiver<UserNickNameViewer>(
								((UserNickNameViewer) jp.getThis())) {

							@Override
							protected void doInvoke(UserNickNameViewer viewer) {
								viewer.onUpdateNicknameEvent();

							}
						},
						new PageTrigger() {

							@Override
							public Class<? extends Annotation> annotationType() {
								return UserNickNameEventAnnotation.class;
							}

							@Override
							public PageMapping[] page() {
								return new PageMapping[0];
							}

							@Override
							public int receiveFlag() {
								return 0;
							}

							@Override
							public int[] value() {
								// This is the same event id as the @PageTrigger on
								// onUpdateNicknameEvent, which the receiver above invokes.
								return new int[] { R.id.event_user_update_nickname };
							}
						});
	}

	// Marker types returned from annotationType().
	@interface UserNickNameViewerSettingAnnotation {
	}
	@interface UserNickNameEventAnnotation {
	}
}
