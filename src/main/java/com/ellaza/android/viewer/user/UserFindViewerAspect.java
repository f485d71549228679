/*
 * Aspect that supplies the find-password viewer with its layout settings, view wiring and title
 * bar. Two mixin factories give UserFindViewer an AnnotationReader, which resolves requests
 * through findAnnotation, and an InjectViewListener, which looks up widgets in the viewer's
 * content view and routes clicks back to viewer.onClick. After each UserFindViewer constructor
 * finishes, initTitleViewer makes sure a TitleViewer exists, so injectViewToSubViewer can attach
 * it to its view. The single aspect object is created in the static initializer, and a failure
 * there is kept for getInstance to report.
 */
package com.ellaza.android.viewer.user;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

/**
 * 设置找回密码页面控制器的信息
 */
@org.aspectj.lang.annotation.Aspect
public class UserFindViewerAspect {

	/**
	 * 设置ViewerSetting信息
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			// Reports the nested marker annotation, not ViewerSetting, as the annotation type.
			return UserFindViewerAnnotation.class;
		}

		@Override
		public int[] layoutIds() {
			// Both layout ids are offered; the remaining members return empty arrays or zero.
			return new int[] { R.layout.lay_user_find, R.layout.lay_land_user_find };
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

	/**
	 * @see #getInstance()
	 */
	public static UserFindViewerAspect instance = null;

	/**
	 * 错误信息
	 */
	private static Throwable initError;
	/**
	 * 得到UserFindViewerAspect对象
	 * 
	 * @return UserFindViewerAspect对象
	 */
	public static UserFindViewerAspect getInstance() {
		if (instance == null) {
			// instance is null only if construction in the static block failed or the public field
			// was cleared; initError then holds the caught cause, or null if none was recorded.
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserFindViewerAspect", initError);
		}
		return instance;
	}

	/**
	 * 需要引用的公共manager
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();// basicManager
	private static final EventManager eventManager = EventManager.getInstance();// eventManager
	private static final BackStackManager backStackManager = BackStackManager.getInstance();// backStackManager

	/**
	 * 构造UserFindViewerAspect对象
	 */
	private static void createInstance() {
		instance = new UserFindViewerAspect();
	}

	static {
		try {
			createInstance();
		} catch (Throwable initFailureCause) {
			initError = initFailureCause;
		}
	}

	/**
	 * 检测UserFindViewerAspect是否初始化
	 */
	public static boolean isBound() {
		return instance != null;
	}

	/**
	 * 为UserFindViewer提供注解读取 <br>
	 * 
	 * @see AnnotationReader
	 * @param userFindViewer
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserFindViewer")
	AnnotationReader createAnnotationProvider(final UserFindViewer userFindViewer) {
		// Each request goes straight to findAnnotation, so an unmatched type yields null; the
		// unchecked cast of null cannot fail.
		return new AnnotationReader() {

			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clzz) {
				Annotation annotation = UserFindViewerAspect.findAnnotation(clzz);

				return (T) annotation;
			}
		};
	}

	/**
	 * 对于UserFindViewerAnnotation标注的Viewer进行注解的相关内容编写 <br>
	 * 
	 * @see InjectViewListener
	 * @param viewer
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserFindViewer")
	InjectViewListener createViewListener(final UserFindViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				//开始 获取验证码 按钮，(R.id.user_find_get_code)-click 
				View v = (finder.findViewById(R.id.user_find_get_code, 0));
				// The null checks skip a button the current layout lacks; each button forwards the
				// clicked view itself to viewer.onClick.
				if (v != null) {
					v.setOnClickListener( new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// bottomButton (R.id.user_find_bottom_button)-click
				View v2 = (finder.findViewById(R.id.user_find_bottom_button, 0));
				if (v2 != null) {
					v2.setOnClickListener( new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// Fields are assigned after the listeners. Each cast fails with ClassCastException
				// if the id resolves to another widget type, and the get-code view is looked up a
				// second time to store it as a TextView.
				viewer.phoneOrEmailEdit = (com.ellaza.android.view.ClearEditText) finder.findViewById(R.id.user_find_phone_or_email, 0);
				viewer.codeEdit = (com.ellaza.android.view.ClearEditText) finder.findViewById(R.id.user_find_code_edit, 0);
				viewer.getCodeText = (android.widget.TextView) finder.findViewById(R.id.user_find_get_code, 0);
				viewer.bottomButton = (android.widget.Button) finder.findViewById(R.id.user_find_bottom_button, 0);
				
			}

			@Override
			public void injectViewToSubViewer() {
					//开始 title(R.id.user_find_title)
					ViewFinder finder = new ViewFinder(viewer.getContentView());
				// title is normally set by initTitleViewer after construction; the found view is
				// passed on even when the lookup returned null.
				if(viewer.title!=null) {
					View v3 = finder.findViewById(R.id.user_find_title, 0);
				
					viewer.title.useByAssignment(viewer, v3);
				}
					//结束 title(R.id.user_find_title)
			}
		};
	}

	/**
	 * 找到UserFindViewerAnnotation
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		Annotation annotation = null;
		// 只有类名哈希值匹配时才返回ViewerSetting
		switch (clazz.getName().hashCode()) {
		// Any class whose name hashes to this value, including an unrelated name with the same
		// hash, receives viewerSetting; every other class falls to default and gets null.
		case -1698572814:
			annotation = viewerSetting;
			break;
		default:
		}
		return (T) annotation;
	}

	/**
	 * 初始化UserFindViewer的标题栏
	 * 
	 * @param joinPoint UserFindViewer构造时的连接点
	 * @see org.aspectj.lang.JoinPoint
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserFindViewer.new(..))")
	public void initTitleViewer(JoinPoint joinPoint) {
		
		// getThis is the newly constructed viewer; the null check keeps a title the constructor
		// already set and only fills in a missing one.
		UserFindViewer userFindViewer = (UserFindViewer) joinPoint.getThis();
		if(userFindViewer.title==null){
			userFindViewer.title=new TitleViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface UserFindViewerAnnotation {
	}
}
