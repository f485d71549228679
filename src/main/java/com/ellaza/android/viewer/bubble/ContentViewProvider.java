/*
 * Declares a single method through which an implementer supplies a View.
 */
package com.ellaza.android.viewer.bubble;

import android.view.View;

public interface ContentViewProvider {
    View getView();
}
