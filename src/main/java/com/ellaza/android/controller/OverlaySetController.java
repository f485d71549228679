/*
 * Keeps the map's favourite, history, home and company markers in step with changes to the
 * favourites store. The constructor registers a listener that, for each FavoriteEvent, records the
 * event mode, removes or adds the affected marker by category flag, and then may broadcast a home
 * or company change. Each of those steps is a wrapper that builds an AspectJ join point and hands
 * a closure holding its arguments to AspectDispatcher.aroundExecution, while a static do* method
 * holds the work; deleteMessage, for instance, reaches doDeleteMessage through
 * AdviceInvokerOverlayGroup. One shared instance is exposed through InstanceHolder.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceClassLog;
import com.ellaza.android.config.MapPanelPreferences;
import com.ellaza.android.manager.groupnavi.poi.FavoritePoiManager;
import com.ellaza.android.manager.groupnavi.poi.PoiMarkerManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.db.FavoriteEvent;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.Poi;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@TraceClassLog
/**
 * <p>
 * Title:OverlaySetController.java
 * </p>
 * <p>
 * Description:覆盖物处理
 * </p>
 */public class OverlaySetController {
	/**
	 * One static join-point descriptor per wrapped method, filled in once by initJoinPoints and
	 * reused by every call's Factory.makeJP.
	 */
	private static JoinPoint.StaticPart setModeJoinPoint = null;
	private static JoinPoint.StaticPart sendListenerJoinPoint = null;
	private static JoinPoint.StaticPart sendFavoriteHomeListenerJoinPoint = null;
	private static JoinPoint.StaticPart sendFavoriteCompanyListenerJoinPoint = null;
	private static JoinPoint.StaticPart addMessageJoinPoint = null;
	private static JoinPoint.StaticPart deleteMessageJoinPoint = null;

	static {
		// The descriptor fields are declared above this block, so their null initializers run
		// first and are then replaced; moving them below it would reset them to null after
		// initJoinPoints had set them.
		initJoinPoints();
	}

	/**
	 * 持有者
	 */
	public static final class InstanceHolder {
		/**
		 * 实例
		 */
		public static final OverlaySetController instance = new OverlaySetController();
	}

	/**
	 * 构造时注册收藏夹监听
	 */
	public OverlaySetController() {
		// Field initializers run before this constructor body, so favoriteListener is already
		// built when it is registered; every new instance registers its own listener.
		FavoriteProviderUtil.addFavoriteListeners(this.favoriteListener);
	}

	/**
	 * 结果显示对象
	 */
	private FavoritePoiManager overlayManager = FavoritePoiManager.getInstance();
	/**
	 * 收藏覆盖物
	 */
	private PoiMarkerManager favoriteOverlayManager = PoiMarkerManager.getBasicMode();

	/**
	 * 收藏夹监听
	 */
	private Listener.GenericListener<FavoriteEvent> favoriteListener = new Listener.GenericListener<FavoriteEvent>() {
		@Override
		public void onEvent(FavoriteEvent favoriteEvent) {
			// Flag 5 (a batch delete) only clears the marker layer. It skips the mode change, the add or delete,
			// and the home/company broadcast.
			if (5 == favoriteEvent.getCategoryFlag()) {
				favoriteOverlayManager.clearAll2(); // 更新标注
			} else {
				FavoriteEvent.EventMode eventMode = favoriteEvent.getEventMode();
				// For every flag other than 5 the new Poi is dereferenced below, so such events
				// must carry a non-null Poi; the old key is consumed only when a history (flag 4)
				// marker is deleted.
				Poi poi = favoriteEvent.getNewPoi();
				Poi.PoiKey key = favoriteEvent.getOldKey();
				int categoryFlag = favoriteEvent.getCategoryFlag();
				poi.getPOITags();
				// setMode runs before the add or delete, so getEventMode already reports this
				// event's mode while the marker changes are applied.
				if (FavoriteEvent.EventMode.ADD == eventMode) {
					setMode(FavoriteEvent.EventMode.ADD);
					addMessage(categoryFlag, poi, key);
				} else if (FavoriteEvent.EventMode.DELETE == eventMode) {
					setMode(FavoriteEvent.EventMode.DELETE);
					deleteMessage(categoryFlag, poi, key);
				} else if (FavoriteEvent.EventMode.UPDATE == eventMode) {
					setMode(FavoriteEvent.EventMode.UPDATE);
					// UPDATE removes before it adds; for a history entry the removal uses the old
					// key and the add uses the new Poi.
					deleteMessage(categoryFlag, poi, key);
					addMessage(categoryFlag, poi, key);
				}
				// Runs for every mode, including any mode not matched above; only flags 1 and 2
				// lead to a broadcast in doSendListener.
				sendListener(categoryFlag);
			}
		}
	};

	/**
	 * 当前EventMode
	 */
	private FavoriteEvent.EventMode eventMode;

	/**
	 * 创建各方法执行的静态连接点
	 */
	private static void initJoinPoints() {
		// Each static part pairs the method-execution kind with one method's signature strings and
		// is built once here.
		Factory factory = new Factory("OverlaySetController.java", OverlaySetController.class);
		setModeJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setMode", "com.ellaza.android.controller.OverlaySetController",
						"com.ellaza.android.mapbarmap.db.FavoriteEvent$EventMode", "mode", "", "void"), 75);
		sendListenerJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "sendListener", "com.ellaza.android.controller.OverlaySetController", "int",
						"categoryFlag", "", "void"), 84);
		sendFavoriteHomeListenerJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "sendFavoriteHomeListener",
						"com.ellaza.android.controller.OverlaySetController", "", "", "", "void"), 98);
		sendFavoriteCompanyListenerJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "sendFavoriteCompanyListener",
						"com.ellaza.android.controller.OverlaySetController", "", "", "", "void"), 105);
		addMessageJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "addMessage", "com.ellaza.android.controller.OverlaySetController",
						"int:com.ellaza.android.query.bean.Poi:com.ellaza.android.query.bean.Poi$Key",
						"categoryFlag:poi:key", "", "void"), 109);
		deleteMessageJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteMessage", "com.ellaza.android.controller.OverlaySetController",
						"int:com.ellaza.android.query.bean.Poi:com.ellaza.android.query.bean.Poi$Key",
						"categoryFlag:poi:key", "", "void"), 135);
	}

	/**
	 * Sets mode.
	 * 
	 * @param mode
	 *            mode
	 */
	public void setMode(FavoriteEvent.EventMode mode) {
		try {
			// The join point carries this and mode; the state array holds this, mode and the join
			// point in that order, and any Throwable from the advice leaves unchanged through
			// rethrow.
			JoinPoint joinPoint = Factory.makeJP(setModeJoinPoint, this, this, mode);
			AspectDispatcher aspect = AspectDispatcher.aspectOf();
			Object[] state = { this, mode, joinPoint };
			aspect.aroundExecution(new AdviceInvokerOverlayMode(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Only writer of eventMode, which stays null until the first setMode goes through.
	 */
	static final void doSetMode(OverlaySetController controller, FavoriteEvent.EventMode mode, JoinPoint joinPoint) {
		controller.eventMode = mode;
	}

	/**
	 * 获取模式
	 * 
	 * @return 模式
	 */
	public FavoriteEvent.EventMode getEventMode() {
		return eventMode;
	}

	/**
	 * 添加覆盖物
	 * 
	 * @param categoryFlag
	 *            类别标识
	 * @param key
	 *            需要新增的poi的Poi.Key
	 */
	public void addMessage(int categoryFlag, Poi poi, Poi.PoiKey key) {
		try {
			// The flag is boxed with Conversions.intObject because the join point and state array
			// hold only Objects.
			JoinPoint joinPoint = Factory.makeJP(addMessageJoinPoint, this, this,
					new Object[] { Conversions.intObject(categoryFlag), poi, key });
			AspectDispatcher aspect = AspectDispatcher.aspectOf();
			Object[] state = { this, Conversions.intObject(categoryFlag), poi, key, joinPoint };
			aspect.aroundExecution(new AdviceInvokerOverlayAdd(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void doAddMessage(OverlaySetController controller, int categoryFlag, Poi poi, Poi.PoiKey key,
			JoinPoint joinPoint) {
		// Chooses the marker layer by flag and stamps the Poi's category before adding it: flag 4
		// with the history panel shown sets category 4 and adds it to favoriteOverlayManager,
		// while with the panel hidden nothing changes. Flags outside 1 to 4 fall to default and
		// are ignored.
		switch (categoryFlag) {
			// 添加到我的收藏
			case 3:
				// Favourites are added only while the favourites panel is shown and the search
				// result page is not the current page.
				boolean isSearchPageHandledTop = BackStackManager.getInstance().getCurrent() instanceof SearchResultPage;
				if (MapPanelPreferences.isPanelFavourite() && !isSearchPageHandledTop) { // 添加标注
					poi.setCategory(1);
					controller.overlayManager.addFavorite(poi);
				}
				break;
			// 添加到历史
			case 4:
				if (MapPanelPreferences.isPanelHistory()) { // 添加标注
					poi.setCategory(4);
					controller.favoriteOverlayManager.addPoi(poi);
				}
				break;
			// Home and company are set rather than added, both with category 3.
			case 1:
				poi.setCategory(3);
				controller.overlayManager.setHomePoi(poi);
				break;
			case 2:
				poi.setCategory(3);
				controller.overlayManager.setCompanyPoi(poi);
				break;
			default:
				break;
		}
	}

	/**
	 * 删除覆盖物
	 * 
	 * @param categoryFlag
	 *            类别标识
	 * @param poi
	 *            需要删除的poi
	 * @param key
	 *            需要删除的poi的Poi.Key
	 */
	public void deleteMessage(int categoryFlag, Poi poi, Poi.PoiKey key) {
		try {
			JoinPoint joinPoint = Factory.makeJP(deleteMessageJoinPoint, this, this,
					new Object[] { Conversions.intObject(categoryFlag), poi, key });
			AspectDispatcher aspect = AspectDispatcher.aspectOf();
			Object[] state = { this, Conversions.intObject(categoryFlag), poi, key, joinPoint };
			// AdviceInvokerOverlayGroup casts slot 1 back to int and slots 2 and 3 to Poi and
			// Poi.PoiKey, then calls doDeleteMessage.
			aspect.aroundExecution(new AdviceInvokerOverlayGroup(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void doDeleteMessage(OverlaySetController controller, int categoryFlag, Poi poi, Poi.PoiKey key,
			JoinPoint joinPoint) {
		// Mirrors doAddMessage with the same panel and page checks: favourites are removed by Poi,
		// history markers by key, and home or company are cleared by setting null.
		switch (categoryFlag) {
			// 删除我的收藏
			case 3:
				boolean isSearchPageHandledTop = BackStackManager.getInstance().getCurrent() instanceof SearchResultPage;
				if (MapPanelPreferences.isPanelFavourite() && !isSearchPageHandledTop) { // 删除标注
					controller.overlayManager.removeFavorite(poi);
				}
				break;

			// 删除历史
			case 4:
				if (MapPanelPreferences.isPanelHistory()) { // 删除标注
					controller.favoriteOverlayManager.removeOverlay(key);
				}
				break;
			case 1:
				controller.overlayManager.setHomePoi(null);
				break;
			case 2:
				controller.overlayManager.setCompanyPoi(null);
				break;
			default:
				break;
		}
	}

	/**
	 * 通知更改监听
	 * 
	 * @param categoryFlag
	 *            类别标识
	 */
	private void sendListener(int categoryFlag) {
		try {
			// Same wrapping as setMode, with the flag boxed in the join point and in the state
			// array.
			JoinPoint joinPoint = Factory.makeJP(sendListenerJoinPoint, this, this, Conversions.intObject(categoryFlag));
			AspectDispatcher aspect = AspectDispatcher.aspectOf();
			Object[] state = { this, Conversions.intObject(categoryFlag), joinPoint };
			aspect.aroundExecution(new AdviceInvokerOverlayListener(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void doSendListener(OverlaySetController controller, int categoryFlag, JoinPoint joinPoint) {
		// Flag 1 broadcasts a home change, flag 2 a company change, and other flags, including
		// favourites and history, broadcast nothing; the calls go through the wrapped senders, so
		// each raises its own join point.
		switch (categoryFlag) {
			case 1:
				controller.sendFavoriteHomeListener();
				break;
			case 2:
				controller.sendFavoriteCompanyListener();
				break;
			default:
				break;
		}
	}

	/**
	 * 家变化监听更新
	 */
	public void sendFavoriteHomeListener() {
		try {
			JoinPoint joinPoint = Factory.makeJP(sendFavoriteHomeListenerJoinPoint, this, this);
			AspectDispatcher aspect = AspectDispatcher.aspectOf();
			Object[] state = { this, joinPoint };
			aspect.aroundExecution(new AdviceInvokerOverlayHome(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void doSendFavoriteHomeListener(OverlaySetController controller, JoinPoint joinPoint) {
		EventManager.getInstance().sendToCycle(R.id.event_favorite_change_home);
	}

	/**
	 * 公司变化监听更新
	 */
	private void sendFavoriteCompanyListener() {
		try {
			JoinPoint joinPoint = Factory.makeJP(sendFavoriteCompanyListenerJoinPoint, this, this);
			AspectDispatcher aspect = AspectDispatcher.aspectOf();
			Object[] state = { this, joinPoint };
			aspect.aroundExecution(new AdviceInvokerOverlayCompany(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void doSendFavoriteCompanyListener(OverlaySetController controller, JoinPoint joinPoint) {
		EventManager.getInstance().sendToCycle(R.id.event_favorite_change_company);
	}

	/**
	 * 原样抛出受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException, so the cast is unchecked and
		// checked Throwables pass through without being declared or wrapped; the method always
		// throws, and its return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
