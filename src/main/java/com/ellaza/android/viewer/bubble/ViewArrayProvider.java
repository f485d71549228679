/*
 * Declares a getter and setter pair for an array of Views held by an implementer.
 */
package com.ellaza.android.viewer.bubble;

import android.view.View;

public interface ViewArrayProvider {

    View[] getViews();

    void setViews(View[] views);
}
