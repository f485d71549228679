package com.ellaza.android.view.slidingup;

/**
 * Listener for monitoring events about sliding panes.
 */
public interface PanelSlideListener {
    /**
     * Called when a sliding pane's position changes.
     * @param slideOffset
     *          The new offset of this sliding pane
     * @param anchorOffset
     *          The anchor offset of this sliding pane
     */
    public void onPanelSlide(float slideOffset,float anchorOffset);

    /**
     * Called when a sliding pane's state changes.
     */
    void onPanelStateChanged(int fromState,int toState);
}
