package com.umeng.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UMengSocialComponentTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GlobalUtil.setContext(activity.getApplication());
		GlobalUtil.setMainActivity(activity);
	}

	/** A share goes out through the SDK and its outcome comes back on the component's listener. */
	@Test
	public void shareReportsToTheListener() {
		final SHARE_MEDIA[] failed = new SHARE_MEDIA[1];
		UMengSocialComponent component = UMengSocialComponent.getInstance();
		component.setShareListener(new CustomShareListener() {
			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				failed[0] = platform;
			}
		});
		component.shareSinglePlatform(SHARE_MEDIA.WEIXIN, "title", "text", "http://example.com", null, activity);
		assertSame(SHARE_MEDIA.WEIXIN, failed[0]);
	}

	/** Plain text to QQ skips the SDK; without QQ on the phone the user is told so. */
	@Test
	public void qqTextWithoutQqShowsHint() {
		UMengSocialComponent.getInstance().doShareText(activity, SHARE_MEDIA.QQ, "title", "text");
		assertEquals("没有安装 QQ 客户端", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void platformCodesMapToMedia() {
		UMengSocialComponent component = UMengSocialComponent.getInstance();
		assertSame(SHARE_MEDIA.WEIXIN_CIRCLE, component.findShareMedia(PlatformCode.WEIXIN_CIRCLE));
		assertNull(component.findShareMedia(PlatformCode.CAR));
		component.confirmPlatForm(SHARE_MEDIA.SINA);
		ShadowLooper.idleMainLooper();
		assertEquals("您还没有安装微博", ShadowToast.getTextOfLatestToast());
	}

	/** SMS counts as installed when a SIM card is in, whatever its state. */
	@Test
	public void smsNeedsASimCard() {
		ShadowTelephonyManager telephony = Shadows.shadowOf(
				(TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(Utils.isAppInstall(SHARE_MEDIA.SMS));
		telephony.setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
		assertTrue(Utils.isAppInstall(SHARE_MEDIA.SMS));
	}
}
