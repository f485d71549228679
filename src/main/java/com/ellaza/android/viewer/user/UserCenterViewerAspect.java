/*
 * Supplies the user center viewer with its layout settings, its annotation lookup, its view
 * binding and its event subscriptions. A single instance is created in a static block, and
 * getInstance hands it out. If creation failed, getInstance throws NoAspectBoundException carrying
 * the stored error. The two DeclareMixin methods give each UserCenterViewer an AnnotationReader
 * backed by the static viewerSetting, and an InjectViewListener that binds widget fields and hands
 * sub-layouts to child viewers. The After advice on construction fills in any child viewer that is
 * still null, then registers six event receivers with EventManager. Each receiver calls back into
 * the viewer when its events arrive.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.search.SearchResultGridViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserCenterViewerAspect {

	/**
	 * The managers are fetched once when the class loads, before createInstance runs in the next
	 * static block; onViewerConstructed registers its receivers with eventManager.
	 */
	private static final BasicManager basicManager;
	private static final EventManager eventManager;
	private static final BackStackManager backStackManager;
	static {
		basicManager = BasicManager.getInstance();
		eventManager = EventManager.getInstance();
		backStackManager = BackStackManager.getInstance();
	}

	static {
		// A failure while creating the singleton is kept in initError instead of aborting class
		// loading, and getInstance reports it later.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new UserCenterViewerAspect();
	}

	public static UserCenterViewerAspect getInstance() {
		// A null instance means creation did not succeed; the thrown NoAspectBoundException
		// carries the error saved by the static block as its cause.
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.UserCenterViewerAspect",
					initError);
		}
		return instance;
	}

	public static <T extends Annotation> T findAnnotation(
			final Class<T> annotation) {
		String annotationName = annotation.getName();
		// Only a class name whose hash matches the single case gets the shared viewerSetting, cast
		// unchecked to T; every other requested annotation yields null.
		switch (annotationName.hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default:
			return null;
		}
	}

	/**
	 * instance and initError are declared without initializers, after the static block that
	 * assigns them; adding "= null" to either would run after that block and wipe the value it
	 * stored.
	 */
	public static UserCenterViewerAspect instance;

	public static boolean isInstanceCreated() {
		return instance != null;
	}

	private static Throwable initError;

	/**
	 * A hand-built ViewerSetting for UserCenterViewer with three layout ids, empty layoutClasses
	 * and layouts, and zero for cacheData and flag. Each call builds a new array, so a caller can
	 * change the result without affecting later calls.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			// Reports the SettingAnnotation marker type rather than ViewerSetting itself.
			return UserCenterViewerAspect.SettingAnnotation.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_user_center,
					R.layout.lay_land_user_center,
					R.layout.lay_user_center_square };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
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

	public UserCenterViewerAspect() {
	}

	@DeclareMixin("com.ellaza.android.viewer.user.UserCenterViewer")
	AnnotationReader createAnnotationProvider(final UserCenterViewer joinPoint$) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(
					Class<T> annotationType) {
				return UserCenterViewerAspect
						.findAnnotation(annotationType);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.user.UserCenterViewer")
	InjectViewListener createInjectViewListener(final UserCenterViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Each call builds a new ViewFinder over the current content view, so calling
				// again after the content view changes binds the fields to the new views.
				ViewFinder finder = new ViewFinder(
						viewer.getContentView());
				// Each found view is cast to the field's type, and a view of another class throws
				// ClassCastException; a null result is stored as null, since casting null
				// succeeds.
				viewer.backImageView = ((ImageView) finder.findViewById(
						R.id.iv_back, 0));
				viewer.settingLandText = ((TextView) finder.findViewById(
						R.id.tv_setting_land, 0));
				viewer.userCenterContent = ((ViewGroup) finder
						.findViewById(R.id.user_center_content, 0));
				viewer.adContainerLayout = ((LinearLayout) finder
						.findViewById(R.id.v_user_tt_ad_container_rl, 0));
				// The three ad dividers are kept as plain View, with no cast.
				viewer.adDivider1 = finder.findViewById(
						R.id.ad1_divider, 0);
				viewer.adDivider2 = finder.findViewById(
						R.id.ad2_divider, 0);
				viewer.adTtDivider = finder.findViewById(
						R.id.ad_tt_divider, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(
						viewer.getContentView());
				// A child viewer gets its sub-view only when its field is non-null; the defaults
				// set in onViewerConstructed make these checks pass unless a field is cleared
				// later.
				if (viewer.titleViewer != null) {
					View v = finder.findViewById(R.id.title_user_center, 0);
					viewer.titleViewer.useByAssignment(viewer, v);
				}
				if (viewer.bottomGuideViewer != null) {
					View v = finder.findViewById(R.id.llyt_user_func, 0);
					viewer.bottomGuideViewer.useByAssignment(viewer, v);
				}
				if (viewer.wechatItemViewer != null) {
					View v = finder.findViewById(R.id.v_user_wechat, 0);
					viewer.wechatItemViewer.useByAssignment(viewer, v);
				}
				if (viewer.aboutItemViewer != null) {
					View v = finder.findViewById(R.id.v_user_about, 0);
					viewer.aboutItemViewer.useByAssignment(viewer, v);
				}
				if (viewer.groupNaviItemViewer != null) {
					View v = finder.findViewById(R.id.v_group_navi, 0);
					viewer.groupNaviItemViewer.useByAssignment(viewer, v);
				}
				if (viewer.toyotaDataItemViewer != null) {
					View v = finder.findViewById(R.id.v_user_toyota_data, 0);
					viewer.toyotaDataItemViewer.useByAssignment(viewer, v);
				}
				if (viewer.transportItemViewer != null) {
					View v = finder.findViewById(R.id.v_transport, 0);
					viewer.transportItemViewer.useByAssignment(viewer, v);
				}
				// 调研条目
				if (viewer.tmcSurveyItemViewer != null) {
					View v = finder.findViewById(R.id.v_tmcSurvey, 0);
					viewer.tmcSurveyItemViewer.useByAssignment(viewer, v);
				}
				if (viewer.naviDataItemViewer != null) {
					View v = finder.findViewById(R.id.v_user_navi_data, 0);
					viewer.naviDataItemViewer.useByAssignment(viewer, v);
				}
				if (viewer.storeItemViewer != null) {
					View v = finder.findViewById(R.id.v_user_store, 0);
					viewer.storeItemViewer.useByAssignment(viewer, v);
				}
				if (viewer.tmcRssItemViewer != null) {
					View v = finder.findViewById(R.id.v_tmcRss, 0);
					viewer.tmcRssItemViewer.useByAssignment(viewer, v);
				}
				if (viewer.swipeCodeItemViewer != null) {
					View v = finder.findViewById(R.id.v_swipe_code, 0);
					viewer.swipeCodeItemViewer.useByAssignment(viewer, v);
				}
				if (viewer.messageItemViewer != null) {
					View v = finder.findViewById(R.id.v_msg, 0);
					viewer.messageItemViewer.useByAssignment(viewer, v);
				}
				if (viewer.findMyCarItemViewer != null) {
					View v = finder.findViewById(R.id.v_user_find_my_car, 0);
					viewer.findMyCarItemViewer.useByAssignment(viewer, v);
				}
				if (viewer.favoritesItemViewer != null) {
					View v = finder.findViewById(R.id.v_user_favorites, 0);
					viewer.favoritesItemViewer.useByAssignment(viewer, v);
				}
				if (viewer.adItemViewer1 != null) {
					View v = finder.findViewById(R.id.v_user_ad_1, 0);
					viewer.adItemViewer1.useByAssignment(viewer, v);
				}
				if (viewer.adItemViewer2 != null) {
					View v = finder.findViewById(R.id.v_user_ad_2, 0);
					viewer.adItemViewer2.useByAssignment(viewer, v);
				}

				// gradViewer is a SearchResultGridViewer rather than a SimpleItemViewer, but it is
				// attached the same way, to the fun_grad_view view.
				if(viewer.gradViewer != null) {
					View v = finder.findViewById(R.id.fun_grad_view,0);
					viewer.gradViewer.useByAssignment(viewer,v);
				}

			}
		};

	}

	/**
	 * Runs after any UserCenterViewer constructor completes. Children are created only where the
	 * field is still null, so a child already set by a field initializer or by the constructor is
	 * kept.
	 */
	@After("initialization(com.ellaza.android.viewer.user.UserCenterViewer.new(..))")
	public void onViewerConstructed(final JoinPoint joinPoint) {
		UserCenterViewer viewer = (UserCenterViewer) joinPoint.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		if (viewer.userHeadViewer == null) {
			viewer.userHeadViewer = new UserAccountViewer();
		}
		if (viewer.bottomGuideViewer == null) {
			viewer.bottomGuideViewer = new BottomGuideViewer();
		}
		if (viewer.wechatItemViewer == null) {
			viewer.wechatItemViewer = new SimpleItemViewer();
		}
		if (viewer.aboutItemViewer == null) {
			viewer.aboutItemViewer = new SimpleItemViewer();
		}
		if (viewer.groupNaviItemViewer == null) {
			viewer.groupNaviItemViewer = new SimpleItemViewer();
		}
		if (viewer.toyotaDataItemViewer == null) {
			viewer.toyotaDataItemViewer = new SimpleItemViewer();
		}
		if (viewer.transportItemViewer == null) {
			viewer.transportItemViewer = new SimpleItemViewer();
		}
		if (viewer.tmcSurveyItemViewer == null) {
			viewer.tmcSurveyItemViewer = new SimpleItemViewer();
		}
		if (viewer.naviDataItemViewer == null) {
			viewer.naviDataItemViewer = new SimpleItemViewer();
		}
		if (viewer.storeItemViewer == null) {
			viewer.storeItemViewer = new SimpleItemViewer();
		}
		if (viewer.tmcRssItemViewer == null) {
			viewer.tmcRssItemViewer = new SimpleItemViewer();
		}
		if (viewer.swipeCodeItemViewer == null) {
			viewer.swipeCodeItemViewer = new SimpleItemViewer();
		}
		if (viewer.messageItemViewer == null) {
			viewer.messageItemViewer = new SimpleItemViewer();
		}
		if (viewer.findMyCarItemViewer == null) {
			viewer.findMyCarItemViewer = new SimpleItemViewer();
		}
    	if (viewer.favoritesItemViewer == null) {
    	    viewer.favoritesItemViewer = new SimpleItemViewer();
    	}
        if (viewer.adItemViewer1 == null) {
            viewer.adItemViewer1 = new SimpleItemViewer();
        }
        if (viewer.adItemViewer2 == null) {
            viewer.adItemViewer2 = new SimpleItemViewer();
        }
        if (viewer.gradViewer == null) {
            viewer.gradViewer = new SearchResultGridViewer();
        }

        // Six receivers follow. Each is bound to this viewer and registered with eventManager
        // together with a PageTrigger that names its event ids and a marker annotation type. This
        // one calls onClearDataRequest on a successful login, gated through isReady so it acts
        // only while the viewer is attached.
        ViewerEventReceiver receiver = new ViewerEventReceiver<UserCenterViewer>((UserCenterViewer) joinPoint.getThis()) {

            @Override
            protected void doInvoke(UserCenterViewer receiverCaster) {
                receiverCaster.onClearDataRequest();
            }

            @Override
            protected boolean isReady(UserCenterViewer receiverCaster) {
                return receiverCaster.isAttached();
            }
        };
        eventManager.storeMonitorEvent(receiver, new PageTrigger() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return UserCenterViewerAspect.LoginOkMonitor.class;
            }

            @Override
            public int[] value() {
                return new int[]{
                        R.id.event_user_login_ok,
                };
            }

            @Override
            public int receiveFlag() {
                // receiveFlag is 2 for the login, logout, account-info and icon triggers and 0 for
                // the find-my-car and ad-data triggers; every trigger returns an empty page array,
                // and the values are passed to eventManager as given.
                return 2;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }
        });
        
        // Fires for either find-my-car bind result; unlike the login receiver, it does not
        // override isReady.
        ViewerEventReceiver receiver1 = new ViewerEventReceiver<UserCenterViewer>((UserCenterViewer) joinPoint.getThis()) {

            @Override
            protected void doInvoke(UserCenterViewer receiverCaster) {
                receiverCaster.onFindMyCarBindEvent();
            }
        };
        eventManager.storeMonitorEvent(receiver1, new PageTrigger() {
            
            @Override
            public Class<? extends Annotation> annotationType() {
                return UserCenterViewerAspect.FindMyCarMonitor.class;
            }
            
            @Override
            public int[] value() {
                return new int[]{
                        R.id.event_find_my_car_has_car_bind,
                        R.id.event_find_my_car_no_car_bind,
                };
            }
            
            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }
            
            @Override
            public int receiveFlag() {
                return 0;
            }
        });
        
        // A successful data response from either ad slot calls onAdDataEvent; there is no isReady
        // override here either.
        ViewerEventReceiver receiver2 = new ViewerEventReceiver<UserCenterViewer>((UserCenterViewer) joinPoint.getThis()) {

            @Override
            protected void doInvoke(UserCenterViewer receiverCaster) {
                receiverCaster.onAdDataEvent();
            }
        };
        eventManager.storeMonitorEvent(receiver2, new PageTrigger() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return UserCenterViewerAspect.AdDataMonitor.class;
            }

            @Override
            public int[] value() {
                return new int[]{
	                    R.id.event_ad_user_1_data_response_success,
	                    R.id.event_ad_user_2_data_response_success,
                };
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int receiveFlag() {
                return 0;
            }
        });
        
        // Both a normal logout and a successful account discard lead to onLogout, gated on
        // isAttached.
        ViewerEventReceiver receiver3 = new ViewerEventReceiver<UserCenterViewer>((UserCenterViewer) joinPoint.getThis()) {

            @Override
            protected void doInvoke(UserCenterViewer receiverCaster) {
                receiverCaster.onLogout();
            }

            @Override
            protected boolean isReady(UserCenterViewer receiverCaster) {
                return receiverCaster.isAttached();
            }
        };
        
        eventManager.storeMonitorEvent(receiver3, new PageTrigger() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return UserCenterViewerAspect.LogoutMonitor.class;
            }

            @Override
            public int[] value() {
                return new int[]{
                        R.id.event_user_logout_ok,
                        R.id.event_user_discard_account_ok
                };
            }

            @Override
            public int receiveFlag() {
                return 2;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }
        });
        
        // event_user_login_ok is also in the first trigger, so a single login event reaches both
        // onClearDataRequest and refreshUserInfo; account edits and nickname updates also reach
        // refreshUserInfo.
        ViewerEventReceiver receiver4 = new ViewerEventReceiver<UserCenterViewer>((UserCenterViewer) joinPoint.getThis()) {

            @Override
            protected void doInvoke(UserCenterViewer receiverCaster) {
                receiverCaster.refreshUserInfo();
            }

            @Override
            protected boolean isReady(UserCenterViewer receiverCaster) {
                return receiverCaster.isAttached();
            }
        };
        
        eventManager.storeMonitorEvent(receiver4, new PageTrigger() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return UserCenterViewerAspect.AccountInfoMonitor.class;
            }

            @Override
            public int[] value() {
                return new int[]{
                        R.id.event_user_login_ok,
                        R.id.event_user_current_account_modify_ok,
                        R.id.event_user_update_nickname,
                };
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int receiveFlag() {
                return 2;
            }
        });
        
        // Icon updates call onHeadImageEvent, again only while the viewer is attached.
        ViewerEventReceiver receiver5 = new ViewerEventReceiver<UserCenterViewer>((UserCenterViewer) joinPoint.getThis()) {

            @Override
            protected void doInvoke(UserCenterViewer receiverCaster) {
                receiverCaster.onHeadImageEvent();
            }
            
            @Override
            protected boolean isReady(UserCenterViewer receiverCaster) {
            	return receiverCaster.isAttached();
            }
        };
        
        eventManager.storeMonitorEvent(receiver5, new PageTrigger() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return UserCenterViewerAspect.IconUpdateMonitor.class;
            }

            @Override
            public int[] value() {
                return new int[]{
                        R.id.event_user_icon_update_ok,

                };
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int receiveFlag() {
                return 2;
            }
        });
	}

	// Marker types returned from annotationType().
	@interface SettingAnnotation {
	}
	/**
	 * Each monitor marker gives one PageTrigger its own annotationType; none of the markers
	 * declares members.
	 */
	@interface LoginOkMonitor {
	}
	@interface FindMyCarMonitor {
	}
	@interface AdDataMonitor {
	}
	@interface LogoutMonitor {
	}
	@interface AccountInfoMonitor {
	}
	@interface IconUpdateMonitor {
	}
}
