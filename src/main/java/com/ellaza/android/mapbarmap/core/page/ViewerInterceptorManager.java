/*
 * Runs each viewer lifecycle callback through an interceptor chain. Every callback borrows a chain
 * from a static pool that all managers share. The chain is readied with an ordered snapshot of
 * this manager's interceptors, the target and a type code for that callback. It then runs the
 * matching method, is reset and goes back to the pool. Interceptors come from direct adds and from
 * the globally registered factories, which are consulted when the target is a BaseViewer.
 */
package com.ellaza.android.mapbarmap.core.page;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TreeSet;

public class ViewerInterceptorManager implements ViewerLifecycle {
	/** 共通的拦截器 */
	private TreeSet<CommonViewerInterceptor> baseInterceptor = new TreeSet<CommonViewerInterceptor>();
	/** 指定的viewer拦截器 */
	private ViewerLifecycle targetInterceptor;
	/** 缓存的拦截器链 */
	private static Queue<ViewerInterceptorChain> cacheChains = new LinkedList<ViewerInterceptorChain>();
	/** 拦截器工厂 */
	private static ArrayList<ViewerInterceptorFactory> factories = new ArrayList<ViewerInterceptorFactory>();

	/**
	 * Reuses a pooled chain when one is free and otherwise builds one. Either way the chain gets a
	 * fresh array copy of the TreeSet, so interceptors added or removed while it runs do not
	 * change its list. A chain re-enters the pool only after reset, so a callback fired from
	 * inside a running chain gets a separate chain.
	 */
	private ViewerInterceptorChain obtainChain(int type) {
		if (cacheChains.size() == 0) {
			ViewerInterceptorChain builder = new ViewerInterceptorChain();
			builder.ready(baseInterceptor
					.toArray(new CommonViewerInterceptor[baseInterceptor.size()]), targetInterceptor, type,
					this);
			return builder;
		} else {
			ViewerInterceptorChain builder = cacheChains.poll();
			builder.ready(baseInterceptor
					.toArray(new CommonViewerInterceptor[baseInterceptor.size()]), targetInterceptor, type,
					this);
			return builder;
		}
	}

	/** 注册拦截器工厂 */
	public static void registerFactory(ViewerInterceptorFactory factory) {
		factories.add(factory);
	}

	@Override
	public void appear() {
		// Type codes per callback: preCome 1200, preSubUse 1201, appear 1202, onDisappear 1203,
		// onDestroy 1204, onAttach 1205, onDetached 1206, onUnbind 1207.
		ViewerInterceptorChain chain = obtainChain(1202);
		chain.appear();
		chain.reset();
		cacheChains.add(chain);
	}

	public void addInterceptor(CommonViewerInterceptor interceptor) {
		baseInterceptor.add(interceptor);
	}

	public TreeSet<CommonViewerInterceptor> getAllInterceptor() {
		TreeSet<CommonViewerInterceptor> inter = new TreeSet<CommonViewerInterceptor>();
		inter.addAll(baseInterceptor);
		return inter;
	}

	@SuppressWarnings("unchecked")
	public <T> T getInterceptor(Class<T> cls) {
		for (CommonViewerInterceptor commonViewerInterceptor : baseInterceptor) {
			if (cls.isAssignableFrom(commonViewerInterceptor.getClass())) {
				return (T) commonViewerInterceptor;
			}
		}
		return null;
	}

	public void getPresetInterceptor(BaseViewer viewer) {
		for (ViewerInterceptorFactory factory : factories) {
			CommonViewerInterceptor interceptor = factory.getInterceptor(viewer);
			if (interceptor != null) {
				addInterceptor(interceptor);
			}
		}
	}

	@Override
	public void onAttach() {
		ViewerInterceptorChain chain = obtainChain(1205);
		chain.onAttach();
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public void onDestroy() {
		ViewerInterceptorChain chain = obtainChain(1204);
		chain.onDestroy();
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public void onDetached() {
		ViewerInterceptorChain chain = obtainChain(1206);
		chain.onDetached();
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public void onDisappear() {
		ViewerInterceptorChain chain = obtainChain(1203);
		chain.onDisappear();
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public void onUnbind() {
		ViewerInterceptorChain chain = obtainChain(1207);
		chain.onUnbind();
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public void preCome() {
		ViewerInterceptorChain chain = obtainChain(1200);
		chain.preCome();
		chain.reset();
		cacheChains.add(chain);
	}

	@Override
	public void preSubUse() {
		ViewerInterceptorChain chain = obtainChain(1201);
		chain.preSubUse();
		chain.reset();
		cacheChains.add(chain);
	}

	public void removeInterceptor(CommonViewerInterceptor interceptor) {
		baseInterceptor.remove(interceptor);
	}

	/** 设置目标拦截器 */
	public void setTargetInterceptor(ViewerLifecycle interceptor) {
		targetInterceptor = interceptor;
		if (interceptor instanceof BaseViewer) {
			getPresetInterceptor((BaseViewer) interceptor);
		}
	}
}
