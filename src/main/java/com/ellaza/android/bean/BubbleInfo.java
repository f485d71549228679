/*
 * Tracks a map bubble's POI, its mark type and a packed int of state bits for showing, popping,
 * validity, draggable, expandable and a 4-bit panel state. Most setters also raise the validity
 * bit, so isValid reports whether a value was assigned since construction or reset; setPoping and
 * setMarkType do not raise it. clone copies the panel state, showing flag, POI and mark type only
 * from a valid instance.
 */
package com.ellaza.android.bean;

import com.ellaza.android.query.bean.Poi;

public class BubbleInfo implements Cloneable {
    public static final int MARK_TYPE_NONE = -1;
    /**
     * 普通
     */
    public static final int MARK_TYPE_DEFAULT = 0;
    /**
     * 搜索
     */
    public static final int MARK_TYPE_SEARCH = 4;
    /**
     * 单个点联想poi
     */
    public static final int MARK_TYPE_SINGLE = 2;
    /**
     * poiSet联想poi
     */
    public static final int MARK_TYPE_POI_SET = 3;
    /**
     * 标记地库内点
     */
    public static final int MARK_TYPE_FAVORITE = 1;
    public static final int MARK_TYPE_OTHER = 9;

    /**
     * Bit positions in mBubbelState: popping at 17, valid at 18, draggable at 20, expandable at
     * 21, showing at 23, and panel state in bits 24 to 27.
     */
    private static final int STATE_SHIFT = 23;
    private static final int STATE_SHOW = 1 << STATE_SHIFT; //保存气泡状态是show还是dismiss
    private static final int STATE_MASK = STATE_SHOW;
    private static final int POPING_SHIFT = 17;
    private static final int POPING = 1 << POPING_SHIFT;  //保存popping状态
    private static final int POPING_MASK = POPING;
    private static final int VALIDITY_SHIFT = 18;
    private static final int VALID = 1 << VALIDITY_SHIFT;   //保存是否经过赋值操作
    private static final int VALID_MASK = VALID;
    private static final int PANEL_STATE_SHIFT = 24;
    /**
     * 0xf << 24 reserves four bits, so panel states 0 to 15 fit; state 3 is stored as 0x03000000.
     */
    private static final int PANEL_STATE_MASK = 0xf << PANEL_STATE_SHIFT;

    private static final int DRAGABLE_SHIFT = 20;
    private static final int DRAGABLE = 1 << DRAGABLE_SHIFT; //保存是否可拖拽
    private static final int DRAGABLE_MASK = DRAGABLE;

    private static final int EXPANDABLE_SHIFT = 21;
    private static final int EXPANDABLE = 1 << EXPANDABLE_SHIFT; //是否可展开
    private static final int EXPANDABLE_MASK = EXPANDABLE;

    private Poi mPoiInfo;
    private int mBubbelState = 0;
    private int markType = MARK_TYPE_NONE;

    private boolean isDragable() {
        return (mBubbelState & DRAGABLE_MASK) != 0;
    }

    private boolean isExpandable() {
        return (mBubbelState & EXPANDABLE_MASK) != 0;
    }

    private void setDragable(boolean dragable) {
        if (dragable) {
            mBubbelState |= DRAGABLE;
        } else {
            mBubbelState &= ~DRAGABLE_MASK;
        }
        setValid();
    }

    private void setExpandable(boolean expandable) {
        if (expandable) {
            mBubbelState |= EXPANDABLE;
        } else {
            mBubbelState &= ~EXPANDABLE_MASK;
        }
        setValid();
    }

    private void setValid() {
        mBubbelState |= VALID;
    }

    public int getMarkType() {
        return markType;
    }

    public int getPanelState() {
        // Masking before shifting leaves only bits 24 to 27, so the result is always 0 to 15.
        return (mBubbelState & PANEL_STATE_MASK) >> PANEL_STATE_SHIFT;
    }

    public Poi getPoiInfo() {
        return mPoiInfo;
    }

    public String getPrintInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("BubbleInfo{")
                .append("poi name=")
                .append(mPoiInfo == null ? "null" : mPoiInfo.getName())
                .append(",is valid=")
                .append(isValid())
                .append(",is showing=")
                .append(isShowing())
                .append(",panel state=")
                .append(getPanelState())
                .append('}');
        return sb.toString();
    }

    public boolean isPoping() {
        return (mBubbelState & POPING_MASK) != 0;
    }

    public boolean isShowing() {
        return (mBubbelState & STATE_MASK) != 0;
    }

    public boolean isValid() {
        return (mBubbelState & VALID_MASK) != 0;
    }

    /**
     * Clears every state bit, including validity and popping, but keeps the POI and mark type.
     */
    public void reset() {
        mBubbelState = 0;
    }

    public void setIfShowing(boolean isShow) {
        if (isShow) {
            mBubbelState |= STATE_SHOW;
        } else {
            mBubbelState &= ~STATE_MASK;
        }
        setValid();
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    /**
     * The old four bits are cleared first so the new state replaces them rather than OR-ing in:
     * going from 3 to 4 gives 4, not 7. The state is not masked, so callers must keep it within 0
     * to 15.
     */
    public void setPanelState(int state) {
        mBubbelState &= ~PANEL_STATE_MASK;
        mBubbelState |= state << PANEL_STATE_SHIFT;
        setValid();
    }

    public void setPoiInfo(Poi poiInfo) {
        this.mPoiInfo = poiInfo;
        setValid();
    }

    /**
     * Nothing here clears this bit except reset, and setting it does not mark the info valid.
     */
    public void setPoping() {
        mBubbelState |= POPING;
    }

    /**
     * Popping, draggable and expandable bits are not carried over, and the copy holds the same Poi
     * reference as the source.
     */
    @Override
    public BubbleInfo clone() {
        BubbleInfo newb = new BubbleInfo();
        // An invalid source yields a fresh instance with state 0 and MARK_TYPE_NONE, even if a
        // mark type was set on the source.
        if (!isValid()) {
            return newb;
        }
        newb.setPanelState(getPanelState());
        newb.setIfShowing(isShowing());
        newb.setPoiInfo(getPoiInfo());
        newb.setMarkType(getMarkType());
        return newb;
    }
}
