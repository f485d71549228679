/*
 * A BubbleDrawable preset that shows either a "go there" or a "from here" label over a fixed icon.
 * Sizes, colours and both labels are read from resources once, when the class loads. updateMode
 * swaps the label and requests a redraw only when the mode actually changes.
 */
package com.ellaza.android.viewer.bubble;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

public class GoThereBubbleDrawable extends BubbleDrawable {
    public static final int MODE_GO_THERE = 0;
    public static final int MODE_FROM_HERE = 1;
    
    
    /**
     * This dimension is passed to the parent as the circle radius.
     */
    private static final int iconRadius = 
            LayoutUtils.getPxByDimens(R.dimen.index_page_go_here_icon_radius);
    private static final int iconTextMargin = 
            LayoutUtils.getPxByDimens(R.dimen.index_page_go_here_icon_text_margin);
    private static final int textSize = 
            LayoutUtils.getPxByDimens(R.dimen.index_page_go_here_text_size);
    private static final int backgroundColor = 
            GlobalUtil.getResources().getColor(R.color.go_there_bg_color);
    private static final int textColor = 
            GlobalUtil.getResources().getColor(R.color.go_there_text_color);
    
    
    private static final String goThereText = 
            GlobalUtil.getResources().getString(R.string.index_page_go_there);
    private static final String fromHereText =
            GlobalUtil.getResources().getString(R.string.index_page_from_here);
    

    
    
    private int mode;  //类型

    public GoThereBubbleDrawable(int mode) {
        super(iconRadius, textSize, getModeText(mode), textColor, 
                R.drawable.icon_navi_go_there, iconTextMargin, 
                backgroundColor, GlobalUtil.getContext());
        this.mode = mode;
    }
    
    /**通过类型获取文本内容**/
    public static String getModeText(int mode) {
        // Any value other than MODE_FROM_HERE falls to the default branch. For example, mode 5
        // yields the go-there text.
        switch (mode) {
            case MODE_FROM_HERE:
                return fromHereText;
    
            default:
                return goThereText;
        }
    }
    

    /**
     * Returns true and calls invalidateSelf only when the mode differs. Repeating the current mode
     * returns false and leaves the drawable untouched.
     */
    public boolean updateMode(int mode) {
        if (this.mode != mode) {
            this.text = getModeText(mode);
            this.mode = mode;
            invalidateSelf();
            return true;
        }
        return false;
    }
}
