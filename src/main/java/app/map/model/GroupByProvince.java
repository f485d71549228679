/*
 * Holds one province-level group of search results: code, name, center, a count and an array of
 * GroupByCluster children. PoiSearchResult keeps an array of these as groupByPS. All fields are
 * public, and the setters store references without copying.
 */
package app.map.model;

import app.map.core.GeoPoint;
import java.util.Arrays;

public class GroupByProvince   {
    public String adcode;
    public GroupByCluster[] children;
    public GeoPoint center;
    public String name;
    /**
     * Set independently by whoever fills the object; nothing here ties it to children.length.
     */
    public int  num;
    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public void setCenter(GeoPoint center) {
        this.center = center;
    }

    public GroupByCluster[] getChildren() {
        return children;
    }

    public void setChildren(GroupByCluster[] children) {
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }


    @Override
    public String toString() {
        // Arrays.toString prints each child through that child's toString and yields "null" for an
        // unset array, so this method does not throw when children is missing.
        return "GroupByP{" +
                "name='" + name + '\'' +
                ", adcode='" + adcode + '\'' +
                ", center=" + center +
                ", num=" + num +
                ", children=" + Arrays.toString(children) +
                '}';
    }
}
