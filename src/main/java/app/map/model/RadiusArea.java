/*
 * Pairs a GeoPoint center with a float radius; the setter stores any radius, zero and negative
 * included, without checks.
 */
package app.map.model;

import app.map.core.GeoPoint;

public class RadiusArea {
   public GeoPoint center;
   public float radius;

   public GeoPoint getCenter() {
      return this.center;
   }

   public float getRadius() {
      return this.radius;
   }

   public void setCenter(GeoPoint center) {
      this.center = center;
   }

   public void setRadius(float radius) {
      this.radius = radius;
   }
}
