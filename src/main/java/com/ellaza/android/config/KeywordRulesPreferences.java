/*
 * Turns a stored JSON text of search keyword rules into a SearchRuleResolver; writing a resolver
 * back to text throws. parseKeywords walks the "contents" array and builds one SearchRuleBean per
 * entry with parseKeyword, keyed by its old keyword. parseKeyword reads the online and offline
 * keywords. When the offline part has a "rules" array, parseRules maps each data_version to the
 * numbers that parseNumber reads from its type_num strings.
 */
package com.ellaza.android.config;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.compartor.ReverseComparator;
import com.ellaza.android.mapbarmap.util.preferences.ObjectCachePreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.query.bean.SearchRuleBean;
import com.ellaza.android.query.bean.SearchRuleResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordRulesPreferences extends ObjectCachePreferences<SearchRuleResolver> {

    public KeywordRulesPreferences(SharedPreferencesWrapper preferences, String key) {
        super(preferences, key);
    }

    /**
     * A "0x" prefix means hex, any other leading "0" means octal, and anything else is decimal.
     * For example, "0x1F" gives 31, "017" gives 15, "0" gives 0 and "17" gives 17. A bare "0x"
     * leaves an empty string and throws NumberFormatException.
     */
    private int parseNumber(String numberForParse) {
        int number;
        if (numberForParse.startsWith("0x")) {
            number = Integer.parseInt(numberForParse.substring(2, numberForParse.length()), 16);
        } else if (numberForParse.startsWith("0")) {
            number = Integer.parseInt(numberForParse, 8);
        } else {
            number = Integer.parseInt(numberForParse, 10);
        }
        return number;
    }

    /**
     * Returns null for a missing or empty array. Keys are ordered by ReverseComparator rather than
     * natural order, and a data_version that appears twice keeps only the later entry's list.
     * Example: an entry with data_version 3 and type_num ["0x10", "7"] gives 3 -> [16, 7].
     */
    private Map<Integer, List<Integer>> parseRules(JSONArray jsonRules) throws JSONException {
        if (jsonRules == null || jsonRules.length() == 0) {
            return null;
        }
        Map<Integer, List<Integer>> rules = new TreeMap<Integer, List<Integer>>(
                new ReverseComparator());
        for (int i = 0; i < jsonRules.length(); ++i) {
            final JSONObject jsonObject = jsonRules.getJSONObject(i);
            List<Integer> typeNumList = new ArrayList<Integer>();
            JSONArray type_num = jsonObject.optJSONArray("type_num");
            for (int j = 0; j < type_num.length(); ++j) {
                typeNumList.add(parseNumber(type_num.getString(j)));
            }
            rules.put(jsonObject.getInt("data_version"), typeNumList);
        }
        return rules;
    }

    private SearchRuleBean parseKeyword(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            throw new RuntimeException("jsonObject 不允许为 null");
        }
        SearchRuleBean bean = new SearchRuleBean();
        // keyword, online, offline and the offline keyword are required and throw JSONException
        // when absent; the online keyword and the rules array are optional.
        bean.setOldKeyword(jsonObject.getString("keyword"));
        bean.setOnlineKeyword(jsonObject.getJSONObject("online")
            .optString("keyword"));

        final JSONObject jsonOffline = jsonObject.getJSONObject("offline");
        bean.setOfflineKeyword(jsonOffline.getString("keyword"));

        final JSONArray jsonRules = jsonOffline.optJSONArray("rules");
        if(jsonRules != null){
            bean.setRules(parseRules(jsonRules));
        };
        return bean;
    }

    public Map<String, SearchRuleBean> parseKeywords(String keywords) {
        // A repeated old keyword replaces the bean stored for it earlier.
        Map<String, SearchRuleBean> rules = new HashMap<String, SearchRuleBean>();
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> json = " + keywords);
        }
        try {
            JSONObject rule = new JSONObject(keywords);
            // A missing contents array ends in the catch below, so the result is null rather than
            // an empty map; an empty array gives an empty map.
            JSONArray contents = rule.getJSONArray("contents");
            for (int i = 0; i < contents.length(); i++) {
                SearchRuleBean bean = parseKeyword(contents.getJSONObject(i));
                rules.put(bean.getOldKeyword(), bean);
            }
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                String msg = " -->> rules = " + rules;
                Log.d(LogTag.QUERY, msg);
                LogUtil.printConsole(msg);
            }
            return rules;
        } catch (JSONException e) {
            e.printStackTrace();
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                String msg = " -->> e = " + e.getMessage() + ",," + e.getStackTrace();
                Log.d(LogTag.QUERY, msg);
                LogUtil.printConsole(msg);
            }
        }
        return null;
    }

    @Override
    protected SearchRuleResolver toObject(String value) {
        // When parsing fails, the resolver is built from a null map, because parseKeywords returns
        // null in that case.
        return new SearchRuleResolver(parseKeywords(value));
    }

    @Override
    protected String toString(SearchRuleResolver value) {
        throw new RuntimeException("prohibited");
    }

    @Override
    protected SearchRuleResolver buildDefaultObject() {
        return null;
    }
}
