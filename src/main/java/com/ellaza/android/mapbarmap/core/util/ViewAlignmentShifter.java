/*
 * Repositions child views of FrameLayouts against other views' on-screen rectangles by rewriting
 * their gravity and margins just before a draw. Callers register on the singleton an Alignment per
 * adjusted view, each holding one horizontal and one vertical Align that names a reference
 * RectProvider, a Mode and an offset, plus any listeners, then call checkAndInit with a
 * MyFrameLayout. After that layout sends LayoutEvent.ON, the next pre-draw callback walks the
 * registered keys in TreeMap order, applying each alignment or notifying each listener. It cancels
 * the draw when new layout params request another layout. Rectangles and sizes read during one
 * pass are cached in the current maps and moved into the previous maps at the end, which is what
 * isChange compares.
 */
package com.ellaza.android.mapbarmap.core.util;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.WeakPriorityElement;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.mapbarmap.view.LayoutEvent;
import com.ellaza.android.mapbarmap.view.MyFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class ViewAlignmentShifter {
	/**
	 * Indices into the two-element size arrays: [WIDTH] holds the view width and [HEIGHT] its
	 * height.
	 */
	public static final int WIDTH = 0;
	public static final int HEIGHT = 1;

	/**
	 * ToLeftOf, Above, ToRightOf and Below place the adjusted view outside the matching edge of
	 * the reference, the Algin modes line up the same edge, and the Center modes center it on the
	 * reference. Each mode belongs to one axis, as setAlign sorts them.
	 */
	public static enum Mode {
		ToLeftOf, Above, ToRightOf, Below, AlginLeft, AlginTop, AlginRight, AlginBottom, CenterHorizontal, CenterVertical
	};

	public static interface RectProvider {
		Rect getRect();
	}

	/**
	 * Supplies the global rectangle of a weakly held view. Equality and hash follow the held view,
	 * and it compares equal to an Alignment.RectProviderForAdjust for the same view, so both kinds
	 * of provider share one entry in the rectangle caches.
	 */
	public static class RectProviderForView implements RectProvider {
		private WeakReference<View> viewReference;

		public RectProviderForView(View view) {
			viewReference = new WeakReference<View>(view);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null) {
				return false;
			}
			final View description = viewReference.get();
			View othereDescription = null;
			if (o instanceof RectProviderForView) {
				RectProviderForView other = (RectProviderForView) o;
				othereDescription = other.viewReference.get();

			} else if (o instanceof Alignment.RectProviderForAdjust) {
				Alignment.RectProviderForAdjust other = (Alignment.RectProviderForAdjust) o;
				othereDescription = other.getAdjust();
			} else {
				return false;
			}
			if (description == null) {
				return othereDescription == null;
			} else {
				return description.equals(othereDescription);
			}
		}

		/**
		 * Returns null when the view is collected or GONE; otherwise a new Rect filled by
		 * getGlobalVisibleRect, returned whether or not that call reports a visible part, which is
		 * only logged.
		 */
		@Override
		public Rect getRect() {
			View view = viewReference.get();
			Rect rect = null;
			boolean globalVisibleRect = false;
			boolean viewNullOrHide = true;
			if (view != null && view.getVisibility() != View.GONE) {
				viewNullOrHide = false;
				rect = new Rect();
				globalVisibleRect = view.getGlobalVisibleRect(rect);
			}
			if (Log.isLoggable(LogTag.UI_ALIGNMENT, Log.VERBOSE)) {
				Log.d(LogTag.UI_ALIGNMENT, " -->> , globalVisibleRect = "	+ globalVisibleRect
									+ ", viewNullOrHide = " + viewNullOrHide + ", rect = "
									+ rect);
			}
			return rect;
		}

		/**
		 * Hashes the held view to stay consistent with equals; a cleared reference hashes to 0,
		 * and two providers whose references are both cleared compare equal.
		 */
		@Override
		public int hashCode() {
			View view = viewReference.get();
			return view == null ? 0 : view.hashCode();
		}

		@Override
		public String toString() {
			return "RectProviderForView" + "{"
					+ "viewReference.get()=" + viewReference.get()
					+ "}";
		}

		/**
		 * Replacing the view changes equals and hashCode, so doing it while this provider is a
		 * HashMap key leaves that entry unreachable by lookup.
		 */
		public void setView(View view) {
			viewReference = new WeakReference<View>(view);
		}

	}

	/**
	 * Param of mode and referProvider cannot be null.
	 */
	public static class Align {
		private Mode mode;
		/**
		 * Offset is in pixels: for the outside modes it is the gap from the reference edge, for
		 * the Algin modes an inset from that edge, and for the Center modes a shift added to the
		 * centered position.
		 */
		private int offset;
		private RectProvider referProvider;

		private Mode getMode() {
			return mode;
		}

		private int getOffset() {
			return offset;
		}

		private RectProvider getReferProvider() {
			return referProvider;
		}

		@Override
		public String toString() {
			return "Align" + "{"
					+ ", referProvider=" + referProvider
					+ ", mode=" + mode
					+ ", offset=" + offset
					+ "}";
		}

		public Align(View view, Mode mode, int offset) {
			this.referProvider = new RectProviderForView(view);
			this.mode = mode;
			this.offset = offset;
		}

		public Align(RectProvider referProvider, Mode mode, int offset) {
			this.referProvider = referProvider;
			this.mode = mode;
			this.offset = offset;
		}

		/**
		 * Shallow copy: the new Align shares the same RectProvider.
		 */
		private Align(Align other) {
			this.referProvider = other.referProvider;
			this.mode = other.mode;
			this.offset = other.offset;
		}
	}

	/**
	 * Param adjustReference cannot be null.
	 */
	public static class Alignment {
		/**
		 * adjustRect caches the adjusted view's global rect the first time RectProviderForAdjust
		 * asks for it; afterwards only correctRect changes it, moving it to where the new margins
		 * will place the view.
		 */
		private WeakReference<View> adjustReference;
		private RectProviderForAdjust adjustProvider;
		private RectProviderForView parentProvider;
		private Rect adjustRect;

		private Align horizontal;
		private Align vertical;

		private View getAdjust() {
			return adjustReference.get();
		}
		
		/**
		 * Created lazily and then reused, so the same provider object stands for this view in
		 * every pass.
		 */
		private RectProviderForAdjust getAdjustProvider() {
			if (adjustProvider == null) {
				adjustProvider = new RectProviderForAdjust();	
			}
			return adjustProvider;
		}
		
		private Align getHorizontal() {
			return horizontal;
		}

		/**
		 * Keeps a provider for the adjusted view's current parent and rebuilds it when the view
		 * has moved to another parent. When the view is collected it returns the last provider, or
		 * null if none was made yet.
		 */
		private RectProviderForView getParentProvider() {
			View view = getAdjust();
			if (view != null) {
				if (parentProvider == null) {
					parentProvider = new RectProviderForView((View) view.getParent());
				} else {
					View viewParent = (View) view.getParent();
					View providerParent = parentProvider.viewReference.get();
					if (providerParent != viewParent) {
						parentProvider = new RectProviderForView(viewParent);
					}
				}
			}
			return parentProvider;
		}

		private Align getVertical() {
			return vertical;
		}

		/**
		 * Exposes the enclosing Alignment's cached adjustRect as a provider keyed by the adjusted
		 * view, so once this view is moved in a pass, later alignments that use the same view as
		 * reference read its predicted rect from currentRects.
		 */
		public class RectProviderForAdjust implements RectProvider {
			@Override
			public boolean equals(Object o) {
				if (this == o) return true;
				if (o == null) {
					return false;
				}
				final View description = getAdjust();
				View othereDescription = null;
				if (o instanceof RectProviderForView) {
					RectProviderForView other = (RectProviderForView) o;
					othereDescription = other.viewReference.get();

				} else if (o instanceof RectProviderForAdjust) {
					RectProviderForAdjust other = (RectProviderForAdjust) o;
					othereDescription = other.getAdjust();
				} else {
					return false;
				}
				if (description == null) {
					return othereDescription == null;
				} else {
					return description.equals(othereDescription);
				}
			}

			public View getAdjust() {
				return Alignment.this.getAdjust();
			}

			/**
			 * Reads the view only while adjustRect is null; after that the same Rect object is
			 * returned each time and is mutated by correctRect. Returns null if the view is
			 * collected before the first read.
			 */
			@Override
			public Rect getRect() {
				if (Alignment.this.adjustRect == null) {
					View view = getAdjust();
					if (view != null) {
						Alignment.this.adjustRect = new Rect();
						view.getGlobalVisibleRect(Alignment.this.adjustRect);
					}
				}
				return Alignment.this.adjustRect;
			}

			@Override
			public int hashCode() {
				final View description = getAdjust();
				return description == null ? 0 : description.hashCode();
			}

		}

		public Alignment(View adjustReference) {
			this.adjustReference = new WeakReference<View>(adjustReference);
		}

		/**
		 * Sorts the Align into the horizontal or vertical slot by its mode; each slot may be
		 * filled once, and a second Align for the same axis makes check throw. A null align or
		 * null mode throws when the switch reads it.
		 */
		public void setAlign(Align align) {
			switch (align.getMode()) {
				case ToLeftOf:
				case ToRightOf:
				case AlginLeft:
				case AlginRight:
				case CenterHorizontal:
					check(horizontal, align);
					horizontal = align;
					break;
				case Above:
				case Below:
				case AlginTop:
				case AlginBottom:
				case CenterVertical:
					check(vertical, align);
					vertical = align;
					break;
				default:
					break;
			}
		}

		@Override
		public String toString() {
			return "Alignment" + "{"
					+ "adjustReference.get()=" + adjustReference.get()
					+ ", horizontal=" + horizontal
					+ ", vertical=" + vertical
					+ "}";
		}

		private void check(Align target, Align align) {
			if (target != null) {
				String side = target == horizontal ? "horizontal" : "vertical";
				throw new RuntimeException("already set " + side);
			}
			if (align.referProvider == null) {
				throw new RuntimeException("refer or referProvider is null");
			}
		}

		/**
		 * Used by addAlignment after checkIllegal has ensured both Aligns are set. The Aligns are
		 * copied, the weak reference is shared, and the providers and cached rect start null in
		 * the copy.
		 */
		private Alignment(Alignment other) {
			this.adjustReference = other.adjustReference;
			this.horizontal = new Align(other.horizontal);
			this.vertical = new Align(other.vertical);
		}
	}

	/**
	 * Handed to listeners during a pre-draw pass; it reads and writes the shifter's per-pass
	 * caches directly, so its values hold only inside that pass, before clear rotates them.
	 */
	public class ShifterEventInfo extends BaseEventInfo {
		private Rect getCurrentRect(RectProvider provider) {
			return ViewAlignmentShifter.this.currentRects.get(provider);
		}

		private Rect getPreviousRect(RectProvider provider) {
			return ViewAlignmentShifter.this.previousRects.get(provider);
		}

		private void putCurrentRect(RectProvider provider, Rect rect) {
			ViewAlignmentShifter.this.putCurrentRect(provider, rect, false);
		}

		public int[] getCurrentWH(View view) {
			return ViewAlignmentShifter.this.currentWHs.get(view);
		}

		public int[] getPreviousWH(View view) {
			return ViewAlignmentShifter.this.previousWHs.get(view);
		}
		
		/**
		 * Lets a listener record a size for a view; if stored before that view is aligned in the
		 * same pass, getCurrentWH uses it instead of reading the view. Returns the value it
		 * replaced.
		 */
		public int[] putCurrentWH(View view, int[] wh){
			return ViewAlignmentShifter.this.currentWHs.put(view, wh);
		}
	}

	/**
	 * inited makes checkAndInit act only once for the singleton; layoutChange is set by a layout
	 * event and consumed by the next pre-draw.
	 */
	private boolean inited = false;
	private boolean layoutChange = false;
	private Listener.SimpleListener<LayoutEvent> layoutListener;
	/**
	 * adjust and alignment hold the alignment being applied; applyAlignment sets them before side,
	 * getCurrentWH and executeLayoutParams read them.
	 */
	private View adjust;
	private Alignment alignment;

	private WeakGenericListeners<ShifterEventInfo> listeners;

	/**
	 * Keys hold either an adjusted view, mapped to its Alignment copy, or a listener, mapped to
	 * null, and are visited in the TreeMap's key order each pass. alignmentOnceList holds
	 * listeners run only after a pass that requested no new layout.
	 */
	private TreeMap<WeakPriorityElement<?>, Alignment> alignmentList = new TreeMap<WeakPriorityElement<?>, Alignment>();
	private TreeMap<WeakPriorityElement<?>, Alignment> alignmentOnceList = new TreeMap<WeakPriorityElement<?>, Alignment>();

	/**
	 * current maps fill during a pre-draw pass, and clear moves them into the previous maps for
	 * the next pass's comparisons.
	 */
	private HashMap<View, int[]> previousWHs = new HashMap<View, int[]>();
	private HashMap<View, int[]> currentWHs = new HashMap<View, int[]>();
	private HashMap<RectProvider, Rect> previousRects = new HashMap<RectProvider, Rect>();
	private HashMap<RectProvider, Rect> currentRects = new HashMap<RectProvider, Rect>();

	private static final class SingletonHolder {
		private static final ViewAlignmentShifter instance = new ViewAlignmentShifter();
	}

	private ViewAlignmentShifter() {
		listeners = new WeakGenericListeners<ShifterEventInfo>();
	}

	public static ViewAlignmentShifter getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Reports whether a provider's rect differs from the last pass. The current rect comes from
	 * the cache, or is fetched and cached on a miss; a missing previous rect counts as a change,
	 * as does a null current rect while a previous one exists. The info reads the live caches, so
	 * call it during a pass.
	 */
	public static boolean isChange(RectProvider rectProvider, ShifterEventInfo shifterEventInfo) {
		Rect currentRect = shifterEventInfo.getCurrentRect(rectProvider);
		if (currentRect == null) {
			currentRect = rectProvider.getRect();
			shifterEventInfo.putCurrentRect(rectProvider, currentRect);
		}
		Rect previousRect = shifterEventInfo.getPreviousRect(rectProvider);
		return previousRect == null || !previousRect.equals(currentRect);
	}

	public void addAlignment(Alignment alignment) {
		addAlignment(alignment, Integer.MAX_VALUE);
	}
	
	public void addAlignment(Alignment alignment, int priority) {
		if (Log.isLoggable(LogTag.UI_ALIGNMENT, Log.VERBOSE)) {
			Log.ds(LogTag.UI_ALIGNMENT, " -->> , alignment = " + alignment
							+ ", priority = "+priority);
		}
		// Must run on the UI thread with a complete Alignment, else a RuntimeException. Any
		// existing key holding the same view is cleared, and keys whose element reads null are
		// dropped in the next pass. A copy is stored, so later setAlign calls on the caller's
		// object do not reach it.
		View view = alignment.getAdjust();
		checkThread();
		checkIllegal(alignment);
		Iterator<WeakPriorityElement<?>> iterator = alignmentList.keySet().iterator();
		while (iterator.hasNext()) {
			WeakPriorityElement<?> element = iterator.next();
			if (element.getElement() == view && view != null) {
				element.clear();
			}
		}
		alignmentList.put(new WeakPriorityElement<View>(view,priority), new Alignment(alignment));
	}

	public void addListener(Listener.GenericListener<ShifterEventInfo> listener) {
		addListener(listener, Integer.MAX_VALUE);
	}
	
	/**
	 * Listeners share alignmentList with alignments; the pass tells them apart by element type,
	 * and the null value marks them.
	 */
	public void addListener(Listener.GenericListener<ShifterEventInfo> listener,int priority) {
		alignmentList.put(new WeakPriorityElement<Listener.GenericListener<ShifterEventInfo>>(listener, priority), null);
	}

	public void addListenerToPassTime(@NonNull Listener.GenericListener<ShifterEventInfo> listener) {
		addListenerToPassTime(listener, Integer.MAX_VALUE);
	}
	
	/**
	 * These listeners run only when a pass ends with no layout requested, after every alignment;
	 * nothing here removes them, so they run again on later such passes.
	 */
	public void addListenerToPassTime(@NonNull Listener.GenericListener<ShifterEventInfo> listener,int priority) {
		alignmentOnceList.put(new WeakPriorityElement<Listener.GenericListener<ShifterEventInfo>>(listener, priority), null);
	}

	private boolean isLayoutChange() {
		return layoutChange;
	}

	private void setLayoutChange(boolean layoutChange) {
		this.layoutChange = layoutChange;
	}

	/**
	 * Only the first call has any effect, so calls with other layouts are ignored. The layout
	 * listener marks a change, detaching clears the size caches and adjust, and the pre-draw
	 * listener does the work.
	 */
	public void checkAndInit(MyFrameLayout layout) {
		if (!inited) {
			inited = true;
			if (layoutListener == null) {
				layoutListener = new Listener.SimpleListener<LayoutEvent>() {
					@Override
					public void onEvent(LayoutEvent eventInfo) {
						if (eventInfo == LayoutEvent.ON) {
							setLayoutChange(true);
						}
					}
				};
				layout.addLayoutListener(layoutListener);
			}
			layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					// Only the size caches are cleared here; the rect caches keep their values.
					previousWHs.clear();
					currentWHs.clear();
					adjust = null;
				}
			});
			layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Skips draws with no layout since the last pass; the flag is cleared first,
					// so this work waits for the next layout event.
					if (!isLayoutChange()) return true;
					setLayoutChange(false);
					if (Log.isLoggable(LogTag.UI_ALIGNMENT, Log.VERBOSE)) {
						Log.d(LogTag.UI_ALIGNMENT, " -->> , alignmentList = " + alignmentList);
					}
					// Collected keys are gathered and removed after the loop, since removing from
					// the TreeMap during the for-each would throw ConcurrentModificationException.
					List<WeakPriorityElement<?>> needToRemove = new ArrayList<WeakPriorityElement<?>>();
					// One info object is shared by every listener in this pass.
					ShifterEventInfo info = new ShifterEventInfo();
					for (WeakPriorityElement<?> key : alignmentList.keySet()) {
						Object o = key.getElement();
						if (o == null) {
							needToRemove.add(key);
							continue;
						} else if (o instanceof Listener.GenericListener) {
							@SuppressWarnings("unchecked")
							Listener.GenericListener<ShifterEventInfo> list = (Listener.GenericListener<ShifterEventInfo>) o;
							list.onEvent(info);
						} else {
							Alignment alignment = alignmentList.get(key);
							if (alignment != null) {
								applyAlignment(alignment);
							}
						}
					}
					// setLayoutParams in applyAlignment requests a layout; then returning false
					// cancels this draw so the new margins are laid out before anything is drawn.
					boolean layoutRequested = layout.isLayoutRequested();
					if (Log.isLoggable(LogTag.UI_ALIGNMENT, Log.VERBOSE)) {
						Log.d(LogTag.UI_ALIGNMENT, " -->> , layoutRequested = " + layoutRequested
											+ ", pass = " + true);
					}
					boolean pass = !layoutRequested;
					if (pass) {
						for (WeakPriorityElement<?> onceKey : alignmentOnceList.keySet()) {
							Object o = onceKey.getElement();
							if (o instanceof Listener.GenericListener<?>) {
								@SuppressWarnings("unchecked")
								Listener.GenericListener<ShifterEventInfo> list = (Listener.GenericListener<ShifterEventInfo>) o;
								list.onEvent(info);
							}
						}
					}
					for (WeakPriorityElement<?> key : needToRemove) {
						alignmentList.remove(key);
					}
					// Runs whether or not the pass passed, so the next pass compares against the
					// rects and sizes gathered here.
					clear();
					if (Log.isLoggable(LogTag.UI_ALIGNMENT, Log.VERBOSE)) {
						Log.d(LogTag.UI_ALIGNMENT, " -->> , pass = " + pass);
					}
					return pass;
				}
			});
		}
	}

	/**
	 * Per-pass lookup that fetches from the provider on a miss and caches a copy; force skips a
	 * lookup already known to miss. A null rect is not cached, so it is fetched again on the next
	 * call.
	 */
	private Rect getCurrentRect(RectProvider provider) {
		Rect rect = currentRects.get(provider);
		if (rect == null) {
			rect = provider.getRect();
			putCurrentRect(provider, rect, true);
		}
		return rect;
	}

	/**
	 * Reads adjust's width and height once per pass and caches them; applyAlignment must set
	 * adjust first. Example: a 200x80 view gives {200, 80}.
	 */
	private int[] getCurrentWH() {
		int[] wh = currentWHs.get(adjust);
		if (wh == null) {
			wh = new int[] {
					adjust.getWidth(), adjust.getHeight() };
			int[] put = currentWHs.put(adjust, wh);
			if (Log.isLoggable(LogTag.UI_ALIGNMENT, Log.VERBOSE)) {
				Log.d(LogTag.UI_ALIGNMENT, " -->> , put = " + put);
			}
		}
		return wh;
	}

	/**
	 * Rejects an Alignment whose view is already collected or that lacks either axis.
	 */
	private void checkIllegal(Alignment alignment) {
		if (alignment.getAdjust() == null) {
			throw new RuntimeException("need adjustReference");
		}
		Align horizontal = alignment.getHorizontal();
		Align vertical = alignment.getVertical();
		if (horizontal == null) {
			throw new RuntimeException("need horizontal align");
		}
		if (vertical == null) {
			throw new RuntimeException("need vertical align");
		}
	}

	/**
	 * Returns false with nothing done if the view is collected, GONE or detached, and throws if
	 * its parent is not a FrameLayout. Horizontal then vertical are worked out on the same
	 * LayoutParams object, and setLayoutParams is called once, only when a margin or gravity
	 * changed.
	 */
	private boolean applyAlignment(Alignment alignment) {
		if (Log.isLoggable(LogTag.UI_ALIGNMENT, Log.VERBOSE)) {
			Log.d(LogTag.UI_ALIGNMENT, " -->> , alignment = " + alignment);
		}
		boolean changed = false;
		adjust = alignment.getAdjust();
		if (adjust == null || adjust.getVisibility() == View.GONE) {
			return false;
		}
		ViewParent parentView = adjust.getParent();
		if (parentView == null) {
			return false;
		}
		this.alignment = alignment;

		if (parentView instanceof FrameLayout) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adjust.getLayoutParams();
			Align horizontal = alignment.getHorizontal();
			changed = side(horizontal, layoutParams);
			if (side(alignment.getVertical(), layoutParams)) {
				changed = true;
			}

			// Caches the rect that correctRect moved during side as this view's current rect, so
			// later alignments in the pass use the predicted position when they refer to this
			// view.
			Alignment.RectProviderForAdjust provider = alignment.getAdjustProvider();
			Rect rect = provider.getRect();
			putCurrentRect(provider, rect, false);
			if (changed) {
				adjust.setLayoutParams(layoutParams);
			}
		} else {
			throw new RuntimeException("parent must FrameLayout. adjust:" + adjust + ",parent:" + parentView);
		}
		return changed;
	}

	/**
	 * Ignores a null rect. Without force an existing cached Rect is overwritten in place;
	 * otherwise a copy is stored, so the cache holds its own Rect rather than the provider's.
	 */
	private void putCurrentRect(RectProvider provider, Rect rect, boolean force) {
		if (Log.isLoggable(LogTag.UI_ALIGNMENT, Log.VERBOSE)) {
			Log.d(LogTag.UI_ALIGNMENT, " -->> , provider = " + provider
							+ ", rect = " + rect);
		}
		if (rect != null) {
			Rect current = null;
			if (!force) {
				current = currentRects.get(provider);
			}
			if (current != null) {
				current.set(rect);
			} else {
				currentRects.put(provider, new Rect(rect));
			}
		}
	}

	/**
	 * Gathers size, reference rect and parent rect for one axis; if either rect is null, as for a
	 * collected or GONE view, the params are left untouched and false is returned.
	 */
	private boolean side(Align side, android.widget.FrameLayout.LayoutParams params) {
		int[] wh = getCurrentWH();
		RectProvider referProvider = side.getReferProvider();
		Rect referRect = getCurrentRect(referProvider);
		RectProviderForView parentRectProvider = alignment.getParentProvider();
		Rect parentRect = getCurrentRect(parentRectProvider);
		if (Log.isLoggable(LogTag.UI_ALIGNMENT, Log.DEBUG)) {
			Log.i(LogTag.UI_ALIGNMENT,
					" -->> "
							+ ", side = " + (alignment.getHorizontal() == side ? "horizontal" : "vertical")
							+ ", currentWH = " + Arrays.toString(wh)
							+ ", referProvider = " + referProvider
							+ ", currentReferRect = " + referRect
							+ ", parentRectProvider = " + parentRectProvider
							+ ", currentParentRect = " + parentRect
					);
		}
		if (referRect != null && parentRect != null) {
			return executeLayoutParams(side.getMode(), side.getOffset(), wh, referRect, parentRect, params);
		}
		return false;
	}

	/**
	 * @param wh
	 *            [0] width [1] height
	 * @param referRect
	 *            referView's global rect
	 * @param parentRect
	 *            adjustView's parentView's global rect
	 */
	private boolean executeLayoutParams(Mode mode, int offset, int[] wh, Rect referRect, Rect parentRect,
			android.widget.FrameLayout.LayoutParams params) {
		// Each mode sets one gravity side, turns a global edge into a margin from the parent's
		// inner edge, then moves the cached adjustRect to match. The margin on the other side of
		// that axis is kept, not reset.
		Rect adjustRect = alignment.getAdjustProvider().getRect();
		View parent = (View) adjust.getParent();
		int left = params.leftMargin;
		int top = params.topMargin;
		int right = params.rightMargin;
		int bottom = params.bottomMargin;
		int gravity = params.gravity;
		switch (mode) {
			case ToLeftOf:
				// Clearing LEFT|RIGHT removes every horizontal gravity bit, centering included,
				// before setting one side. Only the margin on that side is rewritten. Example:
				// with no padding, parent right 1080, refer left 700, offset 20 gives rightMargin
				// 1080 - 680 = 400.
				gravity = gravity & ~(Gravity.LEFT | Gravity.RIGHT) | Gravity.RIGHT;
				right = parentRect.right - (referRect.left - offset) - parent.getPaddingRight();
				correctRect(adjustRect, Integer.MIN_VALUE, Integer.MIN_VALUE,
						referRect.left - offset, Integer.MIN_VALUE, wh);
				break;
			case Above:
				gravity = gravity & ~(Gravity.TOP | Gravity.BOTTOM) | Gravity.BOTTOM;
				bottom = parentRect.bottom - (referRect.top - offset) - parent.getPaddingBottom();
				correctRect(adjustRect, Integer.MIN_VALUE, Integer.MIN_VALUE,
						Integer.MIN_VALUE, referRect.top - offset, wh);
				break;
			case ToRightOf:
				gravity = gravity & ~(Gravity.LEFT | Gravity.RIGHT) | Gravity.LEFT;
				left = (referRect.right + offset) - parentRect.left - parent.getPaddingLeft();
				correctRect(adjustRect, referRect.right + offset, Integer.MIN_VALUE,
						Integer.MIN_VALUE, Integer.MIN_VALUE, wh);
				break;
			case Below:
				gravity = gravity & ~(Gravity.TOP | Gravity.BOTTOM) | Gravity.TOP;
				// Example: refer bottom 500, offset 8, parent top 100 and no top padding give
				// topMargin 408.
				top = (referRect.bottom + offset) - parentRect.top - parent.getPaddingTop();
				correctRect(adjustRect, Integer.MIN_VALUE, referRect.bottom + offset,
						Integer.MIN_VALUE, Integer.MIN_VALUE, wh);
				break;
			case AlginLeft:
				gravity = gravity & ~(Gravity.LEFT | Gravity.RIGHT) | Gravity.LEFT;
				left = (referRect.left + offset) - parentRect.left - parent.getPaddingLeft();
				correctRect(adjustRect, referRect.left + offset, Integer.MIN_VALUE,
						Integer.MIN_VALUE, Integer.MIN_VALUE, wh);
				break;
			case AlginTop:
				gravity = gravity & ~(Gravity.TOP | Gravity.BOTTOM) | Gravity.TOP;
				top = (referRect.top + offset) - parentRect.top - parent.getPaddingTop();
				correctRect(adjustRect, Integer.MIN_VALUE, referRect.top + offset,
						Integer.MIN_VALUE, Integer.MIN_VALUE, wh);
				break;
			case AlginRight:
				gravity = gravity & ~(Gravity.LEFT | Gravity.RIGHT) | Gravity.RIGHT;
				right = parentRect.right - (referRect.right - offset) - parent.getPaddingRight();
				correctRect(adjustRect, Integer.MIN_VALUE, Integer.MIN_VALUE,
						referRect.right - offset, Integer.MIN_VALUE, wh);
				break;
			case AlginBottom:
				gravity = gravity & ~(Gravity.TOP | Gravity.BOTTOM) | Gravity.BOTTOM;
				bottom = parentRect.bottom - (referRect.bottom - offset) - parent.getPaddingBottom();
				correctRect(adjustRect, Integer.MIN_VALUE, Integer.MIN_VALUE,
						Integer.MIN_VALUE, referRect.bottom - offset, wh);
				break;
			case CenterHorizontal:
				gravity = gravity & ~(Gravity.LEFT | Gravity.RIGHT) | Gravity.LEFT;
				// Centers by the adjusted view's current width. Example: refer 100..300 and width
				// 80 give 100 + (200 - 80) / 2 = 160; with offset 10, parent left 0 and no
				// padding, leftMargin is 170.
				int realCenterX = referRect.left + (referRect.right - referRect.left - wh[WIDTH]) / 2;
				left = (realCenterX + offset) - parentRect.left - parent.getPaddingLeft();
				correctRect(adjustRect, realCenterX + offset, Integer.MIN_VALUE,
						Integer.MIN_VALUE, Integer.MIN_VALUE, wh);
				break;
			case CenterVertical:
				gravity = gravity & ~(Gravity.TOP | Gravity.BOTTOM) | Gravity.TOP;
				int realCenterY = referRect.top + (referRect.bottom - referRect.top - wh[HEIGHT]) / 2;
				top = (realCenterY + offset) - parentRect.top - parent.getPaddingTop();
				correctRect(adjustRect, Integer.MIN_VALUE, realCenterY + offset,
						Integer.MIN_VALUE, Integer.MIN_VALUE, wh);
				break;
			default:
				break;
		}
		// Writes back only on a real change, so an alignment already in place returns false and
		// requests no layout, which lets the pass draw.
		if (params.leftMargin != left
				|| params.topMargin != top
				|| params.rightMargin != right
				|| params.bottomMargin != bottom
				|| params.gravity != gravity) {
			params.leftMargin = left;
			params.topMargin = top;
			params.rightMargin = right;
			params.bottomMargin = bottom;
			params.gravity = gravity;
			if (Log.isLoggable(LogTag.UI_ALIGNMENT, Log.VERBOSE)) {
				Log.d(LogTag.UI_ALIGNMENT, " -->> , params.gravity = " + params.gravity
								+ ", params.leftMargin = " + params.leftMargin
								+ ", params.topMargin = " + params.topMargin
								+ ", params.rightMargin = " + params.rightMargin
								+ ", params.bottomMargin = " + params.bottomMargin
								+ ", adjustRect = " + adjustRect
						);
			}
			return true;
		}
		return false;
	}

	/**
	 * Integer.MIN_VALUE marks an unset edge, and only the first set edge in the order left, top,
	 * right, bottom is used; the opposite edge is derived from the cached size. Vertical calls
	 * leave left and right unset and so use height. Example: top 408 with height 50 gives top 408,
	 * bottom 458.
	 */
	private void correctRect(Rect rect, int left, int top, int right, int bottom, int[] wh) {
		int index = left == Integer.MIN_VALUE && right == Integer.MIN_VALUE ? HEIGHT : WIDTH;
		if (left != Integer.MIN_VALUE) {
			rect.left = left;
			rect.right = left + wh[index];
		} else if (top != Integer.MIN_VALUE) {
			rect.top = top;
			rect.bottom = top + wh[index];
		} else if (right != Integer.MIN_VALUE) {
			rect.right = right;
			rect.left = right - wh[index];
		} else if (bottom != Integer.MIN_VALUE) {
			rect.bottom = bottom;
			rect.top = bottom - wh[index];
		}
	}

	/**
	 * Measures from a zero parent spec: width comes from the layout width through
	 * getChildMeasureSpec, and height is exact for a positive layout height and unspecified
	 * otherwise. A view with no params is measured as match_parent wide and wrap_content high.
	 */
	private static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Rotates the caches: this pass's values become the previous ones, and the current maps start
	 * empty for the next pass.
	 */
	private void clear() {
		previousWHs.clear();
		previousWHs.putAll(currentWHs);
		currentWHs.clear();
		previousRects.clear();
		previousRects.putAll(currentRects);
		currentRects.clear();
	}

	/**
	 * Throws when called off the UI thread, as judged by GlobalUtil.
	 */
	private void checkThread() {
		if (GlobalUtil.isNotUIThread()) throw new RuntimeException("not ui thread");
	}

}
