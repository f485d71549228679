/*
 * Supplies GroupRemoveMemberViewer, through AspectJ, with what it needs at runtime. It gives the
 * viewer an annotation lookup that returns viewerSetting with its two layout ids, and a listener
 * that finds the user RecyclerView and attaches the title viewer. After construction it fills in
 * missing sub-viewers and registers the viewer's handlers for the remove success and failure
 * events. One aspect instance is created in the static initializer; getAspect returns it or throws
 * with the stored cause.
 */
package com.ellaza.android.viewer.groupnavi;

import androidx.recyclerview.widget.RecyclerView;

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
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupRemoveMemberAspect {
    
    /**
     * Set once by init; stays null when init threw.
     */
    public static GroupRemoveMemberAspect instance = null;
	
	/**
	 * Shared by every viewer through findAnnotation. Apart from the two layout ids, every value is
	 * 0 or an empty array.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[]{ R.layout.lay_group_navi_remove_member,
					R.layout.lay_land_group_navi_remove_member };
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[]{
			};
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {
			};
		}
		
	};
    
    private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * Mixes AnnotationReader into the viewer. Every lookup goes to the static findAnnotation, so
	 * each viewer gets the same result.
	 */
	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupRemoveMemberViewer")
	AnnotationReader createAnnotationProvider(final GroupRemoveMemberViewer viewer) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return GroupRemoveMemberAspect.findAnnotation(annotationType);
			}
			
		};
	}
	
	/**
	 * injectView binds the user list by id from the content view. injectViewToSubViewer hands the
	 * title area to titleViewer and skips that step when titleViewer is null.
	 */
	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupRemoveMemberViewer")
	InjectViewListener createInjectViewListener(final GroupRemoveMemberViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				final ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.userRecyclerView = (RecyclerView) finder.findViewById(R.id.group_remove_user_rv, 0);
			}
			
			@Override
			public void injectViewToSubViewer() {
				final ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.titleViewer != null) {
					viewer.titleViewer.useByAssignment(viewer, finder.findViewById(R.id.group_remove_user_list_title, 0));
				}
			}
			
		};
	}
	
	/**
	 * Runs after each constructor of the viewer, so sub-viewers the constructor already set are
	 * kept and only missing ones get new instances.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.groupnavi.GroupRemoveMemberViewer.new(..))")
	public void onViewerConstructed(JoinPoint context) {
		final GroupRemoveMemberViewer v = (GroupRemoveMemberViewer) context.getThis();
		if (v.titleViewer == null) v.titleViewer = new TitleViewer();
		if (v.hintViewer == null) v.hintViewer = new HintViewer();
		// Routes the remove-success event id to onRemoveSuccess. An empty page list and flag
		// 0 apply no page or flag filter of their own here.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<GroupRemoveMemberViewer>((GroupRemoveMemberViewer) context.getThis()) {
			
			@Override
			protected void doInvoke(GroupRemoveMemberViewer viewer) {
				viewer.onRemoveSuccess();
			}
			
		}, new MonitorEvent() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public int[] value() {
				return new int[]{R.id.event_group_remove_users_success};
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
		// Same wiring for the failure event, which reloads the list through onUsersUpdated.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<GroupRemoveMemberViewer>((GroupRemoveMemberViewer) context.getThis()) {
			
			@Override
			protected void doInvoke(GroupRemoveMemberViewer viewer) {
				viewer.onUsersUpdated();
			}
			
		}, new MonitorEvent() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public int[] value() {
				return new int[]{R.id.event_group_remove_users_failed};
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
	}

	
	/**
	 * Throws NoAspectBoundException carrying initError when the static initializer failed.
	 */
	public static GroupRemoveMemberAspect getAspect() {
		if (instance == null)
			throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupRemoveMemberViewerAspect", initError);
		return instance;
	}
	
	public static boolean isAspectBound() {
		return instance != null;
	}
	
	private static Throwable initError;
	static {
		// Any Throwable is caught so loading this class does not fail; the cause is kept for
		// getAspect.
		try {
			init();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	private static void init() {
	    instance =  new GroupRemoveMemberAspect();
	}
	
	/**
	 * Compares only the hash code of the requested class name. One value returns viewerSetting and
	 * every other gives null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
        switch(clazz.getName().hashCode()) {
            case -1698572814: return (T) viewerSetting;
            default:return null;
        }
    }
	
}
