/*
 * Subclass of FrameActivity adding no behavior; creation goes straight to the parent.
 */
package cn.com.mirarex.android.navidog.frame;

import android.os.Bundle;

public class FrameWebViewActivity extends FrameActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
