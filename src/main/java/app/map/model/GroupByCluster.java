/*
 * Holds one cluster entry: a name, an adcode, a center point and an integer count, with plain
 * getters and setters and no check on any value.
 */
package app.map.model;

import app.map.core.GeoPoint;

public class GroupByCluster {
   public String name;
   public String adcode;
   public GeoPoint center;
   public int num;

   public String getAdcode() {
      return this.adcode;
   }

   public GeoPoint getCenter() {
      return this.center;
   }

   public String getName() {
      return this.name;
   }

   public int getNum() {
      return this.num;
   }

   public void setAdcode(String adcode) {
      this.adcode = adcode;
   }

   public void setCenter(GeoPoint center) {
      this.center = center;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setNum(int num) {
      this.num = num;
   }

   @Override
   public String toString() {
      // The text starts with the label GroupByC rather than the class name, so a log search for
      // this object must use that label.
      return "GroupByC{name='" + this.name + '\'' + ", adcode='" + this.adcode + '\'' + ", center=" + this.center + ", num=" + this.num + '}';
   }
}
