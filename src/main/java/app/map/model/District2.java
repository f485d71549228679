/*
 * Holds one district record as plain data: a name, an adcode and an array of SubDistrict entries,
 * each of which can hold its own SubDistrict array, so the records form a tree of any depth.
 */
package app.map.model;

public class District2 {
   public String name;
   public String adcode;
   /**
    * The getter returns, and the setter stores, this same array reference, so a change to its
    * elements is seen by every holder of the array.
    */
   public SubDistrict[] subDistricts;

   public String getAdcode() {
      return this.adcode;
   }

   public String getName() {
      return this.name;
   }

   public SubDistrict[] getSubDistricts() {
      return this.subDistricts;
   }

   public void setAdcode(String adcode) {
      this.adcode = adcode;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setSubDistricts(SubDistrict[] subDistricts) {
      this.subDistricts = subDistricts;
   }

   /**
    * A node in the nested district tree; its districts array reaches one level further down, and
    * the leaf flag is set on its own without being tied to that array.
    */
   public static class SubDistrict {
      public String name;
      public String adcode;
      public boolean leaf;
      public SubDistrict[] districts;

      public String getName() {
         return this.name;
      }

      public SubDistrict[] getDistricts() {
         return this.districts;
      }

      public String getAdcode() {
         return this.adcode;
      }

      public boolean isLeaf() {
         return this.leaf;
      }

      public void setLeaf(boolean leaf) {
         this.leaf = leaf;
      }

      public void setName(String name) {
         this.name = name;
      }

      public void setDistricts(SubDistrict[] districts) {
         this.districts = districts;
      }

      public void setAdcode(String adcode) {
         this.adcode = adcode;
      }
   }
}
