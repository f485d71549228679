package com.ellaza.android.mapbarmap.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ellaza.android.bean.user.AdvertiseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Cached ads and their show/click statistics, as AdvertiseManager keeps them. */
@RunWith(RobolectricTestRunner.class)
public class AdDataProviderTest {

	private Context context;

	@Before
	public void setUp() {
		Robolectric.buildContentProvider(AdDataProvider.class).create(AdDataProviderConfigs.AUTHORITY);
		context = RuntimeEnvironment.getApplication();
	}

	private AdvertiseBean ad(int id, String shows) {
		AdvertiseBean ad = new AdvertiseBean();
		ad.setId(id);
		ad.setAdverFile1Url("http://ads/" + id + ".png");
		ad.setAdverFileName(id + ".png");
		ad.setAdShowTimes(shows);
		return ad;
	}

	@Test
	public void savingAdsReplacesTheCacheAndListsTheNewestIdFirst() {
		AdDataProviderUtil.insert(context, ad(1, null));

		// As saveAds does: the old cache goes, then each new ad is stored.
		AdDataProviderUtil.deleteAll(context);
		AdDataProviderUtil.insert(context, ad(2, null));
		AdDataProviderUtil.insert(context, ad(7, null));

		List<AdvertiseBean> ads = AdDataProviderUtil.getAll(context);
		assertEquals(2, ads.size());
		assertEquals(7, ads.get(0).getId());
		assertEquals("http://ads/7.png", ads.get(0).getAdverFile1Url());
		assertEquals(2, ads.get(1).getId());
	}

	@Test
	public void aStatisticIsUpdatedAndDeletedForItsOwnAdOnly() {
		AdDataProviderUtil.insertStatistic(context, ad(1, "[\"t1\"]"));
		AdDataProviderUtil.insertStatistic(context, ad(2, "[\"t2\"]"));

		assertEquals(1, AdDataProviderUtil.updateStatistic(context, ad(1, "[\"t1\",\"t3\"]")));
		assertEquals(1, AdDataProviderUtil.deleteStatistic(context, ad(2, null)));

		List<AdvertiseBean> statistics = AdDataProviderUtil.getAllAdStatistic(context);
		assertEquals(1, statistics.size());
		assertEquals(1, statistics.get(0).getId());
		assertEquals("[\"t1\",\"t3\"]", statistics.get(0).getAdShowTimes());
	}
}
