/*
 * Runs a page's lifecycle callbacks through an ordered set of interceptors before they reach a
 * target page. Each lifecycle method takes a chain from a static pool shared by all managers and
 * loads it with a snapshot of the interceptors, the target and that method's own operation code.
 * It then invokes the matching chain method, resets the chain and puts it back in the pool.
 * Interceptors come from addInterceptor and from statically registered factories;
 * setTargetInterceptor asks those factories for preset ones when the target is a BasePage, so
 * factories must be registered before that call.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TreeSet;

/**
 * <p>
 * Description:一个界面拦截管理器。
 */
public class PageInterceptorManager implements PageInterceptor {

	/**
	 * 缓存一个Queue，以免每次都创建一个新的对象给用户使用。
	 */
	private static Queue<PageInterceptorChain> cacheChains = new LinkedList<>();
	/**
	 * 预设工厂列表。
	 */
	private static ArrayList<PageInterceptorFactory> factories = new ArrayList<>();

	/**
	 * 通用拦截器。
	 */
	private TreeSet<CommonPageInterceptor> baseInterceptor = new TreeSet<>();

	/**
	 * 目标拦截方法执行接口。
	 */
	private PageInterceptor targetInterceptor;

	/**
	 * 获取一个拦截器链。
	 *
	 * @param operate
	 * 		表明要执行的拦截方法。
	 *
	 * @return 返回一个拦截器链。
	 */
	private PageInterceptorChain obtainChain(int operate) {
		// Chains still running are not in the queue, so a nested lifecycle call made from inside
		// an interceptor gets a separate chain instead of sharing one that is mid-run.
		PageInterceptorChain chain;
		if (cacheChains.size() == 0) {
			chain = new PageInterceptorChain();
		} else {
			chain = cacheChains.poll();
		}
		// toArray copies the set in TreeSet order, so interceptors added or removed while a chain
		// is running do not change that run.
		chain.ready(baseInterceptor.toArray(new CommonPageInterceptor[baseInterceptor.size()]),
				targetInterceptor, operate, this);
		return chain;
	}

	/**
	 * 注册一个页面拦截工厂。
	 *
	 * @param factory
	 * 		要注册的工厂。
	 */
	public static void registerFactory(PageInterceptorFactory factory) {
		// The list is static, so a factory applies to every manager whose target is set
		// afterwards; the same factory can be added more than once.
		factories.add(factory);
	}

	/**
	 * 添加一个拦截器。
	 *
	 * @param pageInterceptor
	 * 		要添加的拦截器。
	 */
	public void addInterceptor(CommonPageInterceptor pageInterceptor) {
		// Order within the set comes from the interceptors' own comparison, and one that compares
		// equal to an existing entry is not added.
		baseInterceptor.add(pageInterceptor);
	}

	/**
	 * 获取所有拦截器。
	 *
	 * @return 所有拦截器。
	 */
	public TreeSet<CommonPageInterceptor> getAllInterceptor() {
		TreeSet<CommonPageInterceptor> treeSet = new TreeSet<>();
		// 拷贝一份，保证原工作不被污染。
		treeSet.addAll(baseInterceptor);
		return treeSet;
	}

	/**
	 * 获取某类拦截器。
	 *
	 * @param <T>
	 * 		要获取的拦截器类型。
	 *
	 * @return 该类拦截器。
	 */
	public <T> T getInterceptor(Class<T> clazz) {
		// Returns the first interceptor, in set order, whose class is clazz or a subclass of it,
		// or null when none matches; the cast is unchecked.
		for (CommonPageInterceptor basePageInterceptor : baseInterceptor) {
			if (clazz.isAssignableFrom(basePageInterceptor.getClass())) {
				return (T) basePageInterceptor;
			}
		}
		return null;
	}

	/**
	 * 获取预设拦截器。
	 *
	 * @param page
	 * 		目标页。
	 */
	public void getPresetInterceptor(BasePage page) {
		for (PageInterceptorFactory factory : factories) {
			CommonPageInterceptor interceptor = factory.getInterceptor(page);
			if (interceptor != null) {
				// Interceptors made by a factory are flagged as preset before being added, so they
				// can be told apart from ones added directly.
				interceptor.setPresetInterceptor(true);
				addInterceptor(interceptor);
			}
		}
	}

	@Override
	public View onAppear() {
		// If the chain call throws, reset and the return to the pool are skipped, and a later call
		// simply builds a new chain.
		PageInterceptorChain chain = obtainChain(1209);
		View view = chain.onAppear();
		chain.reset();
		cacheChains.add(chain);
		return view;
	}

	@Override
	public void onBack() {
		PageInterceptorChain chain = obtainChain(1203);
		chain.onBack();
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public boolean onBackPressed() {
		PageInterceptorChain chain = obtainChain(1204);
		boolean value = chain.onBackPressed();
		chain.reset();
		cacheChains.add(chain);
		return value;
	}

	@Override
	public void onDestroy() {
		PageInterceptorChain chain = obtainChain(1211);
		chain.onDestroy();
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public void onDisappear() {
		PageInterceptorChain chain = obtainChain(1210);
		chain.onDisappear();
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public void onPageResult(int requestCode, int result, PageData pageData) {
		PageInterceptorChain chain = obtainChain(1200);
		chain.onPageResult(requestCode, result, pageData);
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public void onPause() {
		PageInterceptorChain chain = obtainChain(1207);
		chain.onPause();
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public void onResume() {
		PageInterceptorChain chain = obtainChain(1206);
		chain.onResume();
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public void onStart() {
		PageInterceptorChain chain = obtainChain(1205);
		chain.onStart();
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public void onStop() {
		PageInterceptorChain chain = obtainChain(1208);
		chain.onStop();
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public void preCome() {
		PageInterceptorChain chain = obtainChain(1202);
		chain.preCome();
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public void preGo() {
		PageInterceptorChain chain = obtainChain(1201);
		chain.preGo();
		chain.reset();
		cacheChains.add(chain);
	}

	/**
	 * 移除一个拦截器。
	 *
	 * @param pageInterceptor
	 * 		要移除的拦截器。
	 */
	public void removeInterceptor(CommonPageInterceptor pageInterceptor) {
		baseInterceptor.remove(pageInterceptor);
	}

	/**
	 * 设置目标拦截器。
	 *
	 * @param pageInterceptor
	 * 		目标拦截方法执行接口。
	 */
	public void setTargetInterceptor(PageInterceptor pageInterceptor) {
		this.targetInterceptor = pageInterceptor;
		if (pageInterceptor instanceof BasePage) {
			getPresetInterceptor((BasePage) pageInterceptor);
		}
	}
}
