/*
 * Wraps ViewPager so that swiping can be switched off. While scanScroll is false, it neither
 * intercepts nor consumes touch events, so they fall through to the views underneath.
 * setScanScroll turns normal paging back on. Paging from code through setCurrentItem and scrollTo
 * still works either way.
 */
package com.ellaza.android.viewer.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/*
 * CLASS: 将父View的触摸事件拦截以屏蔽其事件
 */
public class BannerViewPager extends ViewPager {


    /**
     * Starts false, so a new pager ignores touches until setScanScroll(true) is called.
     */
    private boolean scanScroll = false;


    /**
     * <p> The Constructor:
     *
     * @param context
     */
    public BannerViewPager(Context context) {
        super(context);
    }

    /**
     * <p> The Constructor:
     *
     * @param context
     * @param attrs
     */
    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false here and in onTouchEvent means the pager never claims a gesture while
     * scrolling is off.
     */
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        //返回false，表示不拦截该事件，事件继续传递
        if (scanScroll) {
            return super.onInterceptTouchEvent(arg0);
        } else {
            return false;
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (scanScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }


    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

}
