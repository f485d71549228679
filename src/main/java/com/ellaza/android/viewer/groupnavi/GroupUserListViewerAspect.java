/*
 * Holds the AspectJ singleton that supplies GroupUserListViewer with its annotation data, view
 * injection and event subscriptions. Two DeclareMixin methods give each viewer an
 * AnnotationReader, backed by the static viewerSetting, and an InjectViewListener that binds the
 * refresh layout, list and title views from the content view. After each viewer is constructed,
 * advice fills in a default title viewer and hint sub-viewer and registers two event receivers
 * with the EventManager. The singleton is built in a static block, and getAspectInstance fails if
 * that build threw.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupUserListViewerAspect {
	// ========================== Step 1 ==========================
	// 准备基础工作
    public static GroupUserListViewerAspect instance = null; // 单例
    /**
     * Holds the exception from the static initialisation so that getAspectInstance can report it
     * as the cause.
     */
    private static Throwable	    initError	= null;

    private static void initInstance() {
        instance = new GroupUserListViewerAspect();
    }

    static {
        // 静态块对单例进行初始化
        try {
            // Any Throwable is kept instead of rethrown, so loading the class still succeeds and
            // the error only shows when the instance is requested.
            initInstance();
        } catch (Throwable e) {
            initError = e; // 初始化异常在获取实例时抛出
        }
    }

    /**
     * Throws NoAspectBoundException, carrying initError as the cause, when the static block failed
     * to create the instance.
     */
    public static GroupUserListViewerAspect getAspectInstance() {
        if (null == instance) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupUserListViewerAspect", initError);
        }
        return instance;
    }

    // 管理器也在切面中创建
	private static final BasicManager basicManager = BasicManager
			.getInstance();
	private static final EventManager eventManager = EventManager
			.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();
	
	// 注解反射器
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

        // Returns the runtime class of this anonymous implementation itself.
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {
            };
        }

        @Override
        public int[] layoutIds() {
            // The viewer receives its layouts only as these two resource ids; layouts() and
            // layoutClasses() are empty.
            return new int[] {R.layout.lay_group_user_list,R.layout.lay_land_group_user_list};
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] {
            };
        }

        @Override
        public int flag() {
            return 0;
        }
    };
    /**
     * Matches only on the hash of the class name: the one listed hash returns viewerSetting, cast
     * to the requested type, and every other class gets null.
     */
    public static <A extends Annotation> A findAnnotation(Class<A> clazz) {
	    String name = clazz.getName();
	    switch (name.hashCode()) {
	    case -1698572814:
	        return (A) viewerSetting;
	    }
	    return null;
    }
    
    /**
     * True only when the static block managed to create the instance.
     */
    public static boolean isBound()
    {
    	return instance != null;
    }
	/**
	 * Gives each GroupUserListViewer an AnnotationReader whose lookups go to findAnnotation, so
	 * every viewer gets the same viewerSetting.
	 */
	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupUserListViewer")
	AnnotationReader provideAnnotations(final GroupUserListViewer groupViewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotation) {
				return findAnnotation(annotation);
			}
		};
	}
    
    // ===========================注入区================================
	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupUserListViewer")
    InjectViewListener createInjectViewListener(final GroupUserListViewer groupViewer) {
        // Both methods search the viewer's content view, so they can only run after that view
        // exists.
        return new InjectViewListener() {

            @Override
            public void injectView() {
                // Writes the viewer's refreshLayout and recyclerView fields straight from ids in
                // the content view.
                ViewFinder finder = new ViewFinder(groupViewer.getContentView());
                groupViewer.refreshLayout = (SwipeRefreshLayout) finder
                        .findViewById(R.id.group_user_list_refresh_layout, 0);
                groupViewer.recyclerView = (RecyclerView) finder
                		.findViewById(R.id.group_user_list_layout, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(groupViewer.getContentView());
                // The title view is bound only when a titleViewer exists; the constructor advice
                // below creates one if the constructor left it null.
                if (groupViewer.titleViewer != null) {
                    View titleView = finder.findViewById(R.id.group_user_list_title, 0);
                    groupViewer.titleViewer.useByAssignment(groupViewer, titleView);
                }
            }
        };
    }
	
	// ========================== Step 2 ==========================
	   // 构造连接点
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.groupnavi.GroupUserListViewer.new(..))")
    public void onViewerConstructed(final org.aspectj.lang.JoinPoint constructor) {
        // Runs after the constructor body, so title and sub viewers set by the constructor are
        // kept and only null ones get defaults.
        final GroupUserListViewer groupViewer = (GroupUserListViewer)constructor.getThis();
        if (groupViewer.titleViewer == null) {
        	groupViewer.titleViewer = new TitleViewer();
        }
        if (groupViewer.subViewer == null) {
            groupViewer.subViewer = new HintViewer();
        }
        // Viewer订阅事件
		eventManager.storeMonitorEvent(new ViewerEventReceiver<GroupUserListViewer>(
				(GroupUserListViewer) constructor.getThis()) {
			// The success and the failure event both lead to onGroupUsersDataSuccess.
			@Override
			protected void doInvoke(GroupUserListViewer t) {
				t.onGroupUsersDataSuccess();
			}
		}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}

			@Override
			public int[] value() {
				// Ids of the events that trigger this receiver.
				return new int[] { 
                                  R.id.event_group_users_data_success,
                                  R.id.event_group_users_data_failed};
			}

			@Override
			public int receiveFlag() {
				return 0;
			}
		});
		
		// A second receiver for the viewer just constructed, this one for favourite state changes.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<GroupUserListViewer>(
				(GroupUserListViewer) constructor.getThis()) {
			@Override
			protected void doInvoke(GroupUserListViewer t) {
				// Both favour-success and unfavour-success events call onFavorStateChanged.
				t.onFavorStateChanged();
			}
		}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}

			@Override
			public int[] value() {
				return new int[] { 
                                  R.id.event_group_favor_users_success,
                                  R.id.event_group_unfavor_users_success };
			}

			@Override
			public int receiveFlag() {
				return 0;
			}
		});
    }
}
