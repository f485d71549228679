/*
 * Shows one app-wide popup message next to a given view, built from the map_pop_item layout with a
 * close button. Callers get the lazily created instance, call initView to set the context, text
 * and background, and then call show with a placement mode and a duration. The popup field is
 * cleared whenever the window is dismissed, so a show after a dismissal builds a new window around
 * the same content view. When the duration runs out, the handler notifies the dismiss listener and
 * turns enabled off; after that, show does nothing until setEnabled(true) is called.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

public class MapToastViewHelper {
    private PopupWindow popupWindow;
    private static MapToastViewHelper instance;
    private View contentView;
    private Context context;
    private TextView textView;
    private boolean enabled = true;
    private DismissListener dismissListener;
    private static final int MSG_DISMISS = 1;
    /**
     * The delayed message does not close the popup itself; it only informs the listener and blocks
     * later shows.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISMISS) {
                if (dismissListener != null) {
                    dismissListener.onAutoDismiss();
                }
                enabled = false;
            }
        }
    };

    public enum ToastLocationMode {
        Above, Below, Left, Right
    }

    private MapToastViewHelper() {
    }

    public static MapToastViewHelper getInstance() {
        if (instance == null) {
            instance = new MapToastViewHelper();
        }
        return instance;
    }


    /**
     * Exceptions from dismissing are swallowed, and the field keeps its value if dismiss throws.
     */
    public void dismiss() {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
                popupWindow = null;
            } catch (Exception e) {

            }
        }
    }

    public DismissListener getDismissListener() {
        return dismissListener;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
     * when the identifier is not found. It needs the context stored by initView.
     */
    public int getStatusBarHeight() {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(
                "status_bar_height",
                "dimen",
                "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }


    /**
     * Must run before show, because it stores the context and inflates the content view that show
     * places in the window. Calling it again replaces both, and the close button dismisses
     * whichever popup is current.
     */
    public void initView(Context context, String text, int llResource) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.map_pop_item, null);
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.relative_background);
        linearLayout.setBackgroundResource(llResource);
        textView = (TextView) contentView.findViewById(R.id.show_text);
        textView.setText(text);
        Button close = (Button) contentView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setTextSize(int size) {
        if (textView != null) {
            textView.setTextSize(size);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void show(View bindView, ToastLocationMode toastMode, int dismissTime, boolean touchDismiss) {


        if (isEnabled()) {

            if (popupWindow == null) {
                popupWindow = new PopupWindow(context);
                popupWindow.setContentView(contentView);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
            }
            // Set on every show, so any dismissal, by the close button or otherwise, clears the
            // field and the next show creates a fresh window.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                }
            });

            int width = context.getResources().getDisplayMetrics().widthPixels;
            int[] intArray = {0, 0};
            // 获取view相对于window的坐标
            bindView.getLocationInWindow(intArray);
            final int x = intArray[0];
            final int y = intArray[1];
            int xOffset=0;
            // Left and Right place the popup at the status bar height from the top, and use the
            // anchor only for the horizontal position and width.
            int yOffset=getStatusBarHeight();

            // For a 1080px screen and an anchor at x=200 that is 100px wide, Right gives xOffset
            // 300 and width 780, and Left gives width 200 at xOffset 0. Above and Below use -1
            // (MATCH_PARENT) and set the vertical offset from the anchor's window y.
            switch (toastMode) {
                case Right:
                    xOffset=x+bindView.getWidth();
                    width=width-xOffset;
                    break;
                case Left:
                    width=x;
                    break;
                case Above:
                    // Measuring at the full screen width gives the content's height, so the popup
                    // can end at the anchor's top edge.
                    contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    yOffset=y-contentView.getMeasuredHeight();
                    width=-1;
                    break;
                case Below:
                    yOffset=y+bindView.getHeight();
                    width=-1;
                    break;
            }

            popupWindow.setWidth(width);
            // -2 is WRAP_CONTENT, so the height follows the content.
            popupWindow.setHeight(-2);
            popupWindow.setAnimationStyle(R.style.style_pop_outside);
            // When touchDismiss is true, the popup is pinned to the right edge with no horizontal
            // offset; otherwise xOffset is measured from the left edge.
            if (touchDismiss) {
                popupWindow.showAtLocation(bindView, Gravity.RIGHT | Gravity.TOP, 0,yOffset);
            } else {
                popupWindow.showAtLocation(bindView, Gravity.LEFT | Gravity.TOP, xOffset,yOffset);
            }

            popupWindow.update();
            if (popupWindow != null && popupWindow.isShowing()) {
                // dismissTime is in seconds and is converted to milliseconds here; the timer
                // starts only when the window is actually showing.
                handler.sendEmptyMessageDelayed(MSG_DISMISS, dismissTime * 1000);
            }
        }

    }

    public interface DismissListener {
        void onAutoDismiss();
    }
}
