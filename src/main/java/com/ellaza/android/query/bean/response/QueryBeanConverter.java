/*
 * Turns map-engine search results into the app's query beans: Poi2 arrays into Poi lists, Region
 * into District or DistrictSwapResult, and GroupByProvince arrays into province or city
 * distributions. toPois is the main path; for each Poi2 it runs the private fill steps in a fixed
 * order, and fillTopicType must follow fillPoiStyle because it reads the style that step stores.
 * fillChildren calls back into toPois, so nested point groups get the same full conversion.
 * Coordinates pass through GISUtils.castToInt before going into Point or Poi fields, while the
 * string forms keep the values as read.
 */
package com.ellaza.android.query.bean.response;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.NumberUtils;
import com.ellaza.android.query.bean.ChildPoiTag;
import com.ellaza.android.query.bean.ChildrenPoi;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.ProvinceDistribution;
import com.ellaza.android.query.category.PoiCategory;
import com.ellaza.mapdal.PoiItem;

import app.map.core.GeoPoint;
import app.map.core.Poi2;
import app.map.core.PoiExtra;
import app.map.model.GroupByCluster;
import app.map.model.GroupByProvince;
import app.map.model.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps engine objects (Poi2, Region, GroupBy*) onto app beans. The converter keeps no state, so
 * one instance can be reused.
 */
public class QueryBeanConverter {
    /**
     * gp must be non-null; there is no check, so a null center throws NullPointerException.
     */
    private Point toPoint(GeoPoint gp) {
        Point p = new Point();
        p.set(GISUtils.castToInt(gp.getX()), GISUtils.castToInt(gp.getY()));
        return p;
    }

    /**
     * Copies plain fields one to one; the tag and image arrays are joined with commas by
     * joinStrings, so a null array becomes an empty string.
     */
    private void fillBasicInfo(Poi2 poi, Poi myPoi) {
        myPoi.setPid(poi.getPoiId());
        myPoi.setName(poi.getName());
        myPoi.setSimpleName(poi.getSimpleName());
        myPoi.setAddress(poi.getAddress());
        myPoi.setProvince(poi.getProvince());
        myPoi.setCity(poi.getCity());
        myPoi.setDistrict(poi.getDistrict());
        myPoi.setPhone(poi.getPhone());
        myPoi.setTypeCode(poi.getCategoryCode());
        myPoi.setTypeName(poi.getCategory());
        myPoi.setDistance(poi.getDistance());
        myPoi.setBrand(poi.getBrand());
        myPoi.setTag(joinStrings(poi.getTag()));
        myPoi.setPhoto(joinStrings(poi.getImgUrls()));
        myPoi.setDesciption(poi.getIntroduction());
    }

    /**
     * Only when there is at least one entrance point does it build a Point array, casting each x
     * and y, and store it as the single entry of a new list; otherwise the Poi's borders are left
     * as they were.
     */
    private void fillBorders(Poi2 poi, Poi myPoi) {
        if (poi.getEntrancePoints() != null && !"null".equals(poi.getEntrancePoints()) && poi.getEntrancePoints().length > 0) {//出入口
            GeoPoint[] entrancePoints = poi.getEntrancePoints();
            Point[] borders = new Point[entrancePoints.length];
            for (int i = 0; i < entrancePoints.length; i++) {
                borders[i] = new Point(GISUtils.castToInt(entrancePoints[i].x), GISUtils.castToInt(entrancePoints[i].y));
            }
            ArrayList<Point[]> pointsList = new ArrayList<Point[]>();
            pointsList.add(borders);
            myPoi.setBorders(pointsList);
        }
    }

    /**
     * Builds "x,y" pairs separated by semicolons with no trailing separator, so two points give
     * "x1,y1;x2,y2". Null or empty input gives an empty string; a null element inside the array
     * throws.
     */
    private String joinPoints(GeoPoint[] points) {
        StringBuilder bdr = new StringBuilder();
        if (points != null) {
            int len = points.length;
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    GeoPoint point = points[i];
                    bdr.append(point.getX());
                    bdr.append(",");
                    bdr.append(point.getY());
                    if (i != len - 1) {
                        bdr.append(";");
                    }
                }
            }
        }
        return bdr.toString();
    }

    /**
     * poi.getExtend() must be non-null. Groups with a null category are skipped, and if every
     * group is skipped the Poi still gets an empty list, while a null or empty group array leaves
     * children unset. A group with no points gets null pois, because toPois returns null for empty
     * input.
     */
    private void fillChildren(Poi2 poi, Poi mPoi) {
        Poi2.PoiGroup[] poiGroups = poi.getExtend().getChildren();
        if (poiGroups != null && poiGroups.length > 0) {
            ArrayList<ChildrenPoi> alCps = new ArrayList<ChildrenPoi>();
            for (Poi2.PoiGroup poiGroup : poiGroups) {
                String category = poiGroup.getCategory();
                if (category != null) {
                    ChildrenPoi cp = new ChildrenPoi();
                    ChildPoiTag tag = new ChildPoiTag();
                    tag.setName(category);
                    cp.setTag(tag);
                    ArrayList<Poi> pois = toPois(poiGroup.getPois());
                    cp.setPois(pois);
                    alCps.add(cp);
                }
            }
            mPoi.setChildren(alCps);
        }
    }

    /**
     * Sets cities only for a non-empty array; null or empty input leaves the
     * ProvinceDistribution's cities untouched.
     */
    private void fillCities(GroupByCluster[] clusters, ProvinceDistribution myPd) {
        if (clusters != null && clusters.length > 0) {
            ArrayList<CityDistribution> alCd = new ArrayList<CityDistribution>();
            for (GroupByCluster cluster : clusters) {
                CityDistribution cd = new CityDistribution();
                cd.setName(cluster.getName());
                cd.setPoint(toPoint(cluster.getCenter()));
                cd.setAdCode(cluster.getAdcode());
                cd.setNum(cluster.getNum());
                alCd.add(cd);
            }
            myPd.setCities(alCd);
        }
    }

    /**
     * Needs a non-null extend and category code. The first branch picks by exact code: "710,700"
     * fills the oil price, "G90,G00" fills fee, payment, standards and price text, and any other
     * code parses the price to a float through NumberUtils.String2Float with 0 as its second
     * argument.
     */
    private void fillExtend(Poi2 poi, Poi myPoi) {
        Poi2.PoiExtend extend = poi.getExtend();
        String categoryCode = poi.getCategoryCode();
        if (categoryCode.equals("710,700")) {//加油站
            myPoi.setOilPrice(extend.getPrice());
        } else if (categoryCode.equals("G90,G00")) {
            myPoi.setFeeText(extend.getChargeRate());
            myPoi.setPayment(extend.getChargeFee());
            myPoi.setStandards(extend.getPayMethod());
            myPoi.setPriceText(extend.getPrice());
        } else {
            myPoi.setPrice(NumberUtils.String2Float(extend.getPrice(), 0));
        }
        myPoi.setTaste(NumberUtils.String2Float(extend.getTaste(), 0));
        myPoi.setService(extend.getService());
        myPoi.setEnvironment(NumberUtils.String2Float(extend.getEnvironment(), 0));
        myPoi.setScore(extend.getScore());
        // Runs for every code, so the price text always ends up as the raw price string, whichever
        // branch ran above.
        myPoi.setPriceText(extend.getPrice());
        myPoi.setOpeningTime(extend.getTime());
        myPoi.setFaci(extend.getFacilities());
        myPoi.setRank(extend.getRank());
        myPoi.setRecommend(extend.getRecommend());
        myPoi.setSpaceTotal(extend.getTParkingSpaces());
        myPoi.setSpaceFree(extend.getRParkingSpaces());
        // Status is copied only for "G90,G00" and mode only for "711,700"; for other codes those
        // fields keep their prior values.
        if (categoryCode.equals("G90,G00")) {
            myPoi.setStatus(extend.getStatus());
        }
        if (categoryCode.equals("711,700")) {//充电站
            myPoi.setMode(String.valueOf(extend.getModel()));
        }
        myPoi.setCpid(extend.getCpId());
        myPoi.setCpnm(extend.getCpName());
        myPoi.setCpurl(extend.getCpUrl());
    }

    /**
     * Gives "x,y" for a point, or an empty string for null.
     */
    private String pointToString(GeoPoint gp) {
        StringBuilder builder = new StringBuilder();
        if (gp != null) {
            builder.append(gp.getX());
            builder.append(",");
            builder.append(gp.getY());
        }
        return builder.toString();
    }

    /**
     * Both the location and the navigation point must be non-null; each coordinate is cast on its
     * own.
     */
    private void fillLocations(Poi2 poi, Poi myPoi) {
        GeoPoint lonLat = poi.getLonLat();
        myPoi.setLon(GISUtils.castToInt(lonLat.getX()));
        myPoi.setLat(GISUtils.castToInt(lonLat.getY()));
        GeoPoint navigateLonLat = poi.getNaviLonLat();
        myPoi.setNaviLon(GISUtils.castToInt(navigateLonLat.getX()));
        myPoi.setNaviLat(GISUtils.castToInt(navigateLonLat.getY()));
    }

    /**
     * Reads the style fillPoiStyle stored, so it must run after that step; run earlier, it would
     * map whatever style the Poi held before.
     */
    private void fillTopicType(Poi mPoi) {
        String poiStyle = mPoi.getPoiStyle();
        int topicType = PoiCategory.toCategoryId(poiStyle);
        mPoi.setTopicType(topicType);
    }

    /**
     * A null source tag, or one equal to the text "null", leaves roads unchanged.
     */
    private void fillRoads(Poi2 poi2, Poi mPoi) {
        if (poi2.getSourceTag() != null && !"null".equals(poi2.getSourceTag())) {
            mPoi.setRoads(poi2.getSourceTag());
        }
    }

    /**
     * Joins with commas and no trailing comma: {"a","b"} gives "a,b", and null or empty gives "".
     * A null element is appended as the text "null", as StringBuilder does.
     */
    public String joinStrings(String[] array) {
        int count = array == null ? 0 : array.length;
        StringBuilder bdr = new StringBuilder();
        for (int i = 0; i < count; i++) {
            String string = array[i];
            if (i == count - 1) {
                bdr.append(string);
            } else {
                bdr.append(string);
                bdr.append(",");
            }
        }
        return bdr.toString();
    }

    /**
     * Returns null, not an empty list, for null or empty input. It flattens the cities of all
     * provinces in input order. Provinces with null children are skipped.
     */
    public List<CityDistribution> toCityDistributions(GroupByProvince[] provinces) {
        if (provinces == null || provinces.length == 0) {
            return null;
        }
        ArrayList<CityDistribution> results = new ArrayList<CityDistribution>();
        int size = provinces.length;
        for (int i = 0; i < size; i++) {
            GroupByProvince province = provinces[i];
            GroupByCluster[] children = province.getChildren();
            if (children == null) {
                continue;
            }
            for (GroupByCluster child : children) {
                CityDistribution cd = new CityDistribution();
                cd.setName(child.getName());
                cd.setAdCode(child.getAdcode());
                cd.setPoint(toPoint(child.getCenter()));
                cd.setNum(child.getNum());
                results.add(cd);
            }
        }
        return results;
    }

    /**
     * Returns null when region is null or its name is null or empty, so a nameless region yields
     * no District.
     */
    public District toDistrict(Region region) {
        if (region != null && !TextUtils.isEmpty(region.getName())) {
            District myRegion = new District();
            myRegion.setName(region.getName());
            myRegion.setAdCode(region.getAdcode());
            myRegion.setLevel(region.getLevel());
            return myRegion;
        }
        return null;
    }

    /**
     * Same null rule as toDistrict. The center becomes "x,y" through pointToString and the outline
     * a semicolon list through joinPoints, each empty when missing.
     */
    public DistrictSwapResult toDistrictSwapResult(Region region) {
        if (region != null && !TextUtils.isEmpty(region.getName())) {
            DistrictSwapResult d = new DistrictSwapResult();
            d.setName(region.getName());
            d.setAdCode(region.getAdcode());
            d.setCenterPoint(pointToString(region.getCenter()));
            d.setBorder(joinPoints(region.getPoints()));
            d.setLevel(region.getLevel());
            d.setParents(region.getParents());
            return d;
        }
        return null;
    }

    /**
     * Returns null, not an empty list, for null or empty input; otherwise each Poi2 becomes one
     * Poi, in input order.
     */
    public ArrayList<Poi> toPois(Poi2[] poi2s) {
        if (poi2s == null || poi2s.length == 0) {
            return null;
        }
        ArrayList<Poi> pois = new ArrayList<Poi>();
        for (Poi2 poi : poi2s) {
            Poi myPoi = new Poi();

            // For a PoiExtra with extra info, a PoiItem is built from that info before the other
            // fields are filled.
            if (poi instanceof PoiExtra) {
                PoiExtra poiExtra = (PoiExtra) poi;
                if (poiExtra.getExtraInfo() != null) {
                    myPoi.setPoiItem(new PoiItem(poiExtra.getExtraInfo()));
                }
            }


            // fillPoiStyle must come before fillTopicType, which reads the style. fillPoiStyle and
            // fillExtend both need a non-null category code.
            fillBasicInfo(poi, myPoi);
            fillPoiStyle(poi, myPoi);
            fillTopicType(myPoi);
            fillLocations(poi, myPoi);
            fillExtend(poi, myPoi);
            fillChildren(poi, myPoi);
            fillBorders(poi, myPoi);
            fillRoads(poi, myPoi);
            pois.add(myPoi);
        }
        return pois;
    }

    /**
     * Checks run in order and the first match wins; "100", "300" and "900" match as substrings,
     * the rest only as whole codes. For example, "100,300" becomes "pic_star_price", "G90,G00"
     * falls through the substring tests to "park", and "700" alone gives "brand".
     */
    public void fillPoiStyle(Poi2 poi2, Poi mPoi) {
        String categoryCode = poi2.getCategoryCode();
        String poiStyle = (categoryCode.contains("100")) ? "pic_star_price" : (categoryCode.contains("300")) ? //酒店
                "hotel" : (categoryCode.equals("700")) ? "brand" : //品牌
                (categoryCode.contains("900")) ? "scenicspot" : //景点
                        (categoryCode.equals("G90,G00")) ? "park" : (categoryCode.equals("710,700")) ? "gasstation" : (categoryCode.equals("711,700")) ? "chargestation" : "normal";
        mPoi.setPoiStyle(poiStyle);
    }

    /**
     * Returns null for null or empty input. totalCount is the number of child clusters, 0 when
     * they are null, while num is copied from the province.
     */
    public List<ProvinceDistribution> toProvinceDistributions(GroupByProvince[] provinces) {
        if (provinces == null || provinces.length <= 0)
            return null;
        ArrayList<ProvinceDistribution> pds = new ArrayList<ProvinceDistribution>();
        for (GroupByProvince province : provinces) {
            ProvinceDistribution pd = new ProvinceDistribution();
            pd.setName(province.getName());
            pd.setAdcode(province.getAdcode());
            pd.setNum(province.getNum());
            GroupByCluster[] clusters = province.getChildren();
            pd.setTotalCount(clusters == null ? 0 : clusters.length);
            fillCities(clusters, pd);
            pds.add(pd);
        }
        return pds;
    }
}
