/*
 * A viewer whose appear step does nothing.
 */
package com.ellaza.android.viewer.placeholder;

import com.ellaza.android.viewer.ViewerBase;

public class BlankViewer extends ViewerBase {

	@Override
	public void appear() {
	}

}
