/*
 * Sets up each WechatViewer through AspectJ. After a viewer is constructed, it creates a
 * TitleViewer if the viewer has none and stores three event receivers bound to that viewer in the
 * shared EventManager. These route request success and bind notices to onBindSuccess, request
 * failure to onConnectFail, and unbind notices to onWechatUnbind. Two helpers are also mixed in.
 * The AnnotationReader answers lookups with the shared wechatViewerSetting. The InjectViewListener
 * fills the widget fields from the content view, then hands the title placeholder to the title
 * viewer; both of its methods need getContentView to return the inflated view.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.MonitorEvent;
import com.valmetec.android.anno.PageMapping;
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

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class WechatViewerAspect {
	/**
	 * Assigned only by the static initializer; null here makes getAspect throw and hasAspect
	 * return false.
	 */
	public static WechatViewerAspect instance = null;
    
	/**
	 * A single constant setting shared by all WechatViewer instances. Only layoutIds holds data;
	 * the other arrays are empty and the int members are 0.
	 */
	public static final ViewerSetting wechatViewerSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return WechatViewerSettingAnnotation.class;
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[]{};
		}
		
		@Override
		public int[] layoutIds() {
			// The first entry is 0 and only the second refers to a layout resource; what a 0 entry
			// means is up to the code that reads layoutIds.
			return new int[]{0, R.layout.lay_land_wechat};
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
		public Layout[] layouts() {
		    return new Layout[]{};
		}
	};
	
    private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
	/**
	 * Keeps the static initializer's failure so that getAspect can report it.
	 */
	private static Throwable initError;
    
    static {
        // Catching every Throwable lets the class load even if construction fails.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }
	
	private static void createInstance() {
		instance = new WechatViewerAspect();
	}
	
	/**
	 * Returns the single instance, or throws NoAspectBoundException with initError attached when
	 * none was created.
	 */
	public static WechatViewerAspect getAspect() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.WechatViewerAspect", initError);
        }
        return instance;
    }
	
	// Only the viewer setting is served; any other annotation type yields null
	public static <T extends Annotation> T findAnnotation(Class<T> clz) {
		// Dispatch is by the hash of the class name. A match with the one case constant returns
		// the setting cast to T; any other name falls through to null.
		String className = clz.getName();
		switch (className.hashCode()) {
            case -1698572814:
                return (T) wechatViewerSetting;
        }
		return null;
	}
	
	/**
	 * Every WechatViewer gets a reader that ignores the viewer and delegates each lookup to
	 * findAnnotation.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.WechatViewer")
	AnnotationReader createAnnotationProvider(WechatViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clz) {
			    return findAnnotation(clz);
			}
		};
	}
	
	public static boolean hasAspect() {
        return instance != null;
    }
	
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.WechatViewer")
	InjectViewListener createInjectViewListener(final WechatViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Fields typed as plain View are assigned without a cast. The TextView, ImageView
				// and ListView casts throw ClassCastException if the layout has another widget
				// type under that id.
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				viewer.stateBindView = viewFinder.findViewById(R.id.wechat_state_bind, 0);
                viewer.stateUnbindView = viewFinder.findViewById(R.id.wechat_state_unbind, 0);
                viewer.tipsUnbindView = viewFinder.findViewById(R.id.wechat_tips_unbind, 0);
                viewer.tipsBindView = viewFinder.findViewById(R.id.wechat_tips_bind, 0);
                viewer.wechatList = viewFinder.findViewById(R.id.wechat_list, 0);
                viewer.userInfoText = (TextView) viewFinder.findViewById(R.id.wechat_user_info, 0);
                viewer.userImage = (ImageView) viewFinder.findViewById(R.id.wechat_user_image, 0);
                viewer.unbindButton = viewFinder.findViewById(R.id.wechat_unbind, 0);
                viewer.qrCodeImage = (ImageView) viewFinder.findViewById(R.id.wechat_qr_code, 0);
                viewer.qrCodeInfoText = (TextView) viewFinder.findViewById(R.id.wechat_qr_code_info, 0);
                viewer.bindSuccessTips = (TextView) viewFinder.findViewById(R.id.wechat_bind_success_tips, 0);
                viewer.unbindContentText = (TextView) viewFinder.findViewById(R.id.wechat_unbind_content, 0);
                viewer.unbindTitleText = (TextView) viewFinder.findViewById(R.id.wechat_unbind_title, 0);
                // wechatListParent is cast to ListView, while wechatList above stays a plain View.
                viewer.wechatListParent = (ListView) viewFinder.findViewById(R.id.wechat_list_parent, 0);
			}
			
			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                // When titleViewer is null, the view under wechat_title is left as inflated.
                if (viewer.titleViewer != null) {
                    View replaceView = viewFinder.findViewById(R.id.wechat_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, replaceView);
                }
			}
		};
	}
	
	/**
	 * Creates the sub viewers of a new WechatViewer and registers its event receivers.
	 * @param joinPoint
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.WechatViewer.new(..))")
	public void onViewerInit(org.aspectj.lang.JoinPoint joinPoint) {
        // Runs after the constructor, so a titleViewer set there is kept. Each construction adds
        // its own three receivers, in the order shown.
        WechatViewer viewer = (WechatViewer) joinPoint.getThis();
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        
        // Each new viewer registers its own three receivers, each bound to that viewer. This one
        // calls onBindSuccess for either id in value(), so a request success and a bind
        // notice are handled alike.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<WechatViewer>((WechatViewer) joinPoint.getThis()) {

            @Override
            protected void doInvoke(WechatViewer target) {
                target.onBindSuccess();
            }

        }, new MonitorEvent() {
            @Override public Class<? extends Annotation> annotationType() {
                return WechatRequestSuccessAnnotation.class;
            }

            // All three registrations use an empty page array and a receiveFlag of 0; they differ
            // only in marker type, id list and handler.
            @Override public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override public int receiveFlag() {
                return 0;
            }

            @Override public int[] value() {
                return new int[]{R.id.wechat_request_success, R.id.wechat_receive_bind};
            }
        });

        // Request failures go to onConnectFail on the same viewer.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<WechatViewer>((WechatViewer) joinPoint.getThis()) {

            @Override
            protected void doInvoke(WechatViewer target) {
                target.onConnectFail();
            }

        }, new MonitorEvent() {
            // Gives this registration its own marker type, distinct from those of the success and
            // unbind registrations.
            @Override public Class<? extends Annotation> annotationType() {
                return WechatRequestFailedAnnotation.class;
            }

            @Override public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override public int receiveFlag() {
                return 0;
            }

            @Override public int[] value() {
                // Only this one id reaches onConnectFail.
                return new int[]{R.id.wechat_request_failed};
            }
        });

        // The unbind notice has its own id and handler, separate from the bind id routed to
        // onBindSuccess above.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<WechatViewer>((WechatViewer) joinPoint.getThis()) {

            @Override
            protected void doInvoke(WechatViewer target) {
                target.onWechatUnbind();
            }

        }, new MonitorEvent() {
            @Override public Class<? extends Annotation> annotationType() {
                return WechatReceiveUnbindAnnotation.class;
            }

            @Override public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override public int receiveFlag() {
                return 0;
            }

            @Override public int[] value() {
                return new int[]{R.id.wechat_receive_unbind};
            }
        });
	}

	// Marker types returned from annotationType().
	@interface WechatViewerSettingAnnotation {
	}
	/**
	 * Each event registration uses a separate marker, so the three MonitorEvent objects report
	 * different annotation types.
	 */
	@interface WechatRequestSuccessAnnotation {
	}
	@interface WechatRequestFailedAnnotation {
	}
	@interface WechatReceiveUnbindAnnotation {
	}
}
