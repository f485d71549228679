/*
 * Supplies the layout setting and the view binding for the USB-debug prompt popup viewer, as an
 * AspectJ aspect with a single instance. The static block builds that instance and keeps any
 * failure, so aspectOf can report it later. The mixin factories give the target viewer two
 * objects: an AnnotationReader that answers through findAnnotation, and an InjectViewListener that
 * binds two buttons and a text view from the viewer's content view. findAnnotation hands out the
 * shared viewerSetting for a single class-name hash and null for everything else.
 */
package com.ellaza.android.viewer.transport;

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

@Aspect
public class UsbPromptPopupViewerAspect {
	/**
	 * The single aspect instance, set once by the static initializer; it stays null if
	 * construction threw.
	 */
	public static UsbPromptPopupViewerAspect instance = null;
	/**
	 * Constant settings given back when the viewer's layout setting is asked for; layoutIds holds
	 * 0 followed by the USB-debug prompt layout, and every other member is empty or zero.
	 */
	public final static ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { 0, R.layout.lay_land_prompt_open_usb_debug };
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
		public Class<? extends Annotation> annotationType() {
			return UsbPromptPopupViewerAspect.Setting.class;
		}
	};
	private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Keeps the exception thrown by createInstance so that aspectOf can pass it on as the cause.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new UsbPromptPopupViewerAspect();
	}

	/**
	 * Returns the shared instance, or throws NoAspectBoundException carrying initError when the
	 * static initializer could not build it.
	 */
	public static UsbPromptPopupViewerAspect aspectOf() {
		if (instance != null) {
			return instance;
		} else {
			throw new NoAspectBoundException("com.ellaza.android.viewer.transport.UsbPromptPopupViewerAspect", initError);
		}
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.viewer.transport.UsbPromptPopupViewer")
	AnnotationReader createAnnotationHolder(TransportOpenUsbDebugViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.transport.UsbPromptPopupViewer")
	InjectViewListener createInjectViewListener(final TransportOpenUsbDebugViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {

				// Looks views up inside the viewer's content view, so the content view must exist
				// before injectView runs; each lookup passes 0 as its second argument.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.leftButton = (TextView) finder.findViewById(R.id.btn_left, 0);
				viewer.rightButton = (TextView) finder.findViewById(R.id.btn_right, 0);
				viewer.noDebugTwiceView = finder.findViewById(R.id.tv_no_debug_twice, 0);

			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
			}
		};
	}

	/**
	 * Switches on the hash of the requested class's name; a match returns viewerSetting cast to T,
	 * and any other class gets null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clz) {
		String className = clz.getName();
		switch (className.hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	}

	// Marker types returned from annotationType().
	@interface Setting {
	}
}
