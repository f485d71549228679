/*
 * Defines an item that always reports itself clickable and sets its selection from the via code: 0
 * selects it, 1 deselects it, and other values change nothing.
 */
package com.ellaza.android.view.assemble;

public abstract class ToggleItem extends AssembleItem {

	@Override
	public void onStateChange(int from, int to, int via) {
		// 根据状态切换选中
		switch (via) {
			case 0:
				setSelected(true);
				break;

			case 1:
				setSelected(false);
				break;
				
			default:
				break;
		}
	}

	@Override
	public boolean isClickable() {
		return true;
	}

}
