/*
 * Parses a cached JSON description of mileage credit factors into a list of
 * MileageCreditManager.CreditRule, relying on ObjectCachePreferences for storage. Only the
 * string-to-object direction works: turning a list back into a string throws. The stored JSON
 * therefore has to be written as a string rather than through this object.
 */
package com.ellaza.android.config;

import com.ellaza.android.mapbarmap.util.preferences.ObjectCachePreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.manager.mileage.MileageCreditManager;
import com.ellaza.android.util.TimeFormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能描述：系数相关的设置项
 */
public class MileageFactorPreferences extends
		ObjectCachePreferences<ArrayList<MileageCreditManager.CreditRule>> {

	MileageFactorPreferences(SharedPreferencesWrapper preferences, String key) {
		super(preferences, key);
	}

	@Override
	protected String toString(
			ArrayList<MileageCreditManager.CreditRule> object) {
		// Throws on every attempt to serialise a list.
		throw new RuntimeException("prohibited");
	}

	@Override
	protected ArrayList<MileageCreditManager.CreditRule> toObject(String string) {

		try {
			// For example, {"activity":[{"factor":2}],"normalFactor":1} gives two rules: the first
			// has multiple 2 and no times, and the last has only defaultMultiple 1. Activity rules
			// always come before the normal-factor rule.
			JSONObject creditObj = new JSONObject(string);
			ArrayList<MileageCreditManager.CreditRule> creditRuleList = new ArrayList<MileageCreditManager.CreditRule>();
			// 判断活动系数是否存在
			if (creditObj.has("activity")) {
				JSONArray acJsonArray = creditObj.getJSONArray("activity");
				if (acJsonArray != null && acJsonArray.length() != 0) {
					for (int i = 0; i < acJsonArray.length(); i++) {
						MileageCreditManager.CreditRule creditRule = new MileageCreditManager.CreditRule();
						// A non-object element in the array throws ClassCastException here, which
						// the catch below turns into the default.
						JSONObject acObj = (JSONObject) acJsonArray.get(i);
						// 活动开始时间
						if (acObj.has("startTime")) {
							creditRule.startTime = TimeFormatUtil
									.parseTime(acObj.getString("startTime"));
						}
						// 活动结束时间
						if (acObj.has("endTime")) {
							creditRule.endTime = TimeFormatUtil.parseTime(acObj
									.getString("endTime"));
						}
						// 活动系数
						if (acObj.has("factor")) {
							creditRule.multiple = acObj.getDouble("factor");
						}
						creditRuleList.add(creditRule);
					}
				}
			}
			// 默认系数
			if (creditObj.has("normalFactor")) {
				MileageCreditManager.CreditRule creditRule = new MileageCreditManager.CreditRule();
				creditRule.defaultMultiple = creditObj
						.getDouble("normalFactor");
				creditRuleList.add(creditRule);
			}

			return creditRuleList;
		} catch (Exception e) {
			// Malformed input of any kind returns getDefaultValue() instead of a partly built
			// list.
			return getDefaultValue();
		}
	}
	
	@Override
	protected ArrayList<MileageCreditManager.CreditRule> buildDefaultObject() {
		return new ArrayList<MileageCreditManager.CreditRule>(0);
	}
}
