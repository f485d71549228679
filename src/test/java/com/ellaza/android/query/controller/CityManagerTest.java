package com.ellaza.android.query.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The region tree and reverse geocoding as the program reads them, after its start. */
public class CityManagerTest extends ProgramTest {

	private static List<String> names(List<PoiCity> cities) {
		List<String> names = new ArrayList<String>();
		for (PoiCity city : cities) {
			names.add(city.getName());
		}
		return names;
	}

	@Test
	public void provincesCitiesAndTheCityAtAPoint() throws Exception {
		start();
		CityManager cities = CityManager.getInstance();
		List<PoiCity> provinces = cities.sortCityList(cities.getProvinces());
		// municipalities first, as the select-city list shows them
		assertEquals("北京市", provinces.get(0).getName());
		PoiCity guangdong = provinces.get(names(provinces).indexOf("广东省"));
		assertEquals("粤", guangdong.getShortName());
		assertTrue(names(cities.getCitiesByProvince().get(guangdong)).contains("深圳市"));
		assertEquals("深圳市", cities.getCityAt(new Point(11406000, 2254000)).getName());
		assertEquals("北京市", cities.getCityAt(new Point(11640000, 3991000)).getName());
		assertEquals("广东省深圳市", cities.getRegionName(new Point(11406000, 2254000), 2));
		assertTrue(names(cities.searchCities("guang")).contains("广州市"));
		try {
			cities.getCityAt(new Point(12500000, 2500000));
			throw new AssertionError("a city at sea");
		} catch (CityManager.CityNoExistException expected) {
		}
	}

	@Test
	public void aMapPointGetsThePlaceNearIt() throws Exception {
		start();
		Poi poi = new Poi();
		poi.setPoint(new Point(11640250, 3990800));
		poi.checkAndSupplement();
		for (int i = 0; i < 20 && Poi.isMapCenter(poi); i++) {
			idle();
		}
		assertTrue(poi.getName(), poi.getName().startsWith("天安门东公交站"));
		assertEquals("东长安街", poi.getAddress());
		assertEquals("北京市", poi.getCity());
	}

	/** A place in no region of the table gets the area it lies in (the program's area files). */
	@Test
	public void aPlaceOutsideTheRegionsGetsItsArea() throws Exception {
		start();
		assertEquals("中国", poi("拉萨", 9114000, 2965000).getAddress());
		assertEquals("台湾省", poi("台北", 12156000, 2504000).getAddress());
	}
}
