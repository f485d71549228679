/*
 * Defines the base class for nested UI units hosted by a page, driving how each one binds to a
 * parent, builds its content view and cascades lifecycle events. A viewer binds to a parent, which
 * is either a page-level ParentViewer or another viewer wrapped by its substitute adapter, and
 * then picks the Layout for the current global layout name. It creates or reuses a content view
 * for that Layout and hands the view to a ViewContainer to place. One use pass runs bind, the
 * attach check, the parent's one-use guard, switchLayout, view creation, setContentView, then
 * resetting, injecting and re-using the children, running queued regain tasks, the appear
 * notification and finally the finishUse snapshot. The init flags and last-use snapshots feed the
 * isXxxChange queries, and each child's Safeguards limits it to one use per parent pass. Viewers
 * dropped because their layout is unsupported, or because they are single and in the back stack,
 * queue runnables on the parent that regain() replays later.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.util.AnnotationUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * <h1>Viewer基类(比Page要小的一个界面单位)</h1>
 * 
 */
public abstract class BaseViewer implements ViewerLifecycle {

	/**
	 * Callback used by each() to apply one action to every bound child in list order.
	 */
	private static interface ViewerVisitor {
		void visit(BaseViewer observer);
	}

	/**
	 * <h2>允许代替直接父类参与 use 的自定义实现。</h2>
	 */
	private ParentViewer substituteParentViewer;
	
	/**
	 * Set by bind and cleared by unbind; getParent falls back to parentForLazy when this is null.
	 */
	private ParentViewer parent;
	/**
	 * Recorded by bindLazy and replayed by use(); isLazy needs both this and
	 * addContentViewListenerForLazy to be non-null.
	 */
	private ParentViewer parentForLazy;
	private ViewContainer addContentViewListener;
	private ViewContainer addContentViewListenerForLazy;
	/**
	 * Chosen by switchLayout from the current layout name; lastLayout is the snapshot taken in
	 * finishUse that isLayoutChange compares against.
	 */
	private Layout layout;
	private Layout lastLayout;

	/**
	 * Filled by the instance initializer from ViewerSetting, or with a single portrait Layout, so
	 * it is never empty afterwards.
	 */
	private Layout[] layouts;
	
	/**
	 * Content view instances that were set at least once; a view not yet in the set turns initView
	 * on.
	 */
	private HashSet<View> initedViews;
	
	/**
	 * Layout names already seen by switchLayout; the first visit of a name sets initOrientation to
	 * true.
	 */
	private HashSet<String> initedOrientations;
	
	/**
	 * Names of Layout objects already used, created lazily in switchLayout; a new name sets
	 * initLayout.
	 */
	private HashSet<String> initedLayoutNames;
	
	/**
	 * Maps each container root to the content view this viewer placed in it; unbind removes every
	 * recorded view and empties the map.
	 */
	private HashMap<View, View> relationMap;
	
	/**
	 * Set when a use is abandoned for lack of a layout or view, so the following unbind queues a
	 * regain runnable tagged with the layout name; both unbind and unbindLazy reset it to false.
	 */
	private boolean unSupportLayoutRegin;
	
	private View contentView;
	
	private View lastContentView;
	
	/**
	 * Regain tasks queued by children through addRegain and run by regain() during this viewer's
	 * use.
	 */
	private ArrayList<Runnable> reginRunnables;
	
	/**
	 * Collects tasks added while regain() is iterating reginRunnables, so that list is not changed
	 * mid-iteration.
	 */
	private ArrayList<Runnable> tempReginRunnables;
	
	private boolean isRegaining;
	
	/**
	 * Non-null only while each() runs, which lets unbind(BaseViewer) remove the child being
	 * visited through the iterator.
	 */
	private ListIterator<BaseViewer> childrenIterator;
	
	private List<BaseViewer> children;
	
	/**
	 * Children registered through bindLazy; they are not in children, so onDestroy clears their
	 * lazy fields separately.
	 */
	private Set<BaseViewer> lazyChildren;
	
	/**
	 * Change metrics recorded at the end of each use, keyed by getLastDataChangeMetricsKey.
	 */
	private HashMap<String, ChangeMetrics> lastDataChangeMetrics;
	
	/**
	 * Counts reuse-name hops in getLayout and is reset to 0 on a direct match.
	 */
	private int tempIndex;
	
	/**
	 * One-use-per-pass guard, checked by the parent through useCalled.
	 */
	private Safeguards safeguards = new Safeguards();
	
	// 布局相关
	public static final int LAYOUT_COUNT_UNSPECIFIED = 0;
	public static final int LAYOUT_COUNT_SINGLE = 1;
	public static final int LAYOUT_COUNT_DOUBLE = 2;
	
	// ViewerSetting.flag 中的单例标志
	private boolean single = false;
	
	/**
	 * Only CACHE_DATA_SINGLE is tested in this class; any other value keys the metrics by the
	 * current layout name.
	 */
	public static final int CACHE_DATA_LAYOUT = 0;
	public static final int CACHE_DATA_SINGLE = 1;
	public static final int CACHE_DATA_DOUBLE = 2;
	
	/**
	 * 指定上一次数据变化记录的 key 方式，CACHE_DATA_SINGLE 时不区分布局。 <li/><b>默认:</b> CACHE_DATA_LAYOUT
	 */
	private int cacheData = 0;
	
	/**
	 * Created lazily by getInterceptorManager.
	 */
	private ViewerInterceptorManager manager;

	// cache override annotaton values
	{
		
		// Runs before the constructor body, so layouts is ready for every method. The first
		// non-empty source wins, in the order layouts, layoutIds, layoutClasses.
		ViewerSetting annotation = AnnotationUtils
				.getAnnotation(this, ViewerSetting.class);
		if (annotation != null) {
			// Bit 0 of flag marks the viewer single: flag 3 gives 3 & 1 = 1 (single), while flag 2
			// gives 0 (not single).
			single = (annotation.flag() & 1) == 1;
			cacheData = annotation.cacheData();
			
			if (annotation.layouts().length > 0) {
				
				layouts = annotation.layouts();
				
			} else if (annotation.layoutIds().length > 0) {// 得到资源id转换成layout
				
				// Entry i gets the name LayoutName assigns to index i and takes its id from
				// layoutIds[i].
				layouts = new Layout[annotation.layoutIds().length];
				
				for (int i = 0; i < layouts.length; i++) {
					
					layouts[i] = LayoutName.createLayout(
							LayoutName.getLayoutNameByIndex(i), annotation
							.layoutIds()[i], ViewStub.class, true);
				}
				
			} else if (annotation.layoutClasses().length > 0) {
				
				layouts = new Layout[annotation.layoutClasses().length];
				
				// A null entry passes this check; only a non-null class that is not a View throws.
				for (int i = 0; i < layouts.length; i++) {
					// the class must be android.view.View or its subclass
					if (annotation.layoutClasses()[i] != null
							&& !View.class.isAssignableFrom(annotation
									.layoutClasses()[i])) {
						throw new IllegalArgumentException(
								"ViewerSetting 中 layoutClasses 必须是 View 的子类: " + this);
					}
					
					layouts[i] = LayoutName.createLayout(
							LayoutName.getLayoutNameByIndex(i), 0, (Class<? extends View>) annotation
							.layoutClasses()[i], true);
				}
				
			}
		}
		
		// Fallback Layout named layout_portrait with id 0 and class View, so onCreateContentView
		// builds a plain View for it.
		if (layouts == null || layouts.length == 0) {
			layouts = new Layout[1];
			layouts[0] = LayoutName.createLayout("layout_portrait", 0,
					View.class, true);
		}
	}

	/**
	 * Instantiates a new base viewer.
	 */
	public BaseViewer() {
		// initedLayoutNames, children and the other maps stay null until first needed.
		initedViews = new HashSet<View>();
		initedOrientations = new HashSet<String>();
		relationMap = new HashMap<View, View>();
		
	}

	/**
	 * Created once and given this viewer as its target; every later call returns the same manager.
	 */
	public ViewerInterceptorManager getInterceptorManager() {
		if (manager == null) {
			manager = new ViewerInterceptorManager();
			manager.setTargetInterceptor(this);
		}
		return manager;
	}
 
	/**
	 * 根据页面生命周期事件，派发拦截器的事件。
	 */
	public void addInterceptor(CommonViewerInterceptor interceptor) {
		getInterceptorManager().addInterceptor(interceptor);
	}
	
	/**
	 * 根据页面生命周期事件，派发拦截器的事件。
	 */
	public void removeInterceptor(CommonViewerInterceptor interceptor) {
		getInterceptorManager().removeInterceptor(interceptor);
	}

	/**
	 * <h1>设置本 Viewer 的防护开关。</h1>
	 * 
	 * @param isRefused
	 *            - 是否拒绝防护。
	 */
	public final void refuseSafeguards(boolean isRefused) {
		// While refused, tryUse always succeeds and reset keeps the refused state, so this viewer
		// can be used several times in one parent pass.
		safeguards.setRefused(isRefused);
	}
	
	/**
	 * 懒创建代替本 Viewer 作为父亲参与 use 的 ParentViewer。
	 */
	private ParentViewer getSubstituteParentViewer() {
		// Adapter that lets this viewer act as a ParentViewer for its children. Every call
		// forwards to this viewer, and isPage is false, so children bound through it report
		// isPageViewer() as false.
		if (substituteParentViewer == null) {
			substituteParentViewer = new ParentViewer() {
				
				@Override
				public boolean isPage() {
					return false;
				}
				
				@Override
				public boolean isGoing() {
					return BaseViewer.this.isGoing();
				}
				
				@Override
				public boolean isBacking() {
					return BaseViewer.this.isBacking();
				}
				
				@Override
				public Context getContext() {
					return BaseViewer.this.getContext();
				}
				
				@Override
				public LayoutInflater getInflater() {
					return BaseViewer.this.getInflater();
				}
				
				@Override
				public BasePage getPage() {
					return BaseViewer.this.getPage();
				}
				
				@Override
				public PageData getPageData() {
					return BaseViewer.this.getPageData();
				}
				
				@Override
				public String toString() {
					return BaseViewer.this.toString() + " > "+ super.toString();
				}

				@Override
				public void addRegain(Runnable runnable) {
					BaseViewer.this.addRegain(runnable);
				}

				@Override
				public void useCalled(BaseViewer viewer) {
					BaseViewer.this.useCalled(viewer);
				}

				@Override
				public void bind(BaseViewer viewer) {
					BaseViewer.this.bind(viewer);
				}

				@Override
				public void unbind(BaseViewer viewer) {
					BaseViewer.this.unbind(viewer);
				}

				@Override
				public void childLazy(BaseViewer viewer, boolean isLazy) {
					BaseViewer.this.childLazy(viewer, isLazy);
				}
			};
		}
		return substituteParentViewer;
	}

	/**
	 * <h1>获取当前 Viewer 的父亲</h1>
	 * 
	 * @return 父亲，没有时返回延迟加载的父亲，都没有时返回 null。
	 */
	ParentViewer getParent() {
		// A real binding takes priority over a lazy one.
		return parent == null ? parentForLazy : parent;
	}

	/**
	 * <h1>获取最终页面</h1>
	 * 会不停的向父亲索取页面，直到得到最顶层 Page 。
	 * 
	 * @return 当前家族辈份最高的 Page - 没有父亲时返回 null。
	 */
	public BasePage getPage() {
		// Climbs the parent chain: a substitute forwards to its viewer's getPage, which asks that
		// viewer's parent in turn, until a parent returns a page or a viewer has no parent.
		return hasParent() ? getParent().getPage() : null;
	}

	/**
	 * <h1>显式判断是否从属于最终页面</h1>
	 * 
	 * @return true - 当前家族属于某个 Page 页面对象; false - 未从属于页面。
	 */
	public final boolean hasPage() {
		return getPage() != null;
	}

	/**
	 * <h1>获取页面容器</h1>
	 * <h2>要检测有无 Page。</h2>
	 */
	public ViewGroup getPageContainer() {
		// checkPage throws first when no page is reachable, so getParent() cannot be null here.
		checkPage();
		return getParent().getPage().getPageContainer();
	}

	/**
	 * <h1>获取页面装载信息的容器</h1>
	 * <h2>要检测有无 Page。</h2>
	 */
	public PageData getPageData() {
		checkPage();
		PageData pageData = getParent().getPageData();
		
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> " + ", this = " + this
					+ ", pageData = " + pageData);
		}
		
		return pageData;
	}

	/**
	 * <h1>显式判断是否拥有父亲</h1>
	 * 
	 * @return true - 当前已经拥有一个父辈的引用; false - 未拥有父辈。
	 */
	public final boolean hasParent() {
		return getParent() != null;
	}

	/**
	 * <h1>显式判断父亲是否就是页面。</h1>
	 */
	public final boolean isPageViewer() {
		checkPage();
		return getParent().isPage();
	}

	/**
	 * <h1>获取当前环境的 Context</h1>
	 */
	public final Context getContext() {
		
		checkPage();
		return getParent().getContext();
	}

	/**
	 * 检查Page，如果没有抛异常。<br/>
	 * this needs to be attached to page
	 */
	private void checkPage() {
		if (!hasPage())
			throw new RuntimeException("need attach to page：" + this);
	}

	/**
	 * <h1>获取当前环境下的 LayoutInflater</h1>
	 */
	public final LayoutInflater getInflater() {
		checkPage();
		return getParent().getInflater();
	}

	/**
	 * <h1>显式获取当前的用户实施状态</h1>
	 * 
	 * @return 当前用户是否尝试离开页面。
	 */
	public final boolean isGoing() {
		checkPage();
		return getParent().isGoing();
	}

	/**
	 * <h1>显式获取当前用户是否向后的方向</h1>
	 * 
	 * @return 用户是否进行了返回的操作。
	 */
	public final boolean isBacking() {
		checkPage();
		return getParent().isBacking();
	}

	/**
	 * <h1>检查子 Viewer 在一次 use 流程中只被 use 一次</h1>
	 */
	private void useCalled(BaseViewer viewer) {
		// The first call in a pass moves the child from NORMAL to USED, and a second call throws.
		// The guard goes back to NORMAL in the parent's next readyChildrenUse or in the child's
		// unbind.
		if (!viewer.safeguards.tryUse()) {
			throw new RuntimeException("multiple calls：" + viewer);
		}
	}

	/**
	 * <h1>【最常用】建立从属关系，将内容填充在父亲容器中显示</h1>
	 * <h2>直接根据 Layout 为当前 Viewer 构造 View，并填入指定 root。</h2>
	 */
	public View useByCreate(@NonNull BaseViewer parent, @Nullable ViewGroup root) {
		// The public overloads wrap a BaseViewer parent in its substitute ParentViewer.
		return useByCreate(parent.getSubstituteParentViewer(), root);
	}

	final View useByCreate(ParentViewer parent, ViewGroup root) {
		
		// 复用已有的 RootContentViewListener
		ViewContainer viewListener = addContentViewListener;
		
		// An existing RootContentViewListener is kept; any other kind is replaced by a new one for
		// root.
		if (viewListener == null || !(viewListener instanceof RootContentViewListener)) {
			viewListener = new RootContentViewListener(root);
		}
		
		return useByCreateWithAdd(parent, viewListener);
	}

	/**
	 * <h1>【最常用】指定如何绑定的说明</h1>
	 * <h2>指定 AddContentViewListener。</h2>
	 */
	public View useByCreateWithAdd(@NonNull BaseViewer parent,
			@NonNull AutoAddContentViewListener viewListener) {
		return useByCreateWithAdd(parent.getSubstituteParentViewer(), viewListener);
	}
	

	/**
	 * Returns null when the use was abandoned, because unbind clears contentView.
	 */
	View useByCreateWithAdd(ParentViewer parent, ViewContainer viewListener) {
		useByAssignment(parent, viewListener, null);
		
		return getContentView();
	}

	/**
	 * <h1>延迟加载的使用方式</h1>
	 * <li/>指定 父 和 AddContentViewListener，之后只要调用 use() 即可。
	 */
	public void useByCreateWithAddForLazy(@NonNull BaseViewer parent,
			@NonNull AutoAddContentViewListener viewListener) {
		useByCreateWithAddForLazy(parent.getSubstituteParentViewer(), viewListener);
	}
	
	private void useByCreateWithAddForLazy(ParentViewer parent, ViewContainer listenerForLazy) {
		bindLazy(parent, listenerForLazy);
	}
	
	private void bindLazy(ParentViewer parentForLazy, ViewContainer addContentViewListenerForLazy) {
		// Throws on a null parent or a page that is not current, and does nothing when already
		// lazily bound to the same parent.
		if (!checkBind(this.parentForLazy, parentForLazy)) return;
		
		// 如果已绑定到该 parent，就不可以再设定为它的延迟加载 。
		if (parent == parentForLazy) {
			throw new RuntimeException("Already bind. parent:" + parentForLazy);
		}
		
		// Drops any real binding and any earlier lazy binding, queuing regain tasks where unbind
		// and unbindLazy decide to, before recording the new lazy target.
		unbind();
		unbindLazy();
		
		this.parentForLazy = parentForLazy;
		this.addContentViewListenerForLazy = addContentViewListenerForLazy;
		
		parentForLazy.childLazy(this, true);
	}

	/**
	 * Needs an earlier useByCreateWithAddForLazy. The replay goes through bind, which calls
	 * unbindLazy, so isLazy() is false after this returns.
	 */
	public View use() {
		if (parentForLazy == null) {
			throw new RuntimeException("parentForLazy is null：" + this);
		}
		
		if (addContentViewListenerForLazy == null) {
			throw new RuntimeException("addContentViewListenerForLazy is null：" + this);
		}
		
		return useByCreateWithAdd(parentForLazy, addContentViewListenerForLazy);
	}

	public final boolean isLazy() {
		return parentForLazy != null && addContentViewListenerForLazy != null;
	}

	/**
	 * <h1>直接使用已有 View 的赋值使用方式</h1>
	 */
	public void useByAssignment(@NonNull BaseViewer parent, @NonNull View contentView) {
		useByAssignment(parent.getSubstituteParentViewer(), null, contentView);
	}

	/**
	 * Main use pipeline; the assignment path passes a null listener and its own view, and the
	 * create path passes a listener and a null view.
	 */
	private void useByAssignment(ParentViewer parent, ViewContainer viewListener, View contentView) {
		
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.DEBUG)) {
			Log.i(LogTag.FRAMEWORK_PAGE, "" + "Before switchLayout -->> " + "\n, this = " + this + "\n, this.parent = " + this.parent + "\n, parent = " + parent + "\n, this.contentView = " + this.contentView
							+ "\n, contentView = " + contentView + "\n, addContentViewListener = " + viewListener + "\n, lastContentView = " + lastContentView
							+ "\n, isInitViewer() = " + isInitViewer() + "\n, cacheContentViews = " + cacheContentViews
							+ "\n, children = " + children + "\n, layouts = " + Arrays.toString(layouts));
		}
		
		// 绑定父亲
		bind(parent, viewListener);
		
		// 未依附时不继续
		if (!isAttached())
			return;
		
		// Throws if the parent already used this viewer in its current pass.
		parent.useCalled(this);
		
		// 既没有 View 也没有添加监听时直接解绑
		if (contentView == null && viewListener == null) {
			// A view-less, listener-less call only binds and then drops the binding again.
			unbind();
			return;
		}
		
		// 根据当前屏幕类型切换布局
		if (!switchLayout()) {
			if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
				Log.w(LogTag.FRAMEWORK_PAGE, this + " -->>\n, getLayoutName() = "
						+ getLayoutName() + "\n, 未声明当前屏幕类型, 放弃进一步 use");
			}
			// Popup viewers never set the regain flag. Others make unbind queue a runnable tagged
			// with the current layout name, which regain() holds back until the layout name
			// changes.
			unSupportLayoutRegin = !(this instanceof PopupViewer);
			unbind();
			return;
		}
		
		// 构造 ContentView
		if (contentView == null) {
			// Only the create path reaches this; an assigned view is used as given and is not
			// passed to the listener.
			contentView = createOrGetCacheContentView();
		}
		
		/**
		 * <h1>要求返回非空的 view,否则后续回收</h1>
		 * <h2>explain <code>createOrGetCacheContentView</code></h2>
		 */
		if (contentView == null) {
			if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
				Log.w(LogTag.FRAMEWORK_PAGE, this + " -->>\n, getLayoutName() = "
						+ getLayoutName() + "\n, 初始化 View 异常, 或者业务层通过 onCreateContentView 返回 null, 放弃进一步 use");
			}
			unSupportLayoutRegin = !(this instanceof PopupViewer);
			unbind();
			return;
		}
		
		// 设置 ContentView
		setContentView(contentView);
		
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.DEBUG)) {
			Log.i(LogTag.FRAMEWORK_PAGE, " After switchLayout -->> "
							+ "\n, this = " + this + "\n, this.parent = "
							+ this.parent + "\n, this.contentView = "
							+ this.contentView + "\n, isInitOrientation() = "
							+ isInitOrientation() + "\n, isOrientationChange() = "
							+ isOrientationChange() + "\n, isInitView() = "
							+ isInitView() + "\n, isViewChange() = "
							+ isViewChange() + "\n, isInitLayout() = "
							+ isInitLayout() + "\n, isLayoutChange() = "
							+ isLayoutChange() + "\n, isDataChange() = "
							+ isDataChange() + "\n, isNotPortrait() = "
							+ isNotPortrait() + "\n, isBacking() = "
							+ isBacking() + "\n, cacheContentViews = "
							+ cacheContentViews);
		}
		// Marked as appeared before the children are used.
		appeared = true;
		
		// 重置所有孩子的使用状态
		readyChildrenUse();
		
		// Runs before the children are injected and re-used, and after readyChildrenUse has reset
		// their guards.
		getInterceptorManager().preSubUse();
		
		// 向子 Viewer 注入引用
		if (getViewInjector() != null) {
			getViewInjector().injectViewToSubViewer();
		}

		// 使用子系对象
		assistChildrenUse();
		
		// 执行等待重新 use 的任务
		regain();
		
		/** <h1>结束当前 use 的正式通知</h1>*/
		getInterceptorManager().appear();
		
		// 结束当前 use 的流程，进行数据复位
		finishUse();
		
		// Set only after the whole pass, including the children and regain tasks, has finished.
		ready = true;
		
	}
    
	// 设置内容 View，ViewStub 则在 inflate 后再设置
	private void setContentView(View contentView) {
		// Assigning the same instance again does nothing, so the injection is not repeated.
		if (this.contentView == contentView)
			return;
		this.contentView = contentView;

		if (contentView == null)
			return;


		// initView stays true until finishUse and marks the first use of this exact view instance.
		if (!initedViews.contains(contentView)) {
			initView = true;
			initedViews.add(contentView);
		}

		// A ViewStub is injected only after it inflates: onInflate calls setContentView again with
		// the inflated view, which then counts as a new view.
		if (!(contentView instanceof ViewStub)) {
			// 注入控件的引用
			if (getViewInjector() != null) {
				getViewInjector().injectView();
			}
		} else {
			((ViewStub) contentView).setOnInflateListener(new ViewStub.OnInflateListener() {

				@Override
				public void onInflate(ViewStub stub, View inflated) {
					if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
						Log.d(LogTag.FRAMEWORK_PAGE, " -->> " + ", this = " + this + ", inflated = " + inflated);
					}
					setContentView(inflated);
				}

			});
		}
	}
	
	private InjectViewListener mixedViewInjector;
	private boolean mixedViewInjectorLooked;

	/**
	 * The viewer itself when it implements InjectViewListener; else the view injector that its
	 * aspect (the class of its name plus "Aspect") declares as a mixin for it, as the weaver would
	 * mix it in; null when there is none.
	 */
	private InjectViewListener getViewInjector() {
		// The reflective lookup runs once per instance, because the flag is set before trying.
		// When several methods match, the last one found wins, and a ReflectiveOperationException
		// leaves the injector null.
		if (this instanceof InjectViewListener) {
			return (InjectViewListener) this;
		}
		if (!mixedViewInjectorLooked) {
			mixedViewInjectorLooked = true;
			try {
				Class<?> aspect = Class.forName(getClass().getName() + "Aspect");
				java.lang.reflect.Constructor<?> constructor = aspect.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object instance = constructor.newInstance();
				for (java.lang.reflect.Method m : aspect.getDeclaredMethods()) {
					if (m.getReturnType() == InjectViewListener.class && m.getParameterTypes().length == 1
							&& m.getParameterTypes()[0].isInstance(this)) {
						m.setAccessible(true);
						mixedViewInjector = (InjectViewListener) m.invoke(instance, this);
					}
				}
			} catch (ReflectiveOperationException e) {
				// no aspect mixes a view injector into this viewer
			}
		}
		return mixedViewInjector;
	}

	/**
	 * State machine: NORMAL turns into USED through tryUse, reset turns USED back into NORMAL, and
	 * REFUSED stays until setRefused(false) returns it to NORMAL.
	 */
	private static class Safeguards {
		
		private static final int STATE_NORMAL = 0;
		private static final int STATE_USED = 1;
		private static final int STATE_REFUSED = -1;
		
		private int state = STATE_NORMAL;

		/**
		 * With NORMAL, the first call returns true and stores USED, and the next call returns
		 * false. With REFUSED, every call returns true.
		 */
		private boolean tryUse() {
			if (state == STATE_USED) return false;
			if (state != STATE_REFUSED) { // 如果是拒绝防护，不用修改防护状态。
				state = STATE_USED;
			}
			return true;
		}
		
		private boolean isNormal() {
			return state == STATE_NORMAL;
		}
		
		private void reset() {
			if (state != STATE_REFUSED) {
				state = STATE_NORMAL;
			}
		}
		
		public final void setRefused(boolean refuse) {
			if (refuse) {
				state = STATE_REFUSED;
			} else if (state == STATE_REFUSED) {
				state = STATE_NORMAL;
			}
		}

	}
	
	/**
	 * <h1>是否已经显示</h1>
	 */
	private boolean appeared;
	
	/**
	 * <h1>结束一次 use，记录本次状态用于下次比较</h1>
	 */
	private void finishUse() {
		// Clears the init flags and snapshots the layout name, Layout and view that the next pass
		// compares against; it needs a page because it reads PageData.
		initViewer = false;
		initView = false;
		initLayout = false;
		initOrientation = false;
		lastOrientation = getLayoutName();
		lastLayout = layout;
		lastContentView = getContentView();
		// Stored under the key of the current layout, so each layout keeps its own last metrics
		// unless cacheData is CACHE_DATA_SINGLE.
		putLastDataChangeMetrics(getPageData().getChangeMetrics());
	}

	@Override
	public void preSubUse() {
		// Marks the viewer ready when the interceptor chain calls preSubUse.
		this.ready = true;
		LayoutUtils.proportional();
	}

	private boolean ready = false;
	
	/**
	 * <h1>布局是否与上次 use 不同</h1>
	 * 
	 * @return - 如果是第一次使用，返回 true。
	 */
	protected final boolean isLayoutChange() {
		// Layouts are compared by name, so two Layout objects with the same name count as
		// unchanged.
		return lastLayout == null || !layout.name().equals(lastLayout.name());
	}

	/**
	 * <h1>针对 LayoutName 来的。</h1>
	 * 
	 * @return - 如果是第一次使用，返回 true。
	 */
	protected final boolean isOrientationChange() {
		String lastOrientation = this.lastOrientation;
		// True on the first use, because lastOrientation is null until finishUse runs.
		boolean isOrientationChange = !(lastOrientation != null && lastOrientation.equals(getLayoutName()));
		
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> " + ", this = " + BaseViewer.this + ", orientationChange = " + isOrientationChange);
		}
		
		return isOrientationChange;
	}

	public View getContentView() {
		return contentView;
	}

	public View getLastContentView() {
		return lastContentView;
	}

	/**
	 * <h1>内容 View 是否与上次 use 不同</h1>
	 */
	protected final boolean isViewChange() {
		View contentView = getContentView();
		// Identity comparison, which is false while there is no content view.
		return contentView != null && lastContentView != contentView;
	}

	public final boolean isReady() {
		return ready;
	}

	public final boolean isAppeared() {
		return appeared;
	}

	private boolean initViewer = true;
	
	private boolean initView = true;
	
	private boolean initLayout = true;
	
	private boolean initOrientation = true;

	private String lastOrientation = null;

	/**
	 * <h1>当前内容 View 是否第一次被 use</h1>
	 */
	protected final boolean isInitView() {
		return initView;
	}

	/**
	 * @see #isInitView()
	 */
	protected final boolean isInitLayout() {
		return initLayout;
	}

	/**
	 * @see #isInitView()
	 */
	protected final boolean isInitOrientation() {
		return initOrientation;
	}

	/**
	 * <h1>用于判断 Viewer 是否经历了初始化的 use</h1>
	 * <li/>判断 isDataChange 要结合这个数去使用。
	 */
	public final boolean isInitViewer() {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> " + ", this = " + BaseViewer.this + ", initViewer = " + initViewer);
		}
		
		return initViewer;
	}

	/**
	 * <h1>当前是否不是竖屏布局</h1>
	 */
	public final boolean isNotPortrait() {
		// Compares against the global layout name from LayoutName, not against this viewer's
		// Layout.
		return !getLayoutName().equals("layout_portrait");
	}

	/**
	 * <h1>数据是否与上次 use 时不同</h1>
	 */
	protected final boolean isDataChange() {
		ChangeMetrics current = getPageData().getChangeMetrics();
		// Null until finishUse has recorded metrics under the current key.
		ChangeMetrics last = getLastDataChangeMetrics();
		boolean result = current.isChange(last);

		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " pageData-->> " + getPageData());
		}

		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " changeMetrics-->> " + getPageData().getChangeMetrics());
		}

		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " LastDataChange-->> " + getLastDataChangeMetrics());
		}

		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> " + ", this = " + BaseViewer.this + ", result = " + result);
		}

		return result;
	}

	/**
	 * <h1>告知是否数据变更</h1>
	 * 通过与上一次 use 时记录的状态比较得出，只比较 mask 指定的部分。
	 */
	protected final boolean isPartDataChange(int mask) {
		ChangeMetrics current = getPageData().getChangeMetrics();
		ChangeMetrics last = getLastDataChangeMetrics();
		boolean result = current.isChange(last, mask);

		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> " + ", key = " + mask + ", result = " + result);
		}

		return result;
	}

	/**
	 * <h1>获取上一次 use 时记录的数据变化</h1>
	 * <li/>按 {@link #getLastDataChangeMetricsKey()} 区分布局。
	 */
	private ChangeMetrics getLastDataChangeMetrics() {
		String key = getLastDataChangeMetricsKey();
		ChangeMetrics changeMetrics = lastDataChangeMetrics == null ? null : lastDataChangeMetrics.get(key);
		
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 1)) {
			Log.v(LogTag.FRAMEWORK_PAGE, " -->> " + ", this = " + BaseViewer.this + ", changeMetrics = " + changeMetrics);
		}
		
		return changeMetrics;
	}

	private String getLastDataChangeMetricsKey() {
		// With CACHE_DATA_SINGLE the key is always layout_portrait, so all layouts share one
		// record; otherwise it is layout.name(), which needs switchLayout to have run.
		String key = cacheData == CACHE_DATA_SINGLE ? "layout_portrait" : layout.name();
		return key;
	}
	
	private void putLastDataChangeMetrics(ChangeMetrics changeMetrics) {
		
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 1)) {
			Log.v(LogTag.FRAMEWORK_PAGE, " -->> " + ", this = " + BaseViewer.this + ", changeMetrics = " + changeMetrics);
		}
		
		if (lastDataChangeMetrics == null) {
			// Sized to the number of declared layouts.
			lastDataChangeMetrics = new HashMap<String, ChangeMetrics>(layoutCount());
		}
		
		String key = getLastDataChangeMetricsKey();
		lastDataChangeMetrics.put(key, changeMetrics);
	}

	/**
	 * <h1>重置所有子 Viewer 的防护状态，准备使用</h1>
	 */
	private void readyChildrenUse() {
		// Returns every bound child's guard to NORMAL (refused ones stay refused) so this pass can
		// track which children get used.
		if (children == null)
			return;
		for (BaseViewer viewer : children) {
			viewer.safeguards.reset();
		}
		
	}

	/**
	 * <h1>让本次还未被 use 的子 Viewer 再次 use</h1>
	 */
	private void assistChildrenUse() {
		// Skips children already used in this pass (USED) and refused ones, so only NORMAL
		// children are re-used with their previous parent and listener.
		each(new ViewerVisitor() {

			@Override
			public void visit(BaseViewer viewer) {
				final Safeguards safeguards = viewer.safeguards;
				
				if (!safeguards.isNormal()) { 
					return;
				}
				
				viewer.useAgain();				
			}
		});
	}
	
	/** <h1>使用上一次绑定的父亲和监听再次 use</h1>*/
	View useAgain() {
		// Both fields are cleared by unbind, so an unbound viewer throws here.
		if (parent == null) {
			throw new RuntimeException("parent is null：" + this);
		}
		
		if (addContentViewListener == null) {
			throw new RuntimeException("addContentViewListener is null：" + this);
		}
		return useByCreateWithAdd(parent, addContentViewListener);
	}
	
	/**
	 * <h1>根据原布局类型，创建 View</h1>
	 * <li/><b>实际上真正创建 View 的位置</b>
	 * <li/>不想缓存 View 或者有特殊的 View 构造需求，可以直接重写本方法。
	 * 
	 * @return - View != null 时会回调 addContentViewListener。
	 */
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup root) {

		// Creates the view without caching. useView redirects creation to another declared Layout
		// unless it is layout_self or this Layout's own name.
		Layout layout = this.layout;
		
		/**
		 * <h1>声明了 useView 时，使用其他布局的声明来创建</h1>
		 */
		if (!layout.useView().equals("layout_self")
				&& !layout.useView().equals(layout.name())) {
			layout = getLayout(this.layout.useView());
			
			if (layout == null) { 
				throw new RuntimeException("this: " + this + " , Layout: " + this.layout + " 声明的 useView 错误!");
			}
			
		}
		View contentView = null;
		
		try {
			if (layout.layoutId() != 0) {
				// Inflated against root so layout params resolve, but not attached to it.
				contentView = inflater.inflate(layout.layoutId(), root, false); // 构造出 View 对象，但不 add 到 root 下。
			} else if (layout.contentViewClass() != null
					&& layout.contentViewClass() != ViewStub.class) {
				// Requires a public constructor taking a Context; a Layout whose class is ViewStub
				// or null, and whose id is 0, yields null.
				contentView = (View) layout.contentViewClass().getConstructor(Context.class).newInstance(inflater.getContext());
			}
		} catch (Exception e) {
			// Any failure is printed and yields null, which makes the caller abandon the use.
			e.printStackTrace();
		}
		return contentView;
	}

	/**
	 * <h1>检测是否有缓存 view，同时将 view 添加到 Parent 容器中</h1>
	 * 
	 * @return 获得 view。
	 */
	private View createOrGetCacheContentView() {
		// 监听声明当前布局不需要 use
		if (addContentViewListener instanceof AutoAddContentViewListener
				&& !((AutoAddContentViewListener) addContentViewListener).needUse(getLayoutName())) {
			return null;
		}
		
		View contentView = null;

		// 布局重用
		Layout layout = this.layout;
		if (!layout.useView().equals("layout_self")
				&& !layout.useView().equals(layout.name())) {
			layout = getLayout(this.layout.useView());
			if (layout == null) {
				throw new RuntimeException ("this: " + this + " , Layout: " + this.layout + " 声明的 useView 错误!" );
			}
		}

		// 如果不缓存 View,则每一次都新建
		if (!layout.cacheLayout()) {
			contentView = onCreateContentView(parent.getInflater(), addContentViewListener.root());
			
			if (contentView == null)
				return null;
			
		} else {
			// Keyed by the resolved Layout name, so layouts that share one useView target share
			// one cached view.
			contentView = getCacheContentView(layout.name());
			
			if (contentView == null) {
				contentView = onCreateContentView(parent.getInflater(), addContentViewListener.root());
				if (contentView == null) return null;
				// 需要缓存的View
				putCacheContentView(layout.name(), contentView);
				
			}
		}

		// The listener decides where the view goes; RootContentViewListener adds nothing.
		addContentViewListener.addView(contentView);
		
		return contentView;
	}

	private HashMap<String, View> cacheContentViews;

	/**
	 * 获得指定布局
	 */
	@Nullable
	private Layout getLayout(String layoutName) {
		// An exact name match resets tempIndex. A miss follows LayoutName.getReuseLayoutName and
		// retries: misses 1 to 6 see tempIndex 0 to 5 and continue, and the seventh sees 6 > 5 and
		// throws.
		if(layoutName == null){
			return null;
		}
		// 识别出布局
		for (int i = 0; i < layouts.length; i++) {
			if (layoutName.equals(layouts[i].name())) {
				tempIndex = 0;
				return layouts[i];
			}
		}
		if (tempIndex++ > 5) {
			throw new RuntimeException(getClass() + " 没有找到声明的 Layout: " + layoutName);
		}
		// 按复用名称递归查找
		return this.getLayout(LayoutName.getReuseLayoutName(layoutName));
	}

	/**
	 * 按布局名称获取缓存的 View
	 */
	protected final View getCacheContentView(String layoutName) {
		
		View cacheContentView = cacheContentViews == null ? null : cacheContentViews.get(layoutName);
		
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 1)) {
			Log.v(LogTag.FRAMEWORK_PAGE, " -->> " + ", this = " + BaseViewer.this + ", cacheContentView = " + cacheContentView);
		}
		
		return cacheContentView;
	}

	/**
	 * @param viewName
	 *            {@link #getCacheContentView(String) }
	 */
	protected final void putCacheContentView(String viewName, View contentView) {
		// Sized to the number of declared layouts when first created.
		if (cacheContentViews == null)
			cacheContentViews = new HashMap<String, View>(layoutCount());
		cacheContentViews.put(viewName, contentView);

	}

	/**
	 * TextUtils.equals treats two nulls as equal.
	 */
	public boolean isTargetLayout(String layoutName) {

		return TextUtils.equals(layoutName, getLayoutName());
	}

	@Override
	public void onUnbind() {
		
	}

	@Override
	public void preCome() {
	}

	/**
	 * 回收本 Viewer，页面 Viewer 或单例 Viewer 同时解绑。
	 */
	final void destroy() {
		// Single viewers skip the interceptors' onDestroy. Page viewers and single viewers are
		// also unbound, and unbind may queue a regain task when the page is in the back stack.
		if (!single) {
			getInterceptorManager().onDestroy();
		}
		
		if (isPageViewer() || single) {
			unbind();
		}
	}

	@Override
	public void onDestroy() {
		// Lazy children are not in children, so their lazy binding is cleared here before the
		// bound children are destroyed.
		if (lazyChildren != null) {
			for (BaseViewer child : lazyChildren) {
				child.clearLazy();
			}
		}
		each(new ViewerVisitor() {

			@Override
			public void visit(BaseViewer viewer) {
				viewer.destroy();
			}
		});
	}

	/**
	 * 通知拦截器已脱离
	 */
	private void detached() {
		// Notifies the interceptors and clears attached; bind sets it again through attach.
		getInterceptorManager().onDetached();
		attached = false;
	}

	@Override
	public void onDetached() {
		each(new ViewerVisitor() {

			@Override
			public void visit(BaseViewer child) {
				child.detached();
			}

		});
	}

	/**
	 * 消失时的处理，页面 Viewer 在离开或返回时从容器中移除内容 View<br>
	 */
	final void disappear() {
		getInterceptorManager().onDisappear();
		
		// Only a page viewer leaving through navigation removes its content view from the
		// container; this expects getContentView() to be non-null.
		if (isPageViewer() && (isGoing() || isBacking())) {
			View contentView = getContentView();
			ViewParent parent = contentView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(contentView);
			} else if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.INFO)) {
				Log.ws(LogTag.FRAMEWORK_PAGE, "Null should not happen!");
			}
		}
		appeared = false;
	}

	/**
	 * 负责使本 Viewer 的所有 SubViewer 消失。
	 */
	@Override
	public void onDisappear() {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> " + ", this = " + BaseViewer.this);
		}
		
		// Cleared before the children disappear; the next use pass sets it again.
		ready = false;
		each(new ViewerVisitor() {

			@Override
			public void visit(BaseViewer child) {
				child.disappear();
			}

		});
	}
	
	@Override
	public abstract void appear();

	@Override
	public void onAttach() {
		each(new ViewerVisitor() {

			@Override
			public void visit(BaseViewer child) {
				child.attach();
			}

		});
	}

	/**
	 * 使本 Viewer 依附，并通知拦截器。
	 */
	private void attach() {
		// Called from bind on each move to a page and from the parent's onAttach.
		attached = true;
		
		getInterceptorManager().onAttach();
	}

	private boolean attached;

	public final boolean isAttached() {
		return attached;
	}

	/**
	 * 遍历所有孩子。
	 */
	private void each(ViewerVisitor viewerVisitor) {
		// The iterator lives in a field so a child that unbinds during its visit is removed
		// through it and the loop continues safely.
		if (children == null)
			return;
		childrenIterator = children.listIterator();
		while (childrenIterator.hasNext()) {
			BaseViewer child = childrenIterator.next();
			viewerVisitor.visit(child);
		}
		childrenIterator = null;
	}

	/**
	 * No duplicate check is needed: checkBind skips binding to the same parent again, and unbind
	 * removes the child from its old parent first.
	 */
	private void bind(BaseViewer viewer) {
		if (children == null) {
			children = new ArrayList<BaseViewer>();
		}
		children.add(viewer);
	}

	/**
	 * <h1>绑定 Viewer</h1>
	 * <li/>每个 Viewer 只允许被绑定到一个父辈中。
	 * <li/>在绑定前取消上一次绑定。
	 */
	private void bind(ParentViewer parent, ViewContainer viewListener) {
		// Returns early when already bound to this parent; otherwise it drops lazy and real
		// bindings first, so a viewer has at most one parent.
		if (!checkBind(this.parent, parent)) return;
		
		unbindLazy();//可能延迟加载到另外一个位置
		unbind();

		parent.bind(this);
		BasePage page = parent.getPage();
		// 绑定到另一个页面时，重新依附。
		boolean resetPage = getPage() != page && page != null;
		this.parent = parent;
		this.addContentViewListener = viewListener;
		if (resetPage) {
			attach();
		}
	}
	
	private boolean checkBind(ParentViewer current, ParentViewer bindedObj) {
		if (bindedObj== null) {
			throw new RuntimeException("Parent forbidden to null. this:" + this);
		}
		// 只允许在当前页面上操作
		BasePage page = bindedObj.getPage();
		// Binding is allowed only to the page BackStackManager reports as current.
		if (page != null && !BackStackManager.getInstance().isCurrentPage(page)) {
			throw new RuntimeException("Only the current page allows operation. page:" + page);
		}
		
		// False means the same parent is already bound, and the caller skips the work.
		return current != bindedObj;
	}
	
	private void clearLazy() {
		this.parentForLazy = null;
		this.addContentViewListenerForLazy = null;
	}
	
	/**
	 * Keeps the parent's lazyChildren in sync, so onDestroy can clear every lazy child.
	 */
	private void childLazy(BaseViewer lazy, boolean isLazy) {
		if (isLazy) {
			if (lazyChildren == null) {
				lazyChildren = new HashSet<BaseViewer>();
			}
			lazyChildren.add(lazy);
		} else {
			if (lazyChildren != null) {
				lazyChildren.remove(lazy);
			}
		}
	}
	
	/**
	 * <h1>解绑</h1>
	 */
	void unbind() {
		// Does nothing when not bound; otherwise it detaches, may queue a regain task, leaves the
		// parent, removes placed views and clears all binding state.
		if (parent == null) return;
		
		ParentViewer parent = this.parent;
		BasePage page = parent.getPage();
		
		if (page != null) {
			detached();
			// && binds tighter than ||, so a task is queued when the regain flag is set, or when
			// the page is in the back stack and the viewer is single with a listener.
			if (unSupportLayoutRegin || page.isInBackStack() && single && addContentViewListener != null) {
				
				RegainUseRunnable regainUseRunnable = new RegainUseRunnable(this, parent, addContentViewListener);
				if (unSupportLayoutRegin) {
					regainUseRunnable.setLayoutName(getLayoutName());
				}
				parent.addRegain(regainUseRunnable);
				
			}
			
			unSupportLayoutRegin = false;
		}
		// The parent removes this viewer from its children through the iterator when inside
		// each().
		parent.unbind(this);
		
		if (relationMap != null) {
			// Every view this viewer placed is removed from its root. AutoAddContentViewListener
			// removal goes through doRemove so subclass logic runs, and iterator.remove empties
			// the map as it goes.
			for (Iterator<View> iterator = relationMap.keySet().iterator(); iterator.hasNext();) {
				ViewGroup root = (ViewGroup) iterator.next();
				
				if (addContentViewListener != null
						&& addContentViewListener instanceof AutoAddContentViewListener) {
					((AutoAddContentViewListener) addContentViewListener).doRemove(root, relationMap.get(root));
				} else {
					root.removeView(relationMap.get(root));
				}
				iterator.remove();
			}
		}
		
		getInterceptorManager().onUnbind();

		this.parent = null;
		this.addContentViewListener = null;
		
		this.parentForLazy = null;
		this.addContentViewListenerForLazy = null;
		
		// Resets the guard so a later bind can use the viewer again; contentView is null
		// afterwards, so useByCreateWithAdd returns null after an abandoned use.
		safeguards.reset();
		contentView = null;
		lastContentView = null;		
	}
	
	private void unbindLazy() {
		if (!isLazy()) {
			return;
		}
		
		ParentViewer parent = this.parentForLazy;
		BasePage page = parent.getPage();
		
		// Same rule as unbind, but the queued task restores the lazy binding instead of using the
		// viewer.
		if (unSupportLayoutRegin || page != null && page.isInBackStack() && single) {
			RegainLazyUseRunnable regainLazyUseRunnable = new RegainLazyUseRunnable(this, this.parentForLazy, this.addContentViewListenerForLazy);
			if (unSupportLayoutRegin) {
				regainLazyUseRunnable.setLayoutName(getLayoutName());
			}
			parent.addRegain(regainLazyUseRunnable);
		}
		unSupportLayoutRegin = false;
		
		parent.childLazy(this, false);
		
		parentForLazy = null;
		this.addContentViewListenerForLazy = null;
		
	}

	protected int layoutCount() {
		return layouts.length;
	}

	/**
	 * <h1>获得当前布局名称</h1>
	 */
	public final String getLayoutName() {
		return LayoutName.getLayoutName();
	}
	
	/**
	 * 切换布局
	 */
	private boolean switchLayout() {
		// Returns false when no declared Layout matches the current layout name, even after
		// following reuse names.
		this.layout = layout();
		if (layout == null) {
			return false;
		}
		// initLayout is only ever set to true here; finishUse clears it after each pass.
		if (this.initedLayoutNames == null) {
			this.initedLayoutNames = new HashSet<String>(layoutCount());
			this.initedLayoutNames.add(this.layout.name());
			this.initLayout = true;
		} else {
			if (!this.initedLayoutNames.contains(this.layout.name())) {
				this.initedLayoutNames.add(this.layout.name());
				this.initLayout = true;
			}
		}

		// initOrientation is set in both directions, so it is true only on the first pass for this
		// layout name.
		if (this.initedOrientations.contains(getLayoutName())) {
			this.initOrientation = false;
		} else {
			this.initedOrientations.add(getLayoutName());
			this.initOrientation = true;
		}
		return true;
	}

	/**
	 * <h1>当前布局名称对应的 Layout</h1>
	 * 
	 * @return 没有匹配到时为 null
	 */
	@Nullable
	private Layout layout() {
		return getLayout(getLayoutName());
	}
	
	/**
	 * <h1>移除当前的孩子</h1>
	 * <li/>这个操作将影响 {@link #each(ViewerVisitor)} 的遍历。
	 * <li/>遍历中只允许移除当前遍历到的孩子。
	 */
	private void unbind(BaseViewer baseViewer) {
		// During each() only the child currently being visited may be removed; previousIndex()
		// gives that child's index after next().
		if (childrenIterator != null) {
			if (children.get(childrenIterator.previousIndex()) != baseViewer) {
				throw new RuntimeException("正在尝试非法解绑非当前 Viewer!!!");
			}
			childrenIterator.remove();
		} else if (children != null && children.size() > 0) {
			children.remove(baseViewer);
		}
	}

	/**
	 * Tasks added while regain() runs go to the temp list and wait for the next regain.
	 */
	private void addRegain(Runnable ableRunnable) {
		if (reginRunnables == null) {
			reginRunnables = new ArrayList<Runnable>();
		}
		
		if (!this.isRegaining) {
			reginRunnables.add(ableRunnable);
		} else {
			if (tempReginRunnables == null) {
				tempReginRunnables = new ArrayList<Runnable>();
			}
			tempReginRunnables.add(ableRunnable);
		}
	}

	/**
	 * Runs tasks in insertion order and removes each one it runs. A task tagged with the current
	 * layout name is kept, so a task tagged layout_portrait waits until getLayoutName() returns
	 * another name. Untagged tasks always run, since equals(null) is false.
	 */
	private void regain() {
		if (reginRunnables == null) return;
		
		isRegaining = true;
		Iterator<Runnable> iterator = reginRunnables.iterator();
		while (iterator.hasNext()) {
			Runnable runnable = iterator.next();
			
			// 当前布局仍不支持的任务保留
			if (runnable instanceof RegainUseRunnable
					&& getLayoutName().equals(((RegainUseRunnable) runnable).getLayoutName())
					|| runnable instanceof RegainLazyUseRunnable
					&& getLayoutName().equals(((RegainLazyUseRunnable) runnable).getLayoutName())) {
				
				continue;
			}
			
			runnable.run();
			iterator.remove();
		}
		
		isRegaining = false;
		// Tasks queued during the loop are moved into the main list and run only on the next
		// regain.
		if (tempReginRunnables != null && tempReginRunnables.size() > 0) {
			reginRunnables.addAll(tempReginRunnables);
			tempReginRunnables.clear();
		}
	}
	
	/**
	 * <h1>系统返回键回调</h1>
	 * 默认不处理。
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * 获得容器与内容 View 的对应关系
	 */
	public HashMap<View, View> getRelationMap() {
		
		if (relationMap == null) {
			relationMap = new HashMap<View, View>(layouts.length);
		}
		
		return relationMap;
	}

	/**
	 * <h1>将内容 View 添加到 root 容器中</h1>
	 */
	public static class AutoAddContentViewListener implements ViewContainer {

		/**
		 * Stays null with the one-argument constructor unless root() is overridden, and addView
		 * then adds nothing.
		 */
		private ViewGroup root;
		
		public AutoAddContentViewListener(BaseViewer baseViewer) {
			this.viewer = baseViewer;
		}

		public AutoAddContentViewListener(BaseViewer baseViewer, ViewGroup root) {
			this.viewer = baseViewer;
			this.root = root;
		}

		/**
		 * Records the pair only if the add really placed the view under root, which an overridden
		 * doAdd might not do.
		 */
		private void checkAdd(ViewGroup root, View contentView,
				HashMap<View, View> relationMap) {
			if (contentView.getParent() == root) {
				relationMap.put(root, contentView);
			}
		}

		/**
		 * Drops the mapping only when the view has really left root.
		 */
		private void checkRemove(ViewGroup root, View contentView,
				HashMap<View, View> relationMap) {
			if (contentView.getParent() != root) {
				relationMap.remove(root);
			}
		}

		private BaseViewer viewer;
		
		/**
		 * doAdd uses index -1, which ViewGroup treats as the end of the child list, so the default
		 * add matches ADD_INDEX_TOP; ADD_INDEX_BOTTOM is index 0.
		 */
		public static final int ADD_INDEX_BOTTOM = 0, ADD_INDEX_TOP = -1;

		/**
		 * <h1>是否要继续处理</h1>
		 */
		protected boolean needUse(String orientationName) {
			return true;
		}
		
		protected final BaseViewer getViewer() {
			return viewer;
		}

		@Override
		public ViewGroup root() {
			return root;
		}

		@Override
		public final void addView(View contentView) {
			// Stops if there is no root or the view is already in it; otherwise it detaches the
			// view from its current parent, evicts the view previously recorded for this root,
			// adds the view and records it.
			ViewGroup root = root();
			ViewParent contentViewParent = contentView.getParent();
			HashMap<View, View> relationMap = viewer.getRelationMap();

			if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
				Log.d(LogTag.FRAMEWORK_PAGE, " -->> " + ", viewer = " + viewer + ", root = " + root + ", contentView = "
							+ contentView + ", relationMap = " + relationMap);
			}

			if (root == null || root == contentViewParent)
				return;
			
			if (contentViewParent != null) {
				doRemove((ViewGroup) contentViewParent, contentView);
				checkRemove((ViewGroup) contentViewParent, contentView, relationMap);
			}
			
			View deChild = relationMap.get(root);
			if (deChild != null) {
				doRemove(root, deChild);
				checkRemove(root, deChild, relationMap);
			}
			
			doAdd(root, contentView);
			
			checkAdd(root, contentView, relationMap);
		}

		/**
		 * 覆盖此方法自定义添加方式。
		 */
		@CallSuper
		protected void doAdd(ViewGroup parent, View child) {
			doAdd(parent, child, -1);
		}
		
		/**
		 * 覆盖此方法自定义添加方式。
		 */
		@CallSuper
		protected void doAdd(ViewGroup root, View contentView, int index) {
			root.addView(contentView, index);
		}
		
		/** 覆盖此方法自定义移除方式。 */
		protected void doRemove(ViewGroup parent, View targetView) {
			parent.removeView(targetView);
			// For single viewers, ConstraintLayout params are replaced with fresh wrap-content
			// params, dropping constraints set for the container the view leaves.
			if (getViewer().single && targetView.getLayoutParams() != null && targetView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
				targetView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
			}
		}

	}
	
	@SuppressLint("MissingSuperCall")
	public static class DelegateAutoAddContenViewListener extends AutoAddContentViewListener {
		
		/**
		 * All placement work goes through this wrapped listener.
		 */
		private AutoAddContentViewListener sourceListener;
		
		public DelegateAutoAddContenViewListener(AutoAddContentViewListener sourceListener) {
			super(sourceListener.getViewer());
			this.sourceListener = sourceListener;
		}
		
		@Override
		protected void doAdd(ViewGroup root, View child) {
			preDoAdd(root, child);
			
			sourceListener.doAdd(root, child);
			
			afterDoAdd(root, child);
		}
		
		@Override
		protected void doRemove(ViewGroup parent, View targetView) {
			preDoRemove(parent, targetView);
			
			sourceListener.doRemove(parent, targetView);
			
			afterDoRemove(parent, targetView);
		}
		
		@Override
		protected boolean needUse(String orientationName) {
			return sourceListener.needUse(orientationName);
		}
		
		@Override
		public ViewGroup root() {
			return sourceListener.root();
		}

		public void afterDoRemove(ViewGroup parent, View targetView) {
			
		}

		public void afterDoAdd(ViewGroup root, View contentView) {
			
		}

		public void preDoRemove(ViewGroup parent, View targetView) {
			
		}

		public void preDoAdd(ViewGroup root, View contentView) {
			
		}
	
	}
	
	// 只提供 root，不自动添加 View 的容器
	private static class RootContentViewListener implements ViewContainer {
		
		private final ViewGroup root;
		
		/**
		 * Used by useByCreate: the view is created with root for its layout params, but the caller
		 * adds it.
		 */
		public RootContentViewListener(ViewGroup root) {
			this.root = root;
		}
		
		@Override
		public ViewGroup root() {
			return root;
		}
		
		@Override
		public void addView(View contentView) {
			// do Nothing
		}
		
	}
	
	/**
	 * <h1>解绑后等待重新 use 的任务</h1>
	 */
	private static class RegainUseRunnable implements Runnable {

		/**
		 * Captures the parent and listener that were bound at unbind time, so run() can replay the
		 * same use.
		 */
		private final BaseViewer viewer;
		
		private final ParentViewer parent;
		
		private final ViewContainer listener;
		
		/**
		 * Null unless the task comes from an abandoned use; regain() holds a tagged task back
		 * while this name is still current.
		 */
		private String layoutName;
		
		public String getLayoutName() {
			return layoutName;
		}

		public void setLayoutName(String layoutName) {
			this.layoutName = layoutName;
		}

		private RegainUseRunnable(BaseViewer viewer, ParentViewer parent, ViewContainer listener) {
			this.viewer = viewer;
			this.parent = parent;
			this.listener = listener;
		}
		
		@Override
		public void run() {
			// Runs the full use pipeline again, so the parent's one-use guard applies to it.
			viewer.useByCreateWithAdd(parent, listener);
		}
		
	}

	/**
	 * <h1>解除延迟加载后等待重新绑定的任务</h1>
	 */
	private static class RegainLazyUseRunnable implements Runnable {

		private final BaseViewer viewer;
		
		private final ParentViewer parent;
		
		private final ViewContainer listener;
		
		private String layoutName;
		
		public String getLayoutName() {
			return layoutName;
		}

		public void setLayoutName(String layoutName) {
			this.layoutName = layoutName;
		}

		/**
		 * Instantiates a new regain lazy use runnable.
		 *
		 * @param viewer the viewer
		 * @param parent the parent
		 * @param listener the listener
		 */
		private RegainLazyUseRunnable(BaseViewer viewer, ParentViewer parent, ViewContainer listener) {
			this.viewer = viewer;
			this.parent = parent;
			this.listener = listener;
		}
		
		@Override
		public void run() {
			// Restores only the lazy binding; the viewer still needs use() to show.
			viewer.useByCreateWithAddForLazy(parent, listener);
		}
		
	}

}
