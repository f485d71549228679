/*
 * Supplies UserInfoViewer with its layout setting, its view wiring and its event subscriptions
 * from a single aspect instance. After each UserInfoViewer constructor, onViewerInit makes sure a
 * title viewer exists and registers two event receivers that call back into the viewer. Annotation
 * lookups go through findAnnotation, which knows only the static viewerSetting. View injection
 * finds views in the viewer's content view, routes their clicks to viewer.onClick, fills the
 * viewer's view fields, and then attaches the title viewer to its own view.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.view.ViewGroup;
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

/**
 * 个人信息显示页的切面。为 Viewer 提供注解和视图注入，并执行切面语句
 * <p>
 * 注解部分：生成 {@link ViewerSetting} 注解，并通过 {@link AnnotationReader} 读取
 * <p>
 * 执行切面语句部分：在 onViewerInit 中初始化标题，订阅头像修改成功事件，订阅个人信息详情加载完毕事件
 * 
 */
@org.aspectj.lang.annotation.Aspect
public class UserInfoViewerAspect {

	/**
	 * Created in the static block. If creation throws, the Throwable is kept in initError, and
	 * getAspect reports it as the cause.
	 */
	public static UserInfoViewerAspect instance = null;
	private static Throwable initError = null;

	static {
		try {
			createInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	private static void createInstance() {
		instance = new UserInfoViewerAspect();
	}

	/**
	 * When creation failed, this throws NoAspectBoundException instead of returning null.
	 */
	public static UserInfoViewerAspect getAspect() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserInfoViewerAspect", initError);
		} else {
			return instance;
		}
	}

	public static boolean hasAspect() {
		if (instance == null) {
			return false;
		} else {
			return true;
		}
	}

	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Shared event manager that onViewerInit uses to register both receivers.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Runs after each UserInfoViewer constructor finishes, so a titleView already set during
	 * construction is kept and a new one is created only if it is still null.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserInfoViewer.new(..))")
	public void onViewerInit(JoinPoint jp) {
		UserInfoViewer viewerTarget = (UserInfoViewer) jp.getThis();
		if (viewerTarget.titleView == null) {
			viewerTarget.titleView = new TitleViewer();
		}
		/** 订阅用户图标修改成功事件 */
		eventManager.storeMonitorEvent(new ViewerEventReceiver<UserInfoViewer>((UserInfoViewer) jp.getThis()) {

			@Override
			protected void doInvoke(UserInfoViewer v) {
				v.refreshAvatar();
			}
		}, new PageTrigger() {

			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_user_icon_update_ok };
			}

			@Override
			public int receiveFlag() {
				return 0;
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return UserIconUpdateEvent.class;
			}
		});

		/** 订阅个人信息详情加载完毕事件 */
		eventManager.storeMonitorEvent(new ViewerEventReceiver<UserInfoViewer>((UserInfoViewer) jp.getThis()) {
			@Override
			protected void doInvoke(UserInfoViewer v) {
				v.onBindingSuccess();
			}
		}, new PageTrigger() {

			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_user_detail_load_ok };
			}

			@Override
			public int receiveFlag() {
				return 0;
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return UserDetailLoadEvent.class;
			}
		});
	}

	/**
	 * Matches by the hash of the class name alone: one fixed hash returns viewerSetting, and any
	 * other class gives null. Because only the hash is compared, any name with the same hash would
	 * also match.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		String annotationName = annotationClass.getName();
		switch (annotationName.hashCode()) {
		case -1698572814:
			return (T) UserInfoViewerAspect.viewerSetting;
		}
		return null;
	}

	/**
	 * Fixed setting object with two layout ids, no Layout entries or layout classes, and zero
	 * cacheData and flag. Its annotationType reports a local marker type.
	 */
	static public final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSettingMarker.class;
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_user_info, R.layout.lay_land_user_info };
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
	 * Mixin that gives UserInfoViewer an AnnotationReader. It ignores the viewer and delegates
	 * every lookup to findAnnotation.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserInfoViewer")
	AnnotationReader createAnnotationReader(UserInfoViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserInfoViewerAspect.findAnnotation(annotationClass);
			}
		};
	}

	/**
	 * The listener holds the viewer it was made for. Both of its methods build a new ViewFinder
	 * over viewer.getContentView(), so they need the content view to exist.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserInfoViewer")
	InjectViewListener createInjectViewListener(final UserInfoViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Ten clickable views are wired to viewer.onClick. Each one is null-checked, so an
				// id missing from the current layout is skipped.
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				View cache_v = null;
				cache_v = viewFinder.findViewById(R.id.user_info_bottom_text, 0);
				if (cache_v != null) {
					cache_v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				cache_v = viewFinder.findViewById(R.id.rl_user_icon, 0);
				if (cache_v != null) {
					cache_v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				cache_v = viewFinder.findViewById(R.id.rl_user_nickname, 0);
				if (cache_v != null) {
					cache_v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				cache_v = viewFinder.findViewById(R.id.rl_user_gender, 0);
				if (cache_v != null) {
					cache_v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				cache_v = viewFinder.findViewById(R.id.rl_user_birthday, 0);
				if (cache_v != null) {
					cache_v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				cache_v = viewFinder.findViewById(R.id.rl_user_tel_num, 0);
				if (cache_v != null) {
					cache_v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				cache_v = viewFinder.findViewById(R.id.rl_user_email, 0);
				if (cache_v != null) {
					cache_v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				cache_v = viewFinder.findViewById(R.id.rl_user_wechat_account, 0);
				if (cache_v != null) {
					cache_v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				cache_v = viewFinder.findViewById(R.id.tv_modify_pwd, 0);
				if (cache_v != null) {
					cache_v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				cache_v = viewFinder.findViewById(R.id.tv_discard_account, 0);
				if (cache_v != null) {
					cache_v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// These assignments are not null-checked, so a missing id leaves its field null,
				// and each cast throws ClassCastException if the view found has another type.
				viewer.iconView = (ImageView) viewFinder.findViewById(R.id.iv_user_icon, 0);
				viewer.nicknameView = (TextView) viewFinder.findViewById(R.id.tv_user_nickname, 0);
				viewer.genderView = (TextView) viewFinder.findViewById(R.id.tv_user_gender, 0);
				viewer.birthdayView = (TextView) viewFinder.findViewById(R.id.tv_user_birthday, 0);
				viewer.telView = (TextView) viewFinder.findViewById(R.id.tv_user_tel_num, 0);
				viewer.emailView = (TextView) viewFinder.findViewById(R.id.tv_user_email, 0);
				viewer.wechatContainer = (ViewGroup) viewFinder.findViewById(R.id.rl_user_wechat_account, 0);
				viewer.wechatDivider = viewFinder.findViewById(R.id.id_webchat_divider, 0);
				viewer.wechatAccountView = (TextView) viewFinder.findViewById(R.id.tv_user_wechat_account, 0);
				viewer.modifyPwdView = (TextView) viewFinder.findViewById(R.id.tv_modify_pwd, 0);
				viewer.discardAccountView = (TextView) viewFinder.findViewById(R.id.tv_discard_account, 0);
				viewer.bottomTextView = (TextView) viewFinder.findViewById(R.id.user_info_bottom_text, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// Skipped when titleView is null. After construction onViewerInit always sets one,
				// and here it is attached to the user_info_title view.
				if (viewer.titleView != null) {
					View useView = viewFinder.findViewById(R.id.user_info_title, 0);
					viewer.titleView.useByAssignment(viewer, useView);
				}
			}
		};
	}

	// Marker types returned from annotationType().
	@interface UserIconUpdateEvent {
	}
	@interface UserDetailLoadEvent {
	}
	@interface ViewerSettingMarker {
	}
}
