/*
 * Draws grouped POI names as an expandable list and turns single taps into group toggles or child
 * callbacks. The list is an ExpandableListDrawable set as the content view's background.
 * setPoiGroups gives the drawable an adapter over the displayable groups, and appear builds the
 * gesture detector and touch listener. A tap travels from the touch listener to the detector to
 * TapGestureListener, which hit-tests the drawable. The drawable is the shared state, holding the
 * adapter, group visibility and the geometry the hit test uses.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.core.view.GestureDetectorCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.drawable.listview.ExpandableListDrawable;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.query.bean.ChildrenPoi;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;

@ViewerSetting(layoutClasses = BaseView.class)
public class ExpendGradViewer extends ViewerBase implements AnnotationReader {

	private ExpandableListDrawable expandDrawable = new ExpandableListDrawable();
	private GestureDetectorCompat gestureDetector;
	private TapGestureListener gestureListener = new TapGestureListener();
	/**
	 * No-op default, so onTap can be called before setTapListener replaces it.
	 */
	private OnTapListener tapListener = new OnTapListener() {
		@Override
		public void onTap(int group_idx, String group, int child_idx, String child) {

		}
	};

	private BaseExpandableListAdapter adapter;

	@Override
	public void appear() {
		// Setup only happens in the pass where isInitViewer() is true, so the detector, drawable
		// settings and touch listener are made there and nowhere else.
		if (isInitViewer()) {
			// 构造手势处理监听器
			gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
			// With long press off, a press held in place still ends in onSingleTapUp instead of
			// being taken as a long press.
			gestureDetector.setIsLongpressEnabled(false);
			expandDrawable.setSeparatorHeight(LayoutUtils.getPxByDimens(R.dimen.CT13));
			expandDrawable.setHorizontalPadding(LayoutUtils.getPxByDimens(R.dimen.OM1));
			// SimpleOnGestureListener.onDown returns false, so the detector does not claim
			// ACTION_DOWN. A clickable view then consumes it in its own onTouchEvent, which keeps
			// the later MOVE and UP events arriving so the tap can be detected.
			getContentView().setClickable(true);
			expandDrawable.setBackgroundColor(LayoutUtils.getColorById(R.color.LC1));
			getContentView().setBackgroundDrawable(expandDrawable);

			getContentView().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
						Log.d(LogTag.QUERY_VIEWER, " -->> ");
						LogUtil.printConsole(" -->> ");
					}
					return gestureDetector.onTouchEvent(event);
				}
			});
		}
	}

	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Point point = new Point();
			point.x = (int) e.getX();
			point.y = (int) e.getY();
			int[] content = expandDrawable.hitTest(point);

			if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
				String msg = " -->> onDown，content = " + Arrays.toString(content);
				Log.d(LogTag.QUERY_VIEWER, msg);
				LogUtil.printConsole(msg);
			}
			// hitTest gives {group, child}. When the child slot is -2, the group at content[0]
			// flips between shown and hidden, and requestLayout asks the view to lay out again
			// with the changed content.
			if (content[1] == -2) {
				expandDrawable.setGroupVisible(content[0], !expandDrawable.isGroupVisible(content[0]));
				getContentView().requestLayout();
			}
			// Only a hit with both indexes at 0 or above reaches the listener, with titles read
			// from the drawable. Every other result, including the -2 toggle, ends here with true.
			// Example: {1, 3} reports group 1's title and the title of its fourth child.
			if (content[0] >= 0 && content[1] >= 0) {
				tapListener.onTap(content[0], expandDrawable.getGroupTitle(content[0]), content[1], expandDrawable.getChildTitle(content[0], content[1]));
			} else {
				return true;
			}
			return super.onSingleTapConfirmed(e);
		}
	}

	public interface OnTapListener {
		public void onTap(int group_idx, String group, int child_idx, String child);
	}

	private AnnotationReader annotationProvider;

	@Override
	public Annotation getAnnotation(Class annotation) {
		if (this.annotationProvider == null) {
			// Created on first lookup and reused afterwards. It answers from the aspect's fixed
			// default setting rather than reading this class's annotations.
			this.annotationProvider = ExpendGradViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return this.annotationProvider.getAnnotation(annotation);
	}

	public void setPoiGroups(final ArrayList<ChildrenPoi> groups) {
		// Keeps only groups whose tag reports isDisplay, in their original order; groups must be
		// non-null. Example: [A shown, B hidden, C shown] gives positions 0=A and 1=C. The
		// filtered list is a separate list, so later changes to groups do not shift the adapter's
		// positions.
		final ArrayList<ChildrenPoi> displayGroups = new ArrayList<ChildrenPoi>();
		for (ChildrenPoi e : groups) {
			if (e.getTag().isDisplay()) {
				displayGroups.add(e);
			}
		}
		// Only the counts and the String getters carry data: group titles come from the tag name
		// and child titles from each POI's simple name. The View getters return null, every id is
		// 0, and ids are declared unstable.
		expandDrawable.setAdapter(new BaseExpandableListAdapter() {

			@Override
			public int getGroupCount() {
				return displayGroups.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				return displayGroups.get(groupPosition).getPois().size();
			}

			@Override
			public long getGroupId(int groupPosition) {
				return 0;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return 0;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				return null;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
					ViewGroup parent) {
				return null;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return false;
			}

			@Override
			public String getChild(int groupPosition, int childPosition) {
				return displayGroups.get(groupPosition).getPois().get(childPosition).getSimpleName();
			}

			@Override
			public String getGroup(int groupPosition) {
				return displayGroups.get(groupPosition).getTag().getName();
			}
		});
		// Re-layout after the adapter changes so the new group and child counts take effect.
		getContentView().requestLayout();
	}

	public void setTapListener(OnTapListener tapListener) {
		this.tapListener = tapListener;
	}

}
