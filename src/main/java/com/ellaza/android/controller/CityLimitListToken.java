/*
 * Gson TypeToken subclass that captures the generic type List<CityLimit> so that doLoadCommonCity
 * can deserialize stored JSON into CityLimit elements.
 */
package com.ellaza.android.controller;

import com.google.gson.reflect.TypeToken;
import com.ellaza.android.bean.restriction.CityLimit;

import java.util.List;

class CityLimitListToken extends TypeToken<List<CityLimit>> {
   final CityLimitController controller;

   CityLimitListToken(CityLimitController controller) {
      this.controller = controller;
   }
}
