/*
 * Supplies through AspectJ the wiring UserQRCodeLoginViewer relies on: a singleton aspect created
 * in a static block, a hand-built ViewerSetting served by getAnnotationByType, and two mixins that
 * make the viewer an AnnotationReader and an InjectViewListener. injectView binds click listeners
 * that forward to viewer.onClick and assigns the viewer's view fields from its content view.
 * injectViewToSubViewer then hands the title view to the title viewer. After each viewer is
 * constructed, onViewerConstructed creates the title viewer if missing and registers three
 * receivers with the shared EventManager, each calling one @PageTrigger method of the viewer while
 * it is attached.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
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
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserQRCodeLoginViewerAspect {
	/**
	 * Set by the static block when init() succeeds and left null when it throws.
	 */
	public static UserQRCodeLoginViewerAspect INSTANCE = null;

	/**
	 * The viewer constructor calls this, so if init() failed, constructing a viewer throws
	 * NoAspectBoundException with the recorded initError as its cause.
	 */
	public static UserQRCodeLoginViewerAspect getAspect() {
		if (INSTANCE != null) {
			return INSTANCE;
		} else {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.UserQRCodeLoginViewerAspect", initError);
		}
	}

	public static boolean hasAspect() {
		return INSTANCE != null;
	}

	private static Throwable initError;

	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return LayoutViewerSettingAnnotation.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_land_user_login_by_qr_code };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {  };
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public int cacheData() {
			return 0;
		}

	};
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T getAnnotationByType(Class<T> type) {
		
		// Dispatches on the hash code of the requested type's name. A type matching the single
		// case gets viewerSetting, and any other type gets null.
		switch (type.getName().hashCode()) {
		
			case -1698572814: {
				return (T)viewerSetting;
			}
			
			default: {
				break;
			}
		}
		
		return null;
	}

	private static  final BasicManager basicManager=BasicManager.getInstance();
	private static final EventManager eventManager=EventManager.getInstance();
	private static final  BackStackManager backStackManager=BackStackManager.getInstance();
	private static void init() {
		INSTANCE = new UserQRCodeLoginViewerAspect();

	}
	static {
		// The failure is caught and stored rather than thrown from class initialization, and
		// surfaces later through getAspect().
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * The mixin ignores its viewer argument, so every viewer instance shares the same static
	 * annotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserQRCodeLoginViewer")
	AnnotationReader createAnnotationProvider(final UserQRCodeLoginViewer viewer) {
		return new AnnotationReader(){

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return UserQRCodeLoginViewerAspect.getAnnotationByType(type);
			}};
	}

	@DeclareMixin("com.ellaza.android.viewer.user.UserQRCodeLoginViewer")
	InjectViewListener createViewInjector(final UserQRCodeLoginViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				final ViewFinder finder = new ViewFinder(viewer.getContentView());
			
				// Each clickable id follows the same pattern: if the view exists, its click is
				// forwarded to viewer.onClick, whose switch handles these same five ids; a missing
				// view is skipped silently.
				View v = finder.findViewById(R.id.type_1, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
					
				}
				
				
				
				
				v = finder.findViewById(R.id.type_2, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
					
				}
				
				
				
				
				v = finder.findViewById(R.id.user_login_quick_register, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
					
				}
				
				
				
				
				v = finder.findViewById(R.id.iv_third_login, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
					
				}
				
				
				
				
				v = finder.findViewById(R.id.iv_qr_code_mask, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
					
				}
				
				
				
				// The casts throw ClassCastException if the layout uses a different view type for
				// an id, and a missing id leaves the field null.
				viewer.loginByAccountText = (TextView) finder.findViewById(R.id.type_1, 0);
				
				viewer.divider = finder.findViewById(R.id.divided_1, 0);
				
				viewer.loginBySmsText = (TextView) finder.findViewById(R.id.type_2, 0);
				
				viewer.qrCodeImage = (ImageView) finder.findViewById(R.id.iv_qr_code, 0);
				
				viewer.qrCodeMaskImage = (ImageView) finder.findViewById(R.id.iv_qr_code_mask, 0);
				
				viewer.qrCodeLoseEfficacyText = (TextView) finder.findViewById(R.id.tv_qr_code_lose_efficacy, 0);
				
				viewer.swipeStep1Text = (TextView) finder.findViewById(R.id.swipe_step_1, 0);
				
				viewer.swipeStep1TitleText = (TextView) finder.findViewById(R.id.swipe_step_1_title, 0);
				
				viewer.swipeStep2Text = (TextView) finder.findViewById(R.id.swipe_step_2, 0);
				
				viewer.swipeStep2TitleText = (TextView) finder.findViewById(R.id.swipe_step_2_title, 0);
				
				
			
			}
			@Override
			public void injectViewToSubViewer() {
				final ViewFinder finder = new ViewFinder(viewer.getContentView());
				View v;
				
				// onViewerConstructed always creates titleViewer when it is null, so this check
				// passes for viewers built through the constructor.
				if (viewer.titleViewer != null) {
					v = finder.findViewById(R.id.user_qr_code_login_title, 0);
					viewer.titleViewer.useByAssignment(viewer, v);
				}
				
				
			}
		};
		
	}
	/**
	 * Runs after construction through the initialization pointcut, and is also called directly
	 * from the viewer constructor with a join point whose getThis() is the viewer.
	 */
	@After(
			value="initialization(com.ellaza.android.viewer.user.UserQRCodeLoginViewer.new(..))"
	)
	public void onViewerConstructed(final JoinPoint thiz) {
		final UserQRCodeLoginViewer viewer = (UserQRCodeLoginViewer) thiz.getThis();
		// An existing title viewer is kept; only a null field is replaced.
		if (viewer.titleViewer == null) { // 标题子viewer为空时创建它
			viewer.titleViewer = new TitleViewer();
		}
				// Each receiver wraps this viewer and fires only while isReady(), i.e. while it is
				// attached. Its hand-built PageTrigger repeats the id and receiveFlag from the
				// @PageTrigger on the matching viewer method, with no page mappings.
				eventManager.storeMonitorEvent(new ViewerEventReceiver<UserQRCodeLoginViewer>((UserQRCodeLoginViewer) thiz.getThis()) {
					@Override
					protected boolean isReady(UserQRCodeLoginViewer viewer) {
						return viewer.isAttached();
					}
			
					/**
					 * 执行二维码获取超时策略
					 */
					@Override
					protected void doInvoke(UserQRCodeLoginViewer viewer) {
						viewer.onQrCodeTimeOut();
					}
				}, new PageTrigger() {
			
					@Override
					public Class<? extends Annotation> annotationType() {
						return QrCodeTimeOutEventAnnotation.class;
					}
			
					@Override
					public PageMapping[] page() {
						return new PageMapping[0];
					}
			
					@Override
					public int receiveFlag() {
						return 2;
					}
			
					@Override
					public int[] value() {
						return new int[] { R.id.event_query_qr_code_state_time_out };
					}
				});
				// Same pattern, for the network-failure event routed to onQrCodeNetFail.
				eventManager.storeMonitorEvent(new ViewerEventReceiver<UserQRCodeLoginViewer>((UserQRCodeLoginViewer) thiz.getThis()) {
					@Override
					protected boolean isReady(UserQRCodeLoginViewer viewer) {
						return viewer.isAttached();
					}
			
					/**
					 * 执行二维码获取连接失败策略
					 */
					@Override
					protected void doInvoke(UserQRCodeLoginViewer viewer) {
						viewer.onQrCodeNetFail();
					}
				}, new PageTrigger() {
			
					@Override
					public Class<? extends Annotation> annotationType() {
						return QrCodeNetFailEventAnnotation.class;
					}
			
					@Override
					public PageMapping[] page() {
						return new PageMapping[0];
					}
			
					@Override
					public int receiveFlag() {
						return 2;
					}
			
					@Override
					public int[] value() {
						return new int[] { R.id.event_query_qr_code_state_net_fail };
					}
				});
				// Same pattern, for the phone-scan event routed to onSwipeCodeReceived.
				eventManager.storeMonitorEvent(new ViewerEventReceiver<UserQRCodeLoginViewer>((UserQRCodeLoginViewer) thiz.getThis()) {
					@Override
					protected boolean isReady(UserQRCodeLoginViewer viewer) {
						return viewer.isAttached();
					}
			
					/**
					 * 接收到手机扫码登录事件
					 */
					@Override
					protected void doInvoke(UserQRCodeLoginViewer viewer) {
						viewer.onSwipeCodeReceived();
					}
				}, new PageTrigger() {
			
					@Override
					public Class<? extends Annotation> annotationType() {
						return PhoneSwipeCodeEventAnnotation.class;
					}
			
					@Override
					public PageMapping[] page() {
						return new PageMapping[0];
					}
			
					@Override
					public int receiveFlag() {
						return 2;
					}
			
					@Override
					public int[] value() {
						return new int[] { R.id.event_receive_phone_swipe_code_login };
					}
				});
		
		
	}

	// Marker types returned from annotationType().
	@interface LayoutViewerSettingAnnotation {
	}
	@interface QrCodeTimeOutEventAnnotation {
	}
	@interface QrCodeNetFailEventAnnotation {
	}
	@interface PhoneSwipeCodeEventAnnotation {
	}
}
