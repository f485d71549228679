/*
 * Wraps a Poi2 array, stored and returned as the same reference with no null check.
 */
package app.map.model;

import app.map.core.Poi2;

public class PoiList  {
    public Poi2[] pois;

    public Poi2[] getPois() {
        return pois;
    }

    public void setPois(Poi2[] pois) {
        this.pois = pois;
    }
}
