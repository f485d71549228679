/*
 * Keeps a single back stack of pages for the app and applies navigation transactions to it. The
 * shown page lives in current and is never on the stack: push moves it onto the stack, and pop
 * brings the previous page back. Two reference-count tables, keyed by page class and by tag, track
 * how many stacked pages match and how many of those are not skipped. A Transaction collects an
 * optional back step and an optional target page. The outermost commit opens an event cycle, backs
 * and goes, then calls executeSwitch on the new current page, and a later back passes over pages
 * marked skipped.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

/**
 * <b>页面回退栈管理员</b>
 */

public class BackStackManager {

	/** 无任何skip操作 */
	public static final int SKIP_FLAG_NONE = 0;
	/** 跳过最相邻的那一个 */
	public static final int SKIP_FLAG_ONE_FROM_LAST = 1;
	/** 从第一个包括第一个之后的所有 */
	public static final int SKIP_FLAG_INCLUDE_FIRST = 2;
	/** 跳过不连续的那些 */
	public static final int SKIP_FLAG_NOT_CONTINUOUS = 4;
	/** 排除已经被 skip 的页面 */
	public static final int SKIP_FLAG_EXCLUDE_SKIPPED = 8;

	/**
	 * 引用计数：总数与未被 skip 的数量
	 */
	private class RefCount {
		/**
		 * Number of stacked pages matching this class or tag.
		 */
		private int count;
		/**
		 * Counts the matching stacked pages that are not skipped: adds raise it only when skipped
		 * is false, and occurSkip lowers it when a stacked page becomes skipped.
		 */
		private int skippedCount;

		private RefCount(int count, int skippedCount) {
			super();
			this.count = count;
			this.skippedCount = skippedCount;
		}

	}

	private static final class SingletonHolder {
		// 内部类持有静态实例，初始化在类加载时完成，
		// 并且JVM会确保这个初始化动作在多线程下是同步的，确保了单例的特性以及线程安全性。
		private static final BackStackManager INSTANCE = new BackStackManager();
	}

	/** 回退页面栈 */
	private Stack<BasePage> backPageStack = new Stack<BasePage>();

	/**
	 * 需要去的页面队列
	 */
	private Deque<BasePage> goPageDeque = new ArrayDeque<BasePage>();
	/**
	 * 当前的页面
	 */
	private BasePage current;
	/**
	 * 准备选择或切换的页面
	 */
	private BasePage prepareCurrent;
	/**
	 * 开始页面
	 */
	private BasePage startPage;

	/** 页面类信息 */
	private HashMap<Class<? extends BasePage>, RefCount> pageClasses = new HashMap<Class<? extends BasePage>, RefCount>();

	/** 标签信息 */
	private SparseArray<RefCount> tags = new SparseArray<RefCount>();

	/**是否已经确认可以回退*/
	private boolean alreadyCanBack = false;

	/**正在触发回退*/
	private boolean backing = false;
	/**正在触发切换页面*/
	private boolean isSwitching = false;

	private BackStackManager() {
		super();
	}

	/**
	 * Copies each non-preset interceptor of the source onto the target, so a reused single-task
	 * page also gets the interceptors attached to the discarded new instance.
	 */
	private void addInterceptor(BasePage from, BasePage to) {
		for (CommonPageInterceptor interceptor : from.getInterceptorManager().getAllInterceptor()) {
			boolean filter = interceptor.isPresetInterceptor();
			if (filter)
				continue;
			to.addInterceptor(interceptor);
		}
	}

	/**
	 * Raises the class total and, only for an unskipped page, its unskipped count; the first
	 * occurrence creates the entry, e.g. a skipped page gives RefCount(1, 0).
	 */
	private void addPageClass(@NonNull Class<? extends BasePage> pageClass, boolean skipped) {
		RefCount count = pageClasses.get(pageClass);
		if (count == null) {
			pageClasses.put(pageClass, new RefCount(1, skipped ? 0 : 1));
		} else {
			count.count += 1;
			count.skippedCount += skipped ? 0 : 1;
		}
	}

	/**
	 * Same counting as addPageClass, keyed by tag.
	 */
	private void addTag(int tag, boolean skipped) {
		RefCount count = tags.get(tag);
		if (count == null) {
			tags.put(tag, new RefCount(1, skipped ? 0 : 1));
		} else {
			count.count += 1;
			count.skippedCount += skipped ? 0 : 1;
		}
	}

	private void addTags(Set<Integer> tags, boolean skipped) {
		for (Integer tag : tags) {
			addTag(tag, skipped);
		}
	}

	/**
	 * Returns false only when the start page refuses to back. The first back in a commit cycle
	 * asks the start page's interceptors and canBack, and later backs in that cycle only notify
	 * current's interceptors. After skipRunnable marks pages, it pops until the new current is not
	 * skipped, handing each exposed page the result of the page popped before it. If even the
	 * bottom page is skipped, current becomes null, which makes the outer commit call doLast.
	 */
	private boolean back(Runnable skipRunnable) {
		try {
			// Nested commits issued while this is true run only their skip step instead of backing
			// again.
			backing = true;
			
			if(!alreadyCanBack) {
				//第一次调用 back 系列方法的时候，需要检查是否可以回退
				startPage.getInterceptorManager().onBack();
				if (!startPage.canBack())
					return false;
				alreadyCanBack = true;
			}else {
				
				current.getInterceptorManager().onBack();
			}

			// Must run before popping so the pages it marks skipped are passed over by the loop
			// below.
			if (skipRunnable != null) {
				skipRunnable.run();
			}

			// At most size() pops; e.g. stack [A,B] with B skipped and current C pops C, finds B
			// skipped, calls B's onBack, pops B and stops at A.
			for (int i = size(); i > 0; i--) {
				BasePage download = pop();
			
				//回退需要执行 onPageResult 方法
				notifyPageResult(download, current);
				current.getInterceptorManager().preCome();

				if (!current.isSkipped()) {
					return true;
				}
				current.getInterceptorManager().onBack();
				// The bottom page was reached and is skipped, so no page is left to show.
				if (i == 1) {
					current = null;
				}
			}
		} finally {
			backing = false;
		}
		return true;
	}

	/**
	 * @see Transaction
	 */
	private synchronized void commit(Transaction transaction) {
		if(Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.DEBUG)) {
			Log.is(LogTag.FRAMEWORK_PAGE, " -->> " + ", transaction = " + transaction);
		}

		EventManager eventManager = EventManager.getInstance();
		// first is true only for the outermost commit of a cycle; commits reached while it runs
		// find startPage set, only queue their target or back step, and leave draining, switching
		// and cleanup to the outer one.
		boolean first = false;

		if (startPage == null) {
			eventManager.cycleStartWithKey(11);
			first = true;
			startPage = current;
		}

		try {
			
			if (transaction.goPage != null)
				goPageDeque.offer(transaction.goPage);
			
			
			if(transaction.needBack) {
				// With an empty stack there is nothing to back to, so the transaction returns
				// here; the finally block still resets the cycle.
				if (isLast())
					return;
				
				// While back() is already popping, only the skip step runs, so the running loop
				// can pass over the newly skipped pages.
				if (backing) {
					if (transaction.skipRunnable != null)
						transaction.skipRunnable.run();
				}else {
					// A refused back returns before the queue is drained here.
					if(!back(transaction.skipRunnable)) {
							return;
					}
				}
			}
			
			if (first) {
				BasePage nextCurrent = null;
				// Targets queued by nested commits are gone to in order; nextCurrent ends as the
				// last one.
				while (!goPageDeque.isEmpty()) {
					nextCurrent = goPageDeque.poll();
					go(nextCurrent);
				}

				// Backing passed every page, so doLast ends the process.
				if (current == null) {
					doLast();
				} else if (startPage != current) {
					// startPage still stacked means it was left by going forward; otherwise it was
					// backed out of.
					if (startPage != null) {
						boolean backAfter = startPage.isInBackStack();
						startPage.setGoing(backAfter);
						startPage.setBacking(!backAfter);
					}
					// current counts as going only if it is the last queued target; a single-task
					// target reused by backing to an older instance leaves current != nextCurrent
					// and is marked backing.
					boolean goingAfter = (nextCurrent != null && nextCurrent == current);
					current.setGoing(goingAfter);
					current.setBacking(!goingAfter);
					// Makes Transaction.commit post any commit made during executeSwitch instead
					// of running it inside this switch.
					isSwitching =true;
					current.executeSwitch(startPage);
				}
			}
		} finally {
			// Runs only for the outermost commit, also after an early return, so the next
			// transaction starts a new cycle.
			if (first) {
				startPage = null;
				alreadyCanBack = false;
				isSwitching =false;
				goPageDeque.clear();
				eventManager.cycleEndWithKey(11);
			}
		}

		return;
	}

	public static BackStackManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Returns false when the target's interceptors or canGo refuse, or when a single-task target
	 * reuses an older instance. In that case the target is not pushed; back() runs so the nearest
	 * unskipped instance becomes current, receiving the target's data and interceptors. A
	 * single-top target skips the nearest stacked page of its class and borrows its viewer.
	 */
	private boolean go(BasePage nextCurrent) {
		nextCurrent.getInterceptorManager().preGo();
		if (!nextCurrent.canGo())
			return false;
		switch (nextCurrent.getFlag()) {
		case BasePage.FLAG_SINGLE_TASK:
			if (hasPageClass(nextCurrent.getClass(), true)) {
				back(new Runnable() {
					@Override
					public void run() {
						// Skips every page above the nearest unskipped instance: e.g. stack
						// [A,X,B] for class X skips B, so the back loop pops the shown page and B
						// and stops at X, which is returned as old.
						BasePage old = skipPage(nextCurrent.getClass(), BackStackManager.SKIP_FLAG_ONE_FROM_LAST | BackStackManager.SKIP_FLAG_EXCLUDE_SKIPPED);
						nextCurrent.getPageData().setRequestCode(BasePage.NO_REQUEST);
						old.setPageData(nextCurrent.getPageData(old));
						addInterceptor(nextCurrent, old);
					}
				});
				return false;
			}
			break;
		case BasePage.FLAG_SINGLE_TOP:
			// Searches down from the top and skips only the first match; that page stays stacked
			// but is passed over when backing.
			BasePage old = skipPage(nextCurrent.getClass(), BackStackManager.SKIP_FLAG_ONE_FROM_LAST | BackStackManager.SKIP_FLAG_NOT_CONTINUOUS);
			if (old != null) {
				nextCurrent.setSingleTopViewer(old.getViewer());
			}
			break;
		default:
			break;
		}

		// The page being left takes the target's request code, so notifyPageResult delivers the
		// target's result to it when the target is popped.
		if (current != null) {
			current.setRequestCode(nextCurrent.getPageData().getRequestCode());
		}
		push(nextCurrent);

		return true;
	}

	public Transaction beginTransaction() {
		return new Transaction();
	}

	/**
	 * Ends the process with status 0; commit calls it when backing leaves no page to show.
	 */
	protected void doLast() {
		System.exit(0);
	}

	/**
	 * 获取当前页。
	 * 
	 * @return 当前页面。
	 */
	public BasePage getCurrent() {
		return current;
	}

	@Nullable
	public BasePage getGoTarget(){
		// The queue holds targets only during a commit cycle, since commit clears it at the end.
		if(goPageDeque.isEmpty()) {
			return null;
		} else {
			return goPageDeque.peek();
		}
	}
	/**
	 * 获取准备的current
	 */
	public BasePage getPrepareCurrent() {
		return prepareCurrent;
	}

	/**
	 * 获取栈顶的页面
	 * 
	 * @return 栈顶的页面
	 */
	public BasePage getPrev() {
		// Returns the page that was current when this one was pushed; requires a current page.
		return current.getPrev();
	}

	public boolean hasPageClass(@NonNull Class<? extends BasePage> pageClass) {
		return hasPageClass(pageClass, false);
	}

	public boolean hasTag(int tag) {
		return hasTag(tag, false);
	}

	/**
	 * 当前页面是否为横屏模式
	 * @return 是否为横屏
	 */
	public boolean isCurrentNotPortrait() {
		if (getCurrent() != null && getCurrent().getViewer() != null) {
			return getCurrent().getViewer().isNotPortrait();
		} else {
			return LayoutUtils.isNotPortrait();
		}
	}

	public boolean isCurrentPage(BasePage page) {
		return page != null && getCurrent() == page;
	}

	/**
	 * 是否为最后一个节点
	 */
	public boolean isLast() {
		// isDLast always returns true, so only an empty stack decides.
		return isMLast() && isDLast();
	}

	private boolean isDLast() {
		return true;
	}

	private boolean isMLast() {
		return size() < 1;
	}

	/**
	 * 页面返回时的数据传递。
	 * 
	 * @param resultPage 页面结果。
	 * @param receiver 接收者。
	 */
	private void notifyPageResult(BasePage resultPage, BasePage receiver) {
		// The request code is reset after delivery so each request gets at most one result.
		if (BasePage.NO_REQUEST != receiver.getRequestCode()) {
			receiver.getInterceptorManager()
					.onPageResult(receiver.getRequestCode(), resultPage.getResultCode(), resultPage.getResultPageData());
			receiver.setRequestCode(BasePage.NO_REQUEST);
		}
	}

	/**
	 * <b>描述</b>： <br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;弹出当前页，设置前一页为当前页。<br>
	 * 
	 * @return 刚刚弹出的当前页。
	 */
	private BasePage pop() {
		// Callers must ensure the stack is not empty; back loops at most size() times. The counts
		// are lowered with the page's current skip state, matching push plus any occurSkip.
		BasePage temp = current;

		current = backPageStack.pop();

		removePageClass(current.getClass(), current.isSkipped());
		removeTags(current.getTags(), current.isSkipped());

		current.setInBackStack(false);
		return temp;
	}

	/**
	 * 向栈上压入页面。
	 * 
	 * @param page 要压栈的页面。
	 */
	private void push(BasePage page) {
		// With no current page, the new page is only set as current, not stacked.
		if (current != null) {
			page.setPrev(current);
			backPageStack.push(current);

			// Counts use the skip state at push time; occurSkip adjusts them if the page is
			// skipped later.
			addPageClass(current.getClass(), current.isSkipped());
			addTags(current.getTags(), current.isSkipped());

			this.current.setInBackStack(true);
		}
		this.current = page;
	}

	private void removePageClass(@NonNull Class<? extends BasePage> pageClass, boolean skipped) {
		RefCount count = pageClasses.get(pageClass);
		// An entry reaching its last page is removed, so the map holds only classes still stacked.
		if (count.count <= 1) {
			pageClasses.remove(pageClass);
		} else {
			count.count -= 1;
			count.skippedCount -= skipped ? 0 : 1;
		}
	}

	private void removeTag(int tag, boolean skipped) {
		RefCount count = tags.get(tag);
		if (count.count <= 1) {
			tags.remove(tag);
		} else {
			count.count -= 1;
			count.skippedCount -= skipped ? 0 : 1;
		}
	}

	private void removeTags(Set<Integer> tags, boolean skipped) {
		for (Integer tag : tags) {
			removeTag(tag, skipped);
		}
	}

	/**
	 * Walks the stack from the top (one-from-last) or the bottom and returns the first page the
	 * filter accepts, or null. Without not-continuous it skips every page above that match, plus
	 * the match with include-first, then stops. With not-continuous it skips matches only: the
	 * first from the top, or all from the bottom. Exclude-skipped ignores pages already skipped.
	 * E.g. stack [A,B,C,D] matching B from the top skips C and D.
	 */
	private BasePage skip(PageFilter filter, int flags) {
		BasePage temp = null;
		boolean oneFromLast = (flags & SKIP_FLAG_ONE_FROM_LAST) == SKIP_FLAG_ONE_FROM_LAST;
		boolean notContinuous = (flags & SKIP_FLAG_NOT_CONTINUOUS) == SKIP_FLAG_NOT_CONTINUOUS;
		boolean includeFirst = (flags & SKIP_FLAG_INCLUDE_FIRST) == SKIP_FLAG_INCLUDE_FIRST;
		boolean excludeSkipped = (flags & SKIP_FLAG_EXCLUDE_SKIPPED) == SKIP_FLAG_EXCLUDE_SKIPPED;
		int size = backPageStack.size();
		int i = oneFromLast ? size - 1 : 0;
		while (oneFromLast ? i >= 0 : i < size) {
			BasePage page = backPageStack.get(i);
			if (!excludeSkipped || !page.isSkipped()) {
				if (filter.test(page)) {
					if (temp == null) {
						temp = page;
					}
					if (notContinuous) {
						page.skip();
						if (oneFromLast) {
							break;
						}
					} else {
						int j = includeFirst ? i : i + 1;
						while (j < size) {
							BasePage skipped = backPageStack.get(j);
							skipped.skip();
							j++;
						}
						break;
					}
				}
			}
			if (oneFromLast) {
				i--;
			} else {
				i++;
			}
		}
		return temp;
	}

	/**
	 * Joins scene names without a separator for the history log; a null or empty array gives a
	 * fixed message.
	 */
	private String toString(Scene[] supportScenes) {
		if(supportScenes == null || supportScenes.length == 0) {
			return "不支持任何场景";
		}
		StringBuilder builder = new StringBuilder();
		for (Scene scene : supportScenes) {
			builder.append(scene.name());
		}
		return builder.toString();
	}

	/**
	 * @return 回退页栈的大小。
	 */
	public int size() {
		return backPageStack.size();
	}

	public @Nullable BasePage skipPage(@NonNull final Class<? extends BasePage> pageClass, int flags) {
		return skip(new PageFilter() {

			@Override
			public boolean test(BasePage page) {
				// Exact class comparison, so subclasses do not match.
				return page.getClass() == pageClass;
			}
		}, flags);
	}

	public @Nullable BasePage skipPages(@NonNull final Class<? extends BasePage>[] pageClasses, int flags) {
		return skip(new PageFilter() {

			@Override
			public boolean test(BasePage page) {
				// A page matches when its exact class equals any array element.
				Class<? extends BasePage> pageClass = page.getClass();
				for (Class<? extends BasePage> element : pageClasses) {
					if (pageClass == element) {
						return true;
					}
				}
				return false;
			}
		}, flags);

	}

	/**
	 * @see #skip(PageFilter, int)
	 */
	public @Nullable BasePage skipTag(final int tag, int flags) {
		return skip(new PageFilter() {

			@Override
			public boolean test(BasePage page) {
				return page.getTags().contains(tag);
			}
		}, flags);
	}

	/**
	 * @see #skip(PageFilter, int)
	 */
	public @Nullable BasePage skipTags(final int[] tags, int flags) {
		return skip(new PageFilter() {

			@Override
			public boolean test(BasePage page) {
				// A page matches when it carries any of the given tags.
				Set<Integer> pageTags = page.getTags();
				for (int i : tags) {
					if (pageTags.contains(i)) {
						return true;
					}
				}
				return false;
			}
		}, flags);
	}

	public boolean hasPageClass(@NonNull Class<? extends BasePage> pageClass, boolean excludeSkipped) {
		RefCount refCount = pageClasses.get(pageClass);
		// excludeSkipped reads the unskipped count, answering whether a page back could stop on is
		// stacked.
		return refCount == null ? false : (excludeSkipped ? ((refCount.skippedCount > 0) ? true : false) : ((refCount.count > 0) ? true : false));
	}

	public boolean hasTag(int tag, boolean excludeSkipped) {
		RefCount refCount = tags.get(tag);
		return refCount == null ? false : (excludeSkipped ? ((refCount.skippedCount > 0) ? true : false) : ((refCount.count > 0) ? true : false));
	}

	/**
	 * Only in debug mode with the page-stack tag at debug level, logs the current page and then
	 * the stack from top to bottom with skip state and scenes.
	 */
	public void logPageHistory(String tempString) {
		if(GlobalUtil.isDebugMode()) {
			StringBuilder builder = null;
	
			if (Log.isLoggable(LogTag.PAGE_STACK, Log.DEBUG)) {
				builder = new StringBuilder(tempString);
				builder.append("\r\n");
				builder.append("------------------------------------------------");
			}
	
			if (Log.isLoggable(LogTag.PAGE_STACK, Log.DEBUG)) {
				builder.append("\r\n");
				builder.append("现在打印页面历史栈 *****");
				builder.append("\r\n");
				builder.append(String.format("当前页面为%s", current.getClass().getSimpleName()));
				builder.append("\r\n");
				builder.append("*****");
			}
	
			if (Log.isLoggable(LogTag.PAGE_STACK, Log.DEBUG)) {
				for (int i = backPageStack.size() - 1; i >= 0; i--) {
					BasePage page = backPageStack.get(i);
					builder.append("\r\n");
					builder.append(String.format("***** 页面名称:%s,是否 skip: %s,支持的场景:%s", page.getClass().getSimpleName(), page.isSkipped(), toString(page.getSupportScenes())));
				}
			}
	
			if (Log.isLoggable(LogTag.PAGE_STACK, Log.DEBUG)) {
				builder.append("\r\n").append("------------------------------------------------");
				Log.i(LogTag.PAGE_STACK, builder.toString());
			}
		}
	}

	/**
	 * Keeps tag counts in step when a tag changes on a page already on the stack; unstacked pages
	 * are counted when pushed.
	 */
	void occurPutTag(int tag, BasePage page) {
		if (page.isInBackStack())
			addTag(tag, page.isSkipped());
	}

	void occurRemoveTag(int tag, BasePage page) {
		if (page.isInBackStack())
			removeTag(tag, page.isSkipped());
	}

	/**
	 * Lowers the unskipped counts of a stacked page's class and each of its tags when it becomes
	 * skipped.
	 */
	void occurSkip(BasePage basePage) {
		if (basePage.isInBackStack()) {
			pageClasses.get(basePage.getClass()).skippedCount -= 1;
			for (Integer skippedTag : basePage.getTags()) {
				tags.get(skippedTag).skippedCount -= 1;
			}
		}
	}

	/**
	 * 刷新准备选择/切换的current
	 */
	public void refreshPrepareCurrent() {
		// Snapshot of current for getPrepareCurrent; commit does not update it.
		this.prepareCurrent = current;
	}

	private interface PageFilter {

		boolean test(BasePage page);

	}

	public static class Transaction {
		/**
		 * Run inside back() before popping; it marks the pages to pass over.
		 */
		private Runnable skipRunnable;

		private boolean needBack;
		private BasePage goPage;

		/**
		 * A plain back with no skip step.
		 */
		public Transaction back() {
			return back(null);
		}

		/**
		 * Skips pages of the class before popping, so back passes over them; flags as in skip.
		 */
		public Transaction backAndSkipPage(@NonNull final Class<? extends BasePage> pageClass, final int flags) {
			return back(new Runnable() {

				@Override
				public void run() {
					BackStackManager.getInstance().skipPage(pageClass, flags);
				}
			});
		}

		public Transaction backAndSkipTag(final int tag, final int flags) {
			return back(new Runnable() {

				@Override
				public void run() {
					BackStackManager.getInstance().skipTag(tag, flags);
				}
			});
		}

		public void commit() {
			// Runs at once on the UI thread, otherwise posts through GlobalUtil's handler; also
			// posts while executeSwitch runs, so the new switch starts after the current one.
			if(GlobalUtil.isNotUIThread() || getInstance().isSwitching) {
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						getInstance().commit(Transaction.this);
					}
				});
				if(getInstance().isSwitching && Log.isLoggable(LogTag.GLOBAL, Log.WARN)) {
					Log.es(LogTag.GLOBAL, "警告!!! 在 executeSwitch 周期内发起新的页面切换, 可以尝试通过 preGo, proCome 等方法融合到原有周期中");
				}
			} else {
				getInstance().commit(Transaction.this);
			}
		}

		/**
		 * 设置要跳转的页面
		 * 
		 * @param goPage 要跳转的页面
		 * @param requestCode 请求码
		 */
		public Transaction go(BasePage goPage, int requestCode) {
			// The request code later goes to the page being left; a second go on one transaction
			// replaces the target.
			goPage.getPageData().setRequestCode(requestCode);
			this.goPage = goPage;
			return this;
		}

		private Transaction back(Runnable runnable) {
			// A later back call on the same transaction replaces an earlier skip step.
			this.skipRunnable = runnable;
			needBack = true;
			return this;
		}

		@Override
		public String toString() {
			return "Transaction{" +
					"skipRunnable=" + skipRunnable +
					", needBack=" + needBack +
					", goPage=" + goPage +
					'}';
		}
	}

}
