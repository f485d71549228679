/*
 * Empty abstract subclass of BaseViewer that this package's viewers extend.
 */
package com.ellaza.android.viewer;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

public abstract class ViewerBase extends BaseViewer {
}
