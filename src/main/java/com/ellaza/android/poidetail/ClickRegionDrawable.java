/*
 * An abstract Drawable that lets a host view map touch points to rectangular hit regions and run
 * the click or long-click listener registered for each region. addClickListener and
 * addLongClickListener store the listener and also append the region to an ordered list.
 * findRegion searches that list from the newest entry, so later regions win where they overlap,
 * and the dispatch methods then look up the listener for the region found. A subclass draws the
 * content and reads pressX and pressY, which setPressPoint and clearPressPoint update before
 * invalidating, to show pressed feedback.
 */
package com.ellaza.android.poidetail;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;

public abstract class ClickRegionDrawable extends Drawable {

  /**
   * Regions in registration order. A region registered for both click and long click appears
   * twice, which findRegion tolerates because it returns on the first hit.
   */
  private List<HitRegion> regions = new ArrayList<ClickRegionDrawable.HitRegion>();

  private boolean clickable;

  private boolean longClickable;

  /**
   * Created on first use. LinkedHashMap keeps insertion order so dispatch can scan newest first,
   * and putting the same region again replaces its listener without moving its position.
   */
  private Map<HitRegion, OnClickListener> clickListeners;

  private Map<HitRegion, OnLongClickListener> longClickListeners;

  /**
   * Last press point in drawable coordinates, or -1 after clearPressPoint. Subclasses compare it
   * against their regions while drawing to highlight the pressed one.
   */
  protected int pressX;

  protected int pressY;

  @Override
  public void draw(@NonNull Canvas canvas) {
    // 子类继承实现draw函数
  }

  @Override
  public int getOpacity() {
    return 0;
  }

  @Override
  public void setAlpha(int alpha) {
  }

  @Override
  public void setColorFilter(@Nullable ColorFilter cf) {
  }

  @MainThread
  public void addClickListener(@Nullable HitRegion region, @Nullable OnClickListener listener) {
    // Marks the drawable clickable. clearListeners leaves this flag as it is, so only setClickable
    // turns it off again.
    clickable = true;
    regions.add(region);
    if (clickListeners == null) {
      clickListeners = new LinkedHashMap<HitRegion, View.OnClickListener>();
    }
    clickListeners.put(region, listener);
  }

  @MainThread
  public void addLongClickListener(@Nullable HitRegion region, @Nullable OnLongClickListener listener) {
    longClickable = true;
    regions.add(region);
    if (longClickListeners == null) {
      longClickListeners = new LinkedHashMap<HitRegion, View.OnLongClickListener>();
    }
    longClickListeners.put(region, listener);
  }

  public void clearListeners() {
    regions.clear();
    if (clickListeners != null) {
      clickListeners.clear();
    }
    if (longClickListeners != null) {
      longClickListeners.clear();
    }
  }

  /**
   * <br>功能简述: 逆序尝试触发点击事件<br>
   * <br>功能详细描述: <br>
   * <br>注意: <br>
   * @param region
   */
  public void dispatchClick(HitRegion region, View view) {
    if (region != null && clickListeners != null) {
      List<Map.Entry<HitRegion, OnClickListener>> entries =
          new ArrayList<Map.Entry<HitRegion, OnClickListener>>(clickListeners.entrySet());
      for (ListIterator<Map.Entry<HitRegion, OnClickListener>> it =
          entries.listIterator(clickListeners.size()); it.hasPrevious();) {
        final Entry<HitRegion, OnClickListener> e = it.previous();
        // HitRegion does not override equals, so this matches the same region instance, not merely
        // an equal rectangle.
        if (region.equals(e.getKey())) {
          e.getValue().onClick(view);
          break;
        }
      }
    }
  }

  /**
   * <br>功能简述:逆序尝试触发长按事件<br>
   * <br>功能详细描述: <br>
   * <br>注意: <br>
   * @param region
   * @param view
   * @return ture 成功触发，onClickListener不会再触发
   */
  public boolean dispatchLongClick(HitRegion region, View view) {
    if (region != null) {
      List<Map.Entry<HitRegion, OnLongClickListener>> entries =
          new ArrayList<Map.Entry<HitRegion, OnLongClickListener>>(longClickListeners.entrySet());
      for (ListIterator<Map.Entry<HitRegion, OnLongClickListener>> it =
          entries.listIterator(longClickListeners.size()); it.hasPrevious();) {
        final Entry<HitRegion, OnLongClickListener> e = it.previous();
        if (region.equals(e.getKey())) {
          // The listener's result is returned as is; the host view treats true as a consumed long
          // click and then skips the click on release.
          return e.getValue().onLongClick(view);
        }
      }
    }
    return false;
  }

  /**
   * <br>功能简述: 当前添加了多个在块在（x,y）时，只取最后命中的区域（重叠部分）<br>
   * <br>功能详细描述: <br>
   * <br>注意: <br>
   * @param x
   * @param y
   * @return
   */
  public HitRegion findRegion(int x, int y) {
    if (regions.isEmpty()) {
      return null;
    }
    // Scans newest to oldest. With A(0,0,100,100) added before B(50,50,150,150), the point (60,60)
    // lies in both and yields B.
    for (int i = regions.size() - 1; i >= 0; i--) {
      HitRegion region = regions.get(i);
      if (region.contains(x, y)) {
        return region;
      }
    }
    return null;
  }

  public boolean isClickable() {
    return clickable;
  }

  public boolean isLongClickable() {
    return longClickable;
  }

  public void setPressPoint(int x, int y) {
    this.pressX = x;
    this.pressY = y;
    invalidateSelf();
  }

  public void clearPressPoint(int x, int y) {
    // The arguments are ignored. -1 lies outside any region with non-negative bounds, so
    // subclasses draw no highlight.
    this.pressX = -1;
    this.pressY = -1;
    invalidateSelf();
  }

  public void setClickable(boolean clickable) {
    this.clickable = clickable;
  }

  public void setLongClickable(boolean longClickable) {
    this.longClickable = longClickable;
  }


  public static class HitRegion {

    public int left;

    public int top;

    public int right;

    public int bottom;

    /**
     * <br>功能简述: 是否包含(x,y)点<br>
     * <br>功能详细描述: <br>
     * <br>注意: <br>
     * @param x
     * @param y
     * @return
     */
    public boolean contains(int x, int y) {
      // Rejects empty or inverted rectangles and treats right and bottom as exclusive: (0,0,10,10)
      // contains (9,9) but not (10,5).
      return left < right && top < bottom
          && x >= left && x < right && y >= top && y < bottom;
    }

    public void set(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
    }
  }

}
