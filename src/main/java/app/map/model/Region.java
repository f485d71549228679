/*
 * Describes an administrative region with codes, names, a numeric level, a center, bounds, an
 * outline point list and child regions. PoiSearchResult uses this type for its current region, for
 * the region to switch to and for its region list. Setters store references without copying.
 */
package app.map.model;

import app.map.core.Bounds;
import app.map.core.GeoPoint;
import java.util.Arrays;

/**
 * Administrative region node. subRegions holds further Region entries, forming a tree of any
 * depth. level is an int that reads 0 when unset, and center, bounds and points may be null.
 */
public class Region  {
    public String countryCode;  //国家代码
    /**
     * The parent is held only as a String, so a node has no object link back to its parent; nodes
     * link downward only through subRegions.
     */
    public String  parents; //所属行政区域
    public String name;//行政区域名称
    public String adcode;//行政代码
    public String shortName;
    public int level;//行政区域级别
    public GeoPoint  center; //行政区域中心点经纬度
    /**
     * bounds and points are two separate arrays that are set independently; nothing here keeps
     * them in step.
     */
    public Bounds[] bounds;//顶点集合
    public GeoPoint[] points;
    public Region[] subRegions;



    public String getAdcode() {
        return adcode;
    }

    public GeoPoint[] getPoints() {
        return points;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Bounds[] getBounds() {
        return bounds;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getParents() {
        return parents;
    }

    public String getShortName() {
        return shortName;
    }

    public Region[] getSubRegions() {
        return subRegions;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setPoints(GeoPoint[] points) {
        this.points = points;
    }

    public void setBounds(Bounds[] bounds) {
        this.bounds = bounds;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCenter(GeoPoint center) {
        this.center = center;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParents(String parents) {
        this.parents = parents;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSubRegions(Region[] subRegions) {
        this.subRegions = subRegions;
    }
    @Override
    public String toString() {
        // Arrays.toString calls toString on each subregion, which repeats for their children, so
        // printing a root prints the whole tree below it. countryCode is labelled "ccode".
        // shortName and points are left out of the output.
        return "Region{" +
                "ccode='" + countryCode + '\'' +
                ", parents='" + parents + '\'' +
                ", name='" + name + '\'' +
                ", adcode='" + adcode + '\'' +
                ", level=" + level +
                ", center=" + center +
                ", bounds=" + Arrays.toString(bounds) +
                ", subRegion=" + Arrays.toString(subRegions) +
                '}';
    }
}
