/*
 * A city entry with a name, admin code, centre point and an int count; the constructor builds
 * center from xDim and yDim and sets type inherited from BaseItem.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.BaseItem;

public class CityDistributionItem extends BaseItem {

    public String name = null;
    public String adminCode = null;
    public Point center = null;
    public int num = 0;

    public CityDistributionItem(int type, String name, String adminCode, int xDim, int yDim, int num) {
        this.type = type;
        this.name = name;
        this.adminCode = adminCode;
        this.center = new Point(xDim, yDim);
        this.num = num;
    }

    @Override
    public String toString() {
        return "CityDistribution [name=" + name + ", adminCode=" + adminCode
                + ", center=" + center + ", num=" + num + "]";
    }

}
