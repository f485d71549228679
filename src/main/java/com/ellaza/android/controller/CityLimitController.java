/*
 * Keeps one shared, lazily created controller that holds the list of restriction cities, a short
 * list of common cities stored as JSON in preferences, the city at the device position, and the
 * area rules of one chosen city. The entries refreshCityLimitList, initAreaRule, refreshAreaRule,
 * loadCommonCity and saveCommonCity only build an AspectJ JoinPoint from a static part prepared at
 * class load and dispatch a closure through AspectDispatcher. The static methods taking ajc$this
 * hold the work. Results arrive through the two listeners, which rebuild the lists, set the ready
 * flags and post change events. refreshAreaRule does nothing until bindRegulation has set a
 * regulation.
 */
package com.ellaza.android.controller;

import android.graphics.Point;
import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.google.gson.Gson;
import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.bean.restriction.AreaRuleItem;
import com.ellaza.android.bean.restriction.CityLimit;
import com.ellaza.android.config.CityRestrictionPrefs;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.CityRegulation;
import com.ellaza.navi.RegulationCityItem;
import com.ellaza.navi.RegulationRestrictionBrowser;
import com.ellaza.navi.RegulationShape;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@TraceAnnotation
public class CityLimitController {
    /** 常用城市最多保存5个 */
    private static final int MAX_COMMON_CITIES = 5;
    /**
     * Full city list returned by filterCityLimits and addCommonCity; each notify pass inserts the
     * common cities missing from it at its head, in commonCities order.
     */
    private List<CityLimit> cityLimits = new ArrayList<CityLimit>();
    /**
     * Chosen cities, stored by doSaveCommonCity and reloaded by doLoadCommonCity; when currentCity
     * is set it sits at slot 0 and new picks go after it.
     */
    private List<CityLimit> commonCities = new ArrayList<CityLimit>();
    /**
     * City matching the device position. It is assigned only when a refresh finds a name match, so
     * an earlier value survives a refresh without one.
     */
    private CityLimit currentCity = null;

    /**
     * Cleared when a list refresh starts or fails and set on success, even when the list came back
     * empty.
     */
    private boolean cityDataReady = false;
    /**
     * Cleared only by a failed rule refresh, not when a refresh starts.
     */
    private boolean areaRuleReady = false;
    private RegulationRestrictionBrowser restrictionBrowser;
    /**
     * Rules of the city chosen in bindRegulation. It stays null until then, which makes
     * doRefreshAreaRule a no-op, and regulationListener reads it on each success.
     */
    private CityRegulation regulation;
    /**
     * Rebuilt from regulation on each successful rule refresh, with one item per regulation index.
     */
    private List<AreaRuleItem> areaRules = new ArrayList<AreaRuleItem>();
    private WorldManager worldManager;
    /**
     * Static join-point parts filled by initPointcuts; makeJP in each entry reads them, so they
     * must be set before any entry is called.
     */
    private static JoinPoint.StaticPart loadCommonCityPointcut = null;
    private static JoinPoint.StaticPart saveCommonCityPointcut = null;
    private static JoinPoint.StaticPart refreshCityLimitListPointcut = null;
    private static JoinPoint.StaticPart initAreaRulePointcut = null;
    private static JoinPoint.StaticPart refreshAreaRulePointcut = null;
    private static JoinPoint.StaticPart addCommonCityLimitPointcut = null;
    /**
     * Last rule type resolved by getAreaRules, either passed in or picked by priority.
     */
    private String currentRuleType;

    static {
        // Static initializers run in textual order, so this runs after the null initializers
        // above; moved above them, the pointcut fields would be reset to null.
        initPointcuts();
    }

    /**
     * The holder class defers building the controller until the first getInstance call, and class
     * initialization makes that happen once.
     */
    private static final class InstanceHolder {
        private static final CityLimitController instance = new CityLimitController();
    }

    public static CityLimitController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Instance field initializers, including restrictionUrl and restrictionListener declared
     * below, run before this body, so both are already set here.
     */
    private CityLimitController() {
        worldManager = WorldManager.getInstance();
        // A non-empty replacement URL from TestHelper selects the URL constructor; otherwise the
        // no-argument constructor is used.
        if (!TextUtils.isEmpty(restrictionUrl)) {
             restrictionBrowser = new RegulationRestrictionBrowser(restrictionUrl);
        }else {
             restrictionBrowser = new RegulationRestrictionBrowser();
        }
        restrictionBrowser.setListener(restrictionListener);
    }

    String restrictionUrl = TestHelper.getInstance().getReplaceURL(UriType.UPDATE_RESTRICATION);

    private RegulationRestrictionBrowser.Listener restrictionListener = new RegulationRestrictionBrowser.Listener() {
        /** 刷新限行城市列表失败，发布失败事件 */
        @Override
        public void onRefreshFailed() {
            cityDataReady = false;
            EventManager.getInstance().sendToCycle(R.id.event_city_limit_data_change);
        }

        /**
         * 刷新城市列表数据并发布事件{@link R.id#event_city_limit_data_change}
         */
        @Override
        public void onRefreshed() {
            // A null or empty list clears cityLimits without a notify pass, but the ready flag and
            // the event below still follow.
            RegulationCityItem[] citys = restrictionBrowser.getCityList();
            cityLimits.clear();
            if (citys != null && citys.length > 0) {
                int length = citys.length;
                // The device position is mapped to an id and then to its city id, whose chsName is
                // compared case-insensitively with each city name to pick currentCity.
                Point point = MyLocationManager.getInstance().getMyPoi().getPoint();
                int cityId = worldManager.getIdByPosition(point);
                cityId = worldManager.getCityId(cityId);
                WmrObject wmrObject = new WmrObject(cityId);
                String currEnName = wmrObject.chsName;
                for (int i = 0; i < length; i++) {
                    // toCityLimit returns null for cities it cannot resolve, and those are left
                    // out; i is the position in the browser list, kept for bindRegulation.
                    CityLimit cityLimit = toCityLimit(citys[i], i);
                    if (cityLimit != null) {
                        cityLimits.add(cityLimit);
                        if (cityLimit.getCityName().equalsIgnoreCase(currEnName)) {
                            // A second CityLimit is built so that the label prefix on currentCity
                            // does not change the entry kept in cityLimits.
                            currentCity = toCityLimit(citys[i],i);
                            currentCity.setUpperLetter("常用城市" + cityLimit.getUpperLetter());
                        }
                    }

                }
                // Sorts by the uppercase pinyin label, ignoring case; the stored index still
                // points into the browser list, so sorting does not break the regulation lookup.
                Collections.sort(cityLimits, new Comparator<CityLimit>() {
                    @Override
                    public int compare(CityLimit lhs, CityLimit rhs) {
                        return lhs.getUpperLetter().compareToIgnoreCase(rhs.getUpperLetter());
                    }
                });
                // Puts the located city at slot 0 of commonCities unless the list already contains
                // an equal entry anywhere.
                if (currentCity != null && !commonCities.contains(currentCity)) {
                    commonCities.add(0, currentCity);
                }
                // Puts the common cities back at the head of the rebuilt list.
                notifyCityLimitsChanged();
            }
            cityDataReady = true;
            EventManager.getInstance().sendToCycle(R.id.event_city_limit_data_change);
        }
    };

    private CityRegulation.Listener regulationListener = new CityRegulation.Listener() {
        @Override
        public void onRegulationRefreshFailed() {
            areaRuleReady = false;
            EventManager.getInstance().sendToCycle(R.id.event_area_rule_data_change);
        }

        @Override
        public void onRegulationRefreshed() {
            // The flag is set before areaRules is rebuilt, but the event is posted only after the
            // list is complete.
            areaRuleReady = true;
            int size = regulation.getRegulationNum();
            areaRules.clear();
            for (int i = 0; i < size; i++) {
                areaRules.add(toAreaRuleItem(regulation.getRegulationRestrictionByIndex(i)));
            }
            EventManager.getInstance().sendToCycle(R.id.event_area_rule_data_change);
        }
    };

    /**
     * With an empty type, picks the first type that some rule matches, in the order 本地小客车, 本地货车,
     * 外地小客车, 外地货车. Example: rules of types 3 and 6 fail 本地小客车 (1 or 5) but match 本地货车 (2 or 6)
     * through the 6, so only the type 6 rule is returned. If no type matches, the previous
     * currentRuleType is reused, and a null one returns every rule.
     */
    public List<AreaRuleItem> getAreaRules(String restrictType) {
        if(TextUtils.isEmpty(restrictType)){
            if (hasRuleType("本地小客车")) {
                currentRuleType = "本地小客车";
            } else if(hasRuleType("本地货车")){
                currentRuleType = "本地货车";
            }else if(hasRuleType("外地小客车")){
                currentRuleType = "外地小客车";
            }else if(hasRuleType("外地货车")){
                currentRuleType = "外地货车";
            }
            restrictType = currentRuleType;
        }else {
            currentRuleType = restrictType;
        }
        List<AreaRuleItem> areRuleList = new ArrayList<AreaRuleItem>();
        for (AreaRuleItem restriction : areaRules) {
            if (matchesRuleType(restrictType, restriction)) {
                areRuleList.add(restriction);
            }
        }
        return areRuleList;
    }

    /**
     * Maps a type name to the numeric types it accepts: 本地小客车 1 or 5, 外地小客车 3 or 5, 本地货车 2 or 6,
     * 外地货车 4 or 6. So 5 and 6 each match both names of their pair, and any other name, null
     * included, matches every rule.
     */
    private boolean matchesRuleType(String restrictType, AreaRuleItem restriction) {
        if (TextUtils.equals("本地小客车", restrictType)) {
            return ((restriction.getType() == 1) || (restriction
                            .getType() == 5));
        } else if (TextUtils.equals("外地小客车", restrictType)) {
            return ((restriction.getType() == 3 ||
                    restriction.getType() == 5));
            
        } else if (TextUtils.equals("本地货车", restrictType)) {
            return ((restriction.getType() == 2) || (restriction
                    .getType() == 6));
        }else if (TextUtils.equals("外地货车", restrictType)) {
            return ((restriction.getType() == 4) || (restriction
                    .getType() == 6));
        } else {
            return true;
        }
    }

    /**
     * True when at least one stored rule matches; false when areaRules is empty.
     */
    private boolean hasRuleType(String type) {
        for (AreaRuleItem restriction : areaRules) {
            if (matchesRuleType(type, restriction)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCityDataReady() {
        return cityDataReady;
    }

    public boolean isAreaRuleReady() {
        return areaRuleReady;
    }

    /**
     * 获取城市和区域的所有限行规则
     */
    public void initAreaRule(CityLimit restrictionCity) {
        // The join point carries restrictionCity as its argument, and the closure state holds
        // this, the city and the join point in that order; any throwable escapes unchecked through
        // rethrow.
        try {
            JoinPoint joinPoint = Factory.makeJP(initAreaRulePointcut, this, this, restrictionCity);
            AspectDispatcher.getInstance().dispatch(
                    new CityLimitInvocation(new Object[] { this, restrictionCity, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Picks the regulation by the city's stored browser index and attaches regulationListener, so
     * later refreshes of it update areaRules; calling it again replaces the bound regulation.
     */
    static final void bindRegulation(CityLimitController ajc$this , CityLimit restrictionCity, JoinPoint jp) {
        ajc$this.regulation = ajc$this.restrictionBrowser.getCityRegulationByIndex(restrictionCity.getIndex());
        ajc$this.regulation.setListener(ajc$this.regulationListener);

    }

    public void refreshAreaRule() {
        try {
            JoinPoint joinPoint = Factory.makeJP(refreshAreaRulePointcut, this, this);
            AspectDispatcher.getInstance().dispatch(
                    new RefreshAreaRuleInvoker(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Reads the field once and refreshes only if a regulation has been bound; results come back
     * through regulationListener.
     */
    static final void doRefreshAreaRule(CityLimitController ajc$this, JoinPoint jp) {
        /** 1.刷新城市和区域的所有限行信息，并走对应的监听 */
        CityRegulation regulation = ajc$this.regulation;
        if (regulation != null) {
            regulation.refresh();
        }
    }

    public void refreshCityLimitList() {
        try {
            JoinPoint joinPoint = Factory.makeJP(refreshCityLimitListPointcut, this, this);
            AspectDispatcher.getInstance().dispatch(
                    new RefreshCityLimitListInvoker(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Clears the flag before refreshing, so isCityDataReady reports false until
     * restrictionListener reports success.
     */
    static final void doRefreshCityLimitList(CityLimitController ajc$this, JoinPoint jp) {
        /** 1.刷新限行城市列表，并走对应的监听 */
        ajc$this.cityDataReady = false;
        ajc$this.restrictionBrowser.refresh();
    }

    public void loadCommonCity() {
        try {
            JoinPoint joinPoint = Factory.makeJP(loadCommonCityPointcut, this, this);
            AspectDispatcher.getInstance().dispatch(
                    new LoadCommonCityInvoker(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The clear leaves an empty list when nothing is stored; otherwise the list is replaced by one
     * parsed from JSON, where CityLimitListToken supplies the List<CityLimit> type so Gson builds
     * CityLimit elements.
     */
    static final void doLoadCommonCity(CityLimitController ajc$this, JoinPoint jp) {
        ajc$this.commonCities.clear();
        // 从配置文件获取常用的城市限行列表
        String cacheCities = CityRestrictionPrefs.cityRestriction.get();
        if (!TextUtils.isEmpty(cacheCities)) {
            Gson gson = new Gson();
            ajc$this.commonCities = gson.fromJson(cacheCities, new CityLimitListToken(ajc$this).getType());
        }
    }

    public void saveCommonCity() {
        try {
            JoinPoint joinPoint = Factory.makeJP(saveCommonCityPointcut, this, this);
            AspectDispatcher.getInstance().dispatch(
                    new SaveCommonCityInvoker(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Writes the whole commonCities list, current city included, as one JSON string into the
     * preference that doLoadCommonCity reads back.
     */
    static final void doSaveCommonCity(CityLimitController ajc$this, JoinPoint jp) {
        Gson gson = new Gson();
        String cityList = gson.toJson(ajc$this.commonCities).toString();
        CityRestrictionPrefs.cityRestriction.set(cityList);
    }

    /**
     * Returns cityLimits unchanged when the city has currentCity's name; otherwise inserts a copy
     * right after currentCity, or at slot 0 when there is none.
     */
    public List<CityLimit> addCommonCity(CityLimit city) {
        int startInx = 0;
        /** 如果和当前城市一致，则不处理 */
        if (currentCity != null) {
            if (currentCity.getCityName().equals(city.getCityName())) {
                return cityLimits;
            }
            startInx = 1;
        }
        // The fresh entry carries the label prefix once: a label that already starts with 常用城市 is
        // kept as it is.
        CityLimit headCity = new CityLimit();
        headCity.setCityName(city.getCityName());
        if (!city.getUpperLetter().startsWith("常用城市")) {
            headCity.setUpperLetter("常用城市" + city.getUpperLetter());
        } else {
            headCity.setUpperLetter(city.getUpperLetter());
        }
        headCity.setIndex(city.getIndex());
        // An equal entry at index 1 or later is removed first, so re-adding that city moves it
        // instead of listing it twice.
        int indexOf = commonCities.indexOf(headCity);
        if (indexOf > 0) {
            commonCities.remove(indexOf);
        }
        commonCities.add(startInx, headCity);
        // Strips every common city from cityLimits so that the notify pass reinserts them at the
        // head in commonCities order. Example: common [current, A]; adding B gives [current, B,
        // A], and cityLimits then starts current, B, A.
        cityLimits.removeAll(commonCities);
        int size = commonCities.size();
        // Only the last entry is dropped, which keeps the list at MAX_COMMON_CITIES when it held
        // no more than that before this call.
        if (size > MAX_COMMON_CITIES) {
            commonCities.remove(size - 1);
        }
        notifyCityLimitsChanged();
        return cityLimits;
    }

    private void notifyCityLimitsChanged() {
        try {
            JoinPoint joinPoint = Factory.makeJP(addCommonCityLimitPointcut, this, this);
            AspectDispatcher.getInstance().dispatch(
                    new AddCommonCityLimitInvoker(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Walks commonCities from the end and inserts each missing one at index 0, so the head of
     * cityLimits ends up in commonCities order; cities already present stay where they are.
     */
    static final void doNotifyCityLimitsChanged(CityLimitController ajc$this, JoinPoint jp) {
        for (int i = ajc$this.commonCities.size() - 1; i >= 0; i--) {
            if (!ajc$this.cityLimits.contains(ajc$this.commonCities.get(i))) {
                ajc$this.cityLimits.add(0, ajc$this.commonCities.get(i));
            }
        }
    }

    /**
     * An empty key returns the live cityLimits list itself, not a copy. Otherwise name matching is
     * case-sensitive while the label is compared with the uppercased key, so "bei" matches the
     * label BEIJING.
     */
    public List<CityLimit> filterCityLimits(String filterKey) {
        if (TextUtils.isEmpty(filterKey)) {
            return cityLimits;
        } else {
            List<CityLimit> resultLst = new ArrayList<CityLimit>();
            int size = cityLimits.size();
            for (int i = 0; i < size; i++) {
                CityLimit city = cityLimits.get(i);
                if (city.getCityName().contains(filterKey) || city.getUpperLetter().contains(filterKey.toUpperCase())) {
                    resultLst.add(city);
                }
            }
            return resultLst;
        }
    }

    /**
     * Copies the description, the type and each shape's type and points into a new AreaRuleItem,
     * with one RuleShape per regulation shape; the city name is left empty.
     */
    private AreaRuleItem toAreaRuleItem(com.ellaza.navi.RegulationRestriction carLimit) {
        AreaRuleItem area = new AreaRuleItem();
        area.setCityName("");
        area.setDescription(carLimit.description);
        RegulationShape[] ruleShapes = carLimit.regulationShapes;
        int length = ruleShapes.length;
        AreaRuleItem.RuleShape[] shapes = new AreaRuleItem.RuleShape[length];
        for (int i = 0; i < length; i++) {
            AreaRuleItem.RuleShape tp = new AreaRuleItem.RuleShape();
            tp.setType(ruleShapes[i].mType);
            tp.setPoints(ruleShapes[i].mPoints);
            shapes[i] = tp;
        }
        area.setRuleShape(shapes);
        area.setType(carLimit.type);
        return area;
    }

    /** 这里记得查找CityLimit的索引 */
    private CityLimit toCityLimit(RegulationCityItem regulationCityItem,int index) {
        CityLimit cityLimit = new CityLimit();
        int adminCode = regulationCityItem.mAdminCode;
        int cityId = worldManager.getIdByAdminCode(adminCode);
        if (cityId == -1) {
            int rootId = worldManager.getRoot();
            if (rootId > -1) {
                int[] ids = worldManager.queryByKeywordOrPY(rootId, regulationCityItem.mCityName, 1, 2);
                if (ids.length > 0) {
                    cityId = ids[0];
                }
            }
        }
        if (cityId == -1) {
            return null;
        }
        WmrObject wmrObject = new WmrObject(cityId);
        String pinyin = wmrObject.pinyin;
        cityLimit.setCityName(regulationCityItem.mCityName);
        // The uppercase pinyin is the label used for sorting and filtering.
        cityLimit.setUpperLetter(pinyin.toUpperCase());
        // The browser-list position that bindRegulation later uses.
        cityLimit.setIndex(index);
        return cityLimit;
    }

    public String getCurrentRuleType() {
        return currentRuleType;
    }

    public CityLimit getCurrentCity() {
        return currentCity;
    }

    /**
     * Builds one static part per dispatched entry from its signature (modifiers, name, declaring
     * type, parameter types and names, return type); this must finish before any entry runs.
     */
    private static void initPointcuts() {
        Factory factory = new Factory("CityLimitController.java", CityLimitController.class);
        loadCommonCityPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loadCommonCity", "com.ellaza.android.controller.CityLimitController", "", "", "", "void"),
                77);
        saveCommonCityPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "saveCommonCity", "com.ellaza.android.controller.CityLimitController", "", "", "", "void"),
                92);
        refreshCityLimitListPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "refreshCityLimitList", "com.ellaza.android.controller.CityLimitController", "", "", "",
                "void"), 123);
        initAreaRulePointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "initAreaRule", "com.ellaza.android.controller.CityLimitController",
                "com.ellaza.android.bean.restriction.CityLimit", "restrictionCity", "", "void"), 207);
        refreshAreaRulePointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "refreshAreaRule", "com.ellaza.android.controller.CityLimitController", "", "", "", "void"),
                216);
        addCommonCityLimitPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "addCommonCityLimit", "com.ellaza.android.controller.CityLimitController", "", "", "", "void"),
                366);
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at run time, so the original throwable propagates
        // unchanged; T is inferred as RuntimeException at call sites, and the return type lets
        // callers write throw rethrow(...) even though it never returns.
        throw (T) thrown;
    }
}
