/*
 * A city suggestion holding full and short names, an admin code and a centre point.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.BaseItem;

public class CitySuggestionItem extends BaseItem {

    public String name = null;
    public String simpleName = null;
    public Point center = null;
    public String adminCode = null;

    /**
     * adminCode comes before the coordinates here, unlike CityDistributionItem; xDim and yDim
     * become a new Point and type goes to the BaseItem field.
     */
    public CitySuggestionItem(int type, String name, String simpleName, String adminCode, int xDim, int yDim) {
        this.type = type;
        this.name = name;
        this.simpleName = simpleName;
        this.center = new Point(xDim, yDim);
        this.adminCode = adminCode;
    }

    @Override
    public String toString() {
        return "CitySuggestion [name=" + name + ", simpleName=" + simpleName
                + ", center=" + center + ", adminCode=" + adminCode + "]";
    }

}
