/*
 * Shows a turn icon in one of two stacked children: an ImageView filled from a PNG asset picked by
 * number, or a TurnIconDrawView that draws from a TurnIconModel. Each setter makes its own child
 * visible and hides the other, so the last setter called decides what is shown. The id setter
 * skips reloading when the number has not changed.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

public class TurnIconView extends RelativeLayout {

    private static final String TAG = "[TurnIconView]";

    private Context mContext;

    private TurnIconDrawView mTurnIconDrawView;
    private ImageView mTurnIconImageView;

    /**
     * Last id given to setTurnIconId; starting at -1 means the first call with any other id loads
     * an image.
     */
    private int mTurnIconId = -1;

    public TurnIconView(Context context) {
        this(context, null);
    }

    public TurnIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurnIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mTurnIconDrawView = new TurnIconDrawView(context);
        mTurnIconImageView = new ImageView(context);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE; both children fill the layout and are centred, and the image
        // view, added second, lies on top.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(mTurnIconDrawView, params);
        addView(mTurnIconImageView, params2);
    }

    private Drawable loadImageFromAsserts(String fileName) {
        Drawable drawable = null;
        // try-with-resources closes the stream; any failure is printed and null is returned.
        try (InputStream is = mContext.getResources().getAssets().open(fileName)) {
            drawable = Drawable.createFromStream(is, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public void setTurnIconId(int id) {
        mTurnIconImageView.setVisibility(VISIBLE);
        mTurnIconDrawView.setVisibility(GONE);

        String imgPath = "navicore/ev/v3/turn_icons/turn_icons";

        // Example: id 5 loads "navicore/ev/v3/turn_icons/turn_icons5.png". The id is stored before
        // loading, so if the drawable comes back null the old image stays and a repeat call with 5
        // does not try again.
        if (mTurnIconId != id) {
            mTurnIconId = id;

            imgPath += id + ".png";
            Drawable drawable = loadImageFromAsserts(imgPath);
            if (drawable != null) {
                mTurnIconImageView.setImageDrawable(drawable);
            }
        }
    }

    public void setTurnIconModel(TurnIconModel model) {
        mTurnIconImageView.setVisibility(GONE);
        mTurnIconDrawView.setVisibility(VISIBLE);

        mTurnIconDrawView.updateTurnIconModel(model);
    }

}
