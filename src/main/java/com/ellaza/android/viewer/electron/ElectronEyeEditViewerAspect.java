/*
 * Supplies ElectronEyeEditViewer's annotation lookup and view injection from an AspectJ aspect
 * with one instance, created when the class loads. createAnnotationProvider returns a reader that
 * answers for one annotation class only, with a fixed ViewerSetting listing the viewer's two
 * layouts. createInjectListener returns a listener that searches the viewer's content view, routes
 * clicks on seven ids to viewer.onClick and assigns the viewer's @FieldId fields. The viewer calls
 * both factories lazily and caches the results, so getInstance must succeed before either is used.
 */
package com.ellaza.android.viewer.electron;

import android.view.View;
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
import com.ellaza.android.view.ClearEditText;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 为 {@link ElectronEyeEditViewer} 提供注解读取与视图注入
 */
@Aspect
public class ElectronEyeEditViewerAspect {

	/**
	 * Set once by the static initializer; it stays null if construction threw, and getInstance
	 * then throws.
	 */
	public static ElectronEyeEditViewerAspect instance = null;

	/** 默认的 {@code ViewerSetting } 值。*/
	public static final ViewerSetting defaultViewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		// Same two layouts as the viewer's own @ViewerSetting; lookups through findAnnotation
		// receive this object, not the annotation on the class.
		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.electron_dialog_edit, R.layout.lay_land_electron_dialog_edit };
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
			return new Class[0];
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
	};

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Holds whatever createInstance threw, so getInstance can pass it on as the cause of
	 * NoAspectBoundException.
	 */
	private static Throwable initError;

	static {
		// Catching Throwable keeps a construction failure from breaking class loading; the failure
		// surfaces later from getInstance instead.
		try {
			createInstance();
		} catch (Throwable error) {
			initError = error;
		}
	}

	private static void createInstance() {
		instance = new ElectronEyeEditViewerAspect();
	}

	/**
	 * 返回切面单例；初始化失败时抛出 NoAspectBoundException
	 */
	public static ElectronEyeEditViewerAspect getInstance() {
		if (instance != null) {
			return instance;
		} else {
			throw new NoAspectBoundException("com.ellaza.android.viewer.electron.ElectronEyeEditViewerAspect", initError);
		}
	}

	/**
	 * Matches the requested class by the String.hashCode of its name against a fixed constant
	 * instead of by class identity; any other class gets null. The cast to T is unchecked, so any
	 * class whose name hash matches receives defaultViewerSetting.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annClass) {
		// 按类名的哈希值匹配
		if (annClass.getName().hashCode() != -1698572814) {
			return null;
		}
		return (T) defaultViewerSetting;
	}

	public static boolean hasInstance(){
		return instance != null;
	}

	/**
	 * Mixin factory for the viewer, which also calls it directly from getAnnotation. The returned
	 * reader has no state, and every call goes to findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.electron.ElectronEyeEditViewer")
	AnnotationReader createAnnotationProvider(
			ElectronEyeEditViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return ElectronEyeEditViewerAspect.findAnnotation(annotationClass);
			}
		};
	}

	/** 注入绑定给 View 的事件监听器 */
	@DeclareMixin("com.ellaza.android.viewer.electron.ElectronEyeEditViewer")
	InjectViewListener createInjectListener(
			final ElectronEyeEditViewer viewer) {
		// The listener closes over the viewer; injectView must run after the viewer's content view
		// exists, because ViewFinder searches that view.
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				{

					// Each block binds one id to viewer.onClick and skips ids missing from the
					// current layout; the seven ids match the viewer's @MethodIds list.
					View $onClick$$electron_edit_monitor = viewFinder.findViewById(R.id.electron_edit_monitor, 0);
					if ($onClick$$electron_edit_monitor != null) {
						$onClick$$electron_edit_monitor.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								viewer.onClick(v);
							}
						});
					}
				}

				{

					View $onClick$$electron_edit_traffic = viewFinder.findViewById(R.id.electron_edit_traffic, 0);
					if ($onClick$$electron_edit_traffic != null) {
						$onClick$$electron_edit_traffic.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								viewer.onClick(v);
							}
						});
					}
				}

				{

					View $onClick$$electron_edit_camera = viewFinder.findViewById(R.id.electron_edit_camera, 0);
					if ($onClick$$electron_edit_camera != null) {
						$onClick$$electron_edit_camera.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								viewer.onClick(v);
							}
						});
					}
				}

				{

					View $onClick$$electron_speed_add = viewFinder.findViewById(R.id.electron_speed_add, 0);
					if ($onClick$$electron_speed_add != null) {
						$onClick$$electron_speed_add.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								viewer.onClick(v);
							}
						});
					}
				}

				{

					View $onClick$$electron_speed_low = viewFinder.findViewById(R.id.electron_speed_low, 0);
					if ($onClick$$electron_speed_low != null) {
						$onClick$$electron_speed_low.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								viewer.onClick(v);
							}
						});
					}
				}

				{

					View $onClick$$tv_confirm_pop = viewFinder.findViewById(R.id.tv_confirm_pop, 0);
					if ($onClick$$tv_confirm_pop != null) {
						$onClick$$tv_confirm_pop.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								viewer.onClick(v);
							}
						});
					}
				}

				{

					View $onClick$$tv_cancel_pop = viewFinder.findViewById(R.id.tv_cancel_pop, 0);
					if ($onClick$$tv_cancel_pop != null) {
						$onClick$$tv_cancel_pop.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								viewer.onClick(v);
							}
						});
					}
				}

				// Fields are assigned after the listeners are bound. An id absent from the layout
				// leaves its field null, and a view of another type under that id makes its cast
				// throw ClassCastException.
				viewer.cancelButton = (TextView) viewFinder.findViewById(R.id.tv_cancel_pop, 0);
				viewer.confirmButton = (TextView) viewFinder.findViewById(R.id.tv_confirm_pop, 0);
				viewer.editText = (ClearEditText) viewFinder.findViewById(R.id.electron_edit, 0);
				viewer.monitorItem = viewFinder.findViewById(R.id.electron_edit_monitor, 0);
				viewer.trafficItem = viewFinder.findViewById(R.id.electron_edit_traffic, 0);
				viewer.cameraItem = viewFinder.findViewById(R.id.electron_edit_camera, 0);
				viewer.speedAddButton = (ImageView) viewFinder.findViewById(R.id.electron_speed_add, 0);
				viewer.speedLowButton = (ImageView) viewFinder.findViewById(R.id.electron_speed_low, 0);
				viewer.speedText = (TextView) viewFinder.findViewById(R.id.electron_speed_content, 0);
				viewer.contentContainer = viewFinder.findViewById(R.id.content_container, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				new ViewFinder(viewer.getContentView());
			}
		} ;
	}
}
