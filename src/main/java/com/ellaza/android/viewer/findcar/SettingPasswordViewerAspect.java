/*
 * Supplies SettingPasswordViewer with a fixed ViewerSetting, view injection, click routing and
 * event registration. A singleton is built in the static initializer, and getInstance throws if
 * that failed. The viewer creates the annotation reader and the inject listener lazily through
 * this class. It calls onViewerInitialized right after its constructor body, which creates a title
 * viewer when none exists and registers onSetPasswordSuccess for the success event.
 */
package com.ellaza.android.viewer.findcar;

import android.view.View;
import android.widget.Button;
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
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class SettingPasswordViewerAspect {


	/**
	 * Set by the static initializer; it stays null only if construction threw.
	 */
	public static SettingPasswordViewerAspect instance = null;
	/**
	 * Uses the same layout ids as the viewer's own annotation; the other members return 0 or empty
	 * arrays.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

        @Override
        public int[] layoutIds() {
            // Returns a new array on each call, so a caller that modifies it does not affect later
            // calls.
            return new int[] { R.layout.find_car_setting_password_layout, 0 };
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

	/**
	 * Used by onViewerInitialized to register the success-event receiver.
	 */
	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/** 
	 * 创建一个 AspectJ 的实例 
	 */
	private static void createInstance() {
        instance = new SettingPasswordViewerAspect();
	}

	/**
	 * Holds any throwable from creating the instance, so that failure does not abort class loading
	 * and getInstance can report it as the cause.
	 */
	private static Throwable initError;
	static {
		try {
			createInstance();
		} catch (Throwable cause) {
			initError = cause;
		}
	}
	/**
	 * 获取切面对象的单例。
	 * @return 该切面类的单例
	 */
	public static SettingPasswordViewerAspect getInstance() {
		// Throws NoAspectBoundException with initError as the cause when static creation failed.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.findcar.SettingViewerAspect",
					initError);
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		// Compares the hash of the requested type's name with a fixed value. On a match it returns
		// the shared viewerSetting; otherwise it returns null.
		if (annotationType.getName().hashCode() != -1698572814) {
			return null;
		} else {
			return (T) viewerSetting;
		}
	}

	/** 
	 * 判断切面实例是否已经被创建 
	 */
	public static boolean isInstanceCreated() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.viewer.findcar.SettingViewer")
	AnnotationReader createAnnotationProvider(SettingPasswordViewer self) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}
	
	@DeclareMixin("com.ellaza.android.viewer.findcar.SettingViewer")
	InjectViewListener createInjectListener(final SettingPasswordViewer self) {
		return new InjectViewListener() {

            @Override
            public void injectViewToSubViewer() {
            	// Binds only when a TitleViewer exists; onViewerInitialized supplies one after
            	// construction.
            	ViewFinder viewFinder = new ViewFinder(self.getContentView());
                if (self.titleViewer != null) {
                	View titleView = viewFinder.findViewById(R.id.group_chat_title, 0);
                    self.titleViewer.useByAssignment(self, titleView);
                }
            }


			@Override
			public void injectView() {
		    	ViewFinder viewFinder = new ViewFinder(self.getContentView());
            	// Each of the three clickable ids gets a listener that forwards to the viewer's
            	// onClick, and a missing view is skipped.
            	View view1 = viewFinder.findViewById(R.id.user_verify_get_code, 0);
            	if (view1 != null) {
            		view1.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               self.onClick(v);
                           }
                    });
            	}
            	
            	view1 = viewFinder.findViewById(R.id.commit_bt, 0);
            	if (view1 != null) {
            		view1.setOnClickListener(new View.OnClickListener() {
            			@Override
            			public void onClick(View v) {
            				self.onClick(v);
            			}
            		});
            	}
            	
            	view1 = viewFinder.findViewById(R.id.setting_password_edit_eye, 0);
            	if (view1 != null) {
            		view1.setOnClickListener(new View.OnClickListener() {
            			@Override
            			public void onClick(View v) {
            				self.onClick(v);
            			}
            		});
            	}
            	
            	// A missing view leaves the field null, and a view of another type makes the cast
            	// throw ClassCastException.
            	self.phoneEdit = (ClearEditText) viewFinder.findViewById(R.id.user_iphone_num_edit, 0);
            	self.getCodeText = (TextView) viewFinder.findViewById(R.id.user_verify_get_code, 0);
            	self.verifyCodeEdit = (ClearEditText) viewFinder.findViewById(R.id.user_verify_edit, 0);
            	self.passwordEdit = (ClearEditText) viewFinder.findViewById(R.id.setting_password_edit, 0);
            	self.passwordEyeView = (EyeImageView) viewFinder.findViewById(R.id.setting_password_edit_eye, 0);
            	self.commitButton = (Button) viewFinder.findViewById(R.id.commit_bt, 0);
			}
		};
	}

    @After("initialization(com.ellaza.android.viewer.findcar.SettingViewer.new(..))")
    public void onViewerInitialized(JoinPoint thiz_query) {
        // Runs after construction and creates a TitleViewer when none was set, so
        // injectViewToSubViewer has one to bind.
        SettingPasswordViewer self = (SettingPasswordViewer) thiz_query.getThis();
        if (self.titleViewer == null) {
        	self.titleViewer = new TitleViewer();
        }
		// Registers a receiver bound to this viewer with a PageTrigger carrying only the success
		// event id, no page mappings and flag 0. When that event fires, the receiver calls
		// onSetPasswordSuccess.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<SettingPasswordViewer> (
				(SettingPasswordViewer)thiz_query.getThis()) {
			@Override
			protected void doInvoke(SettingPasswordViewer target) {
				target.onSetPasswordSuccess();
			}
		},new PageTrigger() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return PageTrigger.class;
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
				return new int[] {R.id.event_find_my_car_set_password_success};
			}
		});
    }
    

}
