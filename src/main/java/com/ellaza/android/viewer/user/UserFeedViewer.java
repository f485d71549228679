package com.ellaza.android.viewer.user;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.com.mirarex.android.navidog.R;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.ViewerBase;

import java.util.concurrent.Callable;

@ViewerSetting(layoutIds = R.layout.lay_usefeed)
public class UserFeedViewer extends ViewerBase{
	private int iconRes = R.drawable.yw_1222;
	@Override
	public void appear() {
		if (isInitViewer()) {
			// The transaction is created on first init but only committed when the feedback
			// library calls back.
			final FragmentTransaction transaction = ((MainActivity)GlobalUtil.getMainActivity()).getSupportFragmentManager().beginTransaction();
			final Fragment feedbackFragment = FeedbackAPI.getFeedbackFragment();
			// The library invokes this to place its fragment into R.id.user_feed.
			FeedbackAPI.setFeedbackFragment(new Callable<Object>() {
				
				@Override
				public Object call() throws Exception {
					transaction.replace(R.id.user_feed, feedbackFragment);
					transaction.commit();
					return null;
				}
			}, null);
			
			// Leaving feedback returns to the previous page.
			FeedbackAPI.addLeaveCallback(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					PageManager.back();
					return null;
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases the fragment and activity FeedbackAPI holds once this viewer is destroyed.
		FeedbackAPI.cleanFeedbackFragment();
		FeedbackAPI.cleanActivity();
	}
}
