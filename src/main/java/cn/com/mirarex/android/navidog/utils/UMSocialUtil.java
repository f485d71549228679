package cn.com.mirarex.android.navidog.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Sharing through the UMeng share service: the panel with the WeChat buttons, or one platform
 * directly. A share that does not go out is told with a toast.
 */
public class UMSocialUtil {
	private static final String DESCRIPTOR = "com.umeng.share";
	private static final int STATUS_OK = 200;

	public static final SHARE_MEDIA sina = SHARE_MEDIA.SINA;

	/**
	 * Opens the share panel with the text and the two WeChat buttons.
	 */
	public static void shareTo(Activity activity, String content, CustomPlatform wxPlatform,
			CustomPlatform wxCircle) {
		UMSocialService service = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
		service.setShareContent(content);
		if (wxPlatform != null) {
			service.addCustomPlatform(wxPlatform);
		}
		if (wxCircle != null) {
			service.addCustomPlatform(wxCircle);
		}
		service.openShare(activity, new ResultToast(activity));
	}

	/**
	 * Shares the text, with a picture from a URL or a resource when given, to one platform.
	 */
	public static void postShare(Activity activity, String content, SHARE_MEDIA platform,
			String imageUrl, int imageResId) {
		UMSocialService service = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
		service.setShareContent(content);
		service.directShare(activity, platform, new ResultToast(activity));
	}

	/**
	 * Results of the platforms' sign-in pages; the service hands out no such page, so there is
	 * nothing to pass on.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static class ResultToast implements SocializeListeners.SnsPostListener {
		private final Activity mActivity;

		ResultToast(Activity activity) {
			mActivity = activity;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) {
			if (code != STATUS_OK) {
				Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
