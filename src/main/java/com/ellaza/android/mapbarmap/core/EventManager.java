/*
 * Collects integer events and page-process events during nested cycles on the main looper's
 * thread, and dispatches them to registered receivers when the outermost cycle closes. count
 * tracks nesting: cycleWrap, the keyed start/end pair and a standalone sendToCycle(int) open and
 * close levels, and only the end that returns count to zero dispatches. Then each live receiver
 * registered for a pending event id, or for a pending page event's process under BasePage or that
 * page's class, is gathered into a set and invoked, and the pending events are cleared. Receivers
 * are registered from PageTrigger annotations through storeMonitorEvent.
 */
package com.ellaza.android.mapbarmap.core;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.valmetec.android.anno.Marker;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageProcess;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.listener.EventReceiver;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class EventManager {
	public static final int PAIR_CALL_KEY_BACK_STACK = 11;
	public static final int PAIR_CALL_KEY_FRAGMENT_ACTIVITY_CONFIGURATION = 22;
	public static final int PAIR_CALL_KEY_FRAGMENT_ACTIVITY_RESUME = 21;
	public static final int PAIR_CALL_KEY_FRAGMENT_CONFIGURATION = 32;
	public static final int PAIR_CALL_KEY_FRAGMENT_RESUME = 31;
	public static final int PAIR_CALL_KEY_FRAGMENT_STOP = 33;
	private final Handler handler;
	private final Looper looper;
	/**
	 * Receivers by event id; entries whose getT() is null are removed from these lists at
	 * dispatch.
	 */
	private SparseArray<ArrayList<EventReceiver>> eventReceivers = new SparseArray<ArrayList<EventReceiver>>();
	/**
	 * Receivers by page process, then by page class; the BasePage.class key holds receivers for
	 * any page of that process.
	 */
	private HashMap<PageProcess, HashMap<Class<? extends Marker>, ArrayList<EventReceiver>>> pageEventReceivers = new HashMap<PageProcess, HashMap<Class<? extends Marker>, ArrayList<EventReceiver>>>();

	/**
	 * Event ids sent in the current cycle; as a set, an id sent twice is kept once.
	 */
	private Set<Integer> events = new TreeSet<Integer>();
	/**
	 * Page events in send order, duplicates kept; receivers are still deduplicated at dispatch.
	 */
	private ArrayList<PageEvent> pageEvents = new ArrayList<EventManager.PageEvent>();

	/**
	 * Keys whose cycle level is open: a start with a key already present does nothing, and an end
	 * with an absent key does nothing. Example: start(21), start(21), end(21) raises count by one
	 * and lowers it by one.
	 */
	private Set<Integer> pairCallKey = new TreeSet<Integer>();
	/**
	 * Nesting depth of open cycles; dispatch happens only when cycleEnd brings it back to 0.
	 */
	private int count = 0;

	/**
	 * True while receivers run; cycleStart throws then, and count is 0, so a receiver on the
	 * looper thread can neither open a cycle nor send.
	 */
	private boolean notifying = false;

	public static EventManager getInstance() {
		return EventManagerHolder.instance;
	}

	private EventManager(Looper looper) {
		if (looper == null) {
			throw new RuntimeException("looper is null");
		}
		this.looper = looper;
		this.handler = new Handler(looper);
	}

	private boolean isInCycle() {
		// An end without a matching start drops count below zero, and this check then throws.
		if (count < 0) {
			throw new RuntimeException("count < 0");
		}
		return count > 0;
	}

	private void checkSend() {
		boolean notInCycle = !isInCycle();
		Looper currentLooper = Looper.myLooper();
		boolean illegalThread = currentLooper != looper;
		// Both conditions go into one message, joined by a space when both fail.
		if (notInCycle || illegalThread) {
			String notInCycleMessage = notInCycle ? "Not in cycle." : "";
			String illegalThreadMessage = illegalThread ? "Illegal thread. current thread id：" + Thread.currentThread().getId() + ", event thread id："
					+ looper.getThread().getId() : "";
			throw new RuntimeException(notInCycleMessage + (notInCycle && illegalThread ? " " : "") + illegalThreadMessage);
		}
	}

	public void cycleEndWithKey(int key) {
		if (pairCallKey.contains(key)) {
			if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, Log.DEBUG)) {
				Log.i(LogTag.FRAMEWORK_EVENT, " -->> " + ", key = " + key);
			}
			cycleEnd();
			pairCallKey.remove(key);
		}
	}

	public void cycleStartWithKey(int key) {
		if (!pairCallKey.contains(key)) {
			if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, Log.DEBUG)) {
				Log.i(LogTag.FRAMEWORK_EVENT, " -->> " + ", key = " + key);
			}
			cycleStart();
			// The key is added only after cycleStart succeeds, so a start rejected while notifying
			// leaves no key and needs no end.
			pairCallKey.add(key);
		}
	}

	/**
	 * The finally closes the level even if task throws, so whatever the task sent still dispatches
	 * when this level is the outermost.
	 */
	public Runnable cycleWrap(final Runnable task) {
		return new Runnable() {

			@Override
			public void run() {
				cycleStart();
				try {
					task.run();
				} finally {
					cycleEnd();
				}
			}
		};
	}

	public boolean isContains(int eventId) {
		boolean result = events.contains(eventId);
		// With debug logging on, eventId must be a resource id, since getResourceEntryName throws
		// for unknown ids.
		if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, Log.DEBUG)) {
			String eventName = GlobalUtil.getResources().getResourceEntryName(eventId);
			Log.i(LogTag.FRAMEWORK_EVENT, " -->> " + ", eventId = " + eventName + ", result = " + result);
		}
		return result;
	}

	public boolean isContains(int eventId, boolean sendCycle) {
		// With sendCycle true, any open cycle yields false; otherwise this is the plain membership
		// test without logging.
		return sendCycle ? isInCycle() ? false : events.contains(eventId) : events.contains(eventId);
	}

	public boolean isContains(PageProcess pageProcess, Class<? extends BasePage> pageClass) {
		if (pageProcess == null && pageClass == null) {
			throw new RuntimeException("Why you call me");
		}
		boolean result = false;
		for (PageEvent pageEvent : pageEvents) {
			// A null pageProcess or pageClass matches any value; both given parts must match.
			if ((pageProcess == null || pageEvent.getPageProcess() == pageProcess) && (pageClass == null || pageEvent.getPageClass() == pageClass)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Copies live receivers into target and removes those whose getT() is null from the registered
	 * list itself, through the iterator so the walk stays valid.
	 */
	private void addReceivers(List<EventReceiver> receivers, Set<EventReceiver> target) {
		if (receivers == null) {
			return;
		}
		Iterator<EventReceiver> iterator = receivers.iterator();
		while (iterator.hasNext()) {
			EventReceiver eventReceiver = iterator.next();
			if (eventReceiver.getT() == null) {
				iterator.remove();
			} else {
				target.add(eventReceiver);
			}
		}
	}

	private void cycleStart() {
		if (notifying) {
			// Throwing before count++ leaves the depth unchanged, so a rejected start needs no
			// matching end.
			throw new RuntimeException("Notifying.");
		}
		if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, Log.VERBOSE)) {
			StringBuilder builder = new StringBuilder();
			builder.append(" -->> ");
			builder.append(", count = ").append(count);
			if (isInCycle()) {
				Log.ds(LogTag.FRAMEWORK_EVENT, builder.toString());
			} else {
				Log.ds(LogTag.FRAMEWORK_EVENT, builder.toString());
			}
		}
		count++;
	}

	private void cycleEnd() {
		count--;
		if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, Log.VERBOSE)) {
			StringBuilder builder = new StringBuilder();
			builder.append(" -->> ");
			builder.append(", count = ").append(count);
			if (isInCycle()) {
				Log.ds(LogTag.FRAMEWORK_EVENT, builder.toString());
			} else {
				Log.ds(LogTag.FRAMEWORK_EVENT, builder.toString());
			}
		}
		// Inner ends only lower the depth; dispatch waits for the outermost end.
		if (isInCycle()) {
			return;
		}
		if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, Log.DEBUG)) {
			StringBuilder builder = new StringBuilder();
			builder.append(" -->> ");
			builder.append(", events = ").append("[");
			boolean first = true;
			for (int event : events) {
				if (!first) {
					builder.append(",");
				}
				builder.append(GlobalUtil.getResources().getResourceEntryName(event));
				first = false;
			}
			builder.append("]").append(", pageEvents = ").append(pageEvents).append(", eventReceivers = ").append(eventReceivers)
					.append(", pageEventReceivers = ").append(pageEventReceivers);
			Log.i(LogTag.FRAMEWORK_EVENT, builder.toString());
		}
		// A set, so a receiver registered for several pending events, or under both BasePage and
		// the page class, runs once, as judged by EventReceiver's equals and hashCode; HashSet
		// leaves call order unspecified.
		Set<EventReceiver> executedReceivers = new HashSet<EventReceiver>();
		for (int event : events) {
			addReceivers(eventReceivers.get(event), executedReceivers);
		}
		for (PageEvent pageEvent : pageEvents) {
			HashMap<Class<? extends Marker>, ArrayList<EventReceiver>> map = pageEventReceivers.get(pageEvent.getPageProcess());
			if (map != null) {
				addReceivers(map.get(BasePage.class), executedReceivers);
				// Only the exact page class is looked up, so a receiver registered for a
				// superclass other than BasePage isn't matched.
				addReceivers(map.get(pageEvent.getPageClass()), executedReceivers);
			}
		}
		notifying = true;
		try {
			for (EventReceiver receiver : executedReceivers) {
				receiver.invoke();
			}
		} catch (Exception e) {
			if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, Log.WARN)) {
				Log.e(LogTag.FRAMEWORK_EVENT, "崩溃了", e);
			}
		} finally {
			notifying = false;
		}

		// After clearing, isContains reports false for the ids just dispatched.
		events.clear();
		pageEvents.clear();
	}

	public void sendToCycle(int eventId) {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, Log.DEBUG)) {
					String eventName = GlobalUtil.getResources().getResourceEntryName(eventId);
					Log.i(LogTag.FRAMEWORK_EVENT, " -->> " + ", event = " + eventId + ", eventName = " + eventName);
				}
				events.add(eventId);
			}
		};
		Looper currentLooper = Looper.myLooper();
		// Off the looper thread the send is posted, so the caller returns before the event is
		// recorded, and whether a cycle is open is decided on the looper thread, where cycles run.
		if (currentLooper != looper) {
			Log.i(LogTag.FRAMEWORK_EVENT, "Post 出去了");
			handler.post(new Runnable() {

				@Override
				public void run() {
					// The posted call re-enters this method on the looper thread and takes the
					// branch below.
					sendToCycle(eventId);
				}
			});
		} else {
			// With no open cycle, the event gets a cycle of its own and dispatches as soon as it
			// is added.
			if (!isInCycle()) {
				task = cycleWrap(task);
			}
			task.run();
		}
	}

	public void sendToCycle(PageProcess pageProcess, Class<? extends BasePage> pageClass) {
		// Unlike the int form, this never posts or opens its own cycle; it requires an open cycle
		// on the looper thread and throws otherwise.
		checkSend();
		if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, Log.DEBUG)) {
			String processName = String.valueOf(pageProcess);
			String pageName = String.valueOf(pageClass);
			Log.i(LogTag.FRAMEWORK_EVENT, " -->> " + ", pageProcess = " + processName + ", pageClass = " + pageName);
		}
		pageEvents.add(new PageEvent(pageProcess, pageClass));
	}

	public void storeMonitorEvent(EventReceiver receiver, PageTrigger trigger) {
		// Each receiver is appended for every event id and every process/page pair; registering it
		// twice stores it twice, though dispatch still runs it once. Example: a mapping for
		// process P with no pages stores it under P and BasePage.class, so any page event of P
		// triggers it.
		for (int event : trigger.value()) {
			ArrayList<EventReceiver> receivers = eventReceivers.get(event);
			if (receivers == null) {
				receivers = new ArrayList<EventReceiver>();
				eventReceivers.put(event, receivers);
			}
			receivers.add(receiver);
		}

		for (PageMapping mapping : trigger.page()) {
			PageProcess pageProcess = mapping.value();
			HashMap<Class<? extends Marker>, ArrayList<EventReceiver>> classMap = pageEventReceivers.get(pageProcess);
			if (classMap == null) {
				classMap = new HashMap<Class<? extends Marker>, ArrayList<EventReceiver>>();
				pageEventReceivers.put(pageProcess, classMap);
			}
			Class<? extends BasePage>[] classes = mapping.page();
			// no page given means any page
			if (classes.length == 0) {
				classes = new Class[] { BasePage.class };
			}
			for (Class<? extends BasePage> clazz : classes) {
				ArrayList<EventReceiver> receivers = classMap.get(clazz);
				if (receivers == null) {
					receivers = new ArrayList<EventReceiver>();
					classMap.put(clazz, receivers);
				}
				receivers.add(receiver);
			}
		}
	}

	/**
	 * Plain pair of the values passed to sendToCycle, stored as given.
	 */
	private class PageEvent {
		private PageProcess pageProcess;
		private Class<? extends BasePage> pageClass;

		private Class<? extends BasePage> getPageClass() {
			return pageClass;
		}

		private PageProcess getPageProcess() {
			return pageProcess;
		}

		private PageEvent(PageProcess pageProcess, Class<? extends BasePage> pageClass) {
			this.pageProcess = pageProcess;
			this.pageClass = pageClass;
		}
	}

	private static final class EventManagerHolder {
		/**
		 * Built on the first getInstance call and bound to the main looper, so cycles and page
		 * sends must run on the main thread.
		 */
		private static final EventManager instance = new EventManager(Looper.getMainLooper());
	}
}
