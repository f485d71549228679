/*
 * Describes one area traffic restriction: a city name, a description, a type code and an array of
 * RuleShape outlines, each being a type code plus an array of Points. Equality covers every field,
 * so two rules for the same city with different areas stay distinct, as the class note requires.
 * AreaRuleItem.equals hands the shape array to Arrays.equals. That calls RuleShape.equals on each
 * element in turn, which compares the point arrays the same way. hashCode follows the same path,
 * so equal objects share a hash in HashSet or HashMap.
 */
package com.ellaza.android.bean.restriction;

import android.graphics.Point;

import java.util.Arrays;

/**
 * 区域限行的限行城市bean
 * 即使在同一个城市，上限行的区域不同，则为不同的RuleItem,所以需要判断各种字段信息
 */
public class AreaRuleItem {

    private String mCityName;
    private String mDescription;
    /**
     * The setter stores the caller's array reference and the getter returns that same reference.
     * Changing an element afterwards therefore changes equals and hashCode results, including for
     * an item already stored in a hash collection.
     */
    private RuleShape[] mRuleShape;
    private int mType;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing classes instead of using instanceof means an instance of a subclass is never
        // equal to an AreaRuleItem, even when all fields match.
        if (o == null || AreaRuleItem.class != o.getClass()) {
            return false;
        }

        AreaRuleItem that = (AreaRuleItem) o;

        if (mType != that.mType) {
            return false;
        }
        if (mCityName != null ? !mCityName.equals(that.mCityName) : that.mCityName != null) {
            return false;
        }
        if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null) {
            return false;
        }
        // Arrays.equals treats two null arrays as equal and compares elements by position, so the
        // same shapes in a different order do not match.
        return Arrays.equals(mRuleShape, that.mRuleShape);
    }

    public String getCityName() {
        return mCityName;
    }

    public String getDescription() {
        return mDescription;
    }

    public RuleShape[] getRuleShape() {
        return mRuleShape;
    }

    public int getType() {
        return mType;
    }

    @Override
    public int hashCode() {
        // Null strings count as 0. Example: with a null city, a null description, an empty shape
        // array (Arrays.hashCode gives 1) and type 2, the result goes 0, then 0, then 31*0+1=1,
        // then 31*1+2=33.
        int result = mCityName != null ? mCityName.hashCode() : 0;
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(mRuleShape);
        result = 31 * result + mType;
        return result;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setRuleShape(RuleShape[] ruleShape) {
        mRuleShape = ruleShape;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "AreaRuleItem{" +
                "mCityName='" + mCityName + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mRuleShape=" + Arrays.toString(mRuleShape) +
                ", mType=" + mType +
                '}';
    }

    /**
     * One restricted outline inside a rule, with a type code and an ordered point array; two
     * shapes are equal only with the same type and the same points in the same order.
     */
    public static class RuleShape {

        private Point[] mPoints;
        private int mType;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || RuleShape.class != o.getClass()) {
                return false;
            }

            RuleShape ruleShape = (RuleShape) o;

            if (mType != ruleShape.mType) {
                return false;
            }
            // android.graphics.Point compares by x and y, so points match by coordinates rather
            // than by object identity.
            return Arrays.equals(mPoints, ruleShape.mPoints);
        }

        public Point[] getPoints() {
            return mPoints;
        }

        public int getType() {
            return mType;
        }

        @Override
        public int hashCode() {
            // Starts from mType and folds in the points; for example, type 1 with a null points
            // array gives 31*1+0=31.
            int result = mType;
            result = 31 * result + Arrays.hashCode(mPoints);
            return result;
        }

        public void setPoints(Point[] points) {
            mPoints = points;
        }

        public void setType(int type) {
            mType = type;
        }

        @Override
        public String toString() {
            return "RuleShape{" +
                    "mType=" + mType +
                    ", mPoints=" + Arrays.toString(mPoints) +
                    '}';
        }
    }
}
